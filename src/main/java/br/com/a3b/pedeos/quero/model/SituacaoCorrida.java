/*
 * Written to JSON as the constant's name.
 */
package br.com.a3b.pedeos.quero.model;

/** N: pedido novo */
public enum SituacaoCorrida {
	N
}
