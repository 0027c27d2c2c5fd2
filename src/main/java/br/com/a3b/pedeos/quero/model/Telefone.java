package br.com.a3b.pedeos.quero.model;

/**
 * A phone number split into area code and number, both kept as text so leading zeros survive.
 */
public class Telefone {

	private String ddd;
	private String numero;

	public String getDdd() {
		return ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}
