/*
 * Collects a new customer's name, surname, phone, email and password, checks them, and hands a
 * request to CadastroService. The register button is enabled only by ticking the terms checkbox.
 * Each click runs validarCadastro first and calls montarCadastro only when it returns code 0, so
 * the phone splitting in montarCadastro can rely on the length check. Analytics tracking is tied
 * to onStart and onStop, and Back always returns to LoginActivity.
 */
package br.com.a3b.pedeos.quero;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.a3b.pedeos.quero.controller.CadastroService;
import br.com.a3b.pedeos.quero.model.CadastroClienteRQ;
import br.com.a3b.pedeos.quero.model.Cliente;
import br.com.a3b.pedeos.quero.model.Erro;
import br.com.a3b.pedeos.quero.model.Telefone;
import br.com.a3b.pedeos.quero.utils.Util;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class CadastroClienteActivity extends Activity {

	private EditText edtNome;
	private EditText edtTelefone;
	private EditText edtEmail;
	private EditText edtSenha;
	private EditText edtSenhaConf;
	private EditText edtSobreNome;
	private CheckBox chckBxTermo;

	private TextView txtTermos;

	private Activity activity;

	private GoogleAnalytics mGaInstance;
	private Tracker myTracker;

	/**
	 * Every key is reported as handled by returning true. Power, call and home are swallowed, Back
	 * opens LoginActivity and closes this screen, and other keys reach the superclass but its
	 * result is ignored.
	 */
	@Override
	public final
	boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) { 
		case KeyEvent.KEYCODE_POWER: 
			break; 
		case KeyEvent.KEYCODE_BACK:
			final Intent iLog = new Intent(this, LoginActivity.class);
			startActivity(iLog);
			finish();
			break; 
		case  KeyEvent.KEYCODE_CALL: 
		case  KeyEvent.KEYCODE_HOME: 
			break; 
		default: 
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrar);

		// Kept so the click listener can pass the activity itself to CadastroService rather than
		// the anonymous listener.
		activity = this;

		EasyTracker.getInstance().setContext(this);

		mGaInstance = GoogleAnalytics.getInstance(this);

		myTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");

		final Button cadastrar = (Button) findViewById(R.id.registrobuttonCadastrar);
		edtNome = (EditText) findViewById(R.id.registroEditNome);
		edtSobreNome = (EditText) findViewById(R.id.registroEditSobrenome);
		edtTelefone = (EditText) findViewById(R.id.registroEditTelefone);
		edtEmail = (EditText) findViewById(R.id.registroEditEmail);
		edtSenha = (EditText) findViewById(R.id.registroEditSenha);
		edtSenhaConf = (EditText) findViewById(R.id.registroEditSenhaConfirma);
		chckBxTermo = (CheckBox) findViewById(R.id.chckBxTermo);
		txtTermos = (TextView) findViewById(R.id.textView_termos_de_uso);

		txtTermos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_VIEW,Uri.parse("http://203.0.113.10:8080/SiteWeb/termosDeUso.html"));
				startActivity(in);
			}
		});


		chckBxTermo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the checkbox state on every click, so unticking disables the button
				// again.
				cadastrar.setEnabled(chckBxTermo.isChecked());

			}
		});


		cadastrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Erro erro = validarCadastro();

				// Code 0 is the "OK" value created by validarCadastro; any other code shows its
				// description in a toast and sends nothing.
				if(erro.getCodigo() == 0) {
					CadastroService cadastroService = new CadastroService(activity, montarCadastro());

					cadastroService.executeService();

				} else {
					Toast.makeText(getBaseContext(), erro.getDescricao(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	   protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	   protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Checks fields in a fixed order and reports only the first failure: email format, then empty
	 * name, password and surname, then a phone shorter than three characters, and finally a
	 * confirmation that differs from the password.
	 */
	private Erro validarCadastro() {
		Erro erro = new Erro(0, "OK");
		if(!Util.validarEmail(edtEmail.getText().toString())) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.email_invalido));
		} else if(edtNome.getText().toString().equals("")) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.preencha));
		} else if(edtSenha.getText().toString().equals("")) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.preencha));
		} else if(edtSobreNome.getText().toString().equals("")) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.preencha));
		} else if(edtTelefone.getText().toString().length() < 3) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.preencha));
		} else if(!edtSenhaConf.getText().toString().equals(edtSenha.getText().toString())) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.erroSenha));
		}

		return erro;
	}

	private CadastroClienteRQ montarCadastro() {

		CadastroClienteRQ cadastroClienteRQ = new CadastroClienteRQ();

		Cliente cliente = new Cliente();
		cliente.setEmail(edtEmail.getText().toString());
		cliente.setNome(edtNome.getText().toString());
		cliente.setSobreNome(edtSobreNome.getText().toString());
		// The Cliente receives the Util.md5 result of the typed password rather than the typed
		// text.
		cliente.setSenha(Util.md5(edtSenha.getText().toString()));

		Telefone telefone = new Telefone();

		// Os dois primeiros digitos sao o DDD
		String telefoneCompleto = edtTelefone.getText().toString();
		// Example: "12345" gives ddd "12" and numero "345". The length check in validarCadastro
		// ensures both substrings exist.
		String ddd = telefoneCompleto.substring(0, 2);
		String telefoneTratado = telefoneCompleto.substring(2,
				telefoneCompleto.length());

		telefone.setDdd(ddd);
		telefone.setNumero(telefoneTratado);

		cliente.setTelefone(telefone);

		cadastroClienteRQ.setCliente(cliente);

		return cadastroClienteRQ;
	}
}
