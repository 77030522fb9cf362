/*
 * Downloads, during construction, a JSON array of history records for the id_pco saved in shared
 * preferences and stores it in a HistoricoModel. readHttp blocks on the HTTP call and walks the
 * array with a lenient JsonReader. For each object it collects 26 known fields into strings that
 * start empty, then appends one entry through populateModel. getCount reports the size of the
 * model's id list, and each row view is a newly inflated listar_compromisso layout.
 */
package br.com.talsaren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HistoricoAdapter extends BaseAdapter{
	/**
	 * ctx supplies both the shared preferences read during the download and the layout inflater
	 * used in getView.
	 */
	private Context ctx;
	private HistoricoModel model;

	public HistoricoModel getModel() {
		return model;
	}

	/**
	 * Replacing the model changes what getCount reports; this method does not notify the list
	 * itself.
	 */
	public void setModel(HistoricoModel model) {
		this.model = model;
	}

	/**
	 * Constructing the adapter runs the whole network download before it returns.
	 */
	public HistoricoAdapter(Context c) throws IOException {
		ctx = c;
		model = readHttp();
	}

	/**
	 * The returned model may be only partly filled. If parsing fails midway, the objects already
	 * added stay in it, and a non-200 status gives an empty model.
	 */
	public HistoricoModel readHttp() throws IOException {
		
        SharedPreferences sharedPref = ctx.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		String _id_pco = sharedPref.getString("id_pco", "");
		
		// A new client is created for each call, and its connection manager is shut down in the
		// finally block whatever the outcome.
		HttpClient client = new DefaultHttpClient(); 

		final HistoricoModel model = new HistoricoModel();

		HttpGet httpGet = new HttpGet("http://www.servidor.example/sigo2013/Android/download/"+
				"ret_hist_clientes_pr_controle1.php?id_pco="+_id_pco);

		try{
			HttpResponse httpResponse = client.execute(httpGet);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				InputStream content = httpResponse.getEntity().getContent();

				InputStreamReader inputStreamReader = new InputStreamReader(content);

				JsonReader reader = new JsonReader(inputStreamReader);
				// Lenient mode lets the reader accept input that strict JSON parsing would reject.
				reader.setLenient(true);

				reader.beginArray();

				while (reader.hasNext()) {
					// Every field restarts as an empty string for each object, so a missing or
					// null key is stored as "", and every model list still grows by exactly one.
					reader.beginObject();
					//Para cada objeto lido, adiciona os campos ao modelo
					
					String 
					ID_OS="",
                    tipo_visita="", 
                    ID_CLIE="", 
                    data_os="", 
                    resp_os="", 
                    hora_ini="", 
                    hora_fin="", 
                    tec_aplic="", 
                    id_praga="", 
                    praga="", 
                    id_tp_praga="", 
                    qtd_praga="", 
                    produto="", 
                    qtd_prod="", 
                    und_med="", 
                    id_lote="", 
                    id_area="", 
                    area_monitorada="", 
                    higiene="", 
                    comp_area="", 
                    sit_area="", 
                    fato="", 
                    acao_tomada="", 
                    acao_preventiva="", 
                    observ="", 
                    nota="";
					

					// Keys may come in any order. A repeated key overwrites its variable, so the
					// last value wins.
					while (reader.hasNext()) {
						String name = reader.nextName();

						// A null must be consumed with nextNull, because calling nextString on a
						// null token throws IllegalStateException.
						if (reader.peek() == JsonToken.NULL){
							// campo nulo: fica vazio
							reader.nextNull();
						} else if (name.equals("ID_OS")){
							// nextString also accepts a number and returns its text, so numeric
							// ids arrive as strings.
							ID_OS = reader.nextString();
							
						} else if (name.equals("ID_CLIE")){
							ID_CLIE = reader.nextString(); 
							
						} else if (name.equals("tipo_visita")){
							tipo_visita = reader.nextString(); 
							
						} else if (name.equals("data_os")){
							data_os = reader.nextString(); 
							
						} else if (name.equals("resp_os")){
							resp_os = reader.nextString(); 
							
						} else if (name.equals("hora_ini")){
							hora_ini = reader.nextString(); 
							
						} else if (name.equals("hora_fin")){
							hora_fin = reader.nextString(); 
							
						} else if (name.equals("tec_aplic")){
							tec_aplic = reader.nextString(); 
							
						} else if (name.equals("id_praga")){
							id_praga = reader.nextString(); 
							
						} else if (name.equals("praga")){
							praga = reader.nextString(); 
							
						} else if (name.equals("id_tp_praga")){
							id_tp_praga = reader.nextString(); 
							
						} else if (name.equals("qtd_praga")){
							qtd_praga = reader.nextString(); 
							
						} else if (name.equals("produto")){
							produto = reader.nextString(); 
							
						} else if (name.equals("qtd_prod")){
							qtd_prod = reader.nextString(); 
							
						} else if (name.equals("und_med")){
							und_med = reader.nextString(); 
							
						} else if (name.equals("id_lote")){
							id_lote = reader.nextString();
							
						} else if (name.equals("id_area")){
							id_area = reader.nextString(); 
							
						} else if (name.equals("area_monitorada")){
							area_monitorada = reader.nextString(); 
							
						} else if (name.equals("higiene")){
							higiene = reader.nextString(); 
							
						} else if (name.equals("comp_area")){
							comp_area = reader.nextString(); 
							
						} else if (name.equals("sit_area")){
							sit_area = reader.nextString(); 
							
						} else if (name.equals("fato")){
							fato = reader.nextString(); 
							
						} else if (name.equals("acao_tomada")){
							acao_tomada = reader.nextString(); 
							
						} else if (name.equals("acao_preventiva")){
							acao_preventiva = reader.nextString(); 
							
						} else if (name.equals("observ")){
							observ = reader.nextString(); 
							
						} else if (name.equals("nota")){
							nota = reader.nextString(); 
							
						} else {
							// Unknown keys are skipped whole, including nested objects or arrays.
							reader.skipValue();
						}
					}
					reader.endObject();
					// The argument order must match populateModel's parameters, because the model
					// keeps its lists parallel by index; ID_OS ends up in the list returned by
					// getId.
					model.populateModel(ID_OS,tipo_visita,ID_CLIE,data_os,resp_os,hora_ini,hora_fin,
							tec_aplic,id_praga,praga,id_tp_praga,qtd_praga,produto,qtd_prod,und_med,
							id_lote,id_area,area_monitorada,higiene,comp_area,sit_area,fato,
							acao_tomada,acao_preventiva,observ,nota);
				}
				reader.endArray();

			} else {
				// When the status is not 200, the model stays empty and getCount reports zero.
				Log.e(toString(), "Erro ao ler JSON!");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalStateException e){
			
		} finally {
			// This runs on success and on every caught failure, so the connection is always
			// released.
			client.getConnectionManager().shutdown();
		}

		return model;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh view is inflated for every position, and convertView is not reused.
		View v = inflater.inflate(R.layout.listar_compromisso, null);

		return v;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public int getCount() {
		// The count follows the model's id list, which holds one entry per parsed object.
		return model.getId().size();
	}	



	@Override
	public long getItemId(int position) {
		return 0;
	}}
