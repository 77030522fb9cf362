/*
 * Serves as the main menu. It opens the appointment query and client list screens and starts the
 * two sync operations on the local "agenda.db". Sending requires an active connection and hands an
 * opened database, this activity and a progress dialog to ExportarAgendaFinalizada. Receiving goes
 * through listenerCarrega, which gives the activity, database and dialog to DownloadAtualizacoes.
 * Both progress dialogs are stored in pgd and handed to the task being started, since this class
 * never dismisses them.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public class ActivityMenuPrincipal extends Activity {


	ProgressBar pb;
	ProgressDialog pgd = null;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	       	    
		ActivityMenuPrincipal.this.finish();	
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_principal);				
		
		// Only the receive button gets its listener in code, through the listenerCarrega field.
		Button receber = (Button) findViewById(R.id.btnReceber);		
		receber.setOnClickListener(listenerCarrega);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		
		

            
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void abreActivityConsulta(View v) {				
		Intent t = new Intent(getBaseContext(), ConsultaAgenda.class);
		startActivity(t);
		
	}
	
	
	public void enviaDados(View v){
		
			
			//verifica se existe conexão do celular com a internet para executar as AsyncTask
			ConnectivityManager conMag = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		        // getActiveNetworkInfo returns null when there is no default network, so that is
		        // checked before isAvailable and isConnected; all three must hold.
		        if (conMag.getActiveNetworkInfo() != null
		                && conMag.getActiveNetworkInfo().isAvailable()
		                && conMag.getActiveNetworkInfo().isConnected()) {
		            
		        	// This method opens the database but does not close it; it is handed to the
		        	// export task.
		        	SQLiteDatabase myDb = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);			
					
		    		
		    		// Not cancelable, so the screen stays blocked until the dialog is dismissed by
		    		// whoever holds pgd.
		    		pgd = ProgressDialog.show(ActivityMenuPrincipal.this, "Aguarde...", "Enviando os dados via internet", true, false, null);
		    		
		    		new ExportarAgendaFinalizada(myDb, this, this, pgd).execute();			
					
		        } else {
		        	AlertDialog.Builder b = new AlertDialog.Builder(this);
		     		b.setTitle("Erro:");
		     		b.setMessage("Não é possível enviar os dados sem conexão de internet.");
		     		b.setPositiveButton("fechar", null);
		     		b.create().show();
		        	
		        }
			
			
		
	}
	
	public void Atualizacoes(View v){
		Button btnEnviar = (Button) findViewById(R.id.btnEnviar);
		Button btnReceber = (Button) findViewById(R.id.btnReceber);
		
		// Acts as a toggle: if both buttons are shown, both are hidden; in every other case,
		// including only one being shown, both become visible.
		if (btnEnviar.isShown() && btnReceber.isShown()) {
			btnEnviar.setVisibility(View.GONE);
			btnReceber.setVisibility(View.GONE);			
		}else{
			btnEnviar.setVisibility(View.VISIBLE);
			btnReceber.setVisibility(View.VISIBLE);			
		}	
	}
	
	public void ListarClientes(View v){
		Intent t = new Intent(getBaseContext(), ListarClientes.class);
		startActivity(t);
	}
	
	
	// listener para baixar as atualizações
	
	private View.OnClickListener listenerCarrega = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The dialog appears before the database is opened and the download starts, so taps
			// are blocked while the task runs.
			pgd = ProgressDialog.show(ActivityMenuPrincipal.this, "Aguarde...", "Carregando os dados do aplicativo.", true, false, null);
			
			SQLiteDatabase myDb = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);			
			
			DownloadAtualizacoes download = new DownloadAtualizacoes(ActivityMenuPrincipal.this, myDb, pgd);
			
			// Passes a single empty-string argument to the task.
			download.execute("");
							
						
		}
	}; 

	
	
	
}
