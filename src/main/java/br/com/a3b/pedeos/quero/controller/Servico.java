/*
 * Subclasses supply only the request and the success handling. executeService starts the task;
 * chamar runs on a background thread; onPostExecute then chooses sucesso or a toast on the UI
 * thread. The result array is read as [status, body].
 */
package br.com.a3b.pedeos.quero.controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import br.com.a3b.pedeos.quero.model.Erro;
import br.com.a3b.pedeos.quero.utils.Util;

/**
 * Base dos servicos: chama o web service fora da thread da tela e mostra o resultado nela.
 * Status "0" e falha de rede; um status que nao seja 200 traz um Erro em JSON.
 */
public abstract class Servico extends AsyncTask<Void, Void, StringBuilder[]> {

	/**
	 * The screen used for toasts, for starting the next screen and for building URLs. Subclasses
	 * also use it after the response arrives.
	 */
	protected final Activity activity;

	protected Servico(Activity activity) {
		this.activity = activity;
	}

	public void executeService() {
		execute();
	}

	/** A chamada ao web service, fora da thread da tela */
	protected abstract StringBuilder[] chamar();

	/** O que fazer com a resposta de sucesso, na thread da tela */
	protected abstract void sucesso(String json);

	@Override
	protected StringBuilder[] doInBackground(Void... params) {
		return chamar();
	}

	@Override
	protected void onPostExecute(StringBuilder[] resposta) {
		// The status is compared as text. Any value other than "200" or "0" is read as an Erro,
		// and the user sees only its descricao.
		String status = String.valueOf(resposta[0]);
		if (status.equals("200")) {
			sucesso(resposta[1].toString());
		} else if (status.equals("0")) {
			avisar(resposta[1].toString());
		} else {
			avisar(Util.GSON.fromJson(resposta[1].toString(), Erro.class).getDescricao());
		}
	}

	protected void avisar(String texto) {
		Toast.makeText(activity, texto, Toast.LENGTH_LONG).show();
	}

	/** Valor pronto para a query string */
	protected static String codificar(String valor) {
		try {
			// Form encoding turns "@" into "%40" and a space into "+". UTF-8 is always available,
			// so the catch exists only to satisfy the checked exception.
			return URLEncoder.encode(valor, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
