/*
 * Client data exchanged as JSON through Gson, which reads and writes the private fields directly.
 * Fields without accessors therefore still travel. id has no setter and is filled only from a web
 * service reply.
 */
package br.com.a3b.pedeos.quero.model;

public class Cliente {

	private Long id;
	private String nome;
	private String sobreNome;
	private String email;
	private String senha;
	private Telefone telefone;

	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setSobreNome(String sobreNome) {
		this.sobreNome = sobreNome;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public Telefone getTelefone() {
		return telefone;
	}

	public void setTelefone(Telefone telefone) {
		this.telefone = telefone;
	}
}
