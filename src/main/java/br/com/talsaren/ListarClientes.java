/*
 * Shows every client, ordered by fantasia name, in lvClientes. ServicoListViewAdapter builds each
 * row from the clients cursor and the agenda.db handle. That handle is opened in onCreate and
 * stays open until onDestroy closes it.
 */
package br.com.talsaren;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Lists every stored client with its contracted services.
 */
public class ListarClientes extends Activity {
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_clientes);
		// ServicoListViewAdapter consulta os servicos de cada linha, entao o banco fica aberto.
		db = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);
		Cursor clientes = db.rawQuery("SELECT _id, fantasia, endereco FROM clientes ORDER BY fantasia", null);
		ListView lv = (ListView) findViewById(R.id.lvClientes);
		lv.setAdapter(new ServicoListViewAdapter(this, clientes, db));
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
}
