/*
 * Uploads finished field-service work from the local SQLite database to a web server on a
 * background thread, and then reports the outcome in a dialog. doInBackground works through six
 * tables in a fixed order: agenda, controle_pragas, controle_armadilhas, armadilha_ecologica,
 * armadilha_luminosa and reop. For each row it builds a GET query string, reads the first line of
 * the reply, and deletes the local row when that line is "y". It compares, per table, the number
 * of confirmed rows with the row count taken before its loop, and returns "y" or "n".
 * onPostExecute then closes the shared database, dismisses the caller's progress dialog and shows
 * the result.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The String varargs passed to execute are never read, and no progress is published. All input
 * comes from the constructor fields and the activity's shared preferences, and the String result
 * is always "y" or "n".
 */
public class ExportAgendaFin extends AsyncTask<String,Integer,String>{

    //Definindo o banco de dados
    SQLiteDatabase db; //definindo o banco de dados como uma variavel
    /**
     * Client id that filters the four control tables through their ID_CLIE column; the agenda and
     * reop queries do not use it.
     */
    String id;
    /**
     * Service-order date that filters the four control tables through data_os; it must match the
     * stored text exactly, because it is bound as a plain string parameter.
     */
    String data;
    boolean resultado;
    /**
     * Used both to build the result dialog and as the source of the Intent that opens
     * ConsultaAgenda.
     */
    Context context;
    /**
     * Owned and shown by the caller; this task only dismisses it, once the background work is
     * over.
     */
    ProgressDialog progress;
    /**
     * Supplies the "Preferences" store read in doInBackground and is finished when the user closes
     * the result dialog.
     */
    Activity activity;

    /**
     * The database handle is used on the background thread and closed in onPostExecute, so the
     * caller must not use it again once the task has completed.
     */
    public ExportAgendaFin(SQLiteDatabase database, String id, String data, Context context, Activity activity, ProgressDialog progress){
        //Construtor
        this.db = database;
        this.id = id;
        this.data = data;
        this.context = context;
        this.progress = progress;
        this.activity = activity;
    }


    //codifica um valor para a url; um valor nulo vai vazio
    static String encode(String valor) {
        // A null column value becomes an empty parameter such as "&hora=", so the key is still
        // sent. The one-argument URLEncoder.encode uses the platform default charset and turns a
        // space into "+", so "10:30 am" is sent as "10%3A30+am".
        return valor == null ? "" : URLEncoder.encode(valor);
    }

    @Override
    protected void onPreExecute() {
        // Nothing is prepared here; the caller is expected to have shown the progress dialog
        // before calling execute.
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String string) {
        // Runs on the UI thread with the value returned by doInBackground, which is only ever "y"
        // or "n", so the equals call below never receives null.
        super.onPostExecute(string);
        progress.dismiss(); //fecha o dialogo de progresso
        //fecha o banco de dados
        db.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // "y" means every row selected in all six tables got a "y" reply; a single failed row
        // anywhere shows the error dialog instead.
        if(string.equals("y")){
            builder.setMessage("Os dados foram enviados para a web");
            builder.setTitle("Sucesso");
        }else{
            builder.setMessage("Os dados n\u00c3\u00a3o foram enviados para a web,tente novamente em \"Atualiza\u00c3\u00a7\u00c3\u00b5es -> Enviar\"");
            builder.setTitle("Erro");
        }
        // The same action runs after both success and failure: the user always goes back to the
        // agenda screen, and rows that were not sent stay in the local tables.
        builder.setPositiveButton("fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current screen is finished before ConsultaAgenda is started, so going back
                // does not return to it.
                activity.finish(); //fecha a tela atual
                Intent intent = new Intent(context,ConsultaAgenda.class); //abre a tela de consulta da agenda
                context.startActivity(intent); //inicia a nova tela de consulta a agenda
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    protected String doInBackground(String... params) {
        String nome_pco;
        int queryCount;
        int queryCountPragas;
        int queryCountArmadilhas;
        int queryCountEcologica;
        int queryCountLuminosa;
        int queryCountReop;
        int enviados = 0;
        int enviadosPragas = 0;
        int enviadosArmadilhas = 0;
        int enviadosReop = 0;
        int enviadosEcologica = 0;
        int enviadosLuminosa = 0;
        int _id;

        // Both values fall back to an empty string when they are missing. An empty id_pco then
        // matches no agenda rows and is still sent as the id_pco parameter.
        SharedPreferences preferences = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // Sent as resp_os for the three trap tables, in place of any column value; controle_pragas
        // sends its own resp_os column instead.
        nome_pco = preferences.getString("nome_pco", "");
        String id_pco = preferences.getString("id_pco", "");

        // Only rows still marked "I" for the current pco are selected. Rows the server refused
        // earlier were switched to "F" and are no longer picked up by this query.
        String queryString = "SELECT * from agenda where status = ? and id_pco = ?"; //seleciona da tabela agenda os registros com status Inicial do pco atual
        Cursor cursor = db.rawQuery(queryString, new String[]{"I", id_pco}); //criando um cursor de consulta passando a query de consulta;
        // Taken before any row is deleted, so it is the baseline the final check compares against
        // enviados. For example, 3 selected rows with 2 "y" replies gives 3 != 2, and the task
        // returns "n".
        queryCount = cursor.getCount(); //pegando o numero de linhas de uma query
        //continua a leitura enquanto tiver linhas para ser lidas
        while (cursor.moveToNext() && queryCount > 0) {
            String status = cursor.getString(cursor.getColumnIndex("status")); //lendo a coluna status
            // The query already limits the selection to status "I", so this branch is taken for
            // every row the cursor returns.
            if (status.equals("I")) { //verifica se o status é inicial ou não
                StringBuilder linking = new StringBuilder();
                //montando o link de envio com os dados da agenda
                linking.append("http://www.upload-server.example/sigo2013/Android/upload/ret_finalizando.php");
                linking.append("?id_pco=" + id_pco); //id do pco da agenda
                linking.append("&id_emp=" + cursor.getInt(cursor.getColumnIndex("_id_emp"))); //id da empresa da agenda
                linking.append("&data=" + encode(cursor.getString(cursor.getColumnIndex("_data")))); //data
                linking.append("&hora=" + encode(cursor.getString(cursor.getColumnIndex("hora")))); //hora da agenda
                linking.append("&status=" + encode(cursor.getString(cursor.getColumnIndex("status")))); //status da agenda
                linking.append("&dt_exec=" + encode(cursor.getString(cursor.getColumnIndex("dt_exec")))); //data de execução
                linking.append("&hora_ini_ate=" + encode(cursor.getString(cursor.getColumnIndex("hora_ini_ate")))); //hora inicial
                linking.append("&la_ini=" + cursor.getDouble(cursor.getColumnIndex("la_ini"))); //latitude inicial
                linking.append("&lo_ini=" + cursor.getDouble(cursor.getColumnIndex("lo_ini"))); //longitude inicial
                linking.append("&hora_fin_ate=" + encode(cursor.getString(cursor.getColumnIndex("hora_fin_ate")))); //hora final
                linking.append("&la_fin=" + cursor.getDouble(cursor.getColumnIndex("la_fin"))); //latitude final
                linking.append("&lo_fin=" + cursor.getDouble(cursor.getColumnIndex("lo_fin"))); //longitude final
                // Logs the complete query string, including every value sent, under this tag.
                Log.d("ExportarAgendaFinalizada", linking.toString());
                try {
                    // openConnection does not contact the server; the request is sent by
                    // getInputStream, with the default GET method and no timeouts set.
                    URL url = new URL(linking.toString()); //passando o link aberto para uma url
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection(); //abrindo a conexao

                    // An HTTP error status makes getInputStream throw, and the catch below handles
                    // that; the row then keeps status "I" and is retried on a later run.
                    InputStream in = connection.getInputStream(); //abrindo o stream de entrada pegando da internet
                    InputStreamReader reader = new InputStreamReader(in); //passando o stream de entrada para o leitor
                    BufferedReader buffer = new BufferedReader(reader); //passando o leitor para o buffer
                    // Only the first line of the reply is read. When the body is empty, linha is
                    // null and the equals call below throws, so that row is treated as a failed
                    // upload in the catch.
                    String linha = buffer.readLine(); //lendo a linha gerada pelo buffer
                    buffer.close(); //fecha o leitor
                    connection.disconnect(); //fecha a conexao

                    // Only an exact "y" counts as accepted. Any other reply switches the row to
                    // "F" and keeps it locally without counting it, so the task result becomes
                    // "n".
                    if (linha.equals("y")) { //verifica se a query foi um sucesso ou não
                        enviados++;
                        // The primary key is read from the row the cursor is on, so the delete
                        // removes only the record just sent.
                        _id = cursor.getInt(cursor.getColumnIndex("_id"));
                        // A delete that removes nothing still leaves enviados incremented, because
                        // the count is tied to the server reply and not to the local delete.
                        int rowsFin = db.delete("agenda", "_id=?", new String[]{String.valueOf(_id)});
                        if (rowsFin > 0) { //verifica se o delete foi sucesso ou não
                            Log.d("ExportarAgendaFinalizada", "inserido e deletado"); //informando que o delete foi feito em caso de resposta y
                        }
                    } else {
                        //muda o status de I para F
                        ContentValues values = new ContentValues();//instancia da classe contentvalues para armazenar dados para serem inseridos
                        values.put("status", "F"); //colocando o valor Finalizado para a variavel status
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));//verificando o id atual do agendamento
                        String args[] = {String.valueOf(id)}; //colocando em forma de string para ser passado como parametro.
                        db.update("agenda", values, "_id = ?", args); //atualizando o status para finalizado
                        Log.d("ExportarAgendaFinalizada", "n\u00c3\u00a3o inserido e deletado"); //informando que o delete não foi feito quando a resposta não é y
                    }
                } catch (Exception e) {//caso haja algum erro no metodo
                    Log.d("ExportarAgendaFinalizada", String.valueOf(e));//passando o erro
                }
            }
        }
        // Must close before the variable is reassigned, or the previous query's cursor would stay
        // open.
        cursor.close(); //fecha o cursor da agenda
        // The four control tables are selected by the constructor's date and client id, not by the
        // pco in preferences.
        String pragas = "SELECT * FROM controle_pragas WHERE data_os = ? and ID_CLIE = ?";
        cursor = db.rawQuery(pragas,new String[]{data,id});
        Log.d("ExportarAgendaFinalizada","count "+cursor.getCount()+" data "+ data + " id "+id);
        // This is the baseline for enviadosPragas. A row whose reply is not "y" is kept unchanged
        // and not counted, so the same rows are sent again on the next run.
        queryCountPragas = cursor.getCount();
        while(cursor.moveToNext()&&queryCountPragas > 0) {

            // The parameter names follow the column names, and resp_os comes from the row itself,
            // unlike the trap uploads further down.
            StringBuilder linking2 = new StringBuilder();
            //montando o link de envio do controle de pragas
            linking2.append("http://www.upload-server.example/sigo2013/Android/upload/ret_fin_controle_pragas.php");
            linking2.append("?tipo_visita=" + encode(cursor.getString(cursor.getColumnIndex("tipo_visita"))));
            linking2.append("&ID_CLIE=" + encode(cursor.getString(cursor.getColumnIndex("ID_CLIE"))));
            linking2.append("&data_os=" + encode(cursor.getString(cursor.getColumnIndex("data_os"))));
            linking2.append("&resp_os=" + encode(cursor.getString(cursor.getColumnIndex("resp_os"))));
            linking2.append("&hora_ini=" + encode(cursor.getString(cursor.getColumnIndex("hora_ini"))));
            linking2.append("&hora_fin=" + encode(cursor.getString(cursor.getColumnIndex("hora_fin"))));
            linking2.append("&tec_aplic=" + encode(cursor.getString(cursor.getColumnIndex("tec_aplic"))));
            linking2.append("&id_praga=" + encode(cursor.getString(cursor.getColumnIndex("id_praga"))));
            linking2.append("&praga=" + encode(cursor.getString(cursor.getColumnIndex("praga"))));
            linking2.append("&id_tp_praga=" + encode(cursor.getString(cursor.getColumnIndex("id_tp_praga"))));
            linking2.append("&qtd_praga=" + encode(cursor.getString(cursor.getColumnIndex("qtd_praga"))));
            linking2.append("&produto=" + encode(cursor.getString(cursor.getColumnIndex("produto"))));
            linking2.append("&qtd_prod=" + encode(cursor.getString(cursor.getColumnIndex("qtd_prod"))));
            linking2.append("&und_med=" + encode(cursor.getString(cursor.getColumnIndex("und_med"))));
            linking2.append("&id_area=" + encode(cursor.getString(cursor.getColumnIndex("id_area"))));
            linking2.append("&area_monitorada=" + encode(cursor.getString(cursor.getColumnIndex("area_monitorada"))));
            linking2.append("&higiene=" + encode(cursor.getString(cursor.getColumnIndex("higiene"))));
            linking2.append("&comp_area=" + encode(cursor.getString(cursor.getColumnIndex("comp_area"))));
            linking2.append("&sit_area=" + encode(cursor.getString(cursor.getColumnIndex("sit_area"))));
            linking2.append("&fato=" + encode(cursor.getString(cursor.getColumnIndex("fato"))));
            linking2.append("&acao_tomada=" + encode(cursor.getString(cursor.getColumnIndex("acao_tomada"))));
            linking2.append("&acao_preventiva=" + encode(cursor.getString(cursor.getColumnIndex("acao_preventiva"))));
            linking2.append("&observ=" + encode(cursor.getString(cursor.getColumnIndex("observ"))));
            linking2.append("&nota=" + encode(cursor.getString(cursor.getColumnIndex("nota"))));
            Log.d("ExportAgendaFinalizada",linking2.toString());
            try {
                URL url = new URL(linking2.toString());
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                InputStream in2 = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in2);
                BufferedReader br = new BufferedReader(isw);
                String linha2 = br.readLine();
                br.close();
                connection.disconnect();
                Log.d("ExportAgendaFinalizada",linha2);
                // No local change is made on any other reply, so there is no status to flip here,
                // unlike agenda.
                if(linha2.equals("y")){
                    enviadosPragas++;
                    // The key is read as text straight from the cursor and bound as the delete
                    // argument.
                    int rows = db.delete("controle_pragas","_id = ?",new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                    if(rows > 0){
                        Log.d("ExportAgendaFinalizada","inserido e deletado");
                    }
                }else{
                    Log.d("ExportarAgendaFinalizada","n\u00c3\u00a3o inserido e deletado");
                }
            }catch(Exception e){
                // Same handling as in the agenda loop: the error is logged, the row is kept, and
                // the pragas count no longer matches, so the result is "n".
                Log.d("ExportAgendaFinalizada",String.valueOf(e));
            }
        }
        cursor.close();
        // Same date and client filter as controle_pragas; the count below becomes the baseline for
        // enviadosArmadilhas.
        String armadilha = "SELECT * FROM controle_armadilhas WHERE data_os = ? and ID_CLIE = ?";
        cursor = db.rawQuery(armadilha,new String[]{data,id});
        Log.d("ExportarAgendaFinalizada","count " + cursor.getCount() + " data "+data+" id "+id);
        queryCountArmadilhas = cursor.getCount();
        while(cursor.moveToNext() && queryCountArmadilhas > 0){

            StringBuilder builder = new StringBuilder();
            builder.append("http://www.upload-server.example/sigo2013/Android/upload/ret_fin_controle_armadilhas.php");
            builder.append("?ID_CLIE=" + encode(cursor.getString(cursor.getColumnIndex("ID_CLIE"))));
            builder.append("&nome_clie=" + encode(cursor.getString(cursor.getColumnIndex("nome_clie"))));
            builder.append("&end_clie=" + encode(cursor.getString(cursor.getColumnIndex("end_clie"))));
            builder.append("&data_os=" + encode(cursor.getString(cursor.getColumnIndex("data_os"))));
            // The responsible name comes from preferences, so the upload uses the pco logged in
            // when the task runs, whatever the row holds.
            builder.append("&resp_os=" + encode(nome_pco));
            builder.append("&hora_ini=" + encode(cursor.getString(cursor.getColumnIndex("hora_ini"))));
            builder.append("&hora_fin=" + encode(cursor.getString(cursor.getColumnIndex("hora_fin"))));
            builder.append("&produto=" + encode(cursor.getString(cursor.getColumnIndex("produto"))));
            builder.append("&qtd_prod=" + encode(cursor.getString(cursor.getColumnIndex("qtd_prod"))));
            builder.append("&und_med=" + encode(cursor.getString(cursor.getColumnIndex("und_med"))));
            builder.append("&fato=" + encode(cursor.getString(cursor.getColumnIndex("fato"))));
            builder.append("&acao_tomada=" + encode(cursor.getString(cursor.getColumnIndex("acao_tomada"))));
            builder.append("&acao_preventiva=" + encode(cursor.getString(cursor.getColumnIndex("acao_preventiva"))));
            builder.append("&armadilha=" + encode(cursor.getString(cursor.getColumnIndex("armadilha"))));
            builder.append("&sit_armadilha=" + encode(cursor.getString(cursor.getColumnIndex("sit_armadilha"))));
            builder.append("&num_armad=" + encode(cursor.getString(cursor.getColumnIndex("num_armad"))));
            builder.append("&observ=" + encode(cursor.getString(cursor.getColumnIndex("observ"))));
            builder.append("&id_area=" +encode(cursor.getString(cursor.getColumnIndex("id_area"))));
            builder.append("&hora_lanc=" +encode(cursor.getString(cursor.getColumnIndex("hora_lanc"))));
            Log.d("ExportAgendaFinalizada",builder.toString());
            try{
                URL url = new URL(builder.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String linha3 = reader.readLine();
                reader.close();
                connection.disconnect();
                Log.d("ExportAgendaFinalizada",linha3);
                // A "y" reply deletes the trap record by its _id. Any other reply, or an
                // exception, keeps it so that it is resent on the next run.
                if(linha3.equals("y")){
                    enviadosArmadilhas++;
                    int rows = db.delete("controle_armadilhas","_id = ?",new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                    if(rows > 0){
                        Log.d("ExportAgendaFinalizada","inserido e deletado");
                    }
                }else{
                    Log.d("ExportAgendaFinalizada","n\u00c3\u00a3o inserido e deletado");
                }

            }catch (Exception e){
                Log.d("ExportAgendaFinalizada",String.valueOf(e));
            }
        }
        cursor.close();
        // Same filter pair as the other control tables. This endpoint takes its parameters in
        // lowercase, such as id_clie.
        String ecologica = "SELECT * FROM armadilha_ecologica WHERE data_os = ? and ID_CLIE = ?";
        cursor = db.rawQuery(ecologica,new String[]{data,id});
        Log.d("ExportarAgendaFinalizada","count "+cursor.getCount()+" data "+ data + " id "+id);
        queryCountEcologica = cursor.getCount();
        // Each armadilha_ecologica row builds its own request. resp_os again comes from nome_pco
        // and not from a column.
        while(cursor.moveToNext()&&queryCountEcologica > 0){
            StringBuilder builder2 = new StringBuilder();
            builder2.append("http://www.upload-server.example/sigo2013/Android/upload/ret_fin_controle_armadilha_ecologica.php");
            builder2.append("?id_clie="+encode(cursor.getString(cursor.getColumnIndex("id_clie"))));
            builder2.append("&data_os="+encode(cursor.getString(cursor.getColumnIndex("data_os"))));
            builder2.append("&resp_os="+encode(nome_pco));
            builder2.append("&num_armad="+encode(cursor.getString(cursor.getColumnIndex("num_armad"))));
            builder2.append("&refil="+encode(cursor.getString(cursor.getColumnIndex("refil"))));
            builder2.append("&lampada="+encode(cursor.getString(cursor.getColumnIndex("lampada"))));
            builder2.append("&qtde="+encode(cursor.getString(cursor.getColumnIndex("qtde"))));
            builder2.append("&fato="+encode(cursor.getString(cursor.getColumnIndex("fato"))));
            builder2.append("&acao_tomada="+encode(cursor.getString(cursor.getColumnIndex("acao_tomada"))));
            builder2.append("&acao_prev="+encode(cursor.getString(cursor.getColumnIndex("acao_prev"))));
            builder2.append("&num_armad="+encode(cursor.getString(cursor.getColumnIndex("num_armad"))));
            builder2.append("&area_instalada="+encode(cursor.getString(cursor.getColumnIndex("area_instalada"))));
            Log.d("ExportAgendaFinalizada",builder2.toString());
            try{
                URL url = new URL(builder2.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in4 = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in4);
                BufferedReader buffer4 = new BufferedReader(isw);
                String linha4 = buffer4.readLine();
                buffer4.close();
                connection.disconnect();
                Log.d("ExportAgendaFinalizada",linha4);
                // The count increases before the delete and whatever the delete returns, as in the
                // other tables.
                if(linha4.equals("y")){
                    enviadosEcologica++;
                    int rowsA = db.delete("armadilha_ecologica","_id = ?",new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                    if(rowsA > 0){
                        Log.d("ExportAgendaFinalizada","inserido e deletado");
                    }
                }else{
                    Log.d("ExportAgendaFinalizada","n\u00c3\u00a3o inserido e deletado");
                }
            }catch (Exception e){
                Log.d("ExportAgendaFinalizada",String.valueOf(e));
            }
        }
        // Closes the armadilha_ecologica cursor before reusing the variable for
        // armadilha_luminosa.
        cursor.close();
        // Same columns and request layout as armadilha_ecologica, sent to a different endpoint,
        // with the same date and client filter.
        String luminosa = "SELECT * FROM armadilha_luminosa WHERE data_os = ? and ID_CLIE = ?";
        cursor = db.rawQuery(luminosa,new String[] {data,id});
        Log.d("ExportarAgendaFinalizada","count "+cursor.getCount()+" data "+ data + " id "+id);
        queryCountLuminosa = cursor.getCount();
        while(cursor.moveToNext()&&queryCountLuminosa > 0){
            StringBuilder builder3 = new StringBuilder();
            builder3.append("http://www.upload-server.example/sigo2013/Android/upload/ret_fin_controle_armadilha_luminosa.php");
            builder3.append("?id_clie="+encode(cursor.getString(cursor.getColumnIndex("id_clie"))));
            builder3.append("&data_os="+encode(cursor.getString(cursor.getColumnIndex("data_os"))));
            builder3.append("&resp_os="+encode(nome_pco));
            builder3.append("&num_armad="+encode(cursor.getString(cursor.getColumnIndex("num_armad"))));
            builder3.append("&refil="+encode(cursor.getString(cursor.getColumnIndex("refil"))));
            builder3.append("&lampada="+encode(cursor.getString(cursor.getColumnIndex("lampada"))));
            builder3.append("&qtde="+encode(cursor.getString(cursor.getColumnIndex("qtde"))));
            builder3.append("&fato="+encode(cursor.getString(cursor.getColumnIndex("fato"))));
            builder3.append("&acao_tomada="+encode(cursor.getString(cursor.getColumnIndex("acao_tomada"))));
            builder3.append("&acao_prev="+encode(cursor.getString(cursor.getColumnIndex("acao_prev"))));
            builder3.append("&num_armad="+encode(cursor.getString(cursor.getColumnIndex("num_armad"))));
            builder3.append("&area_instalada="+encode(cursor.getString(cursor.getColumnIndex("area_instalada"))));
            Log.d("ExportAgendaFinalizada",builder3.toString());
            try{
                URL url = new URL(builder3.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in5 = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in5);
                BufferedReader buffer5 = new BufferedReader(isw);
                String linha5 = buffer5.readLine();
                buffer5.close();
                connection.disconnect();
                Log.d("ExportAgendaFinalizada",linha5);
                // A confirmed row is removed from the local table; an unconfirmed one stays and
                // makes the final comparison fail.
                if(linha5.equals("y")){
                    enviadosLuminosa++;
                    int rows = db.delete("armadilha_luminosa","_id = ?",new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                    if(rows > 0) {
                        Log.d("ExportAgendaFinalizada", "inserido e deletado");
                    }
                }else{
                    Log.d("ExportAgendaFinalizada","n\u00c3\u00a3o inserido e deletado");
                }
            }catch (Exception e){
                Log.d("ExportAgendaFinalizada",String.valueOf(e));
            }
        }
        Log.d("Iniciando_REOP","Abrindo REOP");
        // Closes the armadilha_luminosa cursor. The log line above is written first, so it does
        // not show whether the close succeeded.
        cursor.close();
        // No WHERE clause: every reop row is sent, whatever its date, client or pco, so rows kept
        // from earlier failed runs are retried here as well.
        String reop = "SELECT * FROM reop";
        cursor = db.rawQuery(reop,null);
        Log.d("ExportarReop","count "+cursor.getCount());
        // Every reop row counts toward the baseline, so a leftover row that is refused again makes
        // the whole task return "n".
        queryCountReop = cursor.getCount();
        while(cursor.moveToNext()&&queryCountReop > 0){
            StringBuilder reop_link = new StringBuilder();
            reop_link.append("http://www.upload-server.example/sigo2013/Android/upload/ret_fin_reop.php");
            reop_link.append("?id_clie="+ encode(cursor.getString(cursor.getColumnIndex("id_clie"))));
            reop_link.append("&data_registro="+encode(cursor.getString(cursor.getColumnIndex("data_registro"))));
            reop_link.append("&local="+encode(cursor.getString(cursor.getColumnIndex("local"))));
            reop_link.append("&praga="+encode(cursor.getString(cursor.getColumnIndex("praga"))));
            reop_link.append("&acao_tomada="+encode(cursor.getString(cursor.getColumnIndex("acao_tomada"))));
            reop_link.append("&observacao="+encode(cursor.getString(cursor.getColumnIndex("observacao"))));
            reop_link.append("&tipo_obs="+encode(cursor.getString(cursor.getColumnIndex("tipo_obs"))));
            // Logs the encoded local value on its own, for example "sala+2" for "sala 2".
            Log.d("Local do Log",encode(cursor.getString(cursor.getColumnIndex("local"))));
            Log.d("ExportReop",reop_link.toString());
            try{
                URL url = new URL(reop_link.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);
                BufferedReader buf = new BufferedReader(isw);
                String linhaReop = buf.readLine();
                buf.close();
                connection.disconnect();
                Log.d("ExportReopLinha",linhaReop);
                // Only a "y" reply removes the reop row; otherwise the row stays for the next run
                // and nothing else changes.
                if (linhaReop.equals("y")){
                    enviadosReop++;
                    int rowsReop = db.delete("reop","_id = ?",new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                    if(rowsReop > 0){
                        Log.d("ExportAgendaFinalizada","inserido reop e deletado reop");
                    }

                }else{
                    Log.d("ExportReop","n\u00c3\u00a3o inserido e deletado reop");
                }

            }catch (Exception e){
                Log.d("ExportReopErro",String.valueOf(e));
            }

        }
        // The last cursor is closed here; the database itself stays open until onPostExecute.
        cursor.close();
        // Each sent count is compared with its own baseline, so a success in one table cannot make
        // up for a failure in another. When all six tables are empty, every comparison is 0 == 0
        // and the task returns "y".
        if (queryCount == enviados && queryCountPragas == enviadosPragas && queryCountArmadilhas == enviadosArmadilhas && queryCountEcologica == enviadosEcologica && queryCountLuminosa == enviadosLuminosa && queryCountReop == enviadosReop ) {
            return "y";
        } else {
            return "n";
        }
    }
}
