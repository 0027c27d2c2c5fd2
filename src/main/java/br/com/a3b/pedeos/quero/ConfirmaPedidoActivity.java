/*
 * Shows a summary of an order prepared by a previous screen and, on confirmation, sends it to
 * PedidoService. onCreate copies the Intent extras into public fields, displays them and offers
 * neighbourhood suggestions for the destination. The button checks the destination and the 24-hour
 * clock setting before fazerPedido, which uses montarPedido to combine those fields with the
 * client held by ClientSingleton into a CorridaRQ. When the DATA extra is the literal "teste", the
 * screen becomes a read-only view with the button hidden, and Back goes to
 * AcompanhamentoListActivity. The static programada flag and ClientSingleton carry origin and
 * scheduling state beyond this activity.
 */
package br.com.a3b.pedeos.quero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.a3b.pedeos.quero.controller.PedidoService;
import br.com.a3b.pedeos.quero.model.Corrida;
import br.com.a3b.pedeos.quero.model.CorridaRQ;
import br.com.a3b.pedeos.quero.model.Endereco;
import br.com.a3b.pedeos.quero.model.SituacaoCorrida;
import br.com.a3b.pedeos.quero.model.TipoCorrida;
import br.com.a3b.pedeos.quero.utils.ClientSingleton;
import br.com.a3b.pedeos.quero.utils.Util;

import java.sql.Timestamp;
import java.util.Date;

public class ConfirmaPedidoActivity extends Activity {

	public AutoCompleteTextView acTextView;
	public String logradouro = null;
	public String numero = null;
	public String complemento = null;
	public String observacao = null;
	public String bairro = null;
	public String cidade = null;
	public String dataPedido = null;
	public String horaPedido = null;
	public String latitude = null;
	public String longitude = null;
	public String meunome = null;
	/**
	 * Static, so its value outlives this instance and is shared by every ConfirmaPedidoActivity.
	 * It is set to true only when a scheduled order is built and is never reset here. In onCreate,
	 * a local TextView of the same name hides it.
	 */
	public static Boolean programada = false;

	private Activity activity;

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_POWER:
			break;
		case KeyEvent.KEYCODE_BACK:
			// Reads dataPedido, so it relies on onCreate having filled it from the DATA extra.
			if (dataPedido.equals("teste")) {
				final Intent iList = new Intent(contexto,
						AcompanhamentoListActivity.class);
				startActivity(iList);
				finish();

			} else {
				finish();
			}
			break;
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_HOME:
			break;
		default:
			super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Initialised when the instance is constructed; the Back handler uses it to build its Intent.
	 */
	final Context contexto = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirma);

		// Any exception from the ClientSingleton chain falls back to a fixed name, which
		// montarPedido later uses as usuario and quemSegue.
		try {
			meunome = ClientSingleton.getInstance().getCliente().getNome();
		} catch (Exception e) {
			meunome = "Cliente Aplicativo";
		}

		activity = this;

		final Button pede = (Button) findViewById(R.id.Confirma_button_pedir);

		TextView endereco = (TextView) findViewById(R.id.textView_endereco);
		TextView programada = (TextView) findViewById(R.id.textView_programada);

		final TextView endereco2 = (TextView) findViewById(R.id.textViewEndereco);
		final TextView hora = (TextView) findViewById(R.id.textViewHora);
		final TextView data = (TextView) findViewById(R.id.textViewData);

		TextView titulo = (TextView) findViewById(R.id.textView_titulo);

		ImageView topo = (ImageView) findViewById(R.id.imageViewTopo);
		ImageView baixo = (ImageView) findViewById(R.id.imageView1);

		acTextView = (AutoCompleteTextView) findViewById(R.id.bairros);

		String[] bairros = { "Abolição", "Acari", "Água Santa", "Alto da Boa Vista", "Anchieta", "Andaraí", "Anil",
				"Araújo de Cosmos", "Baia de Guanabara", "Bancários", "Bangu", "Barra da Tijuca", "Barra de Guaratiba",
				"Barros Filho", "Benfica", "Bento Ribeiro", "Boiuna", "Bonsucesso", "Botafogo", "Braz de Pina",
				"Cachambi", "Cacuia", "Caju", "Camorim", "Campinho", "Campo dos Afonsos", "Campo Grande", "Cascadura",
				"Catete", "Catumbi", "Cavalcanti", "Centro", "Cidade de Deus", "Cidade Nova", "Cidade Universitária",
				"Cocotá", "Coelho Neto", "Colégio", "Colonia", "Copacabana", "Cordovil", "Cosme Velho", "Cosmos",
				"Costa Barros", "Curicica", "Curral Falso", "Curupaiti", "Del Castilho", "Dendê", "Deodoro", "Dumas",
				"Encantado", "Engenheiro Leal", "Engenho da Rainha", "Engenho de Dentro", "Engenho Novo", "Estácio",
				"Flamengo", "Freguesia (ILHA)", "Freguesia (JACAREPAGUA)", "Galeão", "Gamboa", "Gardenia",
				"Gardênia Azul", "Gávea", "Glória", "Grajaú", "Grumari", "Guadalupe", "Guarabu", "Guaratiba",
				"Guerengue", "Higienópolis", "Honório Gurgel", "Humaitá", "Inhaúma", "Inhoaíba", "Ipanema", "Irajá",
				"Itacolomi", "Itanhangá", "Jacaré", "Jacarepaguá", "Jardim América", "Jardim Botânico", "Jardim Carioca",
				"Jardim Clarice", "Jardim Guanabara", "Jardim Sulacap", "Joá", "Lagoa", "Laranjeiras", "Leblon",
				"Leme", "Lins de Vasconcelos", "Loteamento Madean", "Madureira", "Magalhães Bastos", "Mangueira",
				"Manguinhos", "Maracanã", "Marechal Hermes", "Maré", "Maria da Graça", "Méier", "Moneró", "Muzema",
				"Nossa Senhora das Graças", "Olaria", "Oswaldo Cruz", "Paciência", "Padre Miguel", "Paquetá",
				"Parada de Lucas", "Parque Anchieta", "Pau da Fome", "Pavuna", "Pechincha", "Pedra de Guaratiba",
				"Penha", "Penha Circular", "Piedade", "Pilares", "Pitangueiras", "Portuguesa", "Praça da Bandeira",
				"Praça Seca", "Praia da Bandeira", "Quintino Bocaiúva", "Ramos", "Realengo", "Recreio dos Bandeirantes",
				"Riachuelo", "Ribeira", "Ricardo de Albuquerque", "Rio Comprido", "Rio das Pedras", "Rocha",
				"Rocha Miranda", "Rocinha", "Sampaio", "Santa Cruz", "Santa Maria", "Santa Tereza", "Santíssimo",
				"Santo Cristo", "São Conrado", "São Cristóvão", "São Francisco Xavier", "Saúde", "Senador Camará",
				"Senador Vasconcelos", "Sepetiba", "Tanque", "Taquara", "Tauá", "Tijuca", "Todos os Santos",
				"Tomás Coelho", "Tubiacanga", "Turiaçu", "Urca", "Vargem Grande", "Vargem Pequena", "Vaz Lobo",
				"Vicente de Carvalho", "Vidigal", "Vigário Geral", "Vila da Penha", "Vila Isabel", "Vila Kosmos",
				"Vila Militar", "Vila Sape", "Vila Valqueire", "Vista Alegre", "Zumbi" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice, bairros);

		// Suggestions appear from the first typed character, although the order button requires at
		// least two.
		acTextView.setThreshold(1);
		acTextView.setAdapter(adapter);

		// Buscando Variaveis da outra Activity

		final Intent intent = getIntent();

		String txtRuaProgra = intent.getStringExtra("RUA");
		String txtNumeroProgra = intent.getStringExtra("NUMERO");
		String bairroProgra = intent.getStringExtra("BAIRROPROGRA");
		String complementoProgra = intent.getStringExtra("COMPLEMENTO");
		String obsProgra = intent.getStringExtra("OBS");
		String municipioProgra = intent.getStringExtra("MUNICIPIOPROGRA");
		String txtData = intent.getStringExtra("DATA");
		String txtHora = intent.getStringExtra("HORA");
		String latProgra = intent.getStringExtra("LATPROGRA");
		String longProgra = intent.getStringExtra("LONGPROGRA");

		logradouro = txtRuaProgra;
		numero = txtNumeroProgra;
		complemento = complementoProgra;
		observacao = obsProgra;
		bairro = bairroProgra;
		cidade = municipioProgra;
		dataPedido = txtData;
		horaPedido = txtHora;
		latitude = latProgra;
		longitude = longProgra;

		// Mostrando na tela

		endereco2.setText(R.string.endereco2);
		data.setText(R.string.data);
		hora.setText(R.string.hora2);

		// Fields missing from the Intent are concatenated as the text "null".
		endereco.setText(endereco2.getText().toString() + "\n" + logradouro
				+ ", " + numero + "\n" + complemento + "\n" + observacao
				+ "\n" + bairro + " - " + cidade);

		// Read-only mode: HORA must hold a date and a time separated by a space. The order button
		// and the destination input are hidden, and the title shows the LATPROGRA value.
		if (dataPedido.equals("teste")) {
			String[] txt = horaPedido.split(" ");
			String data_detalhe = txt[0];
			String hora_detalhe = txt[1];
			programada
					.setText(getString(R.string.pedido_dia) + "\n"
							+ data_detalhe + " " + getString(R.string.as) + " "
							+ hora_detalhe);
			pede.setVisibility(View.INVISIBLE);
			acTextView.setVisibility(View.GONE);
			baixo.setVisibility(View.GONE);
			topo.setVisibility(View.GONE);
			titulo.setText(getString(R.string.pedido_info) + " " + latitude);
		} else {
			programada.setText(data.getText().toString() + " " + dataPedido
					+ "\n" + hora.getText().toString() + " " + horaPedido);
		}
		pede.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A destination under two characters only shows a prompt. Otherwise, on API levels
				// above 20, a device set to 24-hour time is sent to the system date/time settings
				// instead of ordering. All other cases place the order.
				if (acTextView.getText().toString().length() < 2) {
					Toast.makeText(getBaseContext(), R.string.bairro,
							Toast.LENGTH_SHORT).show();
				} else if (Build.VERSION.SDK_INT > 20) {
					// Check if the 24 Hour time format is enabled
					if (DateFormat
							.is24HourFormat(ConfirmaPedidoActivity.this)) {

						// If the 24 Hour time format is enabled,
						// send the device user to the Date/Time Settings
						// Activity
						Toast.makeText(
								getBaseContext(),
								"Desligue o Formato 24h para poder fazer pedidos",
								Toast.LENGTH_SHORT).show();
						// Opens the settings screen by explicit component name. The order is not
						// sent and must be confirmed again after returning.
						Intent intent = new Intent();
						intent.setComponent(new ComponentName(
								"com.android.settings",
								"com.android.settings.DateTimeSettingsSetupWizard"));
						startActivity(intent);
					} else {
						fazerPedido();
					}
				} else {
					fazerPedido();
				}

			}
		});
	}

	/**
	 * Metodo responsavel por montar o objeto do pedido
	 */
	@SuppressLint("DefaultLocale")
	private CorridaRQ montarPedido() {

		CorridaRQ corridaRQ = new CorridaRQ();

		// The token comes from the stored "token" preference, defaulting to an empty string.
		corridaRQ.setToken(Util.getPreference(activity, "token", ""));

		Corrida corrida = new Corrida();

		corrida.setCliente(ClientSingleton.getInstance().getCliente());

		Endereco origem = new Endereco();
		Endereco destino = new Endereco();

		origem.setBairro(bairro);
		origem.setCidade(cidade);
		origem.setLogradouro(logradouro);
		origem.setReferencia(complemento);
		origem.setComplemento(complemento);
		// NUMERO must be a decimal integer string; anything else makes Integer.valueOf throw
		// NumberFormatException, and no order is sent.
		origem.setNumero(Integer.valueOf(numero));
		origem.setEstado("RJ");
		origem.setPais("Brasil");

		// Coordinates travel as one "lat;lng" string and are also saved in ClientSingleton as the
		// origin.
		origem.setLatLng(latitude + ";" + longitude);

		ClientSingleton.getInstance().setLatOrigem(latitude);
		ClientSingleton.getInstance().setLngOrigem(longitude);

		// The destination carries only the neighbourhood name and a zero coordinate pair.
		destino.setLatLng("0.0;0.0");
		// Bairro de destino sem acentos
		String bairroDestino = acTextView.getText().toString().toUpperCase()
				.replaceAll("[ÂÀÁÄÃ]", "A").replaceAll("[âãàáä]", "a")
				.replaceAll("[ÊÈÉË]", "E").replaceAll("[êèéë]", "e")
				.replaceAll("[ÎÍÌÏ]", "I").replaceAll("[îíìï]", "i")
				.replaceAll("[ÔÕÒÓÖ]", "O").replaceAll("[ôõòóö]", "o")
				.replaceAll("[ÛÙÚÜ]", "U").replaceAll("[ûúùü]", "u")
				.replaceAll("Ç", "C").replaceAll("ç", "c")
				.replaceAll("[ýÿ]", "y").replaceAll("Ý", "Y")
				.replaceAll("ñ", "n").replaceAll("Ñ", "N");
		// The destination text is upper-cased with the default locale, then accented letters
		// become plain ones, so "Méier" becomes "MEIER" and "São Conrado" becomes "SAO CONRADO".
		destino.setBairro(bairroDestino);

		// An order counts as immediate only when DATA and HORA equal the R.string.hj and
		// R.string.agora texts. It then gets type N, zero lead time and the current time as
		// solicitacao, and ClientSingleton's programada state is cleared.
		if (dataPedido.equals(getString(R.string.hj))
				&& horaPedido.equals(getString(R.string.agora))) {
			corrida.setAntecedencia(Util.converteStringTime("00:00:00"));
			corrida.setTipoCorrida(TipoCorrida.N);
			Timestamp agora = new Timestamp(new Date().getTime());
			corrida.setSolicitacao(agora);
			ClientSingleton.getInstance().setProgramada(false);
		} else {
			// Any other combination is scheduled: type S with a fifteen-minute lead time, and both
			// ClientSingleton and the static programada flag are set.
			corrida.setAntecedencia(Util.converteStringTime("00:15:00"));

			String horaProgramada = horaPedido;

			// DATA must be day/month/year, optionally followed by a space and more text.
			// "DD/MM/YYYY" is rebuilt as "YYYY-MM-DD", and a HORA such as "HH:mm" gets ":00"
			// appended before Util.converteStringTimesStamp parses it.
			String[] data = dataPedido.split("/");
			String dia = data[0];
			String mes = data[1];

			String[] anoAux = data[2].split(" ");
			String ano = anoAux[0];

			String dataProgramada = ano + "-" + mes + "-" + dia;

			Timestamp solicitacao = Util.converteStringTimesStamp(dataProgramada
					+ " " + horaProgramada + ":00");
			corrida.setSolicitacao(solicitacao);
			corrida.setTipoCorrida(TipoCorrida.S);
			ClientSingleton.getInstance().setProgramada(true);
			programada = true;
		}

		corrida.setOrigem(origem);
		corrida.setDestino(destino);
		corrida.setUsuario(meunome);
		corrida.setQuemSegue(meunome);
		corrida.setStatus(SituacaoCorrida.N);
		// Prefixes the user's observation with the stored client's phone: ddd "12" and numero
		// "345" give "Telefone Cliente: (12)345" followed by CRLF. This needs a client with a
		// phone in ClientSingleton, unlike the name lookup in onCreate, which has a fallback.
		corrida.setObservacao("Telefone Cliente: ("
				+ ClientSingleton.getInstance().getCliente().getTelefone()
						.getDdd().toString()
				+ ")"
				+ ClientSingleton.getInstance().getCliente().getTelefone()
						.getNumero().toString() + "\r\n" + observacao);

		corridaRQ.setCorrida(corrida);

		return corridaRQ;
	}

	/**
	 * Builds the request from the current field values and the destination text at click time,
	 * then starts PedidoService with this activity.
	 */
	private void fazerPedido() {

		CorridaRQ corridaRQ = montarPedido();

		PedidoService pedidoService = new PedidoService(activity, corridaRQ);

		pedidoService.executeService();

	}

}
