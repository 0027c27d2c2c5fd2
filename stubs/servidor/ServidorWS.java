/*
 * Stand-in for the dispatch web service, which can't be had here: a small working replacement that
 * keeps its clients, sessions and orders in memory and answers on 127.0.0.1 under the same path.
 * Failures answer an Erro JSON (codigo, descricao) with a non-200 status.
 * By itself: java -cp <gson jar> stubs/servidor/ServidorWS.java <port>; the tests and the start run it in-process.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServidorWS {

	/**
	 * Requests are routed by the part of the path after this prefix, so the prefix must end in a
	 * slash.
	 */
	public static final String CAMINHO = "/PedidoDiretoMobileVipWS/resource/";

	private final HttpServer http;
	private final Gson gson = new Gson();
	/**
	 * Keyed by e-mail; the stored objects keep "senha", and only copies made by semSenha leave the
	 * server.
	 */
	private final Map<String, JsonObject> clientes = new HashMap<>();
	/**
	 * Keyed by login token. Every login adds a token and none is ever removed, so older tokens
	 * stay valid.
	 */
	private final Map<String, JsonObject> sessoes = new HashMap<>();
	/** Os pedidos recebidos, em ordem */
	public final List<JsonObject> corridas = new ArrayList<>();

	public ServidorWS(int porta) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		http.createContext(CAMINHO, this::atender);
		http.start();
	}

	/** O endereco que o app guarda na preferencia "servidor" */
	public String base() {
		// Reads the bound port, so a server built with port 0 reports the port the OS chose.
		return "http://127.0.0.1:" + http.getAddress().getPort() + CAMINHO;
	}

	public void parar() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Web service em " + new ServidorWS(Integer.parseInt(args[0])).base());
	}

	/**
	 * Synchronized so that the HashMaps and the list are only touched by one request at a time.
	 */
	private synchronized void atender(HttpExchange troca) throws IOException {
		Map<String, String> query = parametros(troca.getRequestURI().getRawQuery());
		String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String token = troca.getRequestHeaders().getFirst("token");
		int status = 200;
		Object resposta;
		try {
			// For example, ".../resource/corrida/consultar?id=1" selects "corrida/consultar". The
			// query is split off before this point and passed through the map.
			resposta = switch (troca.getRequestURI().getPath().substring(CAMINHO.length())) {
				case "cliente/incluir" -> incluirCliente(objeto(corpo).getAsJsonObject("cliente"));
				case "cliente/login" -> login(query.get("email"), query.get("chave"));
				case "cliente/recuperarSenha2" -> recuperarSenha(query.get("email"), query.get("chave"));
				case "corrida/incluir" -> incluirCorrida(sessao(token), objeto(corpo).getAsJsonObject("corrida"));
				case "corrida/consultar" -> consultar(sessao(token), query.get("id"));
				default -> throw new Falha(404, "Recurso desconhecido");
			};
		} catch (Falha falha) {
			status = falha.status;
			resposta = Map.of("codigo", status, "descricao", falha.getMessage());
		} catch (RuntimeException e) {
			status = 400;
			resposta = Map.of("codigo", status, "descricao", "Requisi\u00e7\u00e3o inv\u00e1lida");
		}
		byte[] bytes = gson.toJson(resposta).getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		// The length is known in advance, so the body is sent with a fixed length instead of
		// chunked.
		troca.sendResponseHeaders(status, bytes.length);
		troca.getResponseBody().write(bytes);
		troca.close();
	}

	private JsonObject incluirCliente(JsonObject cliente) {
		String email = cliente.get("email").getAsString();
		if (clientes.containsKey(email)) {
			throw new Falha(409, "E-mail j\u00e1 cadastrado");
		}
		// Clients are never removed, so size + 1 gives ids 1, 2, 3 in the order they were added.
		cliente.addProperty("id", clientes.size() + 1);
		clientes.put(email, cliente);
		return semSenha(cliente);
	}

	private JsonObject login(String email, String chave) {
		JsonObject cliente = clientes.get(email);
		// A missing e-mail and a wrong password give the same 401, so the reply does not reveal
		// which e-mails are registered.
		if (cliente == null || !cliente.get("senha").getAsString().equals(chave)) {
			throw new Falha(401, "E-mail ou senha incorretos");
		}
		String token = UUID.randomUUID().toString();
		sessoes.put(token, cliente);
		JsonObject resposta = new JsonObject();
		resposta.add("cliente", semSenha(cliente));
		resposta.addProperty("token", token);
		return resposta;
	}

	private Object recuperarSenha(String email, String chave) {
		JsonObject cliente = clientes.get(email);
		if (cliente == null || chave == null) {
			throw new Falha(404, "E-mail n\u00e3o cadastrado");
		}
		// The new password is the chave parameter itself, stored as it is. The reply is a 200 with
		// codigo 0.
		cliente.addProperty("senha", chave);
		return Map.of("codigo", 0, "descricao", "Senha alterada");
	}

	private JsonObject sessao(String token) {
		// The token comes from the "token" request header. Without that header, or with an unknown
		// token, the request gets a 401.
		JsonObject cliente = token == null ? null : sessoes.get(token);
		if (cliente == null) {
			throw new Falha(401, "Sess\u00e3o inv\u00e1lida: entre de novo");
		}
		return cliente;
	}

	private JsonObject incluirCorrida(JsonObject cliente, JsonObject corrida) {
		// Numbers start at 1 and follow arrival order. The order object is kept and returned as it
		// was received, plus numero and the client copy.
		corrida.addProperty("numero", corridas.size() + 1);
		corrida.add("cliente", semSenha(cliente));
		corridas.add(corrida);
		return corrida;
	}

	private List<JsonObject> consultar(JsonObject cliente, String id) {
		// The id is compared as text: a numeric id 1 reads as "1" and matches "?id=1". A missing
		// id never matches, so it gets a 403.
		if (!cliente.get("id").getAsString().equals(id)) {
			throw new Falha(403, "Pedidos de outro cliente");
		}
		// Returns this client's orders in the order they arrived, matched by the id on the client
		// copy attached to each order.
		return corridas.stream()
				.filter(corrida -> corrida.getAsJsonObject("cliente").get("id").equals(cliente.get("id")))
				.toList();
	}

	private static JsonObject semSenha(JsonObject cliente) {
		// Works on a deep copy so that removing the password leaves the stored client intact.
		JsonObject copia = cliente.deepCopy();
		copia.remove("senha");
		return copia;
	}

	private static JsonObject objeto(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	private static Map<String, String> parametros(String query) {
		Map<String, String> mapa = new HashMap<>();
		for (String par : query == null ? new String[0] : query.split("&")) {
			int igual = par.indexOf('=');
			// Pairs with no "=" or with an empty name are skipped. Only the value is URL-decoded,
			// so "email=a%40b" gives "a@b", and a repeated name keeps its last value.
			if (igual > 0) {
				mapa.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
			}
		}
		return mapa;
	}

	/**
	 * Carries the HTTP status that atender sends, with the message as the descricao.
	 */
	private static class Falha extends RuntimeException {
		final int status;

		Falha(int status, String descricao) {
			super(descricao);
			this.status = status;
		}
	}
}
