/*
 * Fetches a JSON array of records for the PCO id saved in SharedPreferences and offers
 * adapter-style accessors over it, without extending any adapter class. The constructor runs
 * readHttp at once, on the calling thread, and parses the text it returns. Any parse failure
 * leaves jsonArray as the empty array it started with, so getCount then returns 0. That includes
 * the empty string returned for "no records" or after an error.
 */
package br.com.talsaren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmCliAdapter {
	JSONArray jsonArray = new JSONArray();
	private Context ctx;

	public ArmCliAdapter(Context contexto) {
		ctx = contexto;
		String json = readHttp();
		try {
			jsonArray = new JSONArray(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String readHttp() {
		String url = "http://www.server.example/sigo2013/Android/download/ret_arm_clientes.php";
		SharedPreferences preferences = ctx.getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		// With no saved id the default empty string is sent, giving a query of id_pco= with no
		// value.
		String id_pco = preferences.getString("id_pco", "");


		StringBuilder jsonText = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url + "?id_pco=" + id_pco);

		try {
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));

				String line;
				while ((line = reader.readLine()) != null) {
					// "0" indica que nao ha registros
					if (line.equals("0")) {
						// Returning here still runs the finally block, so the connection manager
						// is shut down; any lines already appended are discarded.
						return "";
					}
					jsonText.append(line);
				}
			} else {
				Log.e(this.toString(), "Erro ao ler JSON!");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// Runs on every path, including the early return and both caught exceptions, releasing
			// the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return jsonText.toString();
	}

	public int getCount() {
		return jsonArray.length();
	}

	public boolean isEmpty() {
		if (jsonArray.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public Object getItem(int position) {
		JSONObject object = null;
		try {
			object = jsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a fresh listar_compromisso view on each call, ignoring position and convertView and
	 * binding no data to it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.listar_compromisso, null);
		return convertView;
	}

}
