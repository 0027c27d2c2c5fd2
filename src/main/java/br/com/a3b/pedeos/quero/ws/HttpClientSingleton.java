/*
 * Creates one shared Apache HttpClient the first time it is needed. The synchronized getter stops
 * concurrent first callers from building two, and the pooling manager lets several requests use it
 * at once.
 */
package br.com.a3b.pedeos.quero.ws;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/** Um unico HttpClient, com conexoes em pool, para todas as chamadas ao web service */
public class HttpClientSingleton {

	private static HttpClient instance;

	public static synchronized HttpClient getHttpClientInstance() {
		if (instance == null) {
			instance = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return instance;
	}
}
