/*
 * Sets up the local SQLite file agenda.db and the start screen, and loads reference data and user
 * accounts into it on request. onCreate creates every table if it is missing, then shows either
 * the login and update buttons or the first-sync button and hints, depending on whether the
 * usuario table holds any row. The sync button calls sincronizaUsuarios, which shows a blocking
 * progress dialog and starts run() on a new thread. run() copies the JSON lists from the adapters
 * into the tables, skips ids already stored, and posts its alerts and button changes to the UI
 * thread. onCreate and run each open and close their own connection to the same file, and the pgd
 * field links the sync start to the dialog dismissal at its end.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself is the body of the sync thread. run() expects
 * sincronizaUsuarios to have set pgd first, because its finally block dismisses that dialog
 * without a null check.
 */
public class ActivityInicial extends Activity implements Runnable {
	
	/**
	 * Null until the first sync; sincronizaUsuarios assigns it before starting the thread, and
	 * run() dismisses it on every exit path.
	 */
	ProgressDialog pgd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inicial);
		
		// Creates the file in the app's private storage on the first launch and reopens it
		// afterwards. run() uses the same name, so both methods see the tables created below.
		SQLiteDatabase agenda = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);
		
		StringBuilder createTables = new StringBuilder();
		// Visit table. SQLite uses type affinity, so names such as date, time and float(11) are
		// accepted and the sizes in brackets are ignored. With AUTOINCREMENT, ids are never reused
		// after a row is deleted.
		createTables.append("CREATE TABLE IF NOT EXISTS agenda(")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append("_id_emp INTEGER NOT NULL,")
					.append("id_pco INTEGER NOT NULL,")
					.append("_data date NOT NULL,")
					.append("hora time,")
					.append("status varchar(1) NOT NULL,")
					.append("hora_ini_ate time, ")
					.append("hora_fin_ate time, ")
					.append("tipo_visita varchar(20),")
					.append("dt_exec date,")
					.append("log_exclusao varchar(50),")
					.append("la_ini float(11),")
					.append("lo_ini float(11),")
					.append("la_fin float(11),")
					.append("lo_fin float(11)")
				    .append(")");
		
		StringBuilder createTablesClientes = new StringBuilder();
		// INTEGER PRIMARY KEY without AUTOINCREMENT makes _id the rowid, so an id supplied on
		// insert is kept as given.
		createTablesClientes.append("CREATE TABLE IF NOT EXISTS clientes(")
					.append("_id INTEGER PRIMARY KEY,")
					.append("fantasia varchar(60),")
					.append("endereco varchar(150)")
		            .append(")");
		
		StringBuilder createTableUsuario = new StringBuilder();
		// Whether this table holds any row decides which buttons onCreate shows. run() fills it
		// with the _id values it receives, so ids match the source list.
		createTableUsuario.append("CREATE TABLE IF NOT EXISTS usuario(");
		createTableUsuario.append("_id INTEGER PRIMARY KEY,");
		createTableUsuario.append("_id_emp INTEGER,");
		createTableUsuario.append("login VARCHAR(20),");
		createTableUsuario.append("nome VARCHAR(50),");
		createTableUsuario.append("senha VARCHAR(20),");
		createTableUsuario.append("cod_dpto int(11)");
		createTableUsuario.append(")");
		
		
		/// TABELA ARMADILHAS CLIENTES
		StringBuilder sqlTabArmCli = new StringBuilder();
		// The padding spaces and the tab are only whitespace in the SQL. Only the exact type
		// INTEGER PRIMARY KEY aliases the rowid, so _id here is an ordinary unique key that each
		// insert must supply, because it is NOT NULL.
		sqlTabArmCli.append("CREATE TABLE IF NOT EXISTS armadilhas_clientes (        ");
		sqlTabArmCli.append("  _id int(11) PRIMARY KEY NOT NULL ,                     ");
		sqlTabArmCli.append("  id_clie int(10) NOT NULL,                             ");
		sqlTabArmCli.append("  id_area int(10) NOT NULL,                             ");
		sqlTabArmCli.append("  DS_AMB varchar(40) NOT NULL,                          ");
		sqlTabArmCli.append("  id_armadilha int(10) NOT NULL,                        ");
		sqlTabArmCli.append("  numero int(10) NOT NULL,                              ");
		sqlTabArmCli.append("  desc_arm varchar(30) NOT NULL                         ");
		sqlTabArmCli.append("\t)                                                    ");
		
		StringBuilder sqlProdutos = new StringBuilder();
		// Filled by run() from the ID_PROD, DS_PROD and UND fields. _id is a plain unique key, so
		// a repeated id fails the insert.
		sqlProdutos.append("CREATE TABLE IF NOT EXISTS produtos   (               ");
		sqlProdutos.append("  _id smallint(6) PRIMARY KEY NOT NULL,        ");
		sqlProdutos.append("  DS_PROD varchar(50)  NOT NULL                ,   ");
		sqlProdutos.append("  UND char(3)  NOT NULL                   ");
		sqlProdutos.append(" )                                                  ");
		
		StringBuilder sqlPragas = new StringBuilder();
		// Filled by run() from ID_PRAGA, ID_TIPO and DS_PRAGA. smallint contains INT, so numeric
		// text such as "12" is stored as the integer 12.
		sqlPragas.append("CREATE TABLE IF NOT EXISTS pragas   (               ");
		sqlPragas.append("  _id smallint(6) PRIMARY KEY NOT NULL,        ");
		sqlPragas.append("  ID_TIPO smallint(6) NOT NULL\t,        ");
		sqlPragas.append("  DS_PRAGA varchar(40)  NOT NULL                   ");
		sqlPragas.append(" )                                                  ");
		
		StringBuilder sqlArmadilhas = new StringBuilder();
		// Filled by run() from the ID_ARM and DS_ARM fields of each item.
		sqlArmadilhas.append("CREATE TABLE IF NOT EXISTS armadilhas (       ");
		sqlArmadilhas.append("  _id smallint(6) PRIMARY KEY NOT NULL ,   ");
		sqlArmadilhas.append("  DS_ARM varchar(30) NOT NULL                ");
		sqlArmadilhas.append(" )                                            ");
		
		StringBuilder sqlServicosComerciais = new StringBuilder();
		// Filled by run() from the id and descricao fields of each item.
		sqlServicosComerciais.append("CREATE TABLE IF NOT EXISTS servicos_comerciais (       ");
		sqlServicosComerciais.append("  _id smallint(6) PRIMARY KEY NOT NULL ,   ");
		sqlServicosComerciais.append("  descricao varchar(80) NOT NULL                ");
		sqlServicosComerciais.append(" )                                            ");
		
		StringBuilder sqlServicosContratados = new StringBuilder();
		// Created here only; this class never writes to it.
		sqlServicosContratados.append("CREATE TABLE IF NOT EXISTS servicos_contratados (       ");
		sqlServicosContratados.append("  _id int(11) PRIMARY KEY NOT NULL ,   \t\t");
		sqlServicosContratados.append("  id_clie int(11) NOT NULL ,   ");
		sqlServicosContratados.append("  id_ser_com int(11) NOT NULL ,   ");
		sqlServicosContratados.append("  dt_fin date NOT NULL ,   ");
		sqlServicosContratados.append("  tipo_contrato varchar(20) NOT NULL    ");
		sqlServicosContratados.append(" )                                            ");
		
		
		StringBuilder sqlControlePragas = new StringBuilder();
		// Every column except _id is nullable, so rows can be saved with fields still empty. Times
		// are kept as text of up to 8 characters rather than as a time type.
		sqlControlePragas.append("CREATE TABLE IF NOT EXISTS  controle_pragas  (     ");
        sqlControlePragas.append("\t  _id INTEGER PRIMARY KEY AUTOINCREMENT    ,      ");
        sqlControlePragas.append("\t  tipo_visita  varchar(1)                  ,      ");
        sqlControlePragas.append("\t  ID_CLIE  int(11)                         ,      ");
        sqlControlePragas.append("\t  nome_clie  varchar(100)                      ,      ");
        sqlControlePragas.append("\t  end_clie  varchar(150)                       ,      ");
        sqlControlePragas.append("\t  data_os  date                            ,      ");
        sqlControlePragas.append("\t  resp_os  varchar(60)                     ,      ");
        sqlControlePragas.append("\t  hora_ini  varchar(8)                     ,      ");
        sqlControlePragas.append("\t  hora_fin  varchar(8)                     ,      ");
        sqlControlePragas.append("\t  tec_aplic  varchar(60)                   ,      ");
        sqlControlePragas.append("\t  id_praga  smallint(6)                    ,      ");
        sqlControlePragas.append("\t  praga  varchar(60)                       ,      ");
        sqlControlePragas.append("\t  id_tp_praga  smallint(6)                 ,      ");
        sqlControlePragas.append("\t  qtd_praga  smallint(5)                   ,      ");
        sqlControlePragas.append("\t  produto  varchar(100)                    ,      ");
        sqlControlePragas.append("\t  qtd_prod  varchar(5)                     ,      ");
        sqlControlePragas.append("\t  und_med  varchar(3)                      ,      ");
        sqlControlePragas.append("\t  id_area  varchar(10)                     ,      ");
        sqlControlePragas.append("\t  area_monitorada  varchar(60)             ,      ");
        sqlControlePragas.append("\t  higiene  varchar(10)                     ,      ");
        sqlControlePragas.append("\t  comp_area  varchar(60)                   ,      ");
        sqlControlePragas.append("\t  sit_area  char(1)                        ,      ");
        sqlControlePragas.append("\t  fato  varchar(60)                        ,      ");
        sqlControlePragas.append("\t  acao_tomada  varchar(60)                 ,      ");
        sqlControlePragas.append("\t  acao_preventiva  varchar(60)             ,      ");
        sqlControlePragas.append("\t  observ  varchar(100)                     ,      ");
        sqlControlePragas.append("\t  nota  varchar(2)                         ,      ");
        sqlControlePragas.append("\t  hora_lanc  varchar(8)                           ");
		sqlControlePragas.append(")                                                  ");
		
		
		
		StringBuilder sqlControleArmadilhas = new StringBuilder();
		// Same client and order header columns as controle_pragas, but with trap fields in place
		// of the pest fields.
		sqlControleArmadilhas.append("CREATE TABLE IF NOT EXISTS  controle_armadilhas  (     ");
		sqlControleArmadilhas.append("\t  _id  INTEGER PRIMARY KEY AUTOINCREMENT       ,      ");
		sqlControleArmadilhas.append("\t  ID_CLIE  int(11)                             ,      ");
		sqlControleArmadilhas.append("\t  nome_clie  varchar(100)                      ,      ");
		sqlControleArmadilhas.append("\t  end_clie  varchar(150)                       ,      ");
		sqlControleArmadilhas.append("\t  data_os  date                                ,      ");
		sqlControleArmadilhas.append("\t  resp_os  varchar(60)                         ,      ");
		sqlControleArmadilhas.append("\t  hora_ini  varchar(8)                         ,      ");
		sqlControleArmadilhas.append("\t  hora_fin  varchar(8)                         ,      ");
		sqlControleArmadilhas.append("\t  tec_aplic  varchar(60)                       ,      ");
		sqlControleArmadilhas.append("\t  produto  varchar(100)                        ,      ");
		sqlControleArmadilhas.append("\t  qtd_prod  varchar(5)                         ,      ");
		sqlControleArmadilhas.append("\t  und_med  varchar(3)                          ,      ");
		sqlControleArmadilhas.append("\t  fato  varchar(60)                            ,      ");
		sqlControleArmadilhas.append("\t  acao_tomada  varchar(60)                     ,      ");
		sqlControleArmadilhas.append("\t  acao_preventiva  varchar(60)                 ,      ");
		sqlControleArmadilhas.append("\t  cod_armadilha  varchar(10)                   ,      ");
		sqlControleArmadilhas.append("\t  armadilha  varchar(20)                       ,      ");
		sqlControleArmadilhas.append("\t  sit_armadilha  varchar(2)                    ,      ");
		sqlControleArmadilhas.append("\t  num_armad  int(5)                            ,      ");
		sqlControleArmadilhas.append("\t  observ  varchar(100)                         ,      ");
		sqlControleArmadilhas.append("\t  id_area  int(11)                             ,      ");
		sqlControleArmadilhas.append("\t  hora_lanc  varchar(8)                               ");
		sqlControleArmadilhas.append(" )                                                      ");
		
		
		StringBuilder sqlArmadilhaEcologica = new StringBuilder();
		// Same columns as armadilha_luminosa, so any change to one list probably has to be made in
		// both.
		sqlArmadilhaEcologica.append("CREATE TABLE IF NOT EXISTS  armadilha_ecologica  ( ");
		sqlArmadilhaEcologica.append("  _id INTEGER PRIMARY KEY AUTOINCREMENT,                  ");
        sqlArmadilhaEcologica.append(" id_clie  int(11)  ,                               ");
        sqlArmadilhaEcologica.append(" data_os  date  ,                                  ");
        sqlArmadilhaEcologica.append(" num_armad  int(11)  ,                             ");
        sqlArmadilhaEcologica.append(" refil  varchar(2)  ,                              ");
        sqlArmadilhaEcologica.append(" lampada  varchar(2)  ,                            ");
        sqlArmadilhaEcologica.append(" proxima_troca  date  ,                            ");
        sqlArmadilhaEcologica.append(" qtde  int(11)  ,                                  ");
        sqlArmadilhaEcologica.append(" fato  varchar(100)  ,                             ");
        sqlArmadilhaEcologica.append(" acao_tomada  varchar(100)  ,                      ");
        sqlArmadilhaEcologica.append(" acao_prev  varchar(100)  ,                        ");
        sqlArmadilhaEcologica.append(" area_instalada  varchar(20)                       ");
        sqlArmadilhaEcologica.append("                  )                                ");
        
        StringBuilder sqlArmadilhaLuminosa = new StringBuilder();
        sqlArmadilhaLuminosa.append("CREATE TABLE IF NOT EXISTS  armadilha_luminosa  ( ");
        sqlArmadilhaLuminosa.append("  _id INTEGER PRIMARY KEY AUTOINCREMENT,                  ");
        sqlArmadilhaLuminosa.append(" id_clie  int(11)  ,                               ");
        sqlArmadilhaLuminosa.append(" data_os  date  ,                                  ");
        sqlArmadilhaLuminosa.append(" num_armad  int(11)  ,                             ");
        sqlArmadilhaLuminosa.append(" refil  varchar(2)  ,                              ");
        sqlArmadilhaLuminosa.append(" lampada  varchar(2)  ,                            ");
        sqlArmadilhaLuminosa.append(" proxima_troca  date  ,                            ");
        sqlArmadilhaLuminosa.append(" qtde  int(11)  ,                                  ");
        sqlArmadilhaLuminosa.append(" fato  varchar(100)  ,                             ");
        sqlArmadilhaLuminosa.append(" acao_tomada  varchar(100)  ,                      ");
        sqlArmadilhaLuminosa.append(" acao_prev  varchar(100)  ,                        ");
        sqlArmadilhaLuminosa.append(" area_instalada  varchar(20)                       ");
        sqlArmadilhaLuminosa.append("                     )                             ");
        
        
      
        StringBuilder sqlRecados = new StringBuilder();
        // The tabs between the name and the bracket are whitespace, so the table is named recados.
        sqlRecados.append("CREATE TABLE IF NOT EXISTS  recados\t\t  \t\t( ");
        sqlRecados.append("_id INTEGER PRIMARY KEY             ,               ");
        sqlRecados.append("texto varchar(500)\t              ,               ");
        sqlRecados.append("data_inicio date  \t              ,               ");
        sqlRecados.append("data_fim date\t\t\t              ,               ");
        sqlRecados.append("status varchar(1)\t\t                              ");
        sqlRecados.append("                     )                              ");
        
        
        //TABELA REOP CASO NAO TENHA SIDO CRIADA
		StringBuilder sql_reop = new StringBuilder();
		sql_reop.append("CREATE TABLE IF NOT EXISTS reop (");
		sql_reop.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql_reop.append("id_clie INTEGER NOT NULL   ,");
		sql_reop.append("data_registro date         ,");
		sql_reop.append("local varchar(200)         ,");
		sql_reop.append("praga varchar(200)         ,");
		sql_reop.append("acao_tomada vachar(200)    ,");
		sql_reop.append("observacao varchar(500)    ,");
		sql_reop.append("data_lanc date             ,");
		sql_reop.append("tipo_obs varchar(10)        )");
					
		
		// Every statement is IF NOT EXISTS, so running this on each launch leaves existing tables
		// and data alone. If one statement throws, the statements after it are skipped and only
		// the stack trace is printed; they are tried again on the next launch.
		try {
			agenda.execSQL(createTables.toString());
			agenda.execSQL(createTablesClientes.toString());
			agenda.execSQL(createTableUsuario.toString());
			agenda.execSQL(sqlTabArmCli.toString());
			
			agenda.execSQL(sqlProdutos.toString());
			agenda.execSQL(sqlPragas.toString());
			agenda.execSQL(sqlArmadilhas.toString());
			agenda.execSQL(sqlServicosComerciais.toString());
			agenda.execSQL(sqlServicosContratados.toString());
			agenda.execSQL(sqlControlePragas.toString());
			agenda.execSQL(sqlControleArmadilhas.toString());
			agenda.execSQL(sqlArmadilhaEcologica.toString());
			agenda.execSQL(sqlArmadilhaLuminosa.toString());
			agenda.execSQL(sqlRecados.toString());
			agenda.execSQL(sql_reop.toString());
			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		// Any row at all counts as a sync already done. Only the count is read, never the ids.
		Cursor c = agenda.rawQuery("SELECT _id FROM usuario",null);
		
		Button btnLogin = (Button)findViewById(R.id.btnLogin);
		Button btnSinc = (Button)findViewById(R.id.btnAtualiza);
		Button btnSincronizar = (Button)findViewById(R.id.btnSincronizar);
		TextView tvwDica1 = (TextView)findViewById(R.id.txvDica1);
		TextView tvwDica2 = (TextView)findViewById(R.id.txvDica2);
		
		// Users present: login and update shown, first-sync button and both hints hidden. No
		// users: the reverse. run() applies the same first layout after a successful sync, so both
		// places must change together.
		if(c.getCount() > 0){
			btnSincronizar.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
			btnSinc.setVisibility(View.VISIBLE);
			tvwDica1.setVisibility(View.GONE);
			tvwDica2.setVisibility(View.GONE);
			
		}else{
			btnLogin.setVisibility(View.GONE);
			btnSinc.setVisibility(View.GONE);
			btnSincronizar.setVisibility(View.VISIBLE);
			tvwDica1.setVisibility(View.VISIBLE);
			tvwDica2.setVisibility(View.VISIBLE);
		}
		// Cursor first, then the database. Nothing in this activity keeps a connection open
		// between methods.
		c.close();
		agenda.close();
		
	}
	
	/**
	 * Takes a View so it can serve as a click handler. The dialog is indeterminate and not
	 * cancelable, so it blocks the screen until run() dismisses it. Passing this to the Thread
	 * makes the work run off the UI thread.
	 */
	public void sincronizaUsuarios(View v){
		pgd = ProgressDialog.show(this, "Aguarde...", " Carregando dados do aplicativo", true, false, null);
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_inicial, menu);
		return true;
	}
	
	
	
	/**
	 * The Builder can be prepared on the worker thread, but create() and show() must run on the UI
	 * thread, so they are posted there. The parameter is final so the anonymous Runnable can
	 * capture it.
	 */
	private void mostra(final AlertDialog.Builder alerta) {
		runOnUiThread(new Runnable() {
			public void run() {
				alerta.create().show();
			}
		});
	}

	/**
	 * Starts the login screen. finish() removes this activity, so pressing back on the login
	 * screen does not return here.
	 */
	public void ActivityLogin(View v){
		Intent i = new Intent(getBaseContext(), ActivityLogin.class);
		startActivity(i);
		finish();
	}


	// Baixa e grava nesta thread; dialogos e botoes mudam na thread da tela.
	public void run() {
		// Any unchecked exception from the block below ends the sync. The finally block still
		// removes the progress dialog.
		try {
		
					// The anonymous Runnable is not posted anywhere; calling run() on it directly
					// executes its body right away on this same background thread.
					new Runnable() {
						
						public void run() {
							
							// permitAll turns off StrictMode checks for this thread only, so disk
							// and network access here raise no policy violation.
							StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
							StrictMode.setThreadPolicy(policy);
							
							ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							// All three checks must pass. getActiveNetworkInfo() returns null when
							// no network is active, and the first test stops evaluation before the
							// later calls would dereference it.
							if ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable()) && (cm.getActiveNetworkInfo().isConnected())) {
								
								// A separate connection from the one in onCreate, closed near the
								// end of the connected branch.
								SQLiteDatabase agenda = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);
								UsuarioAdapter user = new UsuarioAdapter(getBaseContext());
								PragaAdapter pragas = new PragaAdapter();
								ProdutoAdapter produtos_obj = new ProdutoAdapter();
								ArmadilhaAdapter armadilhas_obj = new ArmadilhaAdapter();
								ServicosComerciaisAdapter servicos_obj  = new ServicosComerciaisAdapter();
								
								// Each of the four reference lists below follows the same pattern:
								// look up the id, insert only if it is absent, and count only
								// successful inserts. A JSONException on one item skips that item
								// and the loop continues. For example, with 10 items of which 4
								// are already stored, the counter ends at 6.
								int ok_sercom = 0;
								int total_sc = servicos_obj.getJsonArray().length();
								JSONArray servicos = servicos_obj.getJsonArray();
								
								JSONObject item_ser = null;
								ContentValues servicos_values = new ContentValues();
								long id_ser; 
								
								
								
								for(int i_ser = 0; i_ser < total_sc; i_ser++){
									try{
										item_ser = (JSONObject) servicos.get(i_ser);
										// Here the lookup comes before the values are filled.
										// Reusing one ContentValues is fine because every key is
										// overwritten on each insert.
										Cursor c_ser = agenda.rawQuery("SELECT _id FROM servicos_comerciais WHERE _id = ?", new String[]{item_ser.getString("id")});
										if(c_ser.getCount() == 0){
											servicos_values.put("_id", item_ser.getString("id"));
											servicos_values.put("descricao", item_ser.getString("descricao"));
										// verifica se inseriu normalmente
										try {
											// insertOrThrow throws SQLException on a constraint
											// failure instead of returning -1. The exception is
											// caught, so a failed row is simply not counted.
											id_ser = agenda.insertOrThrow("servicos_comerciais", null, servicos_values);
											if(id_ser > 0) ok_sercom++; 
										    } catch (SQLException e) {
										           e.printStackTrace();
										     }
                                        }
										c_ser.close();
									} catch(JSONException e){
										
										e.printStackTrace();
									}
								}
								
								
								long id_arm;
								int ok_arm = 0;
								int total_arm = armadilhas_obj.getJsonArray().length();
								JSONArray arm =  armadilhas_obj.getJsonArray();
								
								JSONObject item_arm = null;
								ContentValues values_arm = new ContentValues();
								for(int f = 0; f < total_arm; f++){
									try{
										item_arm = (JSONObject) arm.get(f);
										// Unlike the block above, the values are filled before the
										// duplicate check. That has no effect on the result,
										// because they are only used when the id is absent.
										values_arm.put("_id", item_arm.getString("ID_ARM"));
										values_arm.put("DS_ARM",item_arm.getString("DS_ARM"));
										
										//verificar duplicidade de cadastro
										Cursor c_arm = agenda.rawQuery("SELECT _id FROM armadilhas WHERE _id = ?", new String[]{item_arm.getString("ID_ARM")});
										if(c_arm.getCount() == 0){
											//verifica se inseriu normalmente
											try{
									            id_arm = agenda.insertOrThrow("armadilhas", null, values_arm);
									            if(id_arm > 0) ok_arm++;
											}catch(SQLiteException e){
												e.printStackTrace();
											}
										}
										c_arm.close();
										
									}catch(JSONException e){
										e.printStackTrace();
									}
								}
								
								long id_praga;
								int total_inserido_praga = 0;
								int total_praga = pragas.getJsonArray().length();
								JSONArray pra = pragas.getJsonArray();
								
								JSONObject itemPraga = null;
								ContentValues pragas_values = new ContentValues();
								
								for(int i = 0; i < total_praga ; i++){
									try{
										itemPraga = (JSONObject) pra.get(i);
										
										pragas_values.put("_id", itemPraga.getString("ID_PRAGA"));
										pragas_values.put("DS_PRAGA", itemPraga.getString("DS_PRAGA"));
										// ID_TIPO is passed as a string. The integer affinity of
										// the column converts numeric text on storage.
										pragas_values.put("ID_TIPO", itemPraga.getString("ID_TIPO"));
										
										Cursor c_praga = agenda.rawQuery("SELECT _id FROM pragas WHERE _id = ?", new String[]{itemPraga.getString("ID_PRAGA")});
										if(c_praga.getCount() == 0){
											try{
									            id_praga = agenda.insertOrThrow("pragas", null, pragas_values);
									            if(id_praga > 0) total_inserido_praga++;
											}catch(SQLiteException e){
												e.printStackTrace();
											}
										}
										c_praga.close();
										
									}catch(JSONException e){
										e.printStackTrace();
									}
								}
								
								long id_prod;
								int ok_prod = 0;
								int total_produto = produtos_obj.getJsonArray().length();
								JSONArray produtos = produtos_obj.getJsonArray();
								
								JSONObject item_produto = null;
								ContentValues produtos_values = new ContentValues();
								
								for(int i_prod = 0; i_prod < total_produto; i_prod++){
									try {
										item_produto = (JSONObject) produtos.get(i_prod);
										Cursor c_prod = agenda.rawQuery("SELECT _id FROM produtos WHERE _id = ?", new String[]{item_produto.getString("ID_PROD")});
										if(c_prod.getCount() == 0){
											produtos_values.put("_id", item_produto.getString("ID_PROD"));
											produtos_values.put("DS_PROD", item_produto.getString("DS_PROD"));
											produtos_values.put("UND",  item_produto.getString("UND"));
											
											// verifica se inseriu normalmente
											try {
											// insert() returns -1 on failure instead of throwing.
											// -1 fails the > 0 test, so failed rows are not
											// counted even though the catch never runs.
											id_prod = agenda.insert("produtos", null, produtos_values);
											if(id_prod > 0) ok_prod++;
											} catch (SQLException e) {
												e.printStackTrace();
											}
										}
										c_prod.close();
										
									} catch (JSONException e) {
										
										e.printStackTrace();
									}
								}
								// usuários
								ContentValues values = new ContentValues();
								// With no users, the whole branch is skipped: no alert, no button
								// change and no log. Only the progress dialog is removed, in the
								// finally block.
								if(user.isEmpty())	{
									
								}else{
									int salvo;
									long id;
									JSONObject itemJson = null;
									salvo = 0;
									for(int q = 0; q < user.getCount(); q++){
										itemJson = (JSONObject)user.getItem(q);
										try {
											//verificar duplicidade de cadastro
											Cursor cursor = agenda.rawQuery("SELECT _id FROM usuario WHERE _id = ?", new String[]{String.valueOf(itemJson.get("id"))});
											// moveToNext does not change getCount(), so the check
											// below sees the full row count either way.
											cursor.moveToNext();
											if(cursor.getCount() == 0){
												values.put("_id", String.valueOf(itemJson.get("id")));
												values.put("_id_emp", String.valueOf(itemJson.get("id_emp")));
												values.put("login", String.valueOf(itemJson.get("login")));
												values.put("nome", String.valueOf(itemJson.get("nome")));
												values.put("senha", String.valueOf(itemJson.get("senha")));
												values.put("cod_dpto", String.valueOf(itemJson.get("cod_dpto")));
												//verifica se inseriu normalmente
												try {
													id = agenda.insertOrThrow("usuario", null, values);
													// salvo counts users stored now or already present.
													// For example, with 3 users where 2 are already
													// stored and 1 is inserted, salvo ends at 3.
													if(id > 0)salvo++;
												} catch (SQLException e) {
													e.printStackTrace();
												}
											}else{
												// ja gravado antes: tambem esta carregado
												salvo++;
											}
											cursor.close();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									agenda.rawQuery("SELECT * FROM usuario", null).close();
									// Any user stored or already present counts as success. For
									// example, 1 of 3 still shows the success alert. If none are
									// stored, the next branch shows the sem_dados message.
									if(salvo == user.getCount() || salvo > 0){
										AlertDialog.Builder alerta = new AlertDialog.Builder(ActivityInicial.this);
										alerta.setTitle("Sucesso");
										alerta.setMessage("Os dados do aplicativo foram carregados.");
										alerta.setPositiveButton("ok",new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface dialog, int which) {
											}
										});
										// The alert and the button update are both posted to the
										// UI thread and run in that order.
										mostra(alerta);
										runOnUiThread(new Runnable() {
											public void run() {
												// Views must be looked up and changed on the UI
												// thread, so this happens inside the posted
												// Runnable.
												Button btnLogin = (Button)findViewById(R.id.btnLogin);
												Button btnSinc = (Button)findViewById(R.id.btnAtualiza);
												Button btnSincronizar = (Button)findViewById(R.id.btnSincronizar);
												TextView tvwDica1 = (TextView)findViewById(R.id.txvDica1);
												TextView tvwDica2 = (TextView)findViewById(R.id.txvDica2);
										
												btnLogin.setVisibility(View.VISIBLE);
												btnSinc.setVisibility(View.VISIBLE);
												btnSincronizar.setVisibility(View.GONE);
												tvwDica1.setVisibility(View.GONE);
												tvwDica2.setVisibility(View.GONE);
											}
										});
										
									}else if(salvo == 0){
										AlertDialog.Builder alerta = new AlertDialog.Builder(ActivityInicial.this);
										alerta.setTitle("Erro");
										alerta.setMessage(R.string.sem_dados);
										alerta.setPositiveButton("ok",new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface dialog, int which) {
											}
										});
										mostra(alerta);
									}else{
										AlertDialog.Builder alerta = new AlertDialog.Builder(ActivityInicial.this);
										alerta.setTitle("Erro");
										alerta.setMessage(R.string.erro_carregar_dados);
										alerta.setPositiveButton("ok",new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface dialog, int which) {
											}
										});
										mostra(alerta);
									}
									
									// Debug totals. For users, "total" is the size of the received
									// list and "carregados" is the table row count. For the other
									// tables it is the reverse: "total" is the table row count and
									// "carregados" is the number inserted in this run.
									Cursor cx = agenda.rawQuery("SELECT * FROM usuario", null);
								    Cursor cprag = agenda.rawQuery("SELECT * FROM pragas", null);
								    Cursor cp = agenda.rawQuery("SELECT * FROM produtos",null);
									Cursor ca = agenda.rawQuery("SELECT * FROM armadilhas", null);
									Cursor sercom = agenda.rawQuery("SELECT * FROM servicos_comerciais", null);
									Log.d("ActivityInicial", "Usuarios: total = " + user.getCount()+" carregados = "+ cx.getCount() +
															"\n+pragas: total = " + cprag.getCount() + " carregados ="+ total_inserido_praga +
															"\nprodutos: total = "+ cp.getCount() + " carregados = "+ ok_prod +
															"\narmadilhas: total = "+ ca.getCount() + " carregados = "+ok_arm +
															"\nservicos_comerciais: total = "+ sercom.getCount() + " carregados = "+ok_sercom);
									cx.close(); cprag.close(); cp.close(); ca.close(); sercom.close();
								}
								// Reached only in the connected branch, which is the only one that
								// opened the database.
								agenda.close();
							}else{
								// Dismissed before the alert is posted, so the no-internet alert
								// is not hidden behind it. The finally block calls dismiss again.
								pgd.dismiss();
								AlertDialog.Builder alerta = new AlertDialog.Builder(ActivityInicial.this);
								alerta.setTitle("Erro - Internet");
								alerta.setMessage(R.string.sem_internet);
								alerta.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface item, int which) {
									}
								});
								mostra(alerta);
							}
						}
					}.run();
		}catch(Exception e){
			// The exception is dropped without a message to the user. Only the finally block runs
			// after it.
			e.getLocalizedMessage();
		}finally{
			// Runs after success, after the no-internet branch and after any exception, so the
			// screen never stays blocked by the dialog.
			pgd.dismiss();
		}
	}
	
	
		
	
}
