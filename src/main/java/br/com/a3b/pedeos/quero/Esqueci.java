/*
 * Recovery screen that takes an email and a password and passes them to RecuperarSenhaService once
 * both are filled in, while Back simply closes the screen.
 */
package br.com.a3b.pedeos.quero;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.a3b.pedeos.quero.controller.RecuperarSenhaService;
import br.com.a3b.pedeos.quero.utils.Util;

public class Esqueci extends Activity {

	private EditText edtUsuario, edtSenha;
	private Activity activity;

	/**
	 * Returns true for every key so none propagate further. Only Back has an effect here, closing
	 * the activity.
	 */
	@Override
	public final
	boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_POWER:
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_HOME:
			break;
		default:
			super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esqueci);

		// Stored so the service receives the activity instead of the click listener.
		activity = this;

		final Button recuperar = (Button) findViewById(R.id.esqueciButtonrecuperar);
		edtUsuario = (EditText) findViewById(R.id.esqueciEditEmail);
		edtSenha = (EditText) findViewById(R.id.esqueciEditSenha);

		recuperar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recuperarLogin();
			}
		});
	}

	/**
	 * Inicia o servico de recuperacao, a menos que usuario ou senha estejam vazios
	 */
	private void recuperarLogin() {
		// Only exactly empty strings are rejected; text made of spaces passes.
		if (edtUsuario.getText().toString().equals("") || edtSenha.getText().toString().equals("")){
			Toast.makeText(getBaseContext(), R.string.preencha,
					Toast.LENGTH_SHORT).show();
		} else {
			// The password is hashed with Util.md5 before sending, as CadastroClienteActivity does
			// when registering.
			RecuperarSenhaService recuperaService = new RecuperarSenhaService(activity, edtUsuario.getText().toString(),
					Util.md5(edtSenha.getText().toString()));
			recuperaService.executeService();
		}
	}
}
