/*
 * Resolves the launch activity from the manifest rather than naming it, so the picture follows
 * whatever the manifest declares. The server is stopped only after the image is written.
 */
package br.com.a3b.pedeos.quero;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import br.com.a3b.pedeos.quero.utils.Util;
import servidor.ServidorWS;

/**
 * O inicio do app no Robolectric, seu hospedeiro (fora dos testes normais): mvn test -Dtest=Iniciar.
 * Sobe o web service de stubs/, aponta o app para ele, abre a tela de inicio do manifest
 * e grava o que ela mostra em target/inicio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

	@Test
	public void iniciar() throws Exception {
		ServidorWS servidor = new ServidorWS(0);
		Application app = RuntimeEnvironment.getApplication();
		Util.setPreference(app, "servidor", servidor.base());

		Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loaded by name and narrowed to Activity, so Robolectric can build it with the same
		// launch intent.
		Class<? extends Activity> tela = Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the window visible, so the decor view is
		// laid out and has a size.
		View raiz = Robolectric.buildActivity(tela, inicio).setup().get().getWindow().getDecorView();

		// Native graphics mode gives real pixels. createBitmap rejects a width or height of zero.
		Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagem));
		try (FileOutputStream png = new FileOutputStream("target/inicio.png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			imagem.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		servidor.parar();
	}
}
