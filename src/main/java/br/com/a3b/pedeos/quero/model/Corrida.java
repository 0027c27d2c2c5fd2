/*
 * One order as the web service sees it, serialized by Util.GSON. solicitacao follows its date
 * pattern, and antecedencia uses the "HH:mm:ss" Time adapter. The tests expect "00:15:00" for a
 * scheduled order and "00:00:00" for an immediate one. Fields left null are left out of the JSON,
 * which is Gson's default. Enums are sent by name, such as "N" or "S".
 */
package br.com.a3b.pedeos.quero.model;

import java.sql.Time;
import java.sql.Timestamp;

public class Corrida {

	/** Numero dado pelo web service ao incluir o pedido */
	private Long numero;
	private Cliente cliente;
	private TipoCorrida tipoCorrida;
	private SituacaoCorrida status;
	private Timestamp solicitacao;
	private Time antecedencia;
	private Endereco origem;
	private Endereco destino;
	private String usuario;
	private String quemSegue;
	private String observacao;

	public Long getNumero() {
		return numero;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public void setTipoCorrida(TipoCorrida tipoCorrida) {
		this.tipoCorrida = tipoCorrida;
	}

	public void setStatus(SituacaoCorrida status) {
		this.status = status;
	}

	public Timestamp getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(Timestamp solicitacao) {
		this.solicitacao = solicitacao;
	}

	public void setAntecedencia(Time antecedencia) {
		this.antecedencia = antecedencia;
	}

	public Endereco getOrigem() {
		return origem;
	}

	public void setOrigem(Endereco origem) {
		this.origem = origem;
	}

	public void setDestino(Endereco destino) {
		this.destino = destino;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public void setQuemSegue(String quemSegue) {
		this.quemSegue = quemSegue;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
}
