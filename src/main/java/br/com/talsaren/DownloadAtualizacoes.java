/*
 * Copies the records held by several adapters into the local SQLite database and into text files
 * under the app's internal files directory, as an AsyncTask whose constructor receives the
 * context, an open database and a progress dialog. onPreExecute takes a dim-screen wake lock,
 * doInBackground does all inserts and file writes on a worker thread, and onPostExecute releases
 * the lock, closes the database, dismisses the dialog and reports the outcome. The work runs in a
 * fixed order: contracted services, schedule, clients, traps, client-area files, history files,
 * then a row-count log. Services, schedule and clients skip rows already stored, while traps are
 * inserted without a lookup. Each file path is checked with estaDentro before its folder or file
 * is created.
 */
package br.com.talsaren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result is " " when doInBackground finishes and "erro" when a RuntimeException stopped
 * it; onPostExecute only tests for "erro".
 */
public class DownloadAtualizacoes extends AsyncTask<String, Integer, String> {

    private Context ctx;
    /**
     * Once passed in, this handle belongs to the task: onPostExecute closes it, so the caller must
     * not use it after the task finishes.
     */
    private SQLiteDatabase db;
    /**
     * The caller is expected to show this dialog; the task only dismisses it, in onPostExecute.
     */
    ProgressDialog pgd;
    private ProgressBar pb;
    /**
     * Acquired in onPreExecute and released in onPostExecute, so it is held for the whole
     * background run.
     */
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Both models are replaced by the adapters' models in doInBackground before any of their lists
     * are read.
     */
    HistoricoModel hm = new HistoricoModel();
    AreaClienteModel acm = new AreaClienteModel();
    JsonArray js = new JsonArray();
    public DownloadAtualizacoes(Context ctx, SQLiteDatabase db, ProgressDialog pgd) {
        this.ctx = ctx;
        this.db = db;
        this.pgd = pgd;
    }

    @Override
    public void onPreExecute(){
        final PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the CPU running and the screen on at low brightness; the tag
        // only labels the lock.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");
        mWakeLock.acquire();

    }

    @Override
    protected void onPostExecute(String result){
        super.onPostExecute(result);
        // The success dialog is shown whenever doInBackground returns normally, also on the early
        // return on an empty schedule. A run stopped by a RuntimeException shows the error dialog.
        mWakeLock.release();
        // Runs on the UI thread after doInBackground has returned, so no query from the worker is
        // still using the handle when it closes.
        db.close();
        pgd.dismiss();
        AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
        if (result.equals("erro")) {
            ad.setTitle("Erro");
            ad.setMessage(R.string.erro_carregar_dados);
        } else {
            ad.setTitle("Sucesso");
            ad.setMessage("Os dados foram carregados.");
        }
        ad.setPositiveButton("ok", null);
        ad.create().show();
    }

    @Override
    protected void onProgressUpdate( Integer... progress){
        super.onProgressUpdate(progress);
    }

    @Override
    protected String doInBackground(String... data){
        AgendaAdapter agendaAdapter = null;
        ClienteAdapter clienteAdapter = null;
        ArmCliAdapter armCliAdapter = null;
        AreaClienteAdapter areaClienteAdapter = null;
        ServicosContratadosAdapter servicosContratadosAdapter = null;
        HistoricoAdapter historicoAdapter = null;
        // Any RuntimeException in this block, such as an index past the end of a shorter model
        // list, is logged by the outer catch. Every later step is then skipped and the run ends
        // with "erro".
        try{
            agendaAdapter=new AgendaAdapter(ctx);
            clienteAdapter=new ClienteAdapter(ctx);
            armCliAdapter=new ArmCliAdapter(ctx);
            areaClienteAdapter=new AreaClienteAdapter(ctx);
            servicosContratadosAdapter = new ServicosContratadosAdapter(ctx);
            try {
                historicoAdapter = new HistoricoAdapter(ctx);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Contracted services: insert only the ones not stored yet
            int ok_servicos=0;
            // One ContentValues serves all services; all five keys are put again before each
            // insert, so no value carries over from the previous row.
            ContentValues servico = new ContentValues();
            int length = servicosContratadosAdapter.getJsonArray().length();
            JSONArray js = servicosContratadosAdapter.getJsonArray();
            for (int i = 0; i < length;i++) {
                try {
                    JSONObject jb = (JSONObject)js.get(i);
                    // Looks the JSON id up as _id, and only a count of zero leads to an insert, so
                    // running the download again does not duplicate stored services.
                    Cursor c = db.rawQuery("SELECT _id FROM servicos_contratados WHERE _id = ?", new String[]{jb.getString("id")});
                    if(c.getCount() == 0) {
                        servico.put("_id", jb.getString("id"));
                        servico.put("id_clie", jb.getString("id_clie"));
                        servico.put("id_ser_com", jb.getString("id_ser_com"));
                        servico.put("dt_fin", jb.getString("dt_fin"));
                        servico.put("tipo_contrato", jb.getString("tipo_contrato"));
                        try{
                            // insertOrThrow returns the new row id; only a positive id raises
                            // ok_servicos, and a rejected row is printed while the loop goes on.
                            if (db.insertOrThrow("servicos_contratados", null, servico) > 0) {
                                ok_servicos++;
                            }
                        }catch (SQLException ex){
                            ex.printStackTrace();
                        }
                    }
                    c.close();
                } catch (JSONException e) {
                    // A missing key makes getString throw, so that service is skipped.
                    e.printStackTrace();
                }


            }

            ContentValues v = new ContentValues();
            int ok_agenda =0;
            // An empty schedule ends the run here: services are already saved, but clients, traps
            // and the area and history files are left untouched.
            if(agendaAdapter.isEmpty()){
                return " ";
            }
            for (int x = 0; x <= agendaAdapter.getCount()-1; x++) {
                JSONObject jb = (JSONObject)agendaAdapter.getItem(x);
                try {
                    // id_pco falls back to "" when it was never saved, and the value read here is
                    // stored with each inserted schedule row.
                    SharedPreferences pref = ctx.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                    String id_pco = pref.getString("id_pco","");
                    // A slot counts as present when a row with the same _id_emp, hora and _data
                    // exists; the values are compared as strings made by String.valueOf.
                    Cursor encaixes = db.rawQuery("SELECT * FROM agenda WHERE _id_emp = ? and hora = ? and _data = ? ", new String[]{String.valueOf(jb.get("id_emp")), String.valueOf( jb.get("hora")), String.valueOf( jb.get("data"))});
                    boolean existe = encaixes.getCount() > 0;
                    encaixes.close();
                    if(!existe) {
                        v.put("id_pco", id_pco);
                        v.put("_id_emp", String.valueOf(jb.get("id_emp")));
                        v.put("_data", String.valueOf(jb.get("data")));
                        v.put("hora", String.valueOf(jb.get("hora")));
                        v.put("status", String.valueOf(jb.get("status")));
                        try {
                            // The second argument names the column SQLite may set to NULL for an
                            // empty insert; v holds five keys here, so it does not come into play.
                            long result = db.insertOrThrow("agenda", "id", v);
                            if (result > 0)
                                ok_agenda++;
                        } catch (SQLException ex){
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ContentValues c = new ContentValues();
            int ok_clientes =0;
            for (int x = 0; x <= clienteAdapter.getCount()-1; x++) {
                JSONObject jb = (JSONObject)clienteAdapter.getItem(x);
                try {
                    // The client key is the item's id_emp, stored as _id; moveToNext returns true
                    // as soon as one matching row exists.
                    Cursor encaixes = db.rawQuery("SELECT * FROM clientes WHERE  _id = ?", new String[]{String.valueOf(jb.get("id_emp"))});
                    boolean exists = encaixes.moveToNext();
                    encaixes.close();
                    if(!exists) {
                        c.put("_id", String.valueOf(jb.get("id_emp")));
                        c.put("fantasia", String.valueOf(jb.get("fantasia")));
                        c.put("endereco", String.valueOf(jb.get("endereco")));

                        try {
                            long result = db.insertOrThrow("clientes", null, c);
                            if (result > 0)
                                ok_clientes++;
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            ContentValues arm = new ContentValues();
            int ok_arm =0;
            // Traps are inserted without checking for an existing _id; if the table rejects a row,
            // the SQLiteException is printed and ok_arm is not raised.
            for (int x = 0; x < armCliAdapter.getCount(); x++) {
                JSONObject jb = (JSONObject)armCliAdapter.getItem(x);
                try {
                        arm.put("_id", jb.getString("id"));
                        arm.put("id_clie", jb.getString("id_clie"));
                        arm.put("id_area", jb.getString("id_area"));
                        arm.put("id_armadilha", jb.getString("id_armadilha"));
                        arm.put("DS_AMB", jb.getString("ds_amb"));
                        arm.put("numero", jb.getString("numero"));
                        arm.put("desc_arm", jb.getString("desc_arm"));

                    try{
                        long result = db.insertOrThrow("armadilhas_clientes", null, arm);
                        if(result > 0)
                            ok_arm++;
                    }catch (SQLiteException ex){
                        ex.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both file loops below build their paths from this wrapper's files directory.
            ContextWrapper cw = new ContextWrapper(ctx);
            String fileName;
            String Dirpath;
            FileWriter fileWriter;


            // Each client area is written to its own text file under the app's files dir
            acm = areaClienteAdapter.getModel();
            int total = acm.getID_AMB().size();
            int totalInseridos =0;
            for (int c2 = 0; c2< total; c2++){
                try {
                     // The prefix and the client id are joined with no separator, e.g. client 12
                     // gives <files>/AreasCliente12, and area 7 then gives
                     // <files>/AreasCliente12/7.txt.
                     Dirpath = cw.getFilesDir() + "/AreasCliente" + acm.getID_CLIE().get(c2);
                    File file = new File(Dirpath);
                    fileName = cw.getFilesDir() + "/AreasCliente" + acm.getID_CLIE().get(c2) + "/" +
                            acm.getID_AMB().get(c2) + ".txt";

                    File arquivo = new File(fileName);
                    // Skips an entry whose ids would put the folder outside the files directory or
                    // the file outside its folder, e.g. area id ../7 for client 12 resolves to
                    // <files>/7.txt, which is not inside <files>/AreasCliente12.
                    if (!estaDentro(cw.getFilesDir(), file) || !estaDentro(file, arquivo)) {
                        Log.e("Erros", "Caminho de arquivo invalido: " + fileName);
                        continue;
                    }
                    // mkdir creates only the last level, which is enough because the files
                    // directory already exists; it returns false when the folder is already there,
                    // and the result is not checked.
                    file.mkdir();
                    // The writer opens in append mode, so deleting first is what makes each run
                    // replace the file instead of adding to it.
                    arquivo.delete();
                    StringBuilder escreve = new StringBuilder();
                    fileWriter = new FileWriter(arquivo, true);
                    BufferedWriter bfw = new BufferedWriter(fileWriter);
                    // Writes the ID_AMB, ID_CLIE, DS_AMB, Dt_ult_visita, Intervalo and Id_grupo
                    // values in that order, one per line, with no newline after the last.
                    bfw.write(escreve.append(acm.getID_AMB().get(c2) + "\n").
                            append(acm.getID_CLIE().get(c2) + "\n").
                            append(acm.getDS_AMB().get(c2) + "\n").
                            append(acm.getDt_ult_visita().get(c2) + "\n").
                            append(acm.getIntervalo().get(c2) + "\n").
                            append(acm.getId_grupo().get(c2) + "").toString());

                    bfw.close();

                    // totalInseridos is only compared with total in the log after the loop.
                    if(arquivo.exists() && arquivo.length() > 0){
                        totalInseridos++;
                    }

                    List<String> listas = new ArrayList<>();

                    FileReader fileReader = null;
                    BufferedReader bufferedReader = null;
                    String dados = null;
                    try {
                        // The path is rebuilt from the same list entries, so it names the file
                        // just written; a read error is logged and the loop moves on to the next
                        // area.
                        fileName = cw.getFilesDir() + "/AreasCliente" + acm.getID_CLIE().get(c2) + "/" +
                                acm.getID_AMB().get(c2) + ".txt";
                        fileReader = new FileReader(fileName);
                        bufferedReader = new BufferedReader(fileReader);
                        while ((dados = bufferedReader.readLine()) != null)
                            listas.add(dados);
                        bufferedReader.close();
                    } catch (FileNotFoundException ex) {
                        Log.e("Erros", "Erro ao ler arquivo do Internal Storage", ex);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e){
                    e.printStackTrace();
                }
            }

            Log.d("Resultado areas" , "total: "+total+" inseridos"+totalInseridos);


            String fileName2;
            String Dirpath2;

            // Each history entry is written to a text file in its client's folder
            hm= historicoAdapter.getModel();
            int total2 = hm.getId().size();
            BufferedWriter writer2;
            FileWriter fileWriter2 = null;
            for (int h2 = 0; h2 < total2; h2++) {
                try {
                    // History folders sit directly under the files directory, named by client id
                    // alone, e.g. <files>/12/345.txt for client 12 and history id 345; an empty
                    // client id makes the folder the files directory itself, which estaDentro
                    // rejects.
                    Dirpath2 = cw.getFilesDir() + "/"  + hm.getID_CLIE().get(h2);
                    File file = new File(Dirpath2);
                    fileName2 = cw.getFilesDir()+ "/" + hm.getID_CLIE().get(h2)+
                            "/"+ hm.getId().get(h2) + ".txt";

                    File arquivo= new File(fileName2);
                    if (!estaDentro(cw.getFilesDir(), file) || !estaDentro(file, arquivo)) {
                        Log.e("Erros", "Caminho de arquivo invalido: " + fileName2);
                        continue;
                    }
                    file.mkdir();
                    // As with the area files, the delete keeps the append-mode writer from adding
                    // to an older copy.
                    arquivo.delete();
                    fileWriter2 = new FileWriter(arquivo,true);
                    writer2= new BufferedWriter(fileWriter2);

                    // Writes 26 values in the order of the getters below, one per line, each line
                    // ending in a newline.
                    writer2.write
                            (hm.getId().get(h2)+"\n"+
                                    hm.getTipo_visita().get(h2)+"\n"+
                                    hm.getID_CLIE().get(h2)+"\n"+
                                    hm.getData_os().get(h2)+"\n"+
                                    hm.getResp_os().get(h2)+"\n"+
                                    hm.getHora_ini().get(h2)+"\n"+
                                    hm.getHora_fin().get(h2)+"\n"+
                                    hm.getTec_aplic().get(h2)+"\n"+
                                    hm.getId_praga().get(h2)+"\n"+
                                    hm.getPraga().get(h2)+"\n"+
                                    hm.getId_tp_praga().get(h2)+"\n"+
                                    hm.getQtd_praga().get(h2)+"\n"+
                                    hm.getProduto().get(h2)+"\n"+
                                    hm.getQtd_prod().get(h2)+"\n"+
                                    hm.getUnd_med().get(h2)+"\n"+
                                    hm.getId_lote().get(h2)+"\n"+
                                    hm.getId_area().get(h2)+"\n"+
                                    hm.getArea_monitorada().get(h2)+"\n"+
                                    hm.getHigiene().get(h2)+"\n"+
                                    hm.getComp_area().get(h2)+"\n"+
                                    hm.getSit_area().get(h2)+"\n"+
                                    hm.getFato().get(h2)+"\n"+
                                    hm.getAcao_tomada().get(h2)+"\n"+
                                    hm.getAcao_preventiva().get(h2)+"\n"+
                                    hm.getObserv().get(h2)+"\n"+
                                    hm.getNota().get(h2)+"\n" );

                    writer2.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }catch (IOException ex) {
                    // A failure here, including one from getCanonicalPath, is logged and the loop
                    // continues with the next entry.
                    Log.e("Erros", "Erro ao salvar usando Internal Storage", ex);
                }
                // fileWriter2 keeps its value across iterations, so once any entry has opened a
                // writer, this block runs for each later entry that reaches it; the second close
                // has its exceptions ignored.
                if(fileWriter2 != null) {
                    try{
                        fileWriter2.close();
                    }catch (Exception ex){

                    }

                    List<String> listas2 = new ArrayList<>();

                    FileReader fileReader2 = null;
                    BufferedReader bufferedReader2 = null;
                    String dados2 ;
                    try {
                        fileName2 = cw.getFilesDir()+ "/" + hm.getID_CLIE().get(h2)+
                                "/"+ hm.getId().get(h2) + ".txt";
                        fileReader2 = new FileReader(fileName2);
                        bufferedReader2 = new BufferedReader(fileReader2);
                        while ((dados2 = bufferedReader2.readLine()) != null)
                            listas2.add(dados2);
                    } catch (FileNotFoundException ex) {
                        Log.e("Erros", "Erro ao ler arquivo do Internal Storage", ex);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally closes the reader whether the read loop finished or threw.
                        if (bufferedReader2 != null) {
                            try {
                                bufferedReader2.close();
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            }

            // Table totals include rows from earlier runs, while the ok_ counters count only rows
            // inserted now, e.g. total 40 with 3 loaded means 37 were already there.
            Cursor cAgenda = db.rawQuery("SELECT * FROM agenda" ,null);
            Cursor cClientes = db.rawQuery("SELECT * FROM clientes" ,null);
            Cursor cArmCli = db.rawQuery("SELECT * FROM armadilhas_clientes" ,null);
            Cursor cServicos = db.rawQuery("SELECT * FROM servicos_contratados" ,null);
            Log.d("DownloadHistorico", "agenda: total = "+cAgenda.getCount()+" carregados = "+ok_agenda  +
                    "\nclientes: total = "+cClientes.getCount()+" carregados = "+ok_clientes +
                    "\narm_clientes: total = "+cArmCli.getCount()+" caregados = "+ok_arm +
                    "\nservicos_contratados: total = "+cServicos.getCount()+" carregados = "+ok_servicos  );
            cAgenda.close(); cClientes.close(); cArmCli.close(); cServicos.close();
        } catch (RuntimeException ex){
            ex.printStackTrace();
            return "erro";
        }
        return " ";
    }

    /**
     * Resolves both paths with getCanonicalPath, so .. segments and symbolic links are followed,
     * then requires alvo to start with base plus a separator; this rejects base itself and
     * siblings that share its prefix, such as <files>2. Throws IOException when a path cannot be
     * resolved.
     */
    private static boolean estaDentro(File base, File alvo) throws IOException {
        String prefixo = base.getCanonicalPath() + File.separator;
        return alvo.getCanonicalPath().startsWith(prefixo);
    }
}
