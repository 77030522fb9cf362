/*
 * Adapts a JSON array of appointments that is downloaded synchronously over HTTP in the
 * constructor. readHttp sends a GET carrying the stored "id_pco" preference and joins the response
 * lines into one string. The constructor then parses that string into jsonArray. On any failure
 * jsonArray stays the empty array, so getCount returns 0 and isEmpty returns true. The network
 * call runs on whichever thread creates the adapter.
 */
package br.com.talsaren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaAdapter extends BaseAdapter {
	JSONArray jsonArray = new JSONArray();
	private Context ctx;

	public AgendaAdapter(Context ctx) {
		this.ctx = ctx;
		String retornoJSON = this.readHttp();
		try {
			jsonArray = new JSONArray(retornoJSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readHttp() {
		SharedPreferences pref = this.ctx.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		// Falls back to an empty id when no login has stored "id_pco"; the request is still sent.
		String id_pco = pref.getString("id_pco", "");
		StringBuilder retorno = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		Log.d("url", "http://www.servidor.example/sigo2013/Android/download/ret_pesq_agenda.php?id_pco=" + id_pco);
		HttpGet request = new HttpGet("http://www.servidor.example/sigo2013/Android/download/ret_pesq_agenda.php?id_pco=" + id_pco);
		
		InputStream inputStream = null;
		BufferedReader in = null;
		String linha = "";
		HttpResponse response;
		try {
			
			response = httpclient.execute(request);  /* Envia a requisição HTTP GET */
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { /* Se a resposta for HTTP status 200 (Ok)...     */
				inputStream = response.getEntity().getContent();  /* Lê resposta do WS como InputStream */
				in = new BufferedReader(new InputStreamReader(inputStream)); /* Cria um buffer de linhas */
				// Lines are appended with no separator. A line that is exactly "0" returns "" at
				// once, which the JSONArray constructor rejects, so the adapter stays empty.
				while ((linha = in.readLine()) != null) /* Enquanto houver linhas no buffer */
					if (linha.equals("0")) /* Se o WS devolver '0', retorna vazio */
						return ""; 
					else
						retorno.append(linha); /* Acrescenta a linha como retorno da função */
			}else
				Log.e(this.toString(), "Erro ao ler JSON!");
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// Runs on every path, including the early return for "0".
			httpclient.getConnectionManager().shutdown();
		}
		return retorno.toString();
	}

	@Override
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

	@Override
	public Object getItem(int pos) {
		// A position out of range makes getJSONObject throw; the exception is caught and null is
		// returned.
		JSONObject object = null;
		try {
			object = jsonArray.getJSONObject(pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int pos) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a new listar_compromisso row on every call, ignoring the recycled view and
		// binding no data from getItem.
		View vi = inflater.inflate(R.layout.listar_compromisso, null);
		return vi;
	}

}
