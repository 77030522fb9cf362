/*
 * Stand-in for the company web service (the PHP scripts under /sigo2013/Android/). It is not the
 * real service: it keeps the rows of a JSON data file, answers the app's downloads with JSON
 * arrays and stores the records the app uploads. Listens on 127.0.0.1; the hosts file beside it
 * points the service's host names there.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebServiceStub {

	private static final String BASE = "/sigo2013/Android/";
	/** Download script -> table of the data file. */
	private static final Map<String, String> DOWNLOADS = new LinkedHashMap<String, String>();
	static {
		DOWNLOADS.put("usuario/retorna_usuario.php", "usuarios");
		DOWNLOADS.put("download/ret_pragas.php", "pragas");
		DOWNLOADS.put("download/ret_produtos.php", "produtos");
		DOWNLOADS.put("download/ret_armadilhas.php", "armadilhas");
		DOWNLOADS.put("download/ret_servicos_comerciais.php", "servicos_comerciais");
		DOWNLOADS.put("download/ret_servicos_contratados.php", "servicos_contratados");
		DOWNLOADS.put("download/ret_pesq_agenda.php", "agenda");
		DOWNLOADS.put("download/ret_pesq_clientes.php", "clientes");
		DOWNLOADS.put("download/ret_arm_clientes.php", "arm_clientes");
		DOWNLOADS.put("download/ret_areas_cliente.php", "areas_cliente");
		DOWNLOADS.put("download/ret_hist_clientes_pr_controle1.php", "historico");
	}

	private final JsonObject data;
	private final Map<String, List<Map<String, String>>> uploads = new LinkedHashMap<String, List<Map<String, String>>>();
	private final HttpServer server;

	/** Serves the rows of the JSON data text (an object of tables) on 127.0.0.1:port. */
	public static WebServiceStub start(String dataJson, int port) throws IOException {
		return new WebServiceStub(JsonParser.parseString(dataJson).getAsJsonObject(), port);
	}

	private WebServiceStub(JsonObject data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(BASE, this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The live rows of a table of the data file. */
	public synchronized JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The records stored by an upload script, named without ".php" (e.g. "ret_iniciando"). */
	public synchronized List<Map<String, String>> uploads(String script) {
		List<Map<String, String>> list = uploads.get(script);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String script = exchange.getRequestURI().getPath().substring(BASE.length());
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		String body;
		int status = 200;
		synchronized (this) {
			if (DOWNLOADS.containsKey(script)) {
				body = select(DOWNLOADS.get(script), params.get("id_pco")).toString();
			} else if (script.startsWith("upload/") && script.endsWith(".php")) {
				body = store(script.substring("upload/".length(), script.length() - 4), params) ? "y" : "n";
			} else {
				status = 404;
				body = "";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("[") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * A table's rows; with id_pco, only that PCO's: its agenda rows, and the rows of the clients
	 * those visits are for.
	 */
	private JsonArray select(String table, String idPco) {
		if (idPco == null) {
			return table(table);
		}
		Set<String> clients = new HashSet<String>();
		for (JsonElement visit : table("agenda")) {
			if (idPco.equals(field(visit, "id_pco"))) {
				clients.add(field(visit, "id_emp"));
			}
		}
		JsonArray rows = new JsonArray();
		for (JsonElement row : table(table)) {
			boolean ours = table.equals("agenda") ? idPco.equals(field(row, "id_pco")) : clients.contains(clientOf(row));
			if (ours) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Stores an uploaded record; one that names no client of the data file cannot be stored. */
	private boolean store(String script, Map<String, String> record) {
		Set<String> known = new HashSet<String>();
		for (JsonElement client : table("clientes")) {
			known.add(field(client, "id_emp"));
		}
		String client = record.containsKey("id_emp") ? record.get("id_emp")
				: record.containsKey("ID_CLIE") ? record.get("ID_CLIE") : record.get("id_clie");
		if (!known.contains(client)) {
			return false;
		}
		uploads.computeIfAbsent(script, k -> new ArrayList<Map<String, String>>()).add(record);
		return true;
	}

	private static String clientOf(JsonElement row) {
		for (String key : new String[] {"id_emp", "id_clie", "ID_CLIE"}) {
			if (row.getAsJsonObject().has(key)) {
				return field(row, key);
			}
		}
		return null;
	}

	private static String field(JsonElement row, String key) {
		JsonElement value = row.getAsJsonObject().get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** Serves a data file until the process ends: java stubs.WebServiceStub [file] [port]. */
	public static void main(String[] args) throws IOException {
		String file = args.length > 0 ? args[0] : "stubs/sample-data.json";
		start(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), args.length > 1 ? Integer.parseInt(args[1]) : 80);
	}
}
