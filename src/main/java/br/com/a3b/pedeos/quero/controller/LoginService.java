/*
 * Logs a client in with the URL-encoded e-mail and the hashed password. A successful reply holds
 * the client and a session token. The client goes into ClientSingleton and the token into
 * preferences. The typed password is kept or cleared depending on the session's stay-connected
 * flag, and then the map screen opens.
 */
package br.com.a3b.pedeos.quero.controller;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import br.com.a3b.pedeos.quero.Map;
import br.com.a3b.pedeos.quero.model.Cliente;
import br.com.a3b.pedeos.quero.utils.ClientSingleton;
import br.com.a3b.pedeos.quero.utils.Util;
import br.com.a3b.pedeos.quero.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.quero.ws.WebServiceCliente;

public class LoginService extends Servico {

	private final String email;
	private final String senha;
	private final String chave;

	/** senha como digitada (guardada para entrar sozinho); chave: o seu md5 */
	public LoginService(Activity activity, String email, String senha, String chave) {
		super(activity);
		this.email = email;
		this.senha = senha;
		this.chave = chave;
	}

	@Override
	protected StringBuilder[] chamar() {
		return new WebServiceCliente().get(WebServiceURLHelper.getURL(activity,
				WebServiceURLHelper.Methods.LOGIN, codificar(email), chave));
	}

	@Override
	protected void sucesso(String json) {
		JsonObject resposta = JsonParser.parseString(json).getAsJsonObject();
		ClientSingleton.getInstance().setCliente(Util.GSON.fromJson(resposta.get("cliente"), Cliente.class));
		Util.setPreference(activity, "token", resposta.get("token").getAsString());
		// The flag must already be set on ClientSingleton when this reply arrives, or no
		// credentials are stored.
		if (ClientSingleton.getInstance().isSempreConectado()) {
			Util.setPreference(activity, "usuario", email);
			Util.setPreference(activity, "chave", senha);
		} else {
			// Only "chave" is emptied here; "usuario" keeps any earlier value.
			Util.setPreference(activity, "chave", "");
		}
		activity.startActivity(new Intent(activity, Map.class));
		activity.finish();
	}
}
