/*
 * Form screen for one REOP record. onCreate puts today's date in the date field as dd-mm-yyyy,
 * takes the client id from the launching Intent and fills the spinner from localobs. salvar_click
 * then reads the form, inserts one row into table reop of the private database agenda.db, and
 * shows a dialog with the outcome. onCreate must run before salvar_click, because salvar_click
 * writes the id_cliente that onCreate stores.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;

public class reopactivity extends Activity {
	
	/**
	 * The date parts are kept as strings so they can be zero-padded; id_cliente is set in onCreate
	 * and written into every saved row.
	 */
	private String dia_atual, mes_atual, ano_atual, id_cliente
                  ;
	
	/**
	 * Only the selected index (0 to 5) of these entries is stored, so reordering the array changes
	 * the meaning of tipo_obs values already saved.
	 */
	private String[] localobs = {"REOP", "Ã¡reas", "Armadilhas", "5.1", "5.2", "ConclusÃ£o"};
	private Spinner sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reop);
		
		final EditText edit;
		final Calendar c = Calendar.getInstance();
		
		dia_atual = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH counts from 0, so March arrives as 2 and the +1 makes it 3.
		mes_atual = String.valueOf(c.get(Calendar.MONTH)+1);
		ano_atual = String.valueOf(c.get(Calendar.YEAR));
		
		// One-digit values get a leading zero so the text has a fixed width, e.g. day 7 becomes 07
		// and month 3 becomes 03.
		if(Integer.valueOf(dia_atual)<10){
			dia_atual = "0"+dia_atual;
		}
		if(Integer.valueOf(mes_atual)<10){
			mes_atual = "0"+mes_atual;
		}		
		
		edit = (EditText)findViewById(R.id.editData);
		edit.setText(dia_atual+"-"+mes_atual+"-"+ano_atual);
		
		Intent in = getIntent();
		Bundle params = in.getExtras();
		
		// getExtras returns null when the Intent carries no extras, so this screen must be started
		// with a bundle; a bundle without the id key gives null here.
		id_cliente = params.getString("id");
		
		ArrayAdapter<String> spinnerArrayAdapter = new  ArrayAdapter<String>(this,  android.R.layout.simple_dropdown_item_1line, localobs);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		sp=(Spinner)findViewById(R.id.spinner1);		
		sp.setAdapter(spinnerArrayAdapter); 
		
		// Selecting an item does nothing; salvar_click reads the current position when it saves.
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	        {
	        }

	        public void onNothingSelected(AdapterView<?> parent) 
	        {

	        }
	    });
		
		
	}
	
	public void salvar_click(View v){
		EditText  data = (EditText)findViewById(R.id.editData),
					local  = (EditText)findViewById(R.id.editLocal),
					praga = (EditText)findViewById(R.id.EditPraga),
					acao  = (EditText)findViewById(R.id.editAcao),
					obs   = (EditText)findViewById(R.id.editObs)				
					;
		
			
		// The reop table is not created here; if it is missing, the insert fails and the error
		// dialog appears.
		SQLiteDatabase base = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null); //Criando um banco de dados
		
		sp = (Spinner)findViewById(R.id.spinner1);
		
		Cursor cursor;
		ContentValues valores = new ContentValues();//Criando um value
                valores.put("id_clie", id_cliente);
		valores.put("data_registro", data.getText().toString());
		valores.put("local",local.getText().toString());
		valores.put("praga", praga.getText().toString());	
		valores.put("acao_tomada", acao.getText().toString());
		valores.put("observacao", obs.getText().toString());
		// data_lanc receives the same date text as data_registro.
		valores.put("data_lanc", data.getText().toString());
		valores.put("tipo_obs",sp.getSelectedItemPosition());	
		// -1 is also what insert returns on failure, so a caught exception leads to the error
		// dialog as well.
		long inserido = -1;
		try{
			inserido = base.insert("reop", "_id", valores);
		}catch(SQLException e){
			e.printStackTrace();
		}
		// The row count of the whole table is only logged and does not affect the outcome.
		cursor = base.rawQuery("SELECT * FROM reop", null);
		Log.d("cont", String.valueOf(cursor.getCount()));
		cursor.close();
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		// Only the success dialog gets a button, and both dialogs are shown before the database is
		// closed.
		if(inserido != -1){
			Log.d("reop", "Gravando REOP");
			alert.setTitle("ConfirmaÃ§Ã£o");
			alert.setMessage("REOP Gravado com sucesso!");
			alert.setPositiveButton("ok", null);
		}else{
			alert.setTitle("Erro");
			alert.setMessage("Erro ao Gravar!");
		}
		alert.create().show();		
		base.close();
		
	}
	
}
