/*
 * Robolectric tests of logging in, staying connected, password recovery and sign-up, run against
 * the stub server that ComServidor starts. Each test fills fields and clicks through screens. It
 * then checks the started activity, the last toast and the preferences. Expected texts come from
 * app resources or from the stub server's error descriptions.
 */
package br.com.a3b.pedeos.quero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.a3b.pedeos.quero.utils.ClientSingleton;
import br.com.a3b.pedeos.quero.utils.Util;

public class ClienteTest extends ComServidor {

	@Test
	public void inicioAbreAEntradaQueLevaAoMapa() {
		// The manifest's launcher activity must be the login screen.
		Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), inicio.getComponent().getClassName());

		cadastrar("ana@exemplo.com", "segredo");
		// false leaves stay-connected unchecked, so no password may be stored afterwards.
		LoginActivity tela = entrar("ana@exemplo.com", "segredo", false);

		assertEquals(Map.class.getName(), proxima(tela));
		assertTrue(tela.isFinishing());
		assertEquals("Ana", ClientSingleton.getInstance().getCliente().getNome());
		assertFalse(Util.getPreference(app, "token", "").isEmpty());
		assertEquals("", Util.getPreference(app, "chave", ""));
	}

	@Test
	public void manterConectadoEntraSozinhoAteSerDesmarcado() {
		cadastrar("ana@exemplo.com", "segredo");
		// true clicks the stay-connected box before logging in, so the e-mail and the typed
		// password are stored.
		entrar("ana@exemplo.com", "segredo", true);
		assertEquals("ana@exemplo.com", Util.getPreference(app, "usuario", ""));
		assertEquals("segredo", Util.getPreference(app, "chave", ""));
		// A fresh login screen now logs in by itself from the stored values and opens the map.
		assertEquals(Map.class.getName(), proxima(iniciar()));

		// a senha guardada ja nao vale: a tela fica, marcada; a cliente desmarca e entra
		Util.setPreference(app, "chave", "velha");
		LoginActivity tela = iniciar();
		assertNull(proxima(tela));
		assertTrue(((CheckBox) tela.findViewById(R.id.checkBoxManterConectado)).isChecked());
		// This click unchecks the box, so the next login clears the stored password.
		clicar(tela, R.id.checkBoxManterConectado);
		escrever(tela, R.id.logEditSenha, "segredo");
		clicar(tela, R.id.logButtonOk);
		assertEquals(Map.class.getName(), proxima(tela));
		assertEquals("", Util.getPreference(app, "chave", ""));
		// With nothing stored, a fresh start stays on the login screen.
		assertNull(proxima(iniciar()));
	}

	/**
	 * Clearing the queue first makes proxima report only what this start opened. Idling the main
	 * looper lets an automatic login's response be handled.
	 */
	private LoginActivity iniciar() {
		shadowOf(app).clearNextStartedActivities();
		LoginActivity tela = Robolectric.setupActivity(LoginActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return tela;
	}

	@Test
	public void entradaRecusadaAvisaPorque() {
		// Empty fields give the generic erro message.
		LoginActivity tela = entrar("", "", false);
		assertEquals(app.getString(R.string.erro), aviso());

		cadastrar("ana@exemplo.com", "segredo");
		// A registered e-mail with the wrong password: the text is the server's error description.
		tela = entrar("ana@exemplo.com", "errada", false);
		assertEquals("E-mail ou senha incorretos", aviso());
		assertNull(proxima(tela));

		// With no active network, the same click is expected to give the no-internet message.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		clicar(tela, R.id.logButtonOk);
		assertEquals(app.getString(R.string.seminternet), aviso());
	}

	@Test
	public void recuperarSenhaTrocaASenha() {
		cadastrar("ana@exemplo.com", "segredo");
		Esqueci tela = Robolectric.setupActivity(Esqueci.class);
		clicar(tela, R.id.esqueciButtonrecuperar);
		assertEquals(app.getString(R.string.preencha), aviso());

		// An unknown e-mail: the message comes from the server.
		escrever(tela, R.id.esqueciEditEmail, "outra@exemplo.com");
		escrever(tela, R.id.esqueciEditSenha, "nova");
		clicar(tela, R.id.esqueciButtonrecuperar);
		assertEquals("E-mail n\u00e3o cadastrado", aviso());

		escrever(tela, R.id.esqueciEditEmail, "ana@exemplo.com");
		clicar(tela, R.id.esqueciButtonrecuperar);
		assertEquals(app.getString(R.string.senha_alterada), aviso());
		assertTrue(tela.isFinishing());
		// Logging in with the new password shows the server stored it.
		assertEquals(Map.class.getName(), proxima(entrar("ana@exemplo.com", "nova", false)));
	}

	@Test
	public void cadastroCriaOClienteEVoltaAEntrada() {
		// The first sign-up succeeds, shows cadastrado and returns to the login screen.
		CadastroClienteActivity tela = cadastrar("bia@exemplo.com", "segredo");
		assertEquals(app.getString(R.string.cadastrado), aviso());
		assertEquals(LoginActivity.class.getName(), proxima(tela));
		assertTrue(tela.isFinishing());

		// The same e-mail again is refused with the server's own message.
		cadastrar("bia@exemplo.com", "outra");
		assertEquals("E-mail j\u00e1 cadastrado", aviso());
	}

	@Test
	public void cadastroAvisaCadaCampoErrado() {
		CadastroClienteActivity tela = Robolectric.setupActivity(CadastroClienteActivity.class);
		// The send button stays disabled until the terms box is checked.
		assertFalse(tela.findViewById(R.id.registrobuttonCadastrar).isEnabled());
		clicar(tela, R.id.chckBxTermo);
		assertTrue(tela.findViewById(R.id.registrobuttonCadastrar).isEnabled());

		// Each row names a field to clear and the message expected for it. The form is refilled
		// before each case, so only that field is empty. An empty e-mail reports an invalid
		// address, and an empty confirmation reports a password mismatch.
		int[][] casos = {
				{ R.id.registroEditEmail, R.string.email_invalido },
				{ R.id.registroEditNome, R.string.preencha },
				{ R.id.registroEditSenha, R.string.preencha },
				{ R.id.registroEditSobrenome, R.string.preencha },
				{ R.id.registroEditTelefone, R.string.preencha },
				{ R.id.registroEditSenhaConfirma, R.string.erroSenha } };
		for (int[] caso : casos) {
			preencherCadastro(tela, "bia@exemplo.com", "segredo");
			escrever(tela, caso[0], "");
			clicar(tela, R.id.registrobuttonCadastrar);
			assertEquals(app.getString(caso[1]), aviso());
		}
		preencherCadastro(tela, "bia@exemplo.com", "segredo");
		// A one-digit phone gives the same message as a blank one.
		escrever(tela, R.id.registroEditTelefone, "2");
		clicar(tela, R.id.registrobuttonCadastrar);
		assertEquals(app.getString(R.string.preencha), aviso());
		assertNull(proxima(tela));
	}

	@Test
	public void termosAbremONavegadorEVoltarLevaAEntrada() {
		CadastroClienteActivity tela = Robolectric.setupActivity(CadastroClienteActivity.class);
		clicar(tela, R.id.textView_termos_de_uso);
		// The terms link opens a browser view of a page ending in /termosDeUso.html.
		Intent navegador = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navegador.getAction());
		assertTrue(navegador.getDataString().endsWith("/termosDeUso.html"));

		// The back key, sent directly, takes sign-up back to login and finishes it.
		tela.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LoginActivity.class.getName(), proxima(tela));
		assertTrue(tela.isFinishing());
	}
}
