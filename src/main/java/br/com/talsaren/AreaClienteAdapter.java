/*
 * Downloads the customer areas for the stored "id_pco" and keeps them twice: as parallel lists in
 * an AreaClienteModel and as a JSONArray that backs the adapter methods. The constructor creates
 * the model before calling readHttp, because readHttp appends to it. readHttp streams the response
 * with JsonReader and reads six known fields from each object. It then appends one entry to the
 * model and one JSONObject to jsonArray, so both stay index-aligned. Request or stream errors are
 * only printed, and rows already read are kept.
 */
package br.com.talsaren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaClienteAdapter extends BaseAdapter {
	JSONArray jsonArray = new JSONArray();
	private Context ctx;		
	/**
	 * Filled by readHttp; setModel swaps in another instance without copying, and any later
	 * readHttp call appends to that one.
	 */
	private AreaClienteModel model;
	
	public AreaClienteModel getModel() {
		return model;
	}

	public void setModel(AreaClienteModel model) {
		this.model = model;
	}

	public AreaClienteAdapter(Context ctx){
		this.ctx =ctx;
		this.model = new AreaClienteModel(); 
	    this.readHttp();		
	}
	
	public void readHttp() {
		SharedPreferences pref = ctx.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		String id_pco = pref.getString("id_pco", "");
		StringBuilder retorno = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		Log.d("url", "http://www.servidor.example/sigo2013/Android/download/ret_areas_cliente.php?id_pco="+id_pco);
		HttpGet request = new HttpGet("http://www.servidor.example/sigo2013/Android/download/ret_areas_cliente.php?id_pco="+id_pco);
		
		InputStream inputStream = null;
		InputStreamReader in = null;
		HttpResponse response;
		try {
			//executa a requisição get
			response = httpclient.execute(request);
			// lendo resposta
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { /* Se a resposta for HTTP status 200 (Ok)...     */
				inputStream = response.getEntity().getContent();  /* Lê resposta do WS como InputStream */
				in = new InputStreamReader(inputStream,"UTF-8");
				JsonReader jsonReader = new JsonReader(new BufferedReader(in));
				// desformata o json e preenche o model
				jsonReader.beginArray();
				while(jsonReader.hasNext()){					
					jsonReader.beginObject();
					// inicio dos campos que buscam as chaves do json					
					// para todos os dados serem salvos corretamente, os campos tem de ser inicializados antes
					// para não ocorrer saltos nos dados que serão salvos no model
					String id_amb = "";
					String id_clie = "";
					String ds_amb = "";
					String dt_ult_visita = "";
					String intervalo = "";
					String id_grupo = "";
									
					while(jsonReader.hasNext()){
						try {
							// An unrecognised key leaves its value unread, so the next nextName
							// call throws IllegalStateException; the catch then skips that value.
							// A null value makes nextString throw the same way and is skipped, and
							// its field stays "".
							String name = jsonReader.nextName();						
							if (name.equals("ID_AMB")){
								id_amb = jsonReader.nextString();
							}else if(name.equals("ID_CLIE")){
								id_clie = jsonReader.nextString();
							}else if(name.equals("DS_AMB")){
								 		try {
											// Takes the string's ISO-8859-1 bytes and decodes them
											// as UTF-8; for example the two characters "Ã©" become
											// "é", while plain ASCII text is unchanged.
											ds_amb = new String(jsonReader.nextString().getBytes("ISO-8859-1"), "UTF-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}							
							}else if(name.equals("dt_ult_visita")){
								dt_ult_visita = jsonReader.nextString();
							}else if(name.equals("intervalo")){
								intervalo = jsonReader.nextString();
							}else if(name.equals("id_grupo")){
								id_grupo = jsonReader.nextString();
							}
						
						} catch (IllegalStateException e) {
							// valor nulo ou de chave desconhecida: descarta para seguir lendo
							jsonReader.skipValue();
						}
						
						
					}
					jsonReader.endObject();
					// insere os dados recuperados no model
					this.model.populaModel(id_amb, id_clie, ds_amb, dt_ult_visita, intervalo, id_grupo);
					try {
						jsonArray.put(new JSONObject().put("ID_AMB", id_amb).put("ID_CLIE", id_clie).put("DS_AMB", ds_amb)
								.put("dt_ult_visita", dt_ult_visita).put("intervalo", intervalo).put("id_grupo", id_grupo));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Closes the top-level array only after every object has been consumed.
				jsonReader.endArray();
			}else
				Log.e(this.toString(), "Erro ao ler JSON!");
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// The connection manager is shut down on every path, including after an IOException
			// halfway through the stream.
			httpclient.getConnectionManager().shutdown();
		}
	}
	@Override
	public int getCount() {
		return jsonArray.length();
	}
	
    public boolean isEmpty(){
    	if(jsonArray.length() == 0){
    		return true;
    	}else{
    		return false;
    	}
    			    
    }
	@Override
	public Object getItem(int pos) {
		JSONObject object = null;
			try {
				// An index out of range is caught and turns into a null return.
				object = jsonArray.getJSONObject(pos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return object;
	}
	@Override
	public long getItemId(int pos) {
	
		return 0;
	}
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a new listar_compromisso row on every call, without reusing the recycled view.
		View vi = inflater.inflate(R.layout.listar_compromisso, null);
		return vi;
	}

}
