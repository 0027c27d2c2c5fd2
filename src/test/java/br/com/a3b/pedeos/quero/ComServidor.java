/*
 * Base of the screen tests. Before each test it starts a new stub web service, points the app's
 * "servidor" preference at it and makes AsyncTask work run inline; after each test it stops the
 * server. The helpers drive screens the way a user would. They then read back the next started
 * activity and the latest toast.
 */
package br.com.a3b.pedeos.quero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import br.com.a3b.pedeos.quero.utils.Util;
import servidor.ServidorWS;

/** Base dos testes das telas: o web service de stubs/ no ar e o app apontado para ele */
@RunWith(RobolectricTestRunner.class)
public abstract class ComServidor {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected ServidorWS servidor;

	@Before
	public void iniciarServidor() throws IOException {
		// A new server for every test, so the tests register the accounts they use.
		servidor = new ServidorWS(0);
		// This must be set before any screen builds a request URL.
		Util.setPreference(app, "servidor", servidor.base());
		// Background work then runs on the calling thread, so a click returns only after its
		// request. onPostExecute stays queued on the main looper until that looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void pararServidor() {
		servidor.parar();
	}

	/** Preenche o cadastro valido, aceita os termos e cadastra */
	protected CadastroClienteActivity cadastrar(String email, String senha) {
		CadastroClienteActivity tela = Robolectric.setupActivity(CadastroClienteActivity.class);
		preencherCadastro(tela, email, senha);
		// The send button is disabled until the terms box is checked.
		clicar(tela, R.id.chckBxTermo);
		clicar(tela, R.id.registrobuttonCadastrar);
		return tela;
	}

	protected static void preencherCadastro(Activity tela, String email, String senha) {
		escrever(tela, R.id.registroEditNome, "Ana");
		escrever(tela, R.id.registroEditSobrenome, "Souza");
		// Eleven digits, which sign-up accepts in the tests.
		escrever(tela, R.id.registroEditTelefone, "21987654321");
		escrever(tela, R.id.registroEditEmail, email);
		escrever(tela, R.id.registroEditSenha, senha);
		escrever(tela, R.id.registroEditSenhaConfirma, senha);
	}

	protected LoginActivity entrar(String email, String senha, boolean manter) {
		LoginActivity tela = Robolectric.setupActivity(LoginActivity.class);
		escrever(tela, R.id.logEditEmail, email);
		escrever(tela, R.id.logEditSenha, senha);
		if (manter) {
			// Clicking toggles the box, so this assumes it starts unchecked.
			clicar(tela, R.id.checkBoxManterConectado);
		}
		clicar(tela, R.id.logButtonOk);
		return tela;
	}

	protected static void escrever(Activity tela, int id, String texto) {
		((TextView) tela.findViewById(id)).setText(texto);
	}

	protected static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** Clica e deixa a tela tratar a resposta do web service; proxima() diz so o que o clique abriu */
	protected void clicar(Activity tela, int id) {
		shadowOf(app).clearNextStartedActivities();
		tela.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String proxima(Activity tela) {
		// Takes the next queued start; null when the screen started nothing.
		Intent intent = shadowOf(tela).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static String aviso() {
		// The latest toast in this test, so a step that shows none leaves an earlier text in
		// place.
		return ShadowToast.getTextOfLatestToast();
	}
}
