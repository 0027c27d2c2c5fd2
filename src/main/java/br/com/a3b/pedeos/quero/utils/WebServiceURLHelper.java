/*
 * Builds the endpoint URLs the app calls. The server base is read from the "servidor" preference,
 * falling back to MAIN, and an endpoint path from the constants below is appended to it. getURL
 * serves the query-string requests and fills in their parameters from positional varargs. postURL
 * serves the requests that carry a body and appends only a path. The Methods constant passed in
 * picks the path, and a constant a method has no case for yields just the base URL.
 */
package br.com.a3b.pedeos.quero.utils;

import android.content.Context;

import br.com.a3b.pedeos.quero.ws.QueryParam;

public class WebServiceURLHelper {
	
	private static final String DISTANCE_API_URL = "http://maps.googleapis.com/maps/api/distancematrix/json?";
	
	/**
	 * Fallback base, used only when no "servidor" preference is stored; every path below is
	 * appended directly, with no leading slash, so the base has to end with one.
	 */
	private static final String MAIN = "http://203.0.113.10:8080/PedidoDiretoMobileVipWS/resource/";
	
	/**
	 * Paths ending in "?" take query parameters in getURL; paths without it are the targets used
	 * by postURL.
	 */
	private static final String LOGIN = "cliente/login?";
	private static final String RECUPERA = "cliente/recuperarSenha2?";
	private static final String CONSULTA_PEDIDOS = "corrida/consultar?";
	private static final String CADASTRO = "cliente/incluir";
	private static final String PEDIDO = "corrida/incluir";
	private static final String LOCALIZA_UNIDADE_PEDIDO = "corrida/consultarUnidade?";
	private static final String CANCELAMENTO_PEDIDO = "corrida/cancelar";
	private static final String MENSAGEM = "mensagem/incluir";
	private static final String UNIDADES = "corrida/buscarUnidadesLivres";
	
	public WebServiceURLHelper(){
		
	}
	
	/**
	 * The switches below dispatch on the constant itself; the number each constant holds plays no
	 * part in building a URL.
	 */
	public enum Methods{
		LOGIN(1),
		CADASTRO(2),
		PEDIDO(3),
		RECUPERA(4),
		UNIDADE_PEDIDO(5),
		CONSULTA_PEDIDOS(6),
		CANCELAMENTO_PEDIDO(7),
		DISTANCE_API_URL(8),
		MENSAGEM(9),
		UNIDADES(10);
		
		private final int method;

	    private Methods(int method) {
	        this.method  = method;
	    }

	    public int getMethod() {
	        return method;
	    }
	}
	
	public static String getURL(Context context, Methods method, String ... param){
		
		String url = Util.getPreference(context, "servidor", MAIN);
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		
		switch(method){
		case LOGIN:
			sb.append(LOGIN);
			sb.append(QueryParam.EMAIL_PARAMETER).append(param[0])
				.append(QueryParam.SEPARATOR_PARAMETER)
				.append(QueryParam.SENHA_PARAMETER).append(param[1]);
			break;
		case RECUPERA:
			sb.append(RECUPERA);
			sb.append(QueryParam.EMAIL_PARAMETER).append(param[0])
				.append(QueryParam.SEPARATOR_PARAMETER)
				.append(QueryParam.SENHA_PARAMETER).append(param[1]);
			break;
		case UNIDADE_PEDIDO:
			sb.append(LOCALIZA_UNIDADE_PEDIDO);
			sb.append(QueryParam.UNIDADE_PEDIDO_PARAMETER).append(param[0]);
			break;
		case CONSULTA_PEDIDOS:
			sb.append(CONSULTA_PEDIDOS);
			sb.append(QueryParam.CONSULTA_PEDIDO_ID_PARAMETER).append(param[0])
				.append(QueryParam.SEPARATOR_PARAMETER)
				.append(QueryParam.CONSULTA_PEDIDO_OS_PARAMETER).append(param[1]);
			break;
		case DISTANCE_API_URL:
			// The distance API lives outside the web service, so the base URL is discarded
			sb.delete(0, sb.length());
			sb.append(DISTANCE_API_URL);
			sb.append(QueryParam.DISTANCE_API_ORIGINS_PARAMETER).append(param[0])
				.append(QueryParam.SEPARATOR_PARAMETER)
				.append(QueryParam.DISTANCE_API_DESTINATIONS_PARAMETER).append(param[1])
				.append(QueryParam.SEPARATOR_PARAMETER)
				.append(QueryParam.DISTANCE_API_MODE_PARAMETER).append(param[2])
				.append(QueryParam.SEPARATOR_PARAMETER)
				.append(QueryParam.DISTANCE_API_LANGUAGE_PARAMETER).append(param[3])
				.append(QueryParam.SEPARATOR_PARAMETER)
				.append(QueryParam.DISTANCE_API_SENSOR_PARAMETER);
			break;
		case UNIDADES:
			sb.append(UNIDADES);
			break;
		default:
			break;
		}

		return sb.toString();
	}
	
	/**
	 * Only CADASTRO, PEDIDO, CANCELAMENTO_PEDIDO and MENSAGEM add a path; any other constant
	 * returns the bare base URL.
	 */
	public static String postURL(Context context, Methods method){

		String url = Util.getPreference(context, "servidor", MAIN);
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		
		switch(method){
		case CADASTRO:
			sb.append(CADASTRO);
			break;
		case PEDIDO:
			sb.append(PEDIDO);
			break;
		case CANCELAMENTO_PEDIDO:
			sb.append(CANCELAMENTO_PEDIDO);
			break;
		case MENSAGEM:
			sb.append(MENSAGEM);
		default:
			break;
		}
				
		return sb.toString();
	}

}
