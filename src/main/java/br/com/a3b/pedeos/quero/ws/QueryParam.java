/*
 * Holds the query-string keys used when URLs are assembled. Keys such as EMAIL_PARAMETER already
 * end in "=", so the caller appends the raw value straight after them and joins pairs with
 * SEPARATOR_PARAMETER; the sensor key carries its value too.
 */
package br.com.a3b.pedeos.quero.ws;

public class QueryParam {
	
	public static final String EMAIL_PARAMETER = "email=";
	public static final String SENHA_PARAMETER	= "chave=";
	public static final String UNIDADE_PEDIDO_PARAMETER = "pedido=";
	public static final String CONSULTA_PEDIDO_ID_PARAMETER = "id=";
	public static final String CONSULTA_PEDIDO_OS_PARAMETER = "os=";
	public static final String DISTANCE_API_ORIGINS_PARAMETER = "origins=";
	public static final String DISTANCE_API_DESTINATIONS_PARAMETER = "destinations=";
	public static final String DISTANCE_API_MODE_PARAMETER = "mode";
	public static final String DISTANCE_API_LANGUAGE_PARAMETER = "language=";
	public static final String DISTANCE_API_SENSOR_PARAMETER	= "sensor=true";
	public static final String SEPARATOR_PARAMETER = "&";

}
