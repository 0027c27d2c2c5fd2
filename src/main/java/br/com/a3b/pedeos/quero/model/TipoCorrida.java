/*
 * Sent to the web service as "N" or "S".
 */
package br.com.a3b.pedeos.quero.model;

/** N: para agora; S: programada para data e hora */
public enum TipoCorrida {
	N, S
}
