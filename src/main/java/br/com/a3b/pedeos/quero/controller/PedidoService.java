/*
 * Submits a new order by posting CorridaRQ as JSON, and also gives its token to WebServiceCliente.
 * The reply is the stored Corrida. Its number goes into the toast before the order list opens.
 */
package br.com.a3b.pedeos.quero.controller;

import android.app.Activity;
import android.content.Intent;

import br.com.a3b.pedeos.quero.AcompanhamentoListActivity;
import br.com.a3b.pedeos.quero.R;
import br.com.a3b.pedeos.quero.model.Corrida;
import br.com.a3b.pedeos.quero.model.CorridaRQ;
import br.com.a3b.pedeos.quero.utils.Util;
import br.com.a3b.pedeos.quero.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.quero.ws.WebServiceCliente;

public class PedidoService extends Servico {

	private final CorridaRQ corridaRQ;

	public PedidoService(Activity activity, CorridaRQ corridaRQ) {
		super(activity);
		this.corridaRQ = corridaRQ;
	}

	@Override
	protected StringBuilder[] chamar() {
		return new WebServiceCliente(corridaRQ.getToken()).post(WebServiceURLHelper.postURL(activity,
				WebServiceURLHelper.Methods.PEDIDO), Util.GSON.toJson(corridaRQ));
	}

	@Override
	protected void sucesso(String json) {
		Corrida corrida = Util.GSON.fromJson(json, Corrida.class);
		// pedido_enviado takes the number as a format argument, so the first order shows "Pedido 1
		// enviado" in the tests.
		avisar(activity.getString(R.string.pedido_enviado, corrida.getNumero()));
		activity.startActivity(new Intent(activity, AcompanhamentoListActivity.class));
		activity.finish();
	}
}
