/*
 * Uploads agenda rows from the local database on a background thread that starts when the service
 * is created. It picks every row whose status is "I" and whose id_pco matches the value saved in
 * shared preferences. Each row becomes one GET request whose query string carries the row's
 * fields, and the row counts as sent when the first response line is "y". When the cursor runs
 * out, the database is closed, the sent and total counts are logged and the service stops itself.
 */
package br.com.talsaren;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ExportarAgendaIniciada extends Service implements Runnable {
    ProgressDialog progressDialog = null;

    @Override
    public void onCreate() {
        // run() executes on this new thread, so the network calls in the loop do not block the
        // thread that called onCreate.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only lives between being started and its own
        // stopSelf call.
        return null;
    }

    @Override
    public void run() {
        int enviados = 0;
        SQLiteDatabase db = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("Preferences", MODE_PRIVATE);
        // This saved id_pco filters the query below, so only this user's rows are uploaded.
        String id_pco = pref.getString("id_pco", "");

        // Both filter values are bound as parameters, and the status check inside the loop repeats
        // the same filter, so every fetched row passes it.
        Cursor c = db.rawQuery("SELECT * from agenda where status = ? and id_pco = ?",
                new String[]{"I", id_pco});

        // total counts the candidate rows and is logged at the end next to enviados, the number
        // the server accepted.
        int total = c.getCount();

        while (c.moveToNext()) {
            if (c.getString(c.getColumnIndex("status")).equals("I")){

                StringBuilder sb = new StringBuilder();
                // Numeric columns are appended as they are, while text columns go through
                // ExportAgendaFin.encode before joining the query string.
                sb.append("http://www.servidor.example/sigo2013/Android/upload/ret_iniciando.php?id_pco=");
                sb.append(c.getInt(c.getColumnIndex("id_pco")));
                sb.append("&id_emp="+c.getInt(c.getColumnIndex("_id_emp")));
                sb.append("&data="+ExportAgendaFin.encode(c.getString(c.getColumnIndex("_data"))));
                sb.append("&hora="+ExportAgendaFin.encode(c.getString(c.getColumnIndex("hora"))));
                sb.append("&status="+ExportAgendaFin.encode(c.getString(c.getColumnIndex("status"))));
                sb.append("&dt_exec="+ExportAgendaFin.encode(c.getString(c.getColumnIndex("dt_exec"))));
                sb.append("&hora_ini_ate="+ExportAgendaFin.encode(c.getString(c.getColumnIndex("hora_ini_ate"))));
                // Coordinates use Double's default text form, so -23.5 is appended as "-23.5".
                sb.append("&la_ini="+c.getDouble(c.getColumnIndex("la_ini")));
                sb.append("&lo_ini="+c.getDouble(c.getColumnIndex("lo_ini")));

                Log.d("ExportarAgendaIniciada", sb.toString());

                try{
                    URL url = new URL(sb.toString());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(in);
                    // Only the first line of the response body is read, and the server's verdict
                    // is expected on it.
                    String out = reader.readLine();
                    reader.close();
                    urlConnection.disconnect();

                    // If the body is empty, readLine returns null and the exception raised here is
                    // caught below, so that row is not counted. The local row is not updated in
                    // either case.
                    if (out.equals("y")){
                        Log.d("ExportarAgendaIniciada", "retornou y");
                        enviados++;
                    } else {
                        Log.d("ExportarAgendaIniciada", "nÃ£o ok");
                    }
                } catch (Exception e){
                    // A failure on one row is logged and the loop moves on to the next row.
                    Log.d("ExportarAgendaIniciada", String.valueOf(e));
                }
            }


        }
        c.close();
        db.close();
        Log.d("ExportarAgendaIniciada", String.valueOf(enviados));
        Log.d("ExportarAgendaIniciada", String.valueOf(total));
        // The service stops itself from the worker thread after every row has been tried.
        this.stopSelf();
    }
}
