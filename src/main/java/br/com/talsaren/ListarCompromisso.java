/*
 * Lists the day's open appointments for the stored user and records the start and finish of a
 * visit with one location fix each. onCreate queries agenda joined with clientes for the date and
 * sort choice carried by the intent. The row buttons call abreLancamentos,
 * recuperaLocalizacaoInicial or recuperaLocalizacaoFinal. The two recupera methods store the
 * clicked row's ids and the flag confere in fields, then request location updates.
 * onLocationChanged later reads those fields to decide whether to write start or finish data to
 * agenda. A start is refused while any appointment of the date is in status I, and a finish is
 * accepted only for the first such appointment.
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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class ListarCompromisso extends Activity implements LocationListener{
    private String STATUS;
    /**
     * data is the date from the intent and filters agenda._data. id is the clicked agenda row's
     * _id and id_cliente its client id; both are read from the row's text views and kept until the
     * location fix arrives.
     */
    private String data,id,id_cliente;
    /**
     * Clicked button kept by recuperaLocalizacaoFinal so that onLocationChanged can read the
     * client id from its row after the fix.
     */
    private View view;
    /**
     * True when the pending location fix should record a start, false when it should record a
     * finish; it is set just before location is requested.
     */
    boolean confere;
    private double 
    la_ini = 0,lo_ini = 0,la_fim = 0,lo_fim = 0;
    /**
     * Set by readGpsData; onLocationChanged and onProviderDisabled use it to stop the updates.
     */
    LocationManager lm = null;
    /**
     * Shown while waiting for a fix; onLocationChanged or onProviderDisabled dismisses it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Request code that onRequestPermissionsResult matches to resume the pending location read.
     */
    private final int ACCESS_FINE_LOCATION_CONSTANT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.listar_compromisso);
            
           
            Bundle extras = this.getIntent().getExtras();
            // Assumes the launching intent carries extras: escolha picks the sort order below and
            // data the date filter.
            int esc = extras.getInt("escolha");
            
            data = extras.getString("data");
            
            SharedPreferences pref = getBaseContext().getSharedPreferences("Preferences", MODE_PRIVATE);
            // Falls back to "" when no id_pco is stored, and the queries then filter on that
            // value.
            String id_pco = pref.getString("id_pco", "");
            //PEGA OS DADOS DOS COMPROMISSOS
            String tabela_comp = "agenda";
            // In SQLite the comparison a.status = 'F' yields 1 or 0, so the test keeps rows whose
            // status is set and differs from F; a NULL status yields NULL and that row is dropped
            // too. The trailing space lets an ORDER BY clause be appended.
            String query ="select a.status as status, a._data as data, a.hora as hora, a._id as _id, a._id_emp as id_emp, c.fantasia as fantasia, c.endereco as endereco from "+tabela_comp+" a,clientes c where a._id_emp = c._id and a.id_pco = ? and (a.status = 'F') = 0  and a._data = ? ";
            SQLiteDatabase bd = openOrCreateDatabase("agenda.db",Context.MODE_PRIVATE, null);
            // 0 sorts by client name, 1 by time and 2 by company id, each after status in
            // descending order.
            switch(esc){
                    case 0:query+= " ORDER BY a.status DESC, c.fantasia";
                    break;  
                    case 1:query+= " ORDER BY a.status DESC, a.hora";
                    break;	
                    case 2:query+= " ORDER BY a.status DESC,a._id_emp";
                    break;
                    default:query+= null;
                    break;
            }
            // The cursor is handed to the list adapter rather than closed here, because the list
            // reads its rows from it.
            Cursor cursor = bd.rawQuery(query, new String[]{id_pco, String.valueOf(data)});
            if (cursor.getCount()>0){
                    String sql = "SELECT status FROM "+tabela_comp+" WHERE status = ? and _data = ? and id_pco = ?";
                    // temIniciado is true when any appointment of this date and user is already in
                    // status I, and it is passed to CompromissoAdapter.
                    Cursor comp_iniciados = bd.rawQuery(sql,new String[]{"I",data,id_pco});
                    boolean temIniciado = comp_iniciados.moveToNext();
                    comp_iniciados.close();
                    ListView lvCompromissos = (ListView)findViewById(R.id.list);
                    CompromissoAdapter adapter = new CompromissoAdapter(this, cursor,temIniciado);
                    lvCompromissos.setAdapter(adapter);
            }else{
                    // No open appointment matched the date; the alert's only button finishes the
                    // activity.
                    AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                    alerta.setTitle("Erro");
                    alerta.setMessage("N\u00c3\u00a3o h\u00c3\u00a1 compromissos agendados para a data informada");
                    alerta.setPositiveButton("voltar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {											
                                    finish();
                            }
                    });
                    AlertDialog alert = alerta.create();
                    alert.show();
            }
            bd.close();
    }
    /**
     * Opens ActivityLancamentos for the clicked row without capturing location. The button's
     * parent layout holds the client id in its second child. The date and sort choice are
     * forwarded unchanged, and this activity finishes.
     */
    public void abreLancamentos(View v){
             LinearLayout linear = (LinearLayout)v.getParent();
             TextView txv = (TextView)linear.getChildAt(1);
             id_cliente = txv.getText().toString();
             Bundle extras = this.getIntent().getExtras();
             
             Bundle b = new Bundle();
             b.putString("id", id_cliente);
             
             int esc = extras.getInt("escolha");
             b.putInt("escolha", esc);
             
             String d = extras.getString("data");
             b.putString("data", d);
             
                 Log.d("data lancamentos",d);
             
             Intent lanca = new Intent(getBaseContext(), ActivityLancamentos.class);
             lanca.putExtras(b);
             startActivity(lanca);
             finish();


    }

    /**
     * Starts a visit. It checks that no appointment of the date is already started, stores the
     * clicked row's ids, sets confere to true and asks for one location fix. onLocationChanged
     * then writes the start.
     */
    public void recuperaLocalizacaoInicial(View v){
        SQLiteDatabase bd = openOrCreateDatabase("agenda.db",Context.MODE_PRIVATE, null);
        SharedPreferences pref = getBaseContext().getSharedPreferences("Preferences", MODE_PRIVATE);
        String id_pco = pref.getString("id_pco", "");

        // BUSCA NO BANCO SE TEM CLIENTE JÁ INICIADO
        String query = "select agenda._id as _id,clientes.fantasia as fantasia from agenda,clientes where agenda._id_emp = clientes._id and agenda.status = ? and agenda._data = ? and id_pco = ?";
        Cursor cursor_posicao = bd.rawQuery(query, new String[] { "I",data,id_pco });
        // SE NÃO TIVER NENHUM CLIENTE
        if (!cursor_posicao.moveToNext()) {
            // Child 0 of the row holds the agenda _id and child 1 the client id. They go into
            // fields because the update happens later, in onLocationChanged.
            LinearLayout linear = (LinearLayout) v.getParent();
            TextView txv = (TextView) linear.getChildAt(0);
            TextView t = (TextView) linear.getChildAt(1);

            // PEGA O ID DA LINHA CLICADA
            id = txv.getText().toString();
            id_cliente = t.getText().toString();

            // Set before the permission check, so that a grant handled in
            // onRequestPermissionsResult resumes a start and not a finish.
            confere = true;
            // PEGA A POSICAO DO GPS
            if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without either location permission, it asks for fine location and returns. The
                // cursor and database are closed first because the early return skips the closes
                // at the end.
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_CONSTANT);
                cursor_posicao.close();
                bd.close();
                return;
            }
            // Not cancelable, so it stays until onLocationChanged or onProviderDisabled dismisses
            // it.
            progressDialog = ProgressDialog.show(this, "Aguarde...",
                    "Obtendo localiza\u00c3\u00a7\u00c3\u00a3o GPS", true, false, null);

            // PEGA A POSICAO DO GPS
            readGpsData();
        } else {
            // The message names the client of the first started appointment found.
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Erro");
            alerta.setMessage("Cliente: "
                    + cursor_posicao.getString(cursor_posicao
                    .getColumnIndex("fantasia")) + " j\u00c3\u00a1 foi iniciado");
            alerta.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = alerta.create();
            alert.show();
        }

        cursor_posicao.close();
        bd.close();
    }
    /**
     * Asks the network provider for updates at most every 4000 ms, with no minimum distance,
     * delivered to this activity. onLocationChanged removes them after the first fix, so each
     * request uses one fix. Callers check the location permissions before calling.
     */
    private void readGpsData() {
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 0, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fine-location request is handled. On a grant, it resumes the pending start or
        // finish with the id and confere already stored; on a denial, nothing is shown.
        switch (requestCode){
            case ACCESS_FINE_LOCATION_CONSTANT:
                // grantResults can be empty when the permission dialog is interrupted, hence the
                // length check.
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    progressDialog = ProgressDialog.show(this, "Aguarde...",
                            "Obtendo localiza\u00c3\u00a7\u00c3\u00a3o GPS", true, false, null);
                    readGpsData();
                }
                break;
        }
    }

    /**
     * Finishes a visit. A location fix is requested only when the clicked row is the started
     * appointment of the date; otherwise an alert explains why nothing happens.
     */
    public void recuperaLocalizacaoFinal(View v) {

        SQLiteDatabase bd_verf_iniciados = openOrCreateDatabase("agenda.db",Context.MODE_PRIVATE,null);
        SharedPreferences pref = getBaseContext().getSharedPreferences("Preferences", MODE_PRIVATE);
        String id_pco = pref.getString("id_pco", "");

        // BUSCA NO BANCO SE TEM CLIENTE JÁ INICIADO
        String query_verf_iniciado = "select agenda._id as _id,clientes.fantasia as fantasia from agenda,clientes where agenda._id_emp = clientes._id and agenda.status = ? and agenda._data = ? and id_pco = ?";
        Cursor verf_iniciados = bd_verf_iniciados.rawQuery(query_verf_iniciado,new String[] { "I", data, id_pco});
        // PEGA O ID DO CLIENTE CLICADO
        LinearLayout linear = (LinearLayout) v.getParent();
        TextView txv1 = (TextView) linear.getChildAt(0);
        // Stored so that onLocationChanged can read the client id of this row after the fix.
        view = v;
        id = txv1.getText().toString();
        // SE EXISTIR ALGUM CLIENTE INICIADO
        if (verf_iniciados.moveToNext()) {
            // moveToNext already stands on the first row, and moveToFirst keeps the check on that
            // same row, so only the first started appointment is compared.
            verf_iniciados.moveToFirst();
            // Example: if appointment 12 is started and the user taps finish on row 12, location
            // is read; tapping finish on row 15 shows the error naming the client of 12.
            if (id.equals(verf_iniciados.getString(verf_iniciados.getColumnIndex("_id")))) {
                confere = false;
                // PEGA A POSICAO DO GPS
                if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_CONSTANT);
                    verf_iniciados.close();
                    bd_verf_iniciados.close();
                    return;
                }
                progressDialog = ProgressDialog.show(this, "Aguarde...", "Obtendo localiza\u00c3\u00a7\u00c3\u00a3o GPS", true, false, null);
                readGpsData();

            } else {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                alerta.setTitle("Erro");
                alerta.setMessage("O cliente "
                        + verf_iniciados.getString(verf_iniciados.getColumnIndex("fantasia"))
                        + " foi iniciado,por favor finalize-o.");
                alerta.setPositiveButton("fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = alerta.create();
                alert.show();
            }
        } else {
            // No appointment of the date is started, so there is nothing to finish.
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Erro");
            alerta.setMessage("Este cliente n\u00c3\u00a3o foi iniciado");
            alerta.setPositiveButton("fechar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = alerta.create();
            alert.show();
        }
        verf_iniciados.close();
        bd_verf_iniciados.close();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.v("GPS LOCATION", "IN ON LOCATION CHANGE, lat=" + location.getLatitude() + ", lon=" + location.getLongitude());
        progressDialog.dismiss();
        // Removing the updates here keeps later fixes from writing a second start or finish.
        lm.removeUpdates(this);
        double la = location.getLatitude();
        double lo = location.getLongitude();
                // Holds the row count returned by the agenda update in either branch.
                int update_iniciando;
        SQLiteDatabase bd = openOrCreateDatabase("agenda.db",Context.MODE_PRIVATE, null);

        ContentValues valores_iniciando = new ContentValues();
         SharedPreferences pref = getBaseContext().getSharedPreferences("Preferences", MODE_PRIVATE);
         String id_pco = pref.getString("id_pco", "");
        if (confere) {

                // Each field below 10 gets a leading zero, so hour 9, minute 5 and second 7 give
                // 09:05:07. Calendar.MONTH is zero-based, hence the +1, and the date is written as
                // year-month-day.
                Calendar calendar = Calendar.getInstance();
                String hora = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                String minuto = String.valueOf(calendar.get(Calendar.MINUTE));
                String segundo = String.valueOf(calendar.get(Calendar.SECOND));
                String dia = String.valueOf(calendar.get(Calendar.DATE));
                String mes = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String ano = String.valueOf(calendar.get(Calendar.YEAR));

                segundo = (Integer.valueOf(segundo) < 10) ? "0" + segundo : segundo;
                minuto = (Integer.valueOf(minuto) < 10) ? "0" + minuto : minuto;
                hora = (Integer.valueOf(hora) < 10) ? "0" + hora : hora;
                dia = (Integer.valueOf(dia) < 10) ? "0" + dia : dia;
                mes = (Integer.valueOf(mes) < 10) ? "0" + mes : mes;
                // PEGA LOCAL
		valores_iniciando.put("id_pco", id_pco);
                valores_iniciando.put("la_ini", la);
                valores_iniciando.put("lo_ini", lo);
                // The start sets status I, which blocks further starts and marks this row as the
                // one a finish must target.
                valores_iniciando.put("dt_exec",ano + "-" + mes + "-" + dia);
                valores_iniciando.put("status", "I");
                valores_iniciando.put("hora_ini_ate", hora + ":" + minuto + ":" + segundo);
                String tabela = "agenda";
                String id_tabela = "_id = ?";
                String[] id_param = new String[] { id };
                try {
                        // update returns the number of rows matching the _id; 0 means no row was
                        // found and the user is asked to try again.
                        update_iniciando = bd.update(tabela, valores_iniciando, id_tabela, id_param);
                        if (update_iniciando > 0) {
                                Toast.makeText(getBaseContext(), "Localiza\u00c3\u00a7\u00c3\u00a3o capturada com sucesso", Toast.LENGTH_SHORT).show();
                                progressDialog.setMessage("Enviando localiza\u00c3\u00a7\u00c3\u00a3o");

                                // CHAMA O SERVIÇO DE ENVIAR
				Intent iniciando = new Intent(getBaseContext(),ExportarAgendaIniciada.class);
                                startService(iniciando);
                                bd.close();
                                Bundle extras = this.getIntent().getExtras();												
                                Bundle b = new Bundle();
                                b.putString("id", id_cliente);
                                String d = extras.getString("data");	
                                b.putString("data", d);			
                                int esc = extras.getInt("escolha");
                                b.putInt("escolha", esc);
                                Log.d("data iniciando",d);
                                Intent iniciado = new Intent(getBaseContext(), ActivityLancamentos.class);
                                iniciado.putExtras(b);
                                startActivity(iniciado);
                                finish();												

                                } else {
                                Toast.makeText(getBaseContext(), "Erro,tente novamente.", Toast.LENGTH_SHORT).show();
                        }

                } catch (SQLException e) {
                        // An SQLException is only logged, and the user stays on the list without a
                        // message.
                        Log.d("ListarCompromisso", e.getMessage());
                }
        
        bd.close();

        } else {
            if(!confere){
            //CAPTURA DATA E HORA DA FINALIZAÇÃO
                Calendar calendar = Calendar.getInstance();
                // Finish time and date get the same zero padding as the start. dt_certo is the
                // device's current date, not the list date from the intent.
                String hora_fin = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                String minuto_fin = String.valueOf(calendar.get(Calendar.MINUTE));
                String segundo_fin = String.valueOf(calendar.get(Calendar.SECOND));

                String dia = String.valueOf(calendar.get(Calendar.DATE));
                String mes = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String ano = String.valueOf(calendar.get(Calendar.YEAR));

                String min_certo = (Integer.valueOf(minuto_fin) < 10) ? "0" + minuto_fin
                                : minuto_fin;
                String seg_certo = (Integer.valueOf(segundo_fin) < 10) ? "0" + segundo_fin
                                : segundo_fin;
                String hr_certo = (Integer.valueOf(hora_fin) < 10) ? "0" + hora_fin : hora_fin;
                dia = (Integer.valueOf(dia) < 10) ? "0" + dia : dia;
                mes = (Integer.valueOf(mes) < 10) ? "0" + mes : mes;
                String dt_certo = ano + "-"+ mes + "-" + dia;
                String hora = hr_certo + ":" + min_certo + ":" + seg_certo;

                valores_iniciando.put("la_fin", la);
                valores_iniciando.put("lo_fin", lo);
                valores_iniciando.put("hora_fin_ate", hora);

                String tabela = "agenda";
                String id_tabela = "_id = ?";
                String[] id_param = new String[] { id };

                try {
                        update_iniciando = bd.update(tabela, valores_iniciando, id_tabela, id_param);
                        
                        LinearLayout linear = (LinearLayout)view.getParent();
                        // Child 1 of the stored button's row holds the client id used for the
                        // other tables.
                        TextView txv = (TextView)linear.getChildAt(1);
                        id_cliente = txv.getText().toString();                    
                   
                        ContentValues valores = new ContentValues();
                        valores.put("hora_fin", hora);
                        // Sets hora_fin on the controle_pragas and controle_armadilhas rows of
                        // this client whose data_os equals today's date; the counts of these
                        // updates are not checked.
                        String sql = "data_os = ? and ID_CLIE = ? ";                       
                        bd.update("controle_pragas", valores,sql,new String[] { dt_certo,id_cliente });
                        bd.update("controle_armadilhas", valores,sql,new String[] {  dt_certo,id_cliente });                 
                        

                        if (update_iniciando > 0) {
                                ConnectivityManager conn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  

                                Toast.makeText(getBaseContext(), "Localiza\u00c3\u00a7\u00c3\u00a3o capturada com sucesso",Toast.LENGTH_SHORT).show();

                                // Only with an active, available and connected network is the
                                // finish sent right away.
                                if (conn.getActiveNetworkInfo() != null
                                                && conn.getActiveNetworkInfo().isAvailable()
                                                && conn.getActiveNetworkInfo().isConnected()) {

                                    // resp and nota are cleared, and commit writes them
                                    // synchronously before the export starts.
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("resp", "");
                                    editor.putString("nota", "");
                                    editor.commit();
                                        ProgressDialog dialogEnvio = ProgressDialog.show(this, "Aguarde...","Enviando os dados via web.", true, false, null);
                                        
                                        // ExportAgendaFin gets the still-open database, the client
                                        // id, today's date, this activity and the dialog; the
                                        // database is not closed in this branch.
                                        new ExportAgendaFin(bd, id_cliente, dt_certo,this,this,dialogEnvio).execute();


                                } else {
                                        // ATUALIZA O STATUS DO CLIENTE PARA FINALIZADO
                                        valores_iniciando = new ContentValues();
                                        // Offline, the appointment is marked F locally, so the
                                        // list query excludes it from then on. Closing the alert
                                        // closes the database and opens the main menu.
                                        valores_iniciando.put("status", "F");
                                        bd.update(tabela, valores_iniciando, id_tabela, id_param);
                                        
                                        // Alerta de falha no envio
                                        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                                        alerta.setTitle("Erro:");
                                        alerta.setMessage("N\u00c3\u00a3o foi poss\u00c3\u00a9vel enviar via Internet,tente mais tarde na op\u00c3\u00a7\u00c3\u00a3o Atualiza\u00c3\u00a7\u00c3\u00b5es -> Enviar");
                                        alerta.setPositiveButton("fechar", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,int which) {                                                       
                                                        bd.close();
                                                        Intent cria_intent = new Intent(getBaseContext(), ActivityMenuPrincipal.class);
                                                        startActivity(cria_intent);
                                                        finish();
                                                }
                                        });
                                        AlertDialog alert = alerta.create();
                                        alert.show();                                
                                }

                        } else {
                                // No agenda row matched the id; the controle_pragas and
                                // controle_armadilhas updates above have still run.
                                Toast.makeText(getBaseContext(), "Erro,tente novamente.", Toast.LENGTH_SHORT)
                                                .show();
                        }
                } catch (SQLException e) {
                        Log.d("ListarCompromisso", e.getMessage());
                }

            }
        }


       
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onProviderDisabled(String provider) {
            progressDialog.dismiss();
            lm.removeUpdates(this);
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Erro");
            alerta.setMessage("\u00c3\u0089 necess\u00c3\u00a1rio que o GPS esteja ativado para prosseguir.");
            alerta.setPositiveButton("ok", null);
            AlertDialog alert = alerta.create();
            alert.show();
    }	

}
