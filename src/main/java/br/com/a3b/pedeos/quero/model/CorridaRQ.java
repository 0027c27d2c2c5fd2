/*
 * The order request body: the session token next to the order, written by Gson as "token" and
 * "corrida".
 */
package br.com.a3b.pedeos.quero.model;

public class CorridaRQ {

	private String token;
	private Corrida corrida;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCorrida(Corrida corrida) {
		this.corrida = corrida;
	}
}
