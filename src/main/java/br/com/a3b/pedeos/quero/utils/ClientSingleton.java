/*
 * Session state for the whole process, held in one eagerly created instance. It keeps the
 * logged-in Cliente, which the order list reads, and the stay-connected flag that LoginService
 * checks. The fields are plain and accessed without locking.
 */
package br.com.a3b.pedeos.quero.utils;

import br.com.a3b.pedeos.quero.model.Cliente;

/** O cliente que entrou no aplicativo e o que a sessao guarda dele */
public class ClientSingleton {

	private static final ClientSingleton INSTANCE = new ClientSingleton();

	private Cliente cliente;
	private boolean sempreConectado;
	private String latOrigem;
	private String lngOrigem;
	private boolean programada;

	public static ClientSingleton getInstance() {
		return INSTANCE;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public boolean isSempreConectado() {
		return sempreConectado;
	}

	public void setSempreConectado(boolean sempreConectado) {
		this.sempreConectado = sempreConectado;
	}

	public void setLatOrigem(String latOrigem) {
		this.latOrigem = latOrigem;
	}

	public void setLngOrigem(String lngOrigem) {
		this.lngOrigem = lngOrigem;
	}

	public void setProgramada(boolean programada) {
		this.programada = programada;
	}
}
