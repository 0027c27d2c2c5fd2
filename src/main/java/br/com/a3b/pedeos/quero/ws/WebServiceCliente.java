/*
 * Sends HTTP GET, POST, PUT and DELETE requests through the client from HttpClientSingleton and
 * returns each reply as a two-element array: index 0 holds the status code as text and index 1
 * holds the body decoded as UTF-8. Every request gets a "token" header with the value given to the
 * constructor. Any exception, including a malformed URL, is caught and turned into status "0" with
 * a network-failure message, so callers must check index 0 rather than catch anything. When the
 * response has no entity, both elements stay null.
 */
package br.com.a3b.pedeos.quero.ws;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class WebServiceCliente {
	
	public static final String TOKEN_PARAMETER = "token=";
	public static final String DATE_PARAMETER = "date=";
	
	/**
	 * Null when the no-argument constructor is used; setHeaders passes it to every request as it
	 * stands.
	 */
	private String token;
	
	private static final String TAG = "WebServiceCliente";
	
	public WebServiceCliente(){
	}
	
	public WebServiceCliente(String token){
		this.token = token;
	}
	
	public StringBuilder[] get(String url){
		StringBuilder[] responseStr = new StringBuilder[2];
		try{
			
			// Only the path is logged here, while the other verbs log the full URL.
			Log.i(TAG, "GET: "+withoutQuery(url));
			
			// new URI rejects unencoded characters, such as a space in a parameter value, with
			// URISyntaxException; that lands in the catch below and yields status "0".
			HttpGet httpget = new HttpGet(new URI(url));

			setHeaders(httpget);
			
			final HttpResponse response = HttpClientSingleton.getHttpClientInstance().execute(httpget);
			HttpEntity entity = response.getEntity();
		    // The status is only recorded together with a body, so with no entity the array comes
		    // back holding two nulls.
		    if (entity != null) {
		    	responseStr[0] = new StringBuilder(String.valueOf(response.getStatusLine().getStatusCode()));
		        InputStream instream = entity.getContent();
		        responseStr[1] = toStringBuilder(instream);
		        Log.i(TAG, "GET RESPONSE: STATUS CODE: "+ responseStr[0] +" | JSON: "+responseStr[1]);
		    }
			
		}catch(Exception e){
			Log.e(TAG, "GET FALHA: ", e);
			// A "0" status is how callers tell a failed call apart from any real HTTP status.
			responseStr[0] = new StringBuilder("0");
			responseStr[1] = new StringBuilder("Falha de rede!");
		}
		
		return responseStr;
	}
	
	public StringBuilder[] post(String url, String json){
		
		StringBuilder[] responseStr = new StringBuilder[2];
		try{
			
			Log.i(TAG, "POST: "+url);
			
			HttpPost httpPost = new HttpPost(new URI(url));
			// The header is set explicitly here as well as on the entity below, while put relies
			// only on the entity's content type.
			httpPost.addHeader("Content-Type", "application/json");
			
			setHeaders(httpPost);
			
			 //Post Data
	        StringEntity sEntity = new StringEntity(json,HTTP.UTF_8);
	        // The JSON is sent as UTF-8 bytes, matching how replies are decoded in
	        // toStringBuilder.
	        sEntity.setContentType("application/json");
	        httpPost.setEntity(sEntity); //Setting to the httpPost
	        
			final HttpResponse response = HttpClientSingleton.getHttpClientInstance().execute(httpPost);
			HttpEntity entity = response.getEntity();
		    if (entity != null) {
		    	responseStr[0] = new StringBuilder(String.valueOf(response.getStatusLine().getStatusCode()));
		        InputStream instream = entity.getContent();
		        responseStr[1] = toStringBuilder(instream);
		        Log.i(TAG, "POST RESPONSE: STATUS CODE: "+ responseStr[0] +" | JSON: "+responseStr[1]);
		    }
			
		}catch(Exception e){
			Log.e(TAG, "POST FALHA: ", e);
			responseStr[0] = new StringBuilder("0");
			responseStr[1] = new StringBuilder("Falha de rede!");
		}
		
		return responseStr;
	}
	
	public StringBuilder[] put(String url, String json){
		
		StringBuilder[] responseStr = new StringBuilder[2];
		try{
			
			Log.i(TAG, "PUT: "+url);
			
			HttpPut httpPut = new HttpPut(new URI(url));
			
			setHeaders(httpPut);
			
			 //Put Data
	        StringEntity sEntity = new StringEntity(json,HTTP.UTF_8);
	        sEntity.setContentType("application/json");
	        httpPut.setEntity(sEntity); //Setting to the httpPut
	        
			final HttpResponse response = HttpClientSingleton.getHttpClientInstance().execute(httpPut);
			HttpEntity entity = response.getEntity();
		    if (entity != null) {
		    	responseStr[0] = new StringBuilder(String.valueOf(response.getStatusLine().getStatusCode()));
		        InputStream instream = entity.getContent();
		        responseStr[1] = toStringBuilder(instream);
		        Log.i(TAG, "PUT RESPONSE: STATUS CODE: "+ responseStr[0] +" | JSON: "+responseStr[1]);
		    }
			
		}catch(Exception e){
			Log.e(TAG, "PUT FALHA: ", e);
			responseStr[0] = new StringBuilder("0");
			responseStr[1] = new StringBuilder("Falha de rede!");
		}
		
		return responseStr;
	}
	
	/**
	 * Sends no body, and like get fills the same status and body array.
	 */
	public StringBuilder[] delete(String url){
		StringBuilder[] responseStr = new StringBuilder[2];
		try{
			
			Log.i(TAG, "DELETE: "+url);
			
			HttpDelete httpDelete = new HttpDelete(new URI(url));


			setHeaders(httpDelete);
			
			final HttpResponse response = HttpClientSingleton.getHttpClientInstance().execute(httpDelete);
			HttpEntity entity = response.getEntity();
		    if (entity != null) {
		    	responseStr[0] = new StringBuilder(String.valueOf(response.getStatusLine().getStatusCode()));
		        InputStream instream = entity.getContent();
		        responseStr[1] = toStringBuilder(instream);
		        Log.i(TAG, "DELETE RESPONSE: STATUS CODE: "+ responseStr[0] +" | JSON: "+responseStr[1]);
		    }
			
		}catch(Exception e){
			Log.e(TAG, "DELETE FALHA: ", e);
			responseStr[0] = new StringBuilder("0");
			responseStr[1] = new StringBuilder("Falha de rede!");
		}
		
		return responseStr;
	}
	
	/**
	 * Reads up to 2048 chars at a time until the reader reports end of stream, decoding as UTF-8.
	 * The finally closes the stream even when decoding fails, and the IOException is left for the
	 * calling method's catch, which turns it into status "0".
	 */
	private StringBuilder toStringBuilder(InputStream inputStream) throws IOException{
		
		StringBuilder responseStr = new StringBuilder();
		Reader leitor = new InputStreamReader(inputStream, HTTP.UTF_8);
		char[] buffer = new char[2048];
		int lidos;
		try {
			while ((lidos = leitor.read(buffer)) > 0) {
			    responseStr.append(buffer, 0, lidos);
			}
		} finally {
			inputStream.close();
		}
		return responseStr;
	}
	
	// Query strings may carry credentials, so they are kept out of the log
	private static String withoutQuery(String url){
		// A null URL passes through as null, which string concatenation in the log call prints as
		// "null".
		if (url == null) {
			return null;
		}
		int query = url.indexOf('?');
		// A URL with no "?" is returned unchanged; "…/login?email=a" becomes "…/login".
		return query < 0 ? url : url.substring(0, query);
	}
	
	private void setHeaders(HttpUriRequest request){
		// setHeader replaces any earlier "token" header, so a request never carries more than one
		// token value.
		request.setHeader("token", this.token);
	}
}
