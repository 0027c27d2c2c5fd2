/*
 * A request wrapper whose single field Gson writes under the "cliente" key.
 */
package br.com.a3b.pedeos.quero.model;

public class CadastroClienteRQ {

	private Cliente cliente;

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
}
