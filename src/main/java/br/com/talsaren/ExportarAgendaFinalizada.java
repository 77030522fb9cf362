/*
 * Uploads this device's finished field records (completed agenda visits, pest-control reports,
 * trap checks, ecological and light traps, and REOP entries) to the web server, one GET request
 * per row, while a progress dialog stays on screen. doInBackground walks the tables in a fixed
 * order, building a query-string URL from each row's columns and deleting the local row only when
 * the server's first response line is exactly "y". Per-table totals and accepted counts decide the
 * result string "y", "n" or "nada". onPostExecute then runs on the UI thread, dismisses the
 * dialog, closes the shared database and shows a success or error alert from that string.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs as an AsyncTask whose String result is produced by doInBackground and consumed by
 * onPostExecute; the String... params are never read.
 */
public class ExportarAgendaFinalizada extends AsyncTask<String, Integer, String>{

	/**
	 * Opened by the caller and used for every query and delete in doInBackground, then closed in
	 * onPostExecute, so the caller must not use this handle after the task finishes.
	 */
	SQLiteDatabase db;
	Context ctx;
	/**
	 * Progress dialog owned by the caller; this class only dismisses it when the export ends.
	 */
	ProgressDialog pgd;
	boolean resultado;
	Activity ac;
	
	/**
	 * Only stores references; nothing runs until execute is called, and ac must stay valid because
	 * doInBackground reads SharedPreferences through it.
	 */
	public ExportarAgendaFinalizada(SQLiteDatabase db, Context ctx,Activity ac,ProgressDialog pgd){
		this.db = db;
		this.ctx = ctx;
		this.pgd = pgd;
		this.ac = ac;
	}
	
	protected void onPreExecute(){
		super.onPreExecute();

	}
	/**
	 * Runs after doInBackground with its result; dismissing the dialog and closing the database
	 * come first so both happen whatever message is shown.
	 */
	protected void onPostExecute(String result){
		super.onPostExecute(result);
		pgd.dismiss();
		db.close();
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		
		// Maps the result to an alert: "y" means every row was accepted, "nada" means all tables
		// were empty, and any other value (doInBackground returns "n") gives the retry message.
		if(result.equals("y")){
			alert.setMessage("Os dados foram enviados para a web");
			alert.setTitle("Sucesso");
		}
		else if(result.equals("nada")){
			alert.setMessage("NÃ£o hÃ¡ dados para serem enviados");
			alert.setTitle("Erro");
		}
		else{
			alert.setMessage("Os dados nÃ£o foram enviados para a web,tente novamente em \"AtualizaÃ§Ãµes -> Enviar\"");
			alert.setTitle("Erro");
		}
		alert.setPositiveButton("fechar", null);
		alert.create().show();
		
	}
	
	/**
	 * Exports the six tables in sequence on the background thread, reusing the variables finaliza,
	 * dizer, url/url2 and con/con2 between sections, and returns "y", "n" or "nada".
	 */
	protected String doInBackground(String... params) { 

		String dizer;

		HttpURLConnection con2, con; 
		URL url2, url;
		
		InputStreamReader isr2, isr;
				
		// One total and one accepted counter per table; they feed only the final comparison and
		// the summary logs.
		int totalE=0, totalPragas=0, totalArmad=0, totalECO=0, totalLUM=0, totalREOP=0;
		int enviadosE=0, enviadosPragas=0, enviadosArmad=0, enviadosECO=0, enviadosLUM=0, enviadosREOP=0;
		
		// Reads the logged-in user's name and id from the "Preferences" file; an absent key yields
		// "", so an agenda query with id "" simply matches no rows.
		SharedPreferences preferences = ac.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		String nome = preferences.getString("nome_pco", "");
		String id_usuario = preferences.getString("id_pco", "");
		
		/*
		 * verifica no app se existem agendamentos finalizados do usuário para enviar para o servidor.
		 * -pega apenas os registros da agenda com status finalizado "F"
		 */
	
		Cursor cursor = db.rawQuery("SELECT * from agenda where status = ? and id_pco = ?", new String[]{"F",id_usuario});
		Log.d("Inicio ExportaÃ§Ã£o", "Iniciando ExportaÃ§Ã£o dos dados");
		// The request URL for the current row, rebuilt from scratch at the start of every loop
		// iteration in each section.
		String finaliza ="";
		
		// Only agenda rows with status "F" that belong to the stored user are sent; the other
		// tables below are read without any user filter.
		while(cursor.moveToNext()){
			// Assigned inside the loop, so it stays 0 when there are no matching rows and
			// otherwise equals the cursor's row count.
			totalE = cursor.getCount();
			
			// Numeric columns (ids and coordinates) are appended as plain numbers, while text
			// columns go through ExportAgendaFin.encode before being concatenated.
			finaliza ="http://www.servidor-sigo.example/sigo2013/Android/upload/ret_finalizando.php?id_pco="+cursor.getInt(cursor.getColumnIndex("id_pco"));
			
			finaliza+="&id_emp="+cursor.getInt(cursor.getColumnIndex("_id_emp"));
			finaliza+="&data="+ExportAgendaFin.encode(cursor.getString(cursor.getColumnIndex("_data")));
			finaliza+="&hora="+ExportAgendaFin.encode(cursor.getString(cursor.getColumnIndex("hora")));
			finaliza+="&status="+ExportAgendaFin.encode(cursor.getString(cursor.getColumnIndex("status")));
			finaliza+="&dt_exec="+ExportAgendaFin.encode(cursor.getString(cursor.getColumnIndex("dt_exec")));
			finaliza+="&hora_ini_ate="+ExportAgendaFin.encode(cursor.getString(cursor.getColumnIndex("hora_ini_ate")));
			finaliza+="&la_ini="+cursor.getDouble(cursor.getColumnIndex("la_ini"));
			finaliza+="&lo_ini="+cursor.getDouble(cursor.getColumnIndex("lo_ini"));
			finaliza+="&hora_fin_ate="+ExportAgendaFin.encode(cursor.getString(cursor.getColumnIndex("hora_fin_ate")));
			finaliza+="&la_fin="+cursor.getDouble(cursor.getColumnIndex("la_fin"));
			finaliza+="&lo_fin="+cursor.getDouble(cursor.getColumnIndex("lo_fin"));
			Log.d("ExportarAgendaFinalizada",finaliza);
			Log.d("ret_finalizando.php","exportou ret_finalizando.php");
			// conta cada agendamento aceito pelo servidor
			
			try {
				/*
                 * enviando os dados do agendamento finalizado (ret_finalizando)
                 */
                url = new URL(finaliza);
                // openConnection does not contact the server; the default GET request goes out
                // when getInputStream is called, and an HTTP error status makes that call throw,
                // which lands in the catch below.
                con = (HttpURLConnection) url.openConnection();

                isr = new InputStreamReader(con.getInputStream());
                BufferedReader bf = new BufferedReader(isr);
                // Only the first response line is read; an empty body gives null, so the equals
                // check throws and the row counts as not sent.
                dizer = bf.readLine();
                bf.close();
                con.disconnect();
                // Only an exact "y" counts as accepted; any other reply leaves the row in place
                // for a later run.
                if (dizer.equals("y")){     
                	enviadosE++;
                // The row is deleted by its _id only after the server accepts it, so a failed send
                // never loses local data.
                if(db.delete("agenda", "_id=?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")))}) >0){
                Log.d("ExportarAgendaFinalizada","inserido e deletado agenda");
                }
                }       
    else{ 
                Log.d("ExportarAgendaFinalizada","nÃ£o inserido e deletado");
                }
                
            } catch (Exception e) {
            	// Any failure (bad URL, network error, null reply) is only logged; the loop moves
            	// on to the next row and the shortfall shows up as enviadosE < totalE.
            	Log.d("ExportarAgendaFinalizada", String.valueOf(e));
            } 
		}
		// Closed before the next section opens its own cursor.
		cursor.close();
		
/*
 * 
 * Exportacao dos registros do controle de praga encerrados (hora_fin preenchida);
 * os enviados com sucesso sao deletados da tabela local.
 */
		
		Cursor ctlPragas = db.rawQuery("SELECT * FROM controle_pragas where hora_fin <> '00:00:00'", null);

		// Rows whose hora_fin is still '00:00:00' are treated as not finished and skipped.
		Log.d("ExportarAgendaFinalizada", "count " + ctlPragas.getCount());
		
		Log.d("Controle_pragas", "Iniciando Controle Pragas");
		// Taken before the loop so the total matches the number of rows actually iterated.
		totalPragas=ctlPragas.getCount();
        enviadosPragas =0;

		// The count check adds nothing beyond moveToNext here, since an empty cursor already ends
		// the loop.
		while(ctlPragas.moveToNext() && totalPragas > 0){
			
			// Every column, including resp_os, comes from the row itself; the armadilha sections
			// below use the stored user name for resp_os instead.
			finaliza ="http://www.servidor-sigo.example/sigo2013/Android/upload/ret_fin_controle_pragas.php";
			finaliza +="?tipo_visita="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("tipo_visita")));
		
			finaliza +="&ID_CLIE="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("ID_CLIE")));
			finaliza +="&data_os="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("data_os")));
			finaliza +="&resp_os="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("resp_os")));
			finaliza +="&hora_ini="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("hora_ini")));
			finaliza +="&hora_fin="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("hora_fin")));
			finaliza +="&tec_aplic="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("tec_aplic")));
			finaliza +="&id_praga="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("id_praga")));
			finaliza +="&praga="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("praga")));
			finaliza +="&id_tp_praga="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("id_tp_praga")));
			finaliza +="&qtd_praga="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("qtd_praga")));
		
			finaliza +="&produto="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("produto")));
			finaliza +="&qtd_prod="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("qtd_prod")));
			finaliza +="&und_med="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("und_med")));
			finaliza +="&id_area="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("id_area")));
			
			finaliza +="&area_monitorada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("area_monitorada")));
			finaliza +="&higiene="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("higiene")));
			finaliza +="&comp_area="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("comp_area")));
			finaliza +="&sit_area="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("sit_area")));
			finaliza +="&fato="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("fato")));
		  
		  finaliza +="&acao_tomada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("acao_tomada")));
		  finaliza +="&acao_preventiva="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("acao_preventiva")));
		  finaliza +="&observ="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("observ")));
		 		  
		  finaliza +="&nota="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("nota")));
			
			Log.d("ExportAgendaFinalizada",finaliza);
			// Same request, first-line read and "y" check as the agenda section, applied to this
			// table.
			try {
	                url = new URL(finaliza);
	                con = (HttpURLConnection) url.openConnection();

	                isr = new InputStreamReader(con.getInputStream());
	                BufferedReader bf = new BufferedReader(isr);
	                dizer = bf.readLine();
	                bf.close();
	                con.disconnect();
	                Log.d("ExportAgendaFinalizada",dizer);
	           
	                // A null first line throws here and is caught, so the row is neither counted
	                // nor deleted.
	                if (dizer.equals("y")){
	                	enviadosPragas++;
						// The _id is read as a string from the current cursor row and used as the
						// bind argument of the delete.
						if(db.delete("controle_pragas", "_id = ?", new String[]{ ctlPragas.getString(ctlPragas.getColumnIndex("_id"))})>0){ 
							    Log.d("ControlePragas","inserido e deletado");
						}			
	                }
	                else{
	                	Log.d("ExportarAgendaFinalizada","nÃ£o inserido e deletado");
	             
	                }
	            } catch (Exception e) {
	            	Log.d("ExportAgendaFinalizada", String.valueOf(e));
	            } 
		}
/*
 *  
 * FIM CONTROLE DE PRAGAS
 * 
 */	

		
		ctlPragas.close();
		Log.d("FinalControlePragas", "Final de Controle de Pragas");

/*
 * Exportar registros de armadilhas
 * 
 */
	
		 Log.d("AbrindoArmadilhas", "Iniciando Armadilhas");
		// Same unfinished-row filter as controle_pragas: hora_fin '00:00:00' rows stay on the
		// device.
		Cursor ar = db.rawQuery("SELECT * FROM controle_armadilhas WHERE hora_fin <> '00:00:00'", null);
		Log.d("ExportarAgendaFinalizada", "count "+ ar.getCount());
		
		enviadosArmad =0;
		// Reset and counted before the loop so this section's totals are independent of the
		// previous ones.
		totalArmad = ar.getCount();		
		
		while(ar.moveToNext() && totalArmad > 0){
			
			
		finaliza = "http://www.servidor-sigo.example/sigo2013/Android/upload/ret_fin_controle_armadilhas.php";
		
		finaliza+="?ID_CLIE="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("ID_CLIE")));
		finaliza+="&nome_clie="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("nome_clie")));
		finaliza+="&end_clie="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("end_clie")));
		finaliza+="&data_os="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("data_os")));
		// resp_os is taken from the "nome_pco" preference read at the start, not from a column of
		// this table.
		finaliza+="&resp_os="+ExportAgendaFin.encode(nome);
		finaliza+="&hora_ini="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("hora_ini")));
		finaliza+="&hora_fin="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("hora_fin")));
		finaliza+="&produto="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("produto")));
		finaliza+="&qtd_prod="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("qtd_prod")));
		finaliza+="&und_med="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("und_med")));
	    finaliza+="&fato="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("fato")));
		finaliza+="&acao_tomada="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("acao_tomada")));
		finaliza+="&acao_preventiva="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("acao_preventiva")));
		
		finaliza+="&armadilha="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("armadilha")));
		finaliza+="&sit_armadilha="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("sit_armadilha")));
		finaliza+="&num_armad="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("num_armad")));
		finaliza+="&observ="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("observ")));
		finaliza+="&id_area="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("id_area")));
		finaliza+="&hora_lanc="+ExportAgendaFin.encode(ar.getString(ar.getColumnIndex("hora_lanc")));
		
		Log.d("ExportAgendaFinalizada",finaliza);
		// Uses url2/con2/isr2, but the flow is identical to the earlier sections: GET, read one
		// line, disconnect, then compare.
		try{
        
         url2 = new URL(finaliza);
        
        con2 = (HttpURLConnection) url2.openConnection();
        
         isr2 = new InputStreamReader(con2.getInputStream());
        
        BufferedReader bf2 = new BufferedReader(isr2);
        
        dizer = bf2.readLine();
        bf2.close();
        con2.disconnect();
        
        Log.d("ExportAgendaFinalizada",dizer);
        
        // Acceptance increments enviadosArmad before the delete, so the count reflects the
        // server's reply even if the delete removes no row.
        if (dizer.equals("y")){     
        	
        	enviadosArmad++;
			
        	if(db.delete("controle_armadilhas", "_id = ?", new String[]{ ar.getString(ar.getColumnIndex("_id"))})>0){
			Log.d("ExportAgendaFinalizada","inserido e deletado");}	
			
        } 
        else{ 
            Log.d("ExportAgendaFinalizada","nÃ£o inserido e deletado");
            }
        
		} catch (Exception e) {
			// Logged and skipped, leaving the row for a later export.
			Log.d("ExportAgendaFinalizada", String.valueOf(e));
		}
		
		}
		
	/*
	 * 
	 * EXPORTAÇÃO ARMADILHAS ECOLÓGICAS INICIO
	 * 
	 */
		
		ar.close();
		// Reuses the ctlPragas variable after its previous cursor was closed; every row of
		// armadilha_ecologica is sent, with no hora_fin filter.
		ctlPragas = db.rawQuery("SELECT * FROM armadilha_ecologica", null);
		 
			Log.d("ExportarAgendaFinalizada", "count "+ ctlPragas.getCount());
			enviadosECO =0;
			// Feeds the final comparison exactly like the other totals.
			totalECO = ctlPragas.getCount();		
			
			// Stops when the cursor is exhausted; the totalECO check only matters when the table
			// is empty.
			while(ctlPragas.moveToNext() && totalECO > 0 ){
				
				
			finaliza = "http://www.servidor-sigo.example/sigo2013/Android/upload/ret_fin_controle_armadilha_ecologica.php";
			finaliza+="?id_clie="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("id_clie")));
			finaliza+="&data_os="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("data_os")));
			// As in the armadilhas section, the stored user name is sent as resp_os.
			finaliza+="&resp_os="+ExportAgendaFin.encode(nome);
			finaliza+="&num_armad="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("num_armad")));
			finaliza+="&refil="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("refil")));
			finaliza+="&lampada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("lampada")));
			finaliza+="&qtde="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("qtde")));
			finaliza+="&fato="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("fato")));
			finaliza+="&acao_tomada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("acao_tomada")));
			
			finaliza+="&acao_prev="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("acao_prev")));
			finaliza+="&num_armad="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("num_armad")));
			finaliza+="&area_instalada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("area_instalada")));
			
			Log.d("ExportAgendaFinalizada",finaliza);
			
			try{
    		        
            url2 = new URL(finaliza);
           	            
            con2 = (HttpURLConnection) url2.openConnection();
            
    		isr2 = new InputStreamReader(con2.getInputStream());
            
            BufferedReader bf2 = new BufferedReader(isr2);
            
            dizer = bf2.readLine();
            bf2.close();
            con2.disconnect();
            
            Log.d("ExportAgendaFinalizada",dizer);
            
            // Same acceptance rule: only an exact "y" counts and triggers deletion.
            if (dizer.equals("y")){     
            	
            	enviadosECO++;
    			
            	if(db.delete("armadilha_ecologica", "_id = ?", new String[]{ ctlPragas.getString(ctlPragas.getColumnIndex("_id"))})>0){
    			Log.d("ExportAgendaFinalizada","inserido e deletado");
    			}	
				
            } 
            else{
    			 				
                Log.d("ExportAgendaFinalizada","nÃ£o inserido e deletado");
                    }
                        
            
			} catch (Exception e) {
				Log.d("ExportAgendaFinalizada", String.valueOf(e));
				
			}
			
		 }
			
	/*
	 * 
	 * EXPORTAÇÃO ARMADILHAS ECOLÓGICAS FINAL
	 * 
	 */
			ctlPragas.close();
			// Same column set and request shape as the ecological-trap section, but read from and
			// deleted in armadilha_luminosa and sent to its own endpoint.
			ctlPragas = db.rawQuery("SELECT * FROM armadilha_luminosa", null);
			 
			Log.d("ExportarAgendaFinalizada", "count "+ ctlPragas.getCount());
			enviadosLUM =0;
			totalLUM = ctlPragas.getCount();		
				
			// Loops over every row of the table; unsent rows stay in place.
			while(ctlPragas.moveToNext() && totalLUM > 0){
				
			finaliza = "http://www.servidor-sigo.example/sigo2013/Android/upload/ret_fin_controle_armadilha_luminosa.php";
			finaliza+="?id_clie="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("id_clie")));
			finaliza+="&data_os="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("data_os")));
			finaliza+="&resp_os="+ExportAgendaFin.encode(nome);
			finaliza+="&num_armad="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("num_armad")));
			finaliza+="&refil="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("refil")));
			finaliza+="&lampada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("lampada")));
			finaliza+="&qtde="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("qtde")));
			finaliza+="&fato="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("fato")));
			finaliza+="&acao_tomada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("acao_tomada")));
			
			finaliza+="&acao_prev="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("acao_prev")));
			finaliza+="&num_armad="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("num_armad")));
			finaliza+="&area_instalada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("area_instalada")));
						
							Log.d("ExportAgendaFinalizada",finaliza);
							
		// Request and reply handling match the ecological-trap loop.
		try {
    		        
            url2 = new URL(finaliza);
           	            
            con2 = (HttpURLConnection) url2.openConnection();
            
    		isr2 = new InputStreamReader(con2.getInputStream());
            
            BufferedReader bf2 = new BufferedReader(isr2);
            
            dizer = bf2.readLine();
            bf2.close();
            con2.disconnect();
            
            Log.d("ExportAgendaFinalizada",dizer);
            
            if (dizer.equals("y")){     
            	 
            	enviadosLUM++;
    			
            	if(db.delete("armadilha_luminosa", "_id = ?", new String[]{ ctlPragas.getString(ctlPragas.getColumnIndex("_id"))})>0){
    			Log.d("ExportAgendaFinalizada","inserido e deletado");}	
				
            }else{ 
                Log.d("ExportAgendaFinalizada","nÃ£o inserido e deletado");
                 }
                        
            
			} catch (Exception e) {
				Log.d("ExportAgendaFinalizada", String.valueOf(e));
				
			}
			
		}
		
	/*
	 * 
	 * EXPORTAÇÃO REOP INICIO
	 * 
	 */
		        
	Log.d("Iniciando_REOP", "Abrindo REOP");
			ctlPragas.close();
			// REOP entries are sent in full, with no completion filter.
			ctlPragas = db.rawQuery("SELECT * FROM reop", null);
			 
			Log.d("ExportarReop", "count "+ ctlPragas.getCount());
			enviadosREOP =0;
			totalREOP = ctlPragas.getCount();		
			
			// Only moveToNext ends this loop; with an empty table it never runs and totalREOP
			// stays 0.
			while(ctlPragas.moveToNext()){
				
			finaliza = "http://www.servidor-sigo.example/sigo2013/Android/upload/ret_fin_reop.php";
  		
			finaliza+="?id_clie="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("id_clie")));
			finaliza+="&data_registro="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("data_registro")));
			finaliza+="&local="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("local")));
			finaliza+="&praga="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("praga")));
			finaliza+="&acao_tomada="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("acao_tomada")));
			finaliza+="&observacao="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("observacao")));
			finaliza+="&tipo_obs="+ExportAgendaFin.encode(ctlPragas.getString(ctlPragas.getColumnIndex("tipo_obs")));
			
			Log.d("ExportReop",finaliza);
			try{
    		        
            url2 = new URL(finaliza);
           	            
            con2 = (HttpURLConnection) url2.openConnection();
            
    		isr2 = new InputStreamReader(con2.getInputStream());
            
            BufferedReader bf2 = new BufferedReader(isr2);
            
            dizer = bf2.readLine();
            bf2.close();
            con2.disconnect();
            
            Log.d("ExportAgendaFinalizada",dizer);
            
            // Accepted REOP rows are counted and then deleted by _id.
            if (dizer.equals("y")){     
            	enviadosREOP++;
    			
            	if(db.delete("reop", "_id = ?", new String[]{ ctlPragas.getString(ctlPragas.getColumnIndex("_id"))})>0){
    			Log.d("ExportAgendaFinalizada","inserido reop e deletado reop");}	
				
            }else { Log.d("ExportReop","nÃ£o inserido e deletado reop");}
			} catch (Exception e) {Log.d("ExportAgendaFinalizada", String.valueOf(e));}
		 }
			
	/*
	 * 
	 * EXPORTAÇÃO REOP FINAL
	 * 
	 */
			            	
			ctlPragas.close();
			// One summary line per table in section order (agenda, pragas, armadilhas, ecológica,
			// luminosa, reop), showing each total and how many the server accepted.
			Log.d("valores dos contadores", "totaldb:"+totalE+" enviados"+enviadosE);
			Log.d("valores dos contadores", "totaldb:"+totalPragas+" enviados"+enviadosPragas);
			Log.d("valores dos contadores", "totaldb:"+totalArmad+" enviados"+enviadosArmad);
			Log.d("valores dos contadores", "totaldb:"+totalECO+" enviados"+enviadosECO);
			Log.d("valores dos contadores", "totaldb:"+totalLUM+" enviados"+enviadosLUM);
			Log.d("valores dos contadores", "totaldb:"+totalREOP+" enviados"+enviadosREOP);
			
	
	// "nada" only when all six tables had no rows to send; for example, totals 0,0,0,0,0,0 return
	// "nada".
	if(totalE + totalPragas + totalArmad + totalECO + totalLUM + totalREOP == 0)
		{
		dizer = "nada";
		}
	else if(totalE == enviadosE && totalPragas == enviadosPragas && totalArmad == enviadosArmad && totalECO == enviadosECO && totalLUM == enviadosLUM && totalREOP == enviadosREOP)
		{
	
		// Every table's accepted count equals its total; for example, 2 agenda rows with 2 "y"
		// replies plus all other tables empty returns "y".
		dizer = "y";
	
		
		  } else {
	        // At least one row failed; for example, 3 agenda rows with only 2 accepted (enviadosE
	        // 2 ≠ totalE 3) returns "n", and onPostExecute shows the retry message.
	        dizer = "n"; 
		
		}  
	// Reuses dizer, which by now holds only the summary value, never a server reply.
	return dizer;
		}
		 
	}
