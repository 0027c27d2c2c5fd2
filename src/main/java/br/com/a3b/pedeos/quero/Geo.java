/*
 * Collects the pickup details for a ride order and sends it through PedidoService. onCreate copies
 * intent extras (street, neighborhood, city, coordinates) into fields, sets up the neighborhood
 * autocomplete and seeds the date/time state with the current moment. The date and time dialogs
 * rewrite year..minute and the two button labels. Those labels are the shared state that
 * montarPedido reads back to choose between an immediate ride (labels still R.string.hj and
 * R.string.agora) and a scheduled one parsed from the label text. The send button validates the
 * form, then fazerPedido calls montarPedido and hands the request to PedidoService.
 */
package br.com.a3b.pedeos.quero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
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
import java.util.Calendar;
import java.util.Date;

public class Geo extends Activity {
	/**
	 * Set by the constructor, so it always refers to the most recently constructed instance of
	 * this screen.
	 */
	public static Activity fecha;
	/**
	 * Set to true by montarPedido when a scheduled ride is built; nothing in this class sets it
	 * back to false.
	 */
	public static Boolean programada = false;
	/**
	 * Selected date and time, month zero-based as in Calendar. setCurrentDateOnView seeds them and
	 * the dialog listeners overwrite them; onCreateDialog reads them as the dialogs' starting
	 * values.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;
	private Button btnChangeDate;
	private Button btnChangeTime;
	private DatePicker dpResult;
	private TimePicker timePicker1;
	/**
	 * Filled from the form only when the send button passes validation, just before montarPedido
	 * reads them.
	 */
	public String txtRua = null;
	public String txtNumero = null;
	public String txtComplemento = null;
	public String txtObs = null;
	public String lat = null;
	public String longi = null;
	public String bairro = null;
	public String municipio = null;
	public String meunome = null;

	/**
	 * Its text becomes the destination's neighborhood. The origin's neighborhood comes from the
	 * BAIRRO extra instead.
	 */
	public AutoCompleteTextView acTextView;

	private Activity activity;
	final Context contexto = this;
	public Geo() {

		fecha = this;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_POWER:
			break;
		case KeyEvent.KEYCODE_BACK:
			Intent iMap = new Intent(contexto, Map.class);
			iMap.putExtra("VOLTAR", "notback");
			startActivity(iMap);
			finish();
			break;

		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_HOME:
			break;

		default:
			super.onKeyDown(keyCode, event);
			break;

		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geo);
		try {
			// Any exception while reading the client's name, for example when no client is loaded,
			// falls back to the fixed label below.
			meunome = ClientSingleton.getInstance().getCliente().getNome();

		} catch (Exception e) {
			meunome = "Cliente Aplicativo";
		}
		Intent intent = getIntent();

		// Missing extras come back as null and are stored unchanged in the fields below.
		String txtOrigem = intent.getStringExtra("ORIGEM");
		String txtBairro = intent.getStringExtra("BAIRRO");
		String txtMunicipio = intent.getStringExtra("MUNICIPIO");
		String latitude = intent.getStringExtra("LAT");
		String longitude = intent.getStringExtra("LONG");
		activity = this;
		final EditText endereco = (EditText) findViewById(R.id.editText_rua);
		final EditText numero = (EditText) findViewById(R.id.editText_numero);
		final EditText complemento = (EditText) findViewById(R.id.editText_complemento);
		final EditText obs = (EditText) findViewById(R.id.editText_obs);
		Button segue = (Button) findViewById(R.id.button_segue);
		acTextView = (AutoCompleteTextView) findViewById(R.id.bairros_geo);

		// Get the string array
		String[] bairros = {
				"Aboli\u00E7\u00E3o",
				"Acari",
				"\u00c1gua Santa",
				"Alto da Boa Vista",
				"Anchieta",
				"Andara\u00ed",
				"Anil",
				"Ara\u00FAjo de Cosmos",
				"Baia de Guanabara",
				"Banc\u00e1rios",
				"Bangu",
				"Barra da Tijuca",
				"Barra de Guaratiba",
				"Barros Filho",
				"Benfica",
				"Bento Ribeiro",
				"Boiuna",
				"Bonsucesso",
				"Botafogo",
				"Braz de Pina",
				"Cachambi",
				"Cacuia",
				"Caju",
				"Camorim",
				"Campinho",
				"Campo dos Afonsos",
				"Campo Grande",
				"Cascadura",
				"Catete",
				"Catumbi",
				"Cavalcanti",
				"Centro",
				"Cidade de Deus",
				"Cidade Nova",
				"Cidade Universit\u00E1ria",
				"Cocot\u00E1",
				"Coelho Neto",
				"Col\u00e9gio",
				"Colonia",
				"Copacabana",
				"Cordovil",
				"Cosme Velho",
				"Cosmos",
				"Costa Barros",
				"Curicica",
				"Curral Falso",
				"Curupaiti",
				"Del Castilho",
				"Dend\u00ea",
				"Deodoro",
				"Dumas",
				"Encantado",
				"Engenheiro Leal",
				"Engenho da Rainha",
				"Engenho de Dentro",
				"Engenho Novo",
				"Est\u00E1cio",
				"Flamengo",
				"Freguesia (ILHA)",
				"Freguesia (JACAREPAGUA)",
				"Gale\u00E3o",
				"Gamboa",
				"Gardenia",
				"Gard\u00eania Azul",
				"G\u00E1vea",
				"Gl\u00F3ria",
				"Graja\u00FA",
				"Grumari",
				"Guadalupe",
				"Guarabu",
				"Guaratiba",
				"Guerengue",
				"Higien\u00F3polis",
				"Hon\u00f3rio Gurgel",
				"Humait\u00E1",
				"Inha\u00FAma",
				"Inhoa\u00EDba",
				"Ipanema",
				"Iraj\u00E1",
				"Itacolomi",
				"Itanhang\u00E1",
				"Jacar\u00E9",
				"Jacarepagu\u00E1",
				"Jardim Am\u00E9rica",
				"Jardim Bot\u00E2nico",
				"Jardim Carioca",
				"Jardim Clarice",
				"Jardim Guanabara",
				"Jardim Sulacap",
				"Jo\u00E1",
				"Lagoa",
				"Laranjeiras",
				"Leblon",
				"Leme",
				"Lins de Vasconcelos",
				"Loteamento Madean",
				"Madureira",
				"Magalh\u00E3es Bastos",
				"Mangueira",
				"Manguinhos",
				"Maracan\u00E3",
				"Marechal Hermes",
				"Mar\u00e9",
				"Maria da Gra\u00e7a",
				"M\u00e9ier",
				"Moner\u00F3",
				"Muzema",
				"Nossa Senhora das Gra\u00e7as",
				"Olaria",
				"Oswaldo Cruz",
				"Paci\u00eancia",
				"Padre Miguel",
				"Paquet\u00E1",
				"Parada de Lucas",
				"Parque Anchieta",
				"Pau da Fome",
				"Pavuna",
				"Pechincha",
				"Pedra de Guaratiba",
				"Penha",
				"Penha Circular",
				"Piedade",
				"Pilares",
				"Pitangueiras",
				"Portuguesa",
				"Pra\u00e7a da Bandeira",
				"Pra\u00e7a Seca",
				"Praia da Bandeira",
				"Quintino Bocai\u00FAva",
				"Ramos",
				"Realengo",
				"Recreio dos Bandeirantes",
				"Riachuelo",
				"Ribeira",
				"Ricardo de Albuquerque",
				"Rio Comprido",
				"Rio das Pedras",
				"Rocha",
				"Rocha Miranda",
				"Rocinha",
				"Sampaio",
				"Santa Cruz",
				"Santa Maria",
				"Santa Tereza",
				"Sant\u00edssimo",
				"Santo Cristo",
				"S\u00E3o Conrado",
				"S\u00E3o Crist\u00F3v\u00E3o",
				"S\u00E3o Francisco Xavier",
				"Sa\u00FAde",
				"Senador Camar\u00E1",
				"Senador Vasconcelos",
				"Sepetiba",
				"Tanque",
				"Taquara",
				"Tau\u00E1",
				"Tijuca",
				"Todos os Santos",
				"Tom\u00e1s Coelho",
				"Tubiacanga",
				"Turia\u00e7u",
				"Urca",
				"Vargem Grande",
				"Vargem Pequena",
				"Vaz Lobo",
				"Vicente de Carvalho",
				"Vidigal",
				"Vig\u00e1rio Geral",
				"Vila da Penha",
				"Vila Isabel",
				"Vila Kosmos",
				"Vila Militar",
				"Vila Sape",
				"Vila Valqueire",
				"Vista Alegre",
				"Zumbi" };

		// Suggestions use the single-choice dialog row layout. A threshold of 1 makes them appear
		// after the first typed character.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, // Context
				android.R.layout.select_dialog_singlechoice,
				bairros);
		acTextView.setThreshold(1);
		// Create the adapter and set it to the AutoCompleteTextView
		acTextView.setAdapter(adapter);
		endereco.setText(txtOrigem);
		lat = latitude;
		longi = longitude;
		bairro = txtBairro;
		municipio = txtMunicipio;
		// Seeding here means the dialogs open on the current date and time instead of zeros.
		setCurrentDateOnView();
		addListenerOnButton();
		segue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation order: the number must be non-empty, then the neighborhood must have
				// at least 2 characters. An empty complement or observation is replaced by a
				// resource text, so montarPedido never sees an empty one.
				if (!numero.getText().toString().equals("")) {
					if (acTextView.getText().toString().length() < 2) {
						Toast.makeText(getBaseContext(), R.string.bairro,
								Toast.LENGTH_SHORT).show();
					} else {
						txtRua = endereco.getText().toString();
						txtNumero = numero.getText().toString();
						if (complemento.getText().toString().equals("")) {
							txtComplemento = getString(R.string.naoinfocom);
						} else {
							txtComplemento = complemento.getText().toString();
						}
						if (obs.getText().toString().equals("")) {

							txtObs = getString(R.string.naoinfoobs);
						} else {
							txtObs = obs.getText().toString();
						}
						// On API level 21 and above, the order is refused while the device uses
						// 24-hour format. The system date/time settings screen is opened through
						// an explicit component. Older versions order directly.
						if (Build.VERSION.SDK_INT > 20) {
							if (DateFormat.is24HourFormat(Geo.this)) {
								Toast.makeText(getBaseContext(),
										"Desligue o Formato 24h para poder fazer pedidos",
										Toast.LENGTH_SHORT).show();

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
				} else {
					Toast.makeText(getBaseContext(), R.string.erronumero,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Reads the current moment once and shows it in the inline DatePicker and TimePicker. The
	 * button labels are not touched.
	 */
	public void setCurrentDateOnView() {

		dpResult = (DatePicker) findViewById(R.id.dpResult);
		timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// set current date into datepicker
		dpResult.init(year, month, day, null);
		timePicker1.setCurrentHour(hour);
		timePicker1.setCurrentMinute(minute);
	}

	/**
	 * showDialog is the managed-dialog API: onCreateDialog runs only on the first call for an id,
	 * and later calls reuse that dialog.
	 */
	public void addListenerOnButton() {

		btnChangeDate = (Button) findViewById(R.id.Dia_btn);
		btnChangeTime = (Button) findViewById(R.id.Horario_btn);
		btnChangeDate.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}

		});
		btnChangeTime.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);

			}

		});
	} // end addListenerOnButton

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// date picker starting at the selected date
			dialog = new DatePickerDialog(this, datePickerListener, year,
					month, day);
			break;

		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, timePickerListener, hour,
					minute, false);
			break;
		}
		return dialog;
	} // end dialog

	/**
	 * Stores the choice and mirrors it into dpResult. If the date is after today (later day in the
	 * same month, later month in the same year, or later year), the date button shows d/M/yyyy and
	 * the time button shows the stored hour and minute. Otherwise both labels reset to R.string.hj
	 * and R.string.agora.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into datepicker also
			dpResult.init(year, month, day, null);
			Calendar c = Calendar.getInstance();
			if ((day > c.get(Calendar.DAY_OF_MONTH)
					&& month == c.get(Calendar.MONTH) && year == c
					.get(Calendar.YEAR))
					|| (month > c.get(Calendar.MONTH) && year == c
							.get(Calendar.YEAR))
					|| (year > c.get(Calendar.YEAR))) {
				// Month is shown plus one, so index 4 prints as 5. The trailing space is what
				// montarPedido splits on to isolate the year.
				btnChangeDate.setText(new StringBuilder()
						// Month is 0 based, just add 1
						.append(day).append("/").append(month + 1).append("/")
						.append(year).append(" "));
				btnChangeTime.setText(new StringBuilder()
						.append(pad(hour)).append(":").append(pad(minute)));
			} else {
				btnChangeDate.setText(R.string.hj);
				btnChangeTime.setText(R.string.agora);
			}
		}
	};

	/**
	 * Shows padded hh:mm when the time is later than now on the clock, or when the stored date is
	 * after today. Otherwise the label shows R.string.agora. With now at 14:30, picking 14:45
	 * shows "14:45", while 14:30 shows agora. The date label is left alone, so a later time today
	 * keeps R.string.hj.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;
			// set selected time into timepicker
			timePicker1.setCurrentHour(hour);
			timePicker1.setCurrentMinute(minute);
			Calendar c = Calendar.getInstance();
			if ((hour > c.get(Calendar.HOUR_OF_DAY))
					|| (hour == c.get(Calendar.HOUR_OF_DAY) && minute > c
							.get(Calendar.MINUTE))
					|| (day > c.get(Calendar.DAY_OF_MONTH)
							&& month == c.get(Calendar.MONTH) && year == c
								.get(Calendar.YEAR))
					|| (month > c.get(Calendar.MONTH) && year == c
								.get(Calendar.YEAR))
					|| (year > c.get(Calendar.YEAR))) {
				btnChangeTime.setText(new StringBuilder()
						.append(pad(hour)).append(":").append(pad(minute)));
			} else {
				btnChangeTime.setText(R.string.agora);
			}

		}
	};

	/**
	 * Two-digit form for hours and minutes: 7 becomes "07", and 10 or more is returned unchanged.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@SuppressLint("DefaultLocale")
	private CorridaRQ montarPedido() {
		CorridaRQ corridaRQ = new CorridaRQ();
		
		corridaRQ.setToken(Util.getPreference(activity, "token", ""));
		
		Corrida corrida = new Corrida();
		corrida.setCliente(ClientSingleton.getInstance().getCliente());
		Endereco origem = new Endereco();
		origem.setBairro(bairro);
		origem.setCidade(municipio);
		origem.setLogradouro(txtRua);
		origem.setReferencia("Telefone Cliente: ("
				+ ClientSingleton.getInstance().getCliente().getTelefone().getDdd().toString() 
				+ ")" 
				+ ClientSingleton.getInstance().getCliente().getTelefone().getNumero().toString() 
				+ "\r\n" 
				+ txtObs);
		origem.setComplemento(txtComplemento);
		// Integer.valueOf throws NumberFormatException on non-digit text, and nothing here catches
		// it.
		origem.setNumero(Integer.valueOf(txtNumero));
		origem.setEstado("RJ");
		origem.setPais("Brasil");

		Endereco destino = new Endereco();

		// Coordinates travel as one "lat;long" string and are also stored in the singleton. The
		// destination gets no coordinates, only "0.0;0.0".
		origem.setLatLng(lat + ";" + longi);
		ClientSingleton.getInstance().setLatOrigem(lat);
		ClientSingleton.getInstance().setLngOrigem(longi);
		destino.setLatLng("0.0;0.0");
		// Upper-cases with the default locale, then maps accented letters to plain ones, so "São
		// Cristóvão" becomes "SAO CRISTOVAO".
		String bairroDestino = acTextView.getText()
				.toString()
				.toUpperCase()
				.replaceAll("[ÂÀÁÄÃ]", "A")
				.replaceAll("[âãàáä]", "a")
				.replaceAll("[ÊÈÉË]", "E")
				.replaceAll("[êèéë]", "e")
				.replaceAll("[ÎÍÌÏ]", "I")
				.replaceAll("[îíìï]", "i")
				.replaceAll("[ÔÕÒÓÖ]", "O")
				.replaceAll("[ôõòóö]", "o")
				.replaceAll("[ÛÙÚÜ]", "U")
				.replaceAll("[ûúùü]", "u")
				.replaceAll("Ç", "C")
				.replaceAll("ç", "c")
				.replaceAll("[ýÿ]", "y")
				.replaceAll("Ý", "Y")
				.replaceAll("ñ", "n")
				.replaceAll("Ñ", "N");
		destino.setBairro(bairroDestino);

		// Immediate only when both labels still hold their defaults. It uses zero lead time, type
		// N, the current timestamp as request time, and marks the singleton as not scheduled; the
		// static programada is left as it was.
		if (btnChangeDate.getText().toString()
				.equals(getString(R.string.hj))
				&& btnChangeTime.getText().toString()
				.equals(getString(R.string.agora))) {
			corrida.setAntecedencia(Util.converteStringTime("00:00:00"));
			corrida.setTipoCorrida(TipoCorrida.N);
			Timestamp agora = new Timestamp(new Date().getTime());
			corrida.setSolicitacao(agora);
			ClientSingleton.getInstance().setProgramada(false);

		} else {
			// Scheduled rides use a 15-minute lead time. A date label of R.string.hj is replaced
			// by today formatted "d/M/yyyy ", with the same trailing space the date listener
			// writes.
			corrida.setAntecedencia(Util.converteStringTime("00:15:00"));
			String horaProgramada = btnChangeTime.getText().toString();
			String pdata = btnChangeDate.getText().toString();
			if (pdata.equals(getString(R.string.hj))) {
				// hoje, numa hora mais tarde
				pdata = DateFormat.format("d/M/yyyy ", new Date()).toString();
			}
			// Splitting "d/M/yyyy " on "/" gives day, month and "yyyy ". Splitting the last part
			// on the space leaves the year. The result is "yyyy-M-d", unpadded: day 5 of month 3
			// ends in "-3-5".
			String[] partesData = pdata.split("/");
			String dia = partesData[0];
			String mes = partesData[1];

			String[] partesAno = partesData[2].split(" ");
			String ano = partesAno[0];
			String dataProgramada = ano + "-" + mes + "-" + dia;

			// The time label is "HH:mm", so the string passed on has the form "yyyy-M-d HH:mm:00".
			Timestamp solicitacao = Util.converteStringTimesStamp(dataProgramada
					+ " " + horaProgramada + ":00");

			corrida.setSolicitacao(solicitacao);
			corrida.setTipoCorrida(TipoCorrida.S);
			ClientSingleton.getInstance().setProgramada(true);
			programada = true;
		}

		corrida.setOrigem(origem);
		corrida.setDestino(destino);
		// The client name goes into both user and follower. The observation repeats the origin's
		// phone-plus-notes text.
		corrida.setUsuario(meunome);
		corrida.setQuemSegue(meunome);
		corrida.setStatus(SituacaoCorrida.N);
		corrida.setObservacao("Telefone Cliente: ("
				+ ClientSingleton.getInstance().getCliente().getTelefone().getDdd().toString() 
				+ ")" 
				+ ClientSingleton.getInstance().getCliente().getTelefone().getNumero().toString() 
				+ "\r\n" 
				+ txtObs);
		corridaRQ.setCorrida(corrida);
		
		return corridaRQ;
	}

	private void fazerPedido() {
		// The request is built at click time from the current fields and labels, then handed with
		// this activity to PedidoService.
		CorridaRQ corridaRQ = montarPedido();
		PedidoService pedidoService = new PedidoService(activity, corridaRQ);
		pedidoService.executeService();
	}

}
