/*
 * Serves as a hub screen. Each abre* handler starts a follow-up screen, and all but abreQrcode
 * pass on the "id" value this activity was started with. Back navigation reopens ListarCompromisso
 * with the "data" and "escolha" values it received. Every handler reads getIntent().getExtras()
 * again when it runs, so the launching intent must carry a Bundle holding these keys.
 */
package br.com.talsaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

public class ActivityLancamentos extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lancamentos);		
	}

	/**
	 * Copies only the "id" value into a fresh Bundle rather than forwarding all extras, so the
	 * target screen sees just that key; the next two handlers repeat this pattern with a different
	 * target class.
	 */
	public void abreArea(View v){
		String id_cliente;
		Bundle b;
		Bundle params = getIntent().getExtras();
	
		Intent t = new Intent(getBaseContext(), ActivityArea.class);
		id_cliente = params.getString("id");	
		b = new Bundle();
		b.putString("id", id_cliente);	
		t.putExtras(b);
	
		startActivity(t);
	}
	
	public void abreArmadilha(View v){
		String id_cliente;
		Bundle b;
		Bundle params = getIntent().getExtras();
	
		Intent t = new Intent(getBaseContext(), ActivityArmadilha.class);
		id_cliente = params.getString("id");	
		b = new Bundle();
		b.putString("id", id_cliente);	
		t.putExtras(b);
	
		startActivity(t);
	}

	public void abreArmadilhaLum(View v){
		String id_cliente;
		Bundle b;
		Bundle params = getIntent().getExtras();
	
		Intent t = new Intent(getBaseContext(), ActivityArmLum.class);
		id_cliente = params.getString("id");	
		b = new Bundle();
		b.putString("id", id_cliente);	
		t.putExtras(b);
	
		startActivity(t);
	}
	

	public void abreReop(View v){
		String id_cliente;
		Bundle b;
		Bundle params = getIntent().getExtras();
	
		Intent t = new Intent(getBaseContext(), reopactivity.class);
		id_cliente = params.getString("id");	
		b = new Bundle();
		b.putString("id", id_cliente);	
		t.putExtras(b);
	
		startActivity(t);
	}
	/**
	 * Unlike the other handlers, starts its target with no extras at all.
	 */
	public void abreQrcode(View v){
		
	
		Intent t = new Intent(getBaseContext(), qrcode.class);
	
		
	
		startActivity(t);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and the code below then starts the list
		// screen with the same "data" and "escolha" values so it can rebuild its view.
		super.onBackPressed();

		Bundle params = getIntent().getExtras();
		String data;
		int escolha;
		Intent intent = new Intent(getBaseContext(), ListarCompromisso.class);
		data = params.getString("data");
		// getInt returns 0 when "escolha" is absent, so the list screen then receives 0.
		escolha = params.getInt("escolha");
		Bundle passData = new Bundle();
		passData.putString("data", data);
		Log.d("data voltando", data);
		passData.putInt("escolha", escolha);
		intent.putExtras(passData);
		startActivity(intent);
		ActivityLancamentos.this.finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_lancamentos, menu);
		return true;		
	}
	}
