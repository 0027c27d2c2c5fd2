/*
 * Shared helpers: the one Gson set up for the web service's date and time formats, e-mail
 * validation, MD5 hashing, string preferences and parsing of SQL time values.
 */
package br.com.a3b.pedeos.quero.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Patterns;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Time;
import java.sql.Timestamp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

public class Util {

	/** JSON do web service: datas como "yyyy-MM-dd HH:mm:ss", horas como "HH:mm:ss" */
	public static final Gson GSON = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.registerTypeAdapter(Time.class, (JsonSerializer<Time>) (hora, tipo, contexto) -> new JsonPrimitive(hora.toString()))
			.registerTypeAdapter(Time.class, (JsonDeserializer<Time>) (json, tipo, contexto) -> Time.valueOf(json.getAsString()))
			.create();

	public static boolean validarEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Hash MD5 em 32 digitos hexadecimais minusculos */
	public static String md5(String texto) {
		try {
			// A signum of 1 keeps the hash positive. %032x pads leading zero digits, so a hash
			// that starts with a zero byte still gives 32 characters.
			byte[] hash = MessageDigest.getInstance("MD5").digest(texto.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getPreference(Context context, String chave, String padrao) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(chave, padrao);
	}

	public static void setPreference(Context context, String chave, String valor) {
		// commit() writes before it returns, so the next getPreference sees the value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(chave, valor).commit();
	}

	/** "HH:mm:ss" */
	public static Time converteStringTime(String hora) {
		return Time.valueOf(hora);
	}

	/** "yyyy-M-d HH:mm:ss" */
	public static Timestamp converteStringTimesStamp(String dataHora) {
		// Timestamp.valueOf throws IllegalArgumentException on other shapes and accepts optional
		// fractional seconds.
		return Timestamp.valueOf(dataHora);
	}
}
