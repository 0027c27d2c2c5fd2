/*
 * The body of a failed request. Servico parses it with Gson and shows only descricao to the user.
 */
package br.com.a3b.pedeos.quero.model;

public class Erro {

	private int codigo;
	private String descricao;

	public Erro(int codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
