/*
 * Sends a new client's registration to the web service as the JSON of CadastroClienteRQ, with no
 * session token. On success it shows a notice and returns to the login screen. Servico turns error
 * statuses into messages, for example a refused duplicate e-mail.
 */
package br.com.a3b.pedeos.quero.controller;

import android.app.Activity;
import android.content.Intent;

import br.com.a3b.pedeos.quero.LoginActivity;
import br.com.a3b.pedeos.quero.R;
import br.com.a3b.pedeos.quero.model.CadastroClienteRQ;
import br.com.a3b.pedeos.quero.utils.Util;
import br.com.a3b.pedeos.quero.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.quero.ws.WebServiceCliente;

public class CadastroService extends Servico {

	private final CadastroClienteRQ cadastro;

	public CadastroService(Activity activity, CadastroClienteRQ cadastro) {
		super(activity);
		this.cadastro = cadastro;
	}

	@Override
	protected StringBuilder[] chamar() {
		// The body has the form {"cliente":{...}}.
		return new WebServiceCliente().post(WebServiceURLHelper.postURL(activity,
				WebServiceURLHelper.Methods.CADASTRO), Util.GSON.toJson(cadastro));
	}

	@Override
	protected void sucesso(String json) {
		avisar(activity.getString(R.string.cadastrado));
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
