/*
 * Runs the login screen. When both saved user and key preferences are present, it logs in at once;
 * otherwise it waits for the button. The login button and the forgot-password and registration
 * links first check connectivity and show one shared centered toast when offline. Login goes to
 * LoginService with the user name, the raw password and its md5. Google Analytics tracks activity
 * start and stop and records an auto-login event.
 */
package br.com.a3b.pedeos.quero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.a3b.pedeos.quero.controller.LoginService;
import br.com.a3b.pedeos.quero.utils.ClientSingleton;
import br.com.a3b.pedeos.quero.utils.Util;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

@SuppressLint("ShowToast")
public class LoginActivity extends Activity {

	private Activity activity;
	private Button btnEntrar;
	private EditText edtUsuario;
	private EditText edtSenha;

	private Toast aviso;

	/**
	 * Last result of verificaConexao; each listener calls it right before reading this field.
	 */
	private boolean conectado = false;

	// Voltar fecha a tela; energia, chamada e home são ignoradas
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_POWER:
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_CALL:
			break;
		case KeyEvent.KEYCODE_HOME:
			break;
		default:
			super.onKeyDown(keyCode, event);
			break;
		}
		// Always true, so every key, including those passed to super, is reported as handled.
		return true;
	}

	private GoogleAnalytics mGaInstance;
	private Tracker myTracker;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log);
		activity = this;
		
		//Google Analytics Report
		mGaInstance = GoogleAnalytics.getInstance(this);
		myTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");

		btnEntrar = (Button) findViewById(R.id.logButtonOk);
		edtUsuario = (EditText) findViewById(R.id.logEditEmail);
		edtSenha = (EditText) findViewById(R.id.logEditSenha);
		LinearLayout esqueci = (LinearLayout) findViewById(R.id.esqueciLayout);
		LinearLayout registrar = (LinearLayout) findViewById(R.id.registroLayout);
		final CheckBox chckbxManterConectado = (CheckBox) findViewById(R.id.checkBoxManterConectado);

		final Intent iEsqueci = new Intent(this, Esqueci.class);
		final Intent iRegistrar = new Intent(this, CadastroClienteActivity.class);

		// The checkbox is pre-checked only when both saved values are non-empty. Its state goes to
		// the singleton and drives autoLogar, which needs the edit fields found above.
		String usuario = Util.getPreference(activity, "usuario", "");
		String chave = Util.getPreference(activity, "chave", "");
		
		if (!usuario.equals("") && !chave.equals("")) {
			chckbxManterConectado.setChecked(true);
		}

		ClientSingleton.getInstance().setSempreConectado(chckbxManterConectado.isChecked());
		autoLogar(chckbxManterConectado.isChecked());
		
		// Limpando a fila do analytics
		GAServiceManager.getInstance().dispatch();
		
		String aviso_offline = getString(R.string.seminternet);
		// Built once and reused by every offline branch below.
		aviso = Toast.makeText(this, aviso_offline, Toast.LENGTH_LONG);
		aviso.setGravity(Gravity.CENTER, 0, 0);
		btnEntrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Verifica o status do checkbox
				ClientSingleton.getInstance().setSempreConectado(chckbxManterConectado.isChecked());
				// Chama a verificação de conexão
				verificaConexao();
				if (conectado) {
					fazerLogin();
				} else {
					aviso.show();
				}
			}
		});
		// Evento do link recuperar senha
		esqueci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chama a verificação da conexão
				verificaConexao();
				if (conectado) {
					// Chama a activity que vai permitir ao cliente recuperar
					// seu
					// e-mail
					startActivity(iEsqueci);
				} else {
					aviso.show();
				}
			}
		});

		// Evento do link de Cadastro
		registrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chama a verificação da conexão
				verificaConexao();
				if (conectado) {
					// Chama a activity que vai direcionar ao protocolo de
					// cadastro
					startActivity(iRegistrar);
					// Registration finishes this screen, while the forgot-password path leaves it
					// on the stack.
					finish();
				} else {
					aviso.show();
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	// Método que verifica se o dispositivo tem conexão com a internet
	public boolean verificaConexao() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected only when network info exists and reports both available and connected. The
		// result is stored and returned.
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {

			conectado = true;

		} else {
			conectado = false;
		}
		return conectado;
	}

	/**
	 * Copies the saved credentials into the fields, records and dispatches an analytics event,
	 * then logs in without the connectivity check the button does.
	 */
	private void autoLogar(boolean sempreConectado) {
		if (sempreConectado) {
			edtUsuario.setText(Util.getPreference(activity, "usuario", ""));
			edtSenha.setText(Util.getPreference(activity, "chave", ""));
			myTracker.sendEvent("Login", "CheckButton", "AutoLogin", 1L);
			
			GAServiceManager.getInstance().dispatch();
			fazerLogin();
		}
	}

	private void fazerLogin() {
		// Both fields must be non-empty. The password is sent both as typed and as its md5.
		if (edtUsuario.getText().toString().equals("") || edtSenha.getText().toString().equals("")) {
			Toast.makeText(getBaseContext(), R.string.erro, Toast.LENGTH_SHORT).show();
		} else {
			LoginService loginService = new LoginService(activity, edtUsuario.getText().toString(),
					edtSenha.getText().toString(),
					Util.md5(edtSenha.getText().toString()));
			loginService.executeService();
		}
	}
}
