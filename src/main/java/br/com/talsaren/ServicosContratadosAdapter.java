/*
 * Downloads the contracted services for the id_pco stored in the Preferences file and keeps them
 * as a JSONArray. This happens during construction, on the calling thread. Any failure is printed
 * and leaves the empty array set by the field initializer.
 */
package br.com.talsaren;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * The contracted services of the logged-in PCO's clients, downloaded once in the constructor.
 */
public class ServicosContratadosAdapter {
	private JSONArray jsonArray = new JSONArray();

	public ServicosContratadosAdapter(Context ctx) {
		// With no id_pco stored, the request is sent with an empty id.
		String idPco = ctx.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("id_pco", "");
		try {
			URL url = new URL("http://www.server.example/sigo2013/Android/download/ret_servicos_contratados.php?id_pco=" + idPco);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
				// The \A delimiter makes the whole body one token. An empty body gives "", which
				// JSONArray rejects; the exception is caught and jsonArray stays empty.
				jsonArray = new JSONArray(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}
}
