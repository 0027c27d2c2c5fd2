/*
 * Sets a new password for an e-mail through a GET request. On success it shows a confirmation and
 * closes, going back to the screen that opened it.
 */
package br.com.a3b.pedeos.quero.controller;

import android.app.Activity;

import br.com.a3b.pedeos.quero.R;
import br.com.a3b.pedeos.quero.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.quero.ws.WebServiceCliente;

public class RecuperarSenhaService extends Servico {

	private final String email;
	private final String chave;

	/** chave: md5 da nova senha */
	public RecuperarSenhaService(Activity activity, String email, String chave) {
		super(activity);
		this.email = email;
		this.chave = chave;
	}

	@Override
	protected StringBuilder[] chamar() {
		// Both values travel in the URL, with the e-mail encoded.
		return new WebServiceCliente().get(WebServiceURLHelper.getURL(activity,
				WebServiceURLHelper.Methods.RECUPERA, codificar(email), chave));
	}

	@Override
	protected void sucesso(String json) {
		avisar(activity.getString(R.string.senha_alterada));
		activity.finish();
	}
}
