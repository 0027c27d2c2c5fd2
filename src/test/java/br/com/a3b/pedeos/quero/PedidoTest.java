/*
 * Robolectric tests of ordering: the map screen picking a start address, the Geo form sending
 * immediate and scheduled orders, form checks, a refused session, the order list with its details,
 * and the confirm screen. Every test first registers and logs in a new client. Order bodies are
 * checked as the JSON the stub server recorded in servidor.corridas, in the order they arrived.
 */
package br.com.a3b.pedeos.quero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import br.com.a3b.pedeos.quero.utils.Util;

public class PedidoTest extends ComServidor {

	/** O endereco que o Geocoder acha para a localizacao do aparelho */
	@Implements(Geocoder.class)
	public static class GeocoderDoCatete {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
			Address endereco = new Address(Locale.getDefault());
			endereco.setThoroughfare("Rua do Catete");
			endereco.setSubLocality("Catete");
			endereco.setLocality("Rio de Janeiro");
			return List.of(endereco);
		}
	}

	@Before
	public void entrarComoCliente() {
		// Leaves a valid token in preferences and the client in ClientSingleton; sending and
		// listing orders need both.
		cadastrar("caio@exemplo.com", "segredo");
		entrar("caio@exemplo.com", "segredo", false);
	}

	@Test
	@Config(shadows = GeocoderDoCatete.class)
	public void mapaAbreOPedidoNoEnderecoDoAparelho() {
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(-22.92);
		local.setLongitude(-43.18);
		// Only GPS has a position, so Map never falls back to the network provider.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, local);

		Map mapa = Robolectric.setupActivity(Map.class);
		clicar(mapa, R.id.mapPedir);
		Intent geo = shadowOf(mapa).getNextStartedActivity();
		assertEquals(Geo.class.getName(), geo.getComponent().getClassName());
		assertEquals("Rua do Catete", geo.getStringExtra("ORIGEM"));
		assertEquals("Catete", geo.getStringExtra("BAIRRO"));
		assertEquals("Rio de Janeiro", geo.getStringExtra("MUNICIPIO"));
		// These strings come from String.valueOf on the doubles.
		assertEquals("-22.92", geo.getStringExtra("LAT"));
		assertEquals("-43.18", geo.getStringExtra("LONG"));
		assertTrue(mapa.isFinishing());
	}

	@Test
	public void mapaSemLocalizacaoAvisa() {
		Map mapa = Robolectric.setupActivity(Map.class);
		assertEquals(app.getString(R.string.semlocal), texto(mapa, R.id.mapEndereco));
		assertFalse(mapa.findViewById(R.id.mapPedir).isEnabled());
	}

	@Test
	public void pedidoParaAgoraChegaAoServidor() {
		Geo geo = pedir("120", "Tijuca");

		JsonObject corrida = servidor.corridas.get(0);
		assertEquals("N", corrida.get("tipoCorrida").getAsString());
		// An immediate order carries no advance time.
		assertEquals("00:00:00", corrida.get("antecedencia").getAsString());
		JsonObject origem = corrida.getAsJsonObject("origem");
		assertEquals("Rua do Catete", origem.get("logradouro").getAsString());
		assertEquals(120, origem.get("numero").getAsInt());
		// The LAT and LONG extras joined with ";".
		assertEquals("-22.92;-43.18", origem.get("latLng").getAsString());
		// The district typed as "Tijuca" arrives uppercased.
		assertEquals("TIJUCA", corrida.getAsJsonObject("destino").get("bairro").getAsString());
		// Number 1 is what the server gave this first order.
		assertEquals("Pedido 1 enviado", aviso());
		assertEquals(AcompanhamentoListActivity.class.getName(), proxima(geo));
		assertTrue(geo.isFinishing());
	}

	@Test
	public void pedidoProgramadoLevaDataEHoraEscolhidas() {
		Geo geo = abrirGeo();
		escolherHora(geo, 14, 30);
		// Next year keeps the date in the future whatever today is.
		int ano = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// Calendar months start at 0, so MARCH below is sent as 03.
		clicar(geo, R.id.Dia_btn);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(ano, Calendar.MARCH, 5);
		confirmar();
		enviar(geo, "120", "Tijuca");

		JsonObject corrida = servidor.corridas.get(0);
		assertEquals("S", corrida.get("tipoCorrida").getAsString());
		// The time chosen with escolherHora plus the chosen date, formatted by Util.GSON.
		assertEquals(ano + "-03-05 14:30:00", corrida.get("solicitacao").getAsString());
		// A scheduled order is sent with fifteen minutes of advance.
		assertEquals("00:15:00", corrida.get("antecedencia").getAsString());
	}

	@Test
	public void pedidoProgramadoParaMaisTardeHojeOuOutroMesEmHoraJaPassada() {
		TimeZone fuso = TimeZone.getDefault();
		// um fuso em que agora sao 8 e pouco: ha hora mais tarde hoje e hora ja passada
		int horaUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// At 15 UTC, for example, the offset is 8 - 15 = -7 hours and local time becomes 8 and
		// some minutes. Offsets stay between -15 and +8, which ZoneOffset accepts.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(8 - horaUtc)));
		try {
			Geo geo = abrirGeo();
			// Only the hour is picked. 20:00 is still ahead today, so the test expects today's
			// date.
			escolherHora(geo, 20, 0);
			enviar(geo, "120", "Tijuca");

			Calendar outroMes = Calendar.getInstance();
			// One month and one day ahead, which is always a later day than today.
			outroMes.add(Calendar.MONTH, 1);
			outroMes.add(Calendar.DAY_OF_MONTH, 1);
			geo = abrirGeo();
			clicar(geo, R.id.Dia_btn);
			((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(outroMes.get(Calendar.YEAR),
					outroMes.get(Calendar.MONTH), outroMes.get(Calendar.DAY_OF_MONTH));
			confirmar();
			// 7:00 has already passed today, yet on the chosen later date it is still sent as
			// scheduled.
			escolherHora(geo, 7, 0);
			enviar(geo, "120", "Tijuca");

			SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd ");
			assertEquals(solicitacao(dia.format(new Date()) + "20:00:00"),
					servidor.corridas.get(0).get("solicitacao").getAsString());
			assertEquals(solicitacao(dia.format(outroMes.getTime()) + "07:00:00"),
					servidor.corridas.get(1).get("solicitacao").getAsString());
			assertEquals("S", servidor.corridas.get(1).get("tipoCorrida").getAsString());
		} finally {
			TimeZone.setDefault(fuso);
		}
	}

	/** A data e hora como o app as manda: o Gson guarda o fuso de quando foi criado */
	private static String solicitacao(String dataHora) {
		// Timestamp.valueOf reads the text in the current default zone, while Util.GSON formats in
		// the zone it was built with. If it was built at UTC-3 and the zone is now UTC-7, 20:00:00
		// is written as 00:00:00 of the next day. The expected string is therefore what the app
		// actually sends.
		return Util.GSON.toJsonTree(Timestamp.valueOf(dataHora)).getAsString();
	}

	@Test
	public void formularioAvisaNumeroEBairro() {
		Geo geo = abrirGeo();
		// An empty number trips the first check.
		clicar(geo, R.id.button_segue);
		assertEquals(app.getString(R.string.erronumero), aviso());
		// A one-letter district is refused.
		enviar(geo, "120", "T");
		assertEquals(app.getString(R.string.bairro), aviso());
		assertTrue(servidor.corridas.isEmpty());
	}

	@Test
	public void pedidoSemSessaoValidaERecusado() {
		// Overwrites the token the login stored. The server refuses it with an Erro, and Servico
		// shows its description.
		Util.setPreference(app, "token", "vencido");
		Geo geo = pedir("120", "Tijuca");
		assertEquals("Sess\u00e3o inv\u00e1lida: entre de novo", aviso());
		assertTrue(servidor.corridas.isEmpty());
		assertNull(proxima(geo));
	}

	@Test
	public void listaMostraOsPedidosECadaUmAbreSeusDetalhes() {
		// Orders 1 and 2. The loop adds orders 3 to 6, and the last form adds order 7 with a
		// street name holding multi-byte characters.
		pedir("120", "Tijuca");
		pedir("7", "Centro");
		// com sete pedidos a resposta passa de 4096 bytes, e a divisa da segunda leitura cai no "\u00e3" do setimo
		for (String numero : new String[] { "1", "2", "3", "45" }) {
			pedir(numero, "Urca");
		}
		Geo geo = abrirGeo();
		escrever(geo, R.id.editText_rua, "Rua S\u00e3o Crist\u00f3v\u00e3o");
		enviar(geo, "7", "Centro");
		AcompanhamentoListActivity lista = Robolectric.setupActivity(AcompanhamentoListActivity.class);
		// Lets the order query's response fill the list.
		shadowOf(Looper.getMainLooper()).idle();
		ListView linhas = (ListView) lista.findViewById(R.id.listaPedidos);
		assertEquals(7, linhas.getAdapter().getCount());
		// Row 1 is the second order: number 7, from Rua do Catete.
		assertTrue(linhas.getAdapter().getItem(1).toString().endsWith("Rua do Catete, 7"));
		assertTrue(linhas.getAdapter().getItem(6).toString().endsWith("Rua S\u00e3o Crist\u00f3v\u00e3o, 7"));

		shadowOf(linhas).performItemClick(1);
		Intent intent = shadowOf(lista).getNextStartedActivity();
		assertEquals("teste", intent.getStringExtra("DATA"));
		// The order number rides in LATPROGRA, so the second order gives "2".
		assertEquals("2", intent.getStringExtra("LATPROGRA"));
		assertTrue(intent.getStringExtra("HORA").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
		assertTrue(lista.isFinishing());

		ConfirmaPedidoActivity detalhes = Robolectric.buildActivity(ConfirmaPedidoActivity.class, intent).setup().get();
		// The title shows the pedido_info label followed by the number "2".
		assertEquals(app.getString(R.string.pedido_info) + " 2", texto(detalhes, R.id.textView_titulo));
		assertTrue(texto(detalhes, R.id.textView_programada).startsWith(app.getString(R.string.pedido_dia)));
		assertTrue(texto(detalhes, R.id.textView_endereco).contains("Rua do Catete, 7"));
		// The send button is hidden for an order opened from the list.
		assertEquals(View.INVISIBLE, detalhes.findViewById(R.id.Confirma_button_pedir).getVisibility());
		detalhes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(AcompanhamentoListActivity.class.getName(), proxima(detalhes));
	}

	@Test
	public void confirmaEnviaOPedidoDosExtras() {
		// The extras a details intent carries, but with the hj and agora texts for day and hour,
		// so the order goes out as immediate ("N").
		Intent intent = new Intent(app, ConfirmaPedidoActivity.class)
				.putExtra("RUA", "Rua da Passagem").putExtra("NUMERO", "45")
				.putExtra("BAIRROPROGRA", "Botafogo").putExtra("COMPLEMENTO", "apto 2")
				.putExtra("OBS", "portaria").putExtra("MUNICIPIOPROGRA", "Rio de Janeiro")
				.putExtra("DATA", app.getString(R.string.hj)).putExtra("HORA", app.getString(R.string.agora))
				.putExtra("LATPROGRA", "-22.95").putExtra("LONGPROGRA", "-43.18");
		ConfirmaPedidoActivity tela = Robolectric.buildActivity(ConfirmaPedidoActivity.class, intent).setup().get();
		// "Urca" is expected uppercased as the destination district.
		escrever(tela, R.id.bairros, "Urca");
		clicar(tela, R.id.Confirma_button_pedir);

		JsonObject corrida = servidor.corridas.get(0);
		assertEquals("N", corrida.get("tipoCorrida").getAsString());
		assertEquals("Rua da Passagem", corrida.getAsJsonObject("origem").get("logradouro").getAsString());
		assertEquals("URCA", corrida.getAsJsonObject("destino").get("bairro").getAsString());
		assertEquals(AcompanhamentoListActivity.class.getName(), proxima(tela));
	}

	private Geo abrirGeo() {
		// The same extras Map puts on its intent after a successful geocode, as the map test
		// checks.
		Intent intent = new Intent(app, Geo.class).putExtra("ORIGEM", "Rua do Catete")
				.putExtra("BAIRRO", "Catete").putExtra("MUNICIPIO", "Rio de Janeiro")
				.putExtra("LAT", "-22.92").putExtra("LONG", "-43.18");
		return Robolectric.buildActivity(Geo.class, intent).setup().get();
	}

	/** Um pedido para agora, pelo formulario */
	private Geo pedir(String numero, String bairro) {
		Geo geo = abrirGeo();
		enviar(geo, numero, bairro);
		return geo;
	}

	/**
	 * Opens the time picker, sets the hour and minute and confirms them.
	 */
	private void escolherHora(Geo geo, int hora, int minuto) {
		clicar(geo, R.id.Horario_btn);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hora, minuto);
		confirmar();
	}

	/**
	 * Fills the number and destination district and presses send. clicar waits until the server's
	 * reply has been handled.
	 */
	private void enviar(Geo geo, String numero, String bairro) {
		escrever(geo, R.id.editText_numero, numero);
		escrever(geo, R.id.bairros_geo, bairro);
		clicar(geo, R.id.button_segue);
	}

	/**
	 * Presses the positive button of the latest dialog, then idles so its callback runs.
	 */
	private static void confirmar() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
