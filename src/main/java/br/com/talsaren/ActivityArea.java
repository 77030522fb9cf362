/*
 * Records a pest-control visit for one client and saves one controle_pragas row for each checked
 * area. onCreate reads the client's data and the pest and product lists from the local SQLite
 * database "agenda.db", fills the form, and builds one row view per area file found in the
 * client's directory. gravar checks that the text fields are filled, gathers the form into one
 * ContentValues and derives the area situation from the pest type and count. It then hands that
 * ContentValues to printaObs, which reuses it for every checked area and changes only the area
 * fields. addIdCheckBox keeps two parallel lists of checked area ids and names in step with
 * checkbox clicks, while the date strings set in onCreate are shared with gravar.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityArea extends Activity {

	/**
	 * Day, month and year strings computed once in onCreate, with day and month zero-padded. They
	 * fill edtData as dd-mm-yyyy and build data_os as yyyy-mm-dd in gravar.
	 */
	private String dia_atual; 
	private String mes_atual; 
	private String ano_atual; 
	/**
	 * Client key taken from the "id" intent extra. It names the area directory and goes into every
	 * insert and the read-back query.
	 */
	private String id_cliente;
	private ProgressDialog pgd;
	/**
	 * Reader reassigned for each area file in onCreate.
	 */
	private BufferedReader br;
	/**
	 * idAreas and nomeAreas are parallel: index i in both refers to the same area. addIdCheckBox
	 * is the only method that fills them.
	 */
	private ArrayList<String> nomeAreas;
	private ArrayList<String> idAreas;
	private ArrayList<String> obsAreas;
	/**
	 * Container holding one child view per area. It is assigned in onCreate once the rows are
	 * added, and printaObs walks its children to find checked rows.
	 */
	private LinearLayout lva;
	/**
	 * Builds the form: database lookups first, then the area rows from files, then the restored
	 * preferences. The database opened here is closed at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		Bundle b = getIntent().getExtras();
		SQLiteDatabase db1= openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);
		Calendar date = Calendar.getInstance();
		
		dia_atual = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH is zero-based, so a month value of 2 is shown as "03" after the +1 and
		// padding.
		mes_atual = String.valueOf(date.get(Calendar.MONTH) + 1);
		ano_atual  = String.valueOf(date.get(Calendar.YEAR));
		
		// Pads to two digits, e.g. day 5 becomes "05". gravar's read-back query matches data_os as
		// exact text, so the insert and the query must build the same padded string.
		if (Integer.valueOf(dia_atual) < 10){
			dia_atual= "0"+dia_atual;
		}
		
		if (Integer.valueOf(mes_atual) < 10){
			mes_atual= "0"+mes_atual;
		}
		
		nomeAreas = new ArrayList<String>();
		idAreas = new ArrayList<String>();
		obsAreas = new ArrayList<String>();
		((EditText)findViewById(R.id.edtData)).setText(dia_atual+"-"+mes_atual+"-"+ano_atual);
		
		// The assignment inside the argument array also stores the extra in id_cliente.
		// moveToFirst assumes a clients row with that _id exists.
		Cursor cl = db1.rawQuery("SELECT fantasia FROM clientes where _id = ?", new String[]{id_cliente = b.getString("id")});
		cl.moveToFirst();
		((EditText)findViewById(R.id.edtCliente)).setText(cl.getString(cl.getColumnIndex("fantasia")));
		cl.close();
		
		//Seta o valor do preferences
		SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
		// Operator name saved under "nome_pco", empty when never set.
		String tec_aplic = prefs.getString("nome_pco", "");
		EditText edtResp = (EditText) findViewById(R.id.edtResp);
		EditText edtOper = (EditText) findViewById(R.id.edtOperador);
		edtOper.setText(tec_aplic);
		
		//Carrega o spinner de Tipo de visita
		Spinner spTpVisita = (Spinner) findViewById(R.id.spTipoVisita);
		// This spinner uses the custom item layout for its dropdown too, while the next ones use
		// the platform dropdown layout.
		ArrayAdapter<CharSequence> adaptador = ArrayAdapter.createFromResource(this, R.array.tipoVisita, R.layout.txv_item_spinner);
		adaptador.setDropDownViewResource(R.layout.txv_item_spinner);
		spTpVisita.setAdapter(adaptador);
		
		//Carrega o spinner da higiene
		Spinner spHigiene = (Spinner) findViewById(R.id.spHigiene);
		ArrayAdapter<CharSequence> adaptador2 = ArrayAdapter.createFromResource(this, R.array.higiene, R.layout.txv_item_spinner);		
		adaptador2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spHigiene.setAdapter(adaptador2);
		
		//Carrega o spinner do fato de observacao
		Spinner spFato = (Spinner) findViewById(R.id.spFato);
		ArrayAdapter<CharSequence> adaptador3 = ArrayAdapter.createFromResource(getBaseContext(), R.array.fato, R.layout.txv_item_spinner);		
		adaptador3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFato.setAdapter(adaptador3);
				
		//Carrega o spinner da Praga
		Spinner spPraga = (Spinner) findViewById(R.id.spPraga);		
		
		// SimpleCursorAdapter needs an _id column, which SELECT * supplies. The mapping puts _id
		// in txvTriple2, DS_PRAGA in txvTriple1 and ID_TIPO in txvTriple3. gravar reads these
		// three columns back from the selected row, so the query must keep them.
		Cursor cursor = db1.rawQuery("SELECT * FROM pragas order by DS_PRAGA", null);
		String[] from = new String[]{"_id","DS_PRAGA","ID_TIPO"};		
		SimpleCursorAdapter adap = new SimpleCursorAdapter(getApplicationContext(), R.layout.double_txv_itemspinner, cursor, from, new int[]{R.id.txvTriple2, R.id.txvTriple1, R.id.txvTriple3});
		adap.setDropDownViewResource(R.layout.double_txv_itemspinner);
		spPraga.setAdapter(adap);
		
				
		//Carrega o spinner do Produto
		Spinner spProd = (Spinner) findViewById(R.id.spProd);		
		
		Cursor cursor2 = db1.rawQuery("SELECT * FROM produtos ORDER BY DS_PROD", null);
		Log.d("produto",String.valueOf(cursor2.getCount()));
		// Same pattern for products, with UND in the third text view. gravar reads _id, DS_PROD
		// and UND back from the selection.
		String[] from2 = new String[]{"_id","DS_PROD","UND"};		
		SimpleCursorAdapter adap2 = new SimpleCursorAdapter(getApplicationContext(), R.layout.triple_txv_itemspinner, cursor2, from2, new int[]{R.id.txvTriple2, R.id.txvTriple1, R.id.txvTriple3});
		adap2.setDropDownViewResource(R.layout.triple_txv_itemspinner);
		spProd.setAdapter(adap2);
		
		//Faz a leitura do arquivo com as areas do cliente
		ContextWrapper cw = new ContextWrapper(getBaseContext());
		File directory;
		ArrayList<ArrayList<String>> infoFiles = new ArrayList<ArrayList<String>>();
		// One directory per client under the app's files dir. Each file in it is one area, and its
		// lines are passed to AreaListViewAdapter. A client with no areas has no directory, and
		// its area list stays empty.
		directory = new File(cw.getFilesDir()+"/AreasCliente"+id_cliente);
		Log.d("ActivityArea",cw.getFilesDir()+"/AreasCliente"+id_cliente);		
		
		File[] files = directory.listFiles();
		// listFiles gives null when the path is not an existing directory. The empty array lets
		// the loop run zero times instead.
		if (files == null) files = new File[0];
		
		try {
			// Rows appear in the order listFiles returns, which File does not guarantee to be
			// sorted.
			for(int i = 0; i < files.length; i++){
				ArrayList<String> infoFile = new ArrayList<String>();
				File f = files[i];
				try {
					
					// A file that fails to open or read is printed and left out of infoFiles. The
					// log below then shows fewer entries than files.
					br = new BufferedReader(new FileReader(f));
					
					//Pega as informacoes do arquivo
					while (true){
						String line = br.readLine();
						if (line == null){
							break;
						}
						// Every line is kept in file order, blank lines included as empty strings.
						infoFile.add(line);
						}
					br.close();
					
					//Salva as informacoes do arquivo em um array generico
					infoFiles.add(infoFile);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}				
		}
			
			//Envia o ArrayList para montar a List View		
			Log.d("Tamanho_array", "Array: "+infoFiles.size()+" file: "+files.length);
			// The area list, the action and grade spinners and the restored preferences are set
			// here, also for an empty area list.
			try {
			
					// Each row view is built once with no recycled view and no parent, then added
					// directly to the LinearLayout. That way every area exists as a real child
					// view that printaObs can inspect later.
					AreaListViewAdapter areaAdapter = new AreaListViewAdapter(infoFiles,getLayoutInflater());
					LinearLayout lv = (LinearLayout) findViewById(R.id.lvArea);	
					for (int i = 0; i < areaAdapter.getCount(); i++){
						final View item = areaAdapter.getView(i, null, null);
						// Full width, height sized to the row's content.
						item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
										
						lv.addView(item);
					}
					lva=lv;
					
					//Preenche o Spinner de acao tomada
					Spinner spAcao = (Spinner) findViewById(R.id.spAcaoTomada);
					ArrayAdapter<CharSequence> adaptador4 = ArrayAdapter.createFromResource(this, R.array.acaoTomada, R.layout.txv_item_spinner);		
					adaptador4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spAcao.setAdapter(adaptador4);
					
					//Preenche o Spinner de acao preventiva
					Spinner spAcaoPrev = (Spinner) findViewById(R.id.spAcaoPrev);
					ArrayAdapter<CharSequence> adaptador5 = ArrayAdapter.createFromResource(this, R.array.acaoPrev, R.layout.txv_item_spinner);		
					adaptador5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spAcaoPrev.setAdapter(adaptador5);
					
					//Preenche o Spinner de Nota
					Spinner spNota = (Spinner) findViewById(R.id.spNota);
					ArrayAdapter<CharSequence> adaptador6 = ArrayAdapter.createFromResource(getBaseContext(), R.array.nota, R.layout.txv_item_spinner);		
					adaptador6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spNota.setAdapter(adaptador6);
					
					// Values saved by gravar on the previous save. The nota string is parsed with
					// Integer.valueOf and used as the spinner position.
					String nota = prefs.getString("nota", "");
					String resp = prefs.getString("resp", "");
					
					if (!resp.equals("")){
						edtResp.setText(resp);
					}
					
					if (!nota.equals("")){
						spNota.setSelection(Integer.valueOf(nota));
					}
		
			} catch (NullPointerException e){
				// A NullPointerException in this block is printed and the rest of the block
				// skipped. The outer catch does the same for any other exception thrown inside it,
				// so db1.close still runs.
				e.printStackTrace();
			}					
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		db1.close();		
	}
	
	/**
	 * Click handler for the save button; the view argument is not used. Only the text fields are
	 * checked for emptiness, since each spinner always has some selection once loaded.
	 */
	public void gravar(View v) throws InterruptedException{
		
		//Carrega os campos da tela para teste
		EditText cliente = (EditText) findViewById(R.id.edtCliente);
		EditText data = (EditText) findViewById(R.id.edtData);
		EditText resp = (EditText) findViewById(R.id.edtResp);
		EditText operador = (EditText) findViewById(R.id.edtOperador);
		EditText qtd_praga = (EditText) findViewById(R.id.edtQtdPraga);
		EditText qtd_prod = (EditText) findViewById(R.id.edtQtdProd);
		EditText comp_area = (EditText) findViewById(R.id.edtCompArea);
		EditText obs = (EditText) findViewById(R.id.edtObs);
		
		//Carrega os spinners
		Spinner sp_tp_visita = (Spinner) findViewById(R.id.spTipoVisita);
		Spinner sp_nota = (Spinner) findViewById(R.id.spNota);
		Spinner sp_praga = (Spinner) findViewById(R.id.spPraga);
		Spinner sp_Prod = (Spinner) findViewById(R.id.spProd);
		Spinner sp_Hig = (Spinner) findViewById(R.id.spHigiene);
		Spinner sp_fato = (Spinner) findViewById(R.id.spFato);
		Spinner sp_acao = (Spinner) findViewById(R.id.spAcaoTomada);
		Spinner sp_acao_prev = (Spinner) findViewById(R.id.spAcaoPrev);
		
		//Testa se a preenchido todos os campos corretamente
		if (!cliente.getText().toString().isEmpty() 
				&& !data.getText().toString().isEmpty()
				&& !resp.getText().toString().isEmpty()
				&& !operador.getText().toString().isEmpty()
				&& !comp_area.getText().toString().isEmpty()
				&& !qtd_praga.getText().toString().isEmpty() 
				&& !qtd_prod.getText().toString().isEmpty()
				&& !obs.getText().toString().isEmpty()){
			
			//Carrega as informacoes do produto
			SQLiteCursor sel_prod = (SQLiteCursor) sp_Prod.getAdapter().getItem(sp_Prod.getSelectedItemPosition());
			// For a SimpleCursorAdapter, getItem moves the shared cursor to the position and
			// returns it. The columns are therefore read right away, before anything else can move
			// it.
			String id_prod = sel_prod.getString(sel_prod.getColumnIndex("_id"));
			String desc_prod = sel_prod.getString(sel_prod.getColumnIndex("DS_PROD"));
			String und = sel_prod.getString(sel_prod.getColumnIndex("UND"));
			
			//Carrega as informacoes da praga
			SQLiteCursor sel_praga = (SQLiteCursor) sp_praga.getAdapter().getItem(sp_praga.getSelectedItemPosition());
			String id_praga = sel_praga.getString(sel_praga.getColumnIndex("_id"));
			String desc_praga = sel_praga.getString(sel_praga.getColumnIndex("DS_PRAGA"));
			String id_tp_praga = sel_praga.getString(sel_praga.getColumnIndex("ID_TIPO"));
			
			//Carrega o horario inicial para inserir na tabela
			Calendar date = Calendar.getInstance();
			// Formats the save time as HH:mm:ss, e.g. 9, 5 and 7 become "09:05:07".
			String hora_atual = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
			String min_atual  = String.valueOf(date.get(Calendar.MINUTE));
			String seg_atual = String.valueOf(date.get(Calendar.SECOND));
			
			if (Integer.valueOf(seg_atual)  < 10){	seg_atual = "0"+seg_atual;			}
			if (Integer.valueOf(min_atual)  < 10){	min_atual = "0"+min_atual;			}
			if (Integer.valueOf(hora_atual) < 10){	hora_atual= "0"+hora_atual;			}						
			String hora_final = hora_atual+":"+min_atual+":"+seg_atual;
			
			//teste
			Log.d("","TipoVisita "+sp_tp_visita.getSelectedItem().toString());
			Log.d("","Nota \t\t "+sp_nota.getSelectedItem().toString());
			Log.d("","Praga id: "+id_praga+" nome: "+desc_praga+" tipo: "+id_tp_praga);
			Log.d("","Prod \t\t "+id_prod + " "+desc_prod+" "+und);					
			Log.d("","Higiene\t "+sp_Hig.getSelectedItem().toString());
			Log.d("","Fato \t\t "+sp_fato.getSelectedItem().toString());
			Log.d("","AcaoTomada "+sp_acao.getSelectedItem().toString());
			Log.d("","AcaoPrev \t "+sp_acao_prev.getSelectedItem().toString());
			
			//Le o valor do tec aplic
			SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
			String tec_aplic = prefs.getString("nome_pco", "");
			
			//Salva o valor do resp_os
			SharedPreferences.Editor edit = prefs.edit();
			String resp_os = resp.getText().toString();
			edit.putString("resp", resp_os);		
			edit.putString("nota", sp_nota.getSelectedItem().toString());
 			edit.commit();
			
			//Abre o banco para saber qual eh o nome do cliente			
			SQLiteDatabase db = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);
			// Reads fantasia and endereco for the insert; moveToFirst assumes the client row
			// exists.
			Cursor c = db.rawQuery("SELECT * FROM clientes WHERE _id = ?", new String[]{id_cliente});
			c.moveToFirst();			
						
			//Salva a quantidade de praga para possivel comparacao
			String cont_praga = qtd_praga.getText().toString();			
			
			//Carrega os dados que serao gravados na tabela de pragas
			ContentValues cv = new ContentValues();
			cv.put("tipo_visita", sp_tp_visita.getSelectedItem().toString());
			cv.put("ID_CLIE", id_cliente);
			cv.put("nome_clie", c.getString(c.getColumnIndex("fantasia")));
			cv.put("end_clie", c.getString(c.getColumnIndex("endereco")));
			c.close();
			// Stored as yyyy-mm-dd from the values taken in onCreate, so a save after midnight
			// still carries the day the screen was opened. The read-back query below must build the
			// same string.
			cv.put("data_os", ano_atual+"-"+mes_atual+"-"+dia_atual);
			cv.put("resp_os", resp.getText().toString());
			cv.put("tec_aplic", tec_aplic);
			cv.put("id_praga", id_praga);
			cv.put("hora_ini", hora_final);
			cv.put("praga",desc_praga);
			cv.put("id_tp_praga", id_tp_praga);
			cv.put("qtd_praga", cont_praga);
			cv.put("produto", desc_prod);
			cv.put("qtd_prod", qtd_prod.getText().toString());
			cv.put("und_med", und);
			cv.put("higiene", sp_Hig.getSelectedItem().toString());
			cv.put("fato",sp_fato.getSelectedItem().toString());
			cv.put("acao_tomada",sp_acao.getSelectedItem().toString());
			cv.put("acao_preventiva",sp_acao_prev.getSelectedItem().toString());
			cv.put("observ",obs.getText().toString());
			cv.put("nota",sp_nota.getSelectedItem().toString());
			
			Log.d("Resp os e tec aplic", resp.getText().toString()+" "+ tec_aplic);
			
			//Faz a calculo da situacao da area e insere no banco
			String sit_area="";
			
			// Types 1, 3 and 4 share the same scale: 0 gives "-", 1 to 2 give "L", 3 to 6 give
			// "M", 7 and up give "E". For example, a count of 4 fails the first two tests and
			// gives "M".
			if(id_tp_praga.equals("1")){
				
				if(Integer.valueOf(cont_praga)==0){
					sit_area="-";
				}
				else if(Integer.valueOf(cont_praga)<3){
					sit_area="L";
				}
				else if(Integer.valueOf(cont_praga)>2 && Integer.valueOf(cont_praga)<7){
					sit_area="M";
				}
				else if(Integer.valueOf(cont_praga)>6){
					sit_area="E";
				}
			}
			
			// Type 2 uses larger bands: 1 to 99 give "L", 100 to 499 give "M", 500 and up give
			// "E". For example, 250 is above 99 and below 500, so it gives "M".
			if(id_tp_praga.equals("2")){
				
				if(Integer.valueOf(cont_praga)==0){
					sit_area="-";
				}
				else if(Integer.valueOf(cont_praga)<100){
					sit_area="L";
				}
				else if(Integer.valueOf(cont_praga)>99 && Integer.valueOf(cont_praga)<500){
					sit_area="M";
				}
				else if(Integer.valueOf(cont_praga)>499){
					sit_area="E";
				}
			}
			
			if(id_tp_praga.equals("3")){
				
				if(Integer.valueOf(cont_praga)==0){
					sit_area="-";
				}
				else if(Integer.valueOf(cont_praga)<3){
					sit_area="L";
				}
				else if(Integer.valueOf(cont_praga)>2 && Integer.valueOf(cont_praga)<7){
					sit_area="M";
				}
				else if(Integer.valueOf(cont_praga)>6){
					sit_area="E";
				}
			}
			
			if(id_tp_praga.equals("4")){
				
				if(Integer.valueOf(cont_praga)==0){
					sit_area="-";
				}
				else if(Integer.valueOf(cont_praga)<3){
					sit_area="L";
				}
				else if(Integer.valueOf(cont_praga)>2 && Integer.valueOf(cont_praga)<7){
					sit_area="M";
				}
				else if(Integer.valueOf(cont_praga)>6){
					sit_area="E";
				}
			}
			
			// Type 5 is the tightest: 1 gives "L", 2 gives "M", 3 and up give "E".
			if(id_tp_praga.equals("5")){
				
				if(Integer.valueOf(cont_praga)==0){
					sit_area="-";
				}
				else if(Integer.valueOf(cont_praga)<2){
					sit_area="L";
				}
				else if(Integer.valueOf(cont_praga)>1 && Integer.valueOf(cont_praga)<3){
					sit_area="M";
				}
				else if(Integer.valueOf(cont_praga)>2){
					sit_area="E";
				}
			}
			
			cv.put("sit_area",sit_area);
			
			// Inserts one row per checked area, shows the result dialog and closes db.
			printaObs(cv, db, comp_area.getText().toString());
			
			// A new handle is needed because printaObs closed db. The query logs the rows stored
			// for this client and visit date.
			SQLiteDatabase db2 = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);
			
			Cursor cursor= db2.rawQuery("SELECT * FROM controle_pragas where ID_CLIE = ? and data_os = ?", 
					new String[]{id_cliente,ano_atual+"-"+mes_atual+"-"+dia_atual});
			
			while(cursor.moveToNext()){
				Log.d("valor cursor", cursor.getString(cursor.getColumnIndex("id_area"))+
						" "+cursor.getString(cursor.getColumnIndex("area_monitorada"))+
						" obs: "+cursor.getString(cursor.getColumnIndex("observ")));
			}
			
			cursor.close();
			db2.close();
			}
			
			else {
				// Shown when any text field is empty. Nothing is saved to preferences or the
				// database in this case.
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setTitle("Erro");
				dlg.setMessage("Preencha os campos corretamente.");
				dlg.setPositiveButton("ok", null);
				dlg.create().show();
			}
		}
	
	///Realiza a impressao das informacoes marcadas nas checkboxes e outras informacoes
		public void printaObs(ContentValues cv, SQLiteDatabase db1, String comp_area){
		String comp;
		String id_area;
		String n_area;
		int inseridas = 0;
		int marcadas = 0;
		
		for(int i = 0; i < lva.getChildCount(); i++){
			LinearLayout linha = (LinearLayout) lva.getChildAt(i);
			LinearLayout linha2 = (LinearLayout) linha.getChildAt(0);
			CheckBox cb = (CheckBox) linha2.getChildAt(0);
			TextView t = (TextView) linha2.getChildAt(1);
			
			if(cb.isChecked()){
			
				//Salva a quantidade que foi marcada
				marcadas++;
				
				// Only read for checked rows.
				LinearLayout l1 = (LinearLayout) linha.getChildAt(1);
				EditText e1 = (EditText) l1.getChildAt(1);
				
				n_area = t.getText().toString();
				id_area = cb.getText().toString();
				comp=e1.getText().toString();
				
				// Overwrites the previous row's values in the shared cv.
				cv.put("id_area", id_area);
				cv.put("area_monitorada", n_area);
				
				// A per-area value wins over the general field. For example, a blank row entry
				// with a general value of "sala" stores "sala".
				if(comp.length()>0){
					cv.put("comp_area", comp);
				}
				
				else {
					cv.put("comp_area", comp_area);
				}
			
			// insert returns the new row id, or -1 on failure, so only positive results count as
			// inserted.
			if(db1.insert("controle_pragas", null, cv)>0){
				inseridas++;
				}					
			}	
		}
		
		// marcadas counts checked rows and inseridas counts successful inserts. With nothing
		// checked the error dialog shows and no row is written.
		if(marcadas==0){
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("Erro");
			dlg.setMessage("Preencha os campos corretamente.");
			dlg.setPositiveButton("ok", null);
			dlg.create().show();
		} 
		else {
			
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("Sucesso");
			dlg.setMessage("Os dados foram adicionados.");
			// Restarts this activity with its own intent and then finishes, which opens a fresh
			// form for the same client.
			dlg.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
			    Intent intent = getIntent();
			    startActivity(intent);
			    finish();
			   }
			 });
			dlg.create().show();
			
		}
		
		// Only logs whether every checked row was inserted; the dialog above does not depend on
		// it.
		if(inseridas==marcadas){
			Log.d("resultado", "inseridos com sucesso");
		} else Log.d("resultado", "sem sucesso");
		
		// Closes the handle opened in gravar.
		db1.close();
	}
	
	//Metodo que gerencia as checkbox
	public void addIdCheckBox(View v){
		
		LinearLayout parent = (LinearLayout) v.getParent();
		CheckBox cb = (CheckBox) parent.getChildAt(0);
		String n_area = ((TextView) parent.getChildAt(1)).getText().toString();
		String id_area = cb.getText().toString();		
			
		// The contains test keeps an id from being added twice when the same box is checked again.
		if(cb.isChecked()){
			
			if(!idAreas.contains(id_area)){
			idAreas.add(id_area);
			nomeAreas.add(n_area);
			}
		}
		
			else {
				//Percorre o arrayList
				int a1=0;
				while(a1 < idAreas.size()){
					
					// Removes the id and the name at the same index, so both lists stay parallel.
					if(idAreas.get(a1).equals(id_area)){
						idAreas.remove(a1);
						nomeAreas.remove(a1);
						}
						a1++;
					}
				}
		
		for(int a2 = 0; a2 < idAreas.size(); a2++){
			Log.d("teste area", idAreas.get(a2));
		}
	}
	
	
	/**
	 * Inflates the menu and returns true so it is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_lancamentos, menu);
		return true;
	}

}
