/*
 * Loads a JSON array from a fixed web address when constructed and exposes its length and objects
 * as a list adapter. The constructor calls readHttp on the constructing thread, which blocks until
 * the response is read. A failure of the request or of parsing leaves jsonArray null, which
 * getCount reports as zero items. getView inflates the listar_compromisso layout for every
 * position and binds no data from the array.
 */
package br.com.talsaren;

import android.content.Context;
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

public class UsuarioAdapter extends BaseAdapter {
    JSONArray jsonArray = null;
    private Context ctx;

    public UsuarioAdapter (Context ctx){
        this.ctx = ctx;
        String json = readHttp ();
        try {
            // A parse failure is printed and leaves jsonArray null.
            jsonArray = new JSONArray(json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public String readHttp() {
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet("http://www.servicos.example/sigo2013/Android/usuario/retorna_usuario.php");

            try {
                HttpResponse response = client.execute(get);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 response is read; any other code is logged, and the builder is
                // returned with nothing appended.
                if (statusCode == HttpStatus.SC_OK) {
                    InputStream content = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are appended without their line breaks.
                        builder.append(line);
                    }
                } else {
                    Log.e(this.toString(), "Erro ao ler JSON!");
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    public int getCount() {
        return jsonArray != null ? jsonArray.length() : 0;
    }

    @Override
    public boolean isEmpty() {
        // True only when the array failed to load; a loaded empty array gives false while getCount
        // returns 0.
        return jsonArray == null;
    }

    @Override
    public Object getItem(int position) {
        JSONObject object = null;
        try {
            // The JSONException raised when the position is missing or the element is not an
            // object is printed, and null is returned.
            object = jsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused: each call inflates a fresh view with no parent.
        View retorno = inflater.inflate(R.layout.listar_compromisso, null);
        return retorno;
    }
}
