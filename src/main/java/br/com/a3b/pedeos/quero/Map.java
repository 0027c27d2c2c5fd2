/*
 * Finds the device's last known position and shows it as an address when the Geocoder resolves
 * one. It also builds an Intent to Geo with the coordinates and, when found, the street, district
 * and city. The button only starts that Intent and closes this screen. With no known position, a
 * message replaces the address and the button stays disabled.
 */
package br.com.a3b.pedeos.quero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

/** Onde o cliente esta: a ultima localizacao do aparelho, com o endereco dela, leva ao pedido (Geo) */
public class Map extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		TextView endereco = (TextView) findViewById(R.id.mapEndereco);
		Button pedir = (Button) findViewById(R.id.mapPedir);

		LocationManager locais = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first; the network provider is used only when GPS has nothing.
		Location local = locais.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (local == null) {
			local = locais.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (local == null) {
			endereco.setText(R.string.semlocal);
			pedir.setEnabled(false);
			// Returning here leaves the button without a listener.
			return;
		}

		final Intent iGeo = new Intent(this, Geo.class);
		// String.valueOf on the double gives the usual Java form: -22.92 becomes "-22.92".
		iGeo.putExtra("LAT", String.valueOf(local.getLatitude()));
		iGeo.putExtra("LONG", String.valueOf(local.getLongitude()));
		// This text stays as "lat;lng" when the lookup fails or finds nothing.
		endereco.setText(local.getLatitude() + ";" + local.getLongitude());
		try {
			// Asks for at most one result. An IOException goes to the catch and leaves the Intent
			// with coordinates only.
			List<Address> achados = new Geocoder(this).getFromLocation(local.getLatitude(), local.getLongitude(), 1);
			if (achados != null && !achados.isEmpty()) {
				Address achado = achados.get(0);
				iGeo.putExtra("ORIGEM", achado.getThoroughfare());
				iGeo.putExtra("BAIRRO", achado.getSubLocality());
				iGeo.putExtra("MUNICIPIO", achado.getLocality());
				endereco.setText(achado.getThoroughfare() + "\n" + achado.getSubLocality() + " - " + achado.getLocality());
			}
		} catch (IOException e) {
			Log.e("Map", "Endereco nao encontrado", e);
		}

		pedir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(iGeo);
				finish();
			}
		});
	}
}
