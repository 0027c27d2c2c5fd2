/*
 * An address used as an order's origin and destination. Gson carries it as JSON, including the
 * fields that have only setters. numero is an Integer, so it is sent as a JSON number such as 120,
 * and it is null when absent.
 */
package br.com.a3b.pedeos.quero.model;

public class Endereco {

	private String logradouro;
	private Integer numero;
	private String complemento;
	private String referencia;
	private String bairro;
	private String cidade;
	private String estado;
	private String pais;
	/** "latitude;longitude" */
	private String latLng;

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public void setLatLng(String latLng) {
		this.latLng = latLng;
	}
}
