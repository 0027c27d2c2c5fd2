/*
 * Shows the logged-in client's orders. On creation a Servico fetches them in the background. Its
 * success handler parses the JSON into corridas and builds one text row per order, in the same
 * order. A row click uses its position to pick the matching Corrida and passes its fields to
 * ConfirmaPedidoActivity as string extras, then closes this list. The click handler depends on
 * corridas and the rows being built together.
 */
package br.com.a3b.pedeos.quero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;

import br.com.a3b.pedeos.quero.controller.Servico;
import br.com.a3b.pedeos.quero.model.Corrida;
import br.com.a3b.pedeos.quero.model.Endereco;
import br.com.a3b.pedeos.quero.utils.ClientSingleton;
import br.com.a3b.pedeos.quero.utils.Util;
import br.com.a3b.pedeos.quero.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.quero.ws.WebServiceCliente;

/** Os pedidos do cliente; cada linha abre os detalhes do pedido */
public class AcompanhamentoListActivity extends Activity {

	/**
	 * Uses the default time zone and locale. It formats both the row times and the HORA extra, as
	 * day/month/four-digit year then hours:minutes.
	 */
	private final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	/**
	 * Starts empty rather than null, and each successful fetch replaces it whole.
	 */
	private Corrida[] corridas = new Corrida[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acompanhamento);

		final ListView lista = (ListView) findViewById(R.id.listaPedidos);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes corridas directly, which works because row i is built from
				// corridas[i].
				abrirDetalhes(corridas[position]);
			}
		});

		new Servico(this) {
			@Override
			protected StringBuilder[] chamar() {
				// Needs a logged-in client in ClientSingleton. The token defaults to "" when none
				// was stored.
				return new WebServiceCliente(Util.getPreference(activity, "token", "")).get(
						WebServiceURLHelper.getURL(activity, WebServiceURLHelper.Methods.CONSULTA_PEDIDOS,
								String.valueOf(ClientSingleton.getInstance().getCliente().getId()), "0"));
			}

			@Override
			protected void sucesso(String json) {
				corridas = Util.GSON.fromJson(json, Corrida[].class);
				String[] linhas = new String[corridas.length];
				for (int i = 0; i < corridas.length; i++) {
					Endereco origem = corridas[i].getOrigem();
					// The first line holds the label, number and time; the second holds street and
					// house number, so a row can end with "Rua do Catete, 7".
					linhas[i] = getString(R.string.pedido_info) + " " + corridas[i].getNumero() + " - "
							+ formato.format(corridas[i].getSolicitacao()) + "\n"
							+ origem.getLogradouro() + ", " + origem.getNumero();
				}
				lista.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, linhas));
			}
		}.executeService();
	}

	private void abrirDetalhes(Corrida corrida) {
		Endereco origem = corrida.getOrigem();
		Intent detalhes = new Intent(this, ConfirmaPedidoActivity.class);
		detalhes.putExtra("DATA", "teste");
		detalhes.putExtra("HORA", formato.format(corrida.getSolicitacao()));
		// The order number travels in the LATPROGRA extra.
		detalhes.putExtra("LATPROGRA", String.valueOf(corrida.getNumero()));
		detalhes.putExtra("RUA", origem.getLogradouro());
		detalhes.putExtra("NUMERO", String.valueOf(origem.getNumero()));
		detalhes.putExtra("COMPLEMENTO", origem.getComplemento());
		detalhes.putExtra("OBS", corrida.getObservacao());
		detalhes.putExtra("BAIRROPROGRA", origem.getBairro());
		detalhes.putExtra("MUNICIPIOPROGRA", origem.getCidade());
		startActivity(detalhes);
		finish();
	}
}
