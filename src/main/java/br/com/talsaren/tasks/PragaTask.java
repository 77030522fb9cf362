/*
 * Fetches text from a fixed server address with one HTTP GET and passes it to the caller through
 * responseToActivity.setTo. The body is read line by line and joined into one string, leaving out
 * any line that is exactly "0". A non-200 status or a caught network error is logged rather than
 * thrown, and the string built so far, possibly empty, is still passed on.
 */
package br.com.talsaren.tasks;

import android.util.Log;

import br.com.talsaren.tasks.core.TaskBase;
import br.com.talsaren.tasks.core.TaskResponse;
import br.com.talsaren.tasks.core.TaskResult;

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

public class PragaTask extends TaskBase {

	public PragaTask(TaskResult callback) {
		super(callback);
	}

	@Override
	protected void executeAsync(TaskResponse responseToActivity, String... params) throws Exception {
		String ret="", line="";
        StringBuilder str = new StringBuilder();
        
        // A new client is made for each call; the finally block shuts its connection manager down
        // whether the request succeeds or throws.
        HttpClient cliente = new DefaultHttpClient(); //Cria um cliente
        //Cria uma requisição GET para o nosso script
        HttpGet get = new HttpGet("http://app-server.example/sigo2013/Android/download/ret_pragas.php");
        try {
            HttpResponse response = cliente.execute(get);

            //Verifica o status da requisição, se foi ok (HttpStatus.SC_OK)
            //ou seja: 200
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            { 
                //Recebe o resultado da requisição em forma de leitura
                InputStream content = response.getEntity().getContent();
                //leitura via buffer de dados
                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                
                //Resgata os dados e enumera num while
                while((line = buffer.readLine()) != null)
                {
                    // A line of just "0" sets an empty result but is not appended; the setTo after
                    // the try later replaces that value with the joined lines.
                    if(line.equals("0")){
                        responseToActivity.setTo("");
                    }else{
                        // Lines are joined without separators, so a body split as "[{" and "}]"
                        // becomes "[{}]".
                        str.append(line);
                    }
                }
            } else {
                //Loga o erro
            	Log.e(this.toString(), "Erro ao ler JSON!");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cliente.getConnectionManager().shutdown(); //fecha a conexao
        }
        
        ret = str.toString();
        // This is reached after caught failures too, so an empty string can mean an empty body or
        // an error.
        responseToActivity.setTo(ret);

	}

}
