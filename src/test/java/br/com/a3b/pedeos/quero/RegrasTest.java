/*
 * Robolectric tests that check Util's MD5 and e-mail rules, that WebServiceURLHelper builds its
 * URLs from the "servidor" preference, and that WebServiceCliente turns a refused connection into
 * code "0" for every HTTP verb.
 */
package br.com.a3b.pedeos.quero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.a3b.pedeos.quero.utils.Util;
import br.com.a3b.pedeos.quero.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.quero.ws.WebServiceCliente;

@RunWith(RobolectricTestRunner.class)
public class RegrasTest {

	@Test
	public void md5TemSempre32DigitosMinusculos() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.md5("abc"));
		// The expected digest begins with zeros, so a hex conversion that dropped leading zeros
		// would give fewer than 32 digits and fail here.
		assertEquals("0000000018e6137ac2caab16074784a6", Util.md5("jk8ssl"));
	}

	@Test
	public void validaEmail() {
		assertTrue(Util.validarEmail("ana.souza@exemplo.com.br"));
		assertFalse(Util.validarEmail("ana.souza"));
		assertFalse(Util.validarEmail("ana@"));
		assertFalse(Util.validarEmail(""));
	}

	@Test
	public void enderecoDoWebServiceVemDaPreferenciaServidor() {
		Context app = RuntimeEnvironment.getApplication();
		// The base ends in a slash and each method's path is appended to it, so the preference
		// must be set before any URL is built.
		Util.setPreference(app, "servidor", "http://127.0.0.1:9/ws/");
		// LOGIN puts its two arguments, in order, into the email and chave query parameters.
		assertEquals("http://127.0.0.1:9/ws/cliente/login?email=a&chave=b",
				WebServiceURLHelper.getURL(app, WebServiceURLHelper.Methods.LOGIN, "a", "b"));
		assertEquals("http://127.0.0.1:9/ws/corrida/incluir",
				WebServiceURLHelper.postURL(app, WebServiceURLHelper.Methods.PEDIDO));
	}

	@Test
	public void falhaDeRedeResponde0() throws Exception {
		int porta;
		// Port 0 asks the OS for a free port, and the socket closes at once, so nothing is
		// listening there when the client connects.
		try (ServerSocket livre = new ServerSocket(0)) {
			porta = livre.getLocalPort();
		}
		String url = "http://127.0.0.1:" + porta + "/ws/";
		WebServiceCliente cliente = new WebServiceCliente("token");
		for (StringBuilder[] resposta : new StringBuilder[][] { cliente.get(url), cliente.post(url, "{}"),
				cliente.put(url, "{}"), cliente.delete(url) }) {
			// Element 0 carries the code and element 1 the message.
			assertEquals("0", resposta[0].toString());
			assertEquals("Falha de rede!", resposta[1].toString());
		}
	}
}
