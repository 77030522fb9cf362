/*
 * Checks a login and password against the local "usuario" table in "agenda.db" and, on a match,
 * saves the user's name and id to the "Preferences" shared preferences before opening the main
 * menu. realizaLogin validates the two fields, upper-cases the login, hashes the password with
 * md5, shows a blocking progress dialog and starts a thread on this Runnable. run() posts the
 * query straight back to the UI thread, which dismisses the dialog and shows a success or error
 * alert. The login and senha fields carry the values from the click handler to that query, so they
 * are set before the thread starts.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ActivityLogin extends Activity implements Runnable {

	/**
	 * Written by realizaLogin and read by the query posted in run(); senha holds the hex MD5 of
	 * the typed password, not the text itself.
	 */
	private String login = null;
	private String senha = null;
	ProgressDialog pgd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login, menu);
		return true;
	}
	
	public void realizaLogin(View v){
		EditText pco = (EditText) findViewById(R.id.edtPco);
		EditText senha = (EditText) findViewById(R.id.edtSenha);		
		
	
		// Both fields must be non-empty; otherwise only a toast appears and no thread or dialog is
		// started.
		if (!pco.getText().toString().isEmpty() && !senha.getText().toString().isEmpty()) {
			// The login is matched upper-cased, so a typed "abc" is queried as "ABC".
			this.login = pco.getText().toString().toUpperCase();
			this.senha = md5(senha.getText().toString());
			
			Log.d("login",this.login);
									
			// The dialog is indeterminate and not cancelable, so it stays until one of the two
			// branches in run() dismisses it.
			pgd = ProgressDialog.show(this, "Aguarde...", "Fazendo login", true, false, null);			
			
			Thread thd = new Thread(this);
			thd.start();			
			
		}else{
			Toast.makeText(getBaseContext(), "Preencha os campos corretamente.",
					Toast.LENGTH_SHORT).show();
		}		
	}
	/**
	 * Hashes the UTF-8 bytes of s and returns the digest as lowercase hex, two characters per
	 * byte, so always 32 characters for MD5's 16 bytes.
	 */
	public static String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance(MD5);
	        digest.update(s.getBytes("UTF-8"));
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        StringBuilder hexString = new StringBuilder(messageDigest.length*2);
	        for (byte aMessageDigest : messageDigest) {
	            // Masking with 0xFF maps a signed byte to 0..255; for example byte -1 becomes 255,
	            // which prints as "ff".
	            final int val = aMessageDigest & 0xFF;
	            // Pads values below 16 with a leading zero; for example 10 gives "0a" instead of
	            // "a", which keeps every byte at two characters.
	            if (val < 0x10) hexString.append('0');
	            hexString.append(Integer.toHexString(val));
	        }
	        return hexString.toString();	        
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch(UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	}

	@Override
	public void run() {
		
		// The query, the dialogs and the dismissal all run on the UI thread through runOnUiThread,
		// so the worker thread does nothing but hand control back.
		runOnUiThread(new Runnable() {

			public void run() {
				SQLiteDatabase myDb = openOrCreateDatabase("agenda.db", MODE_PRIVATE, null);								
				
				//consulta no bd local
				Cursor c = myDb.rawQuery("SELECT * FROM  usuario WHERE" +
						" login = ? and senha = ? ", new String[] { login , senha });
											
				// se o cursor contem registros entao  o usuário e senha estão corretos
				if (c.getCount() > 0) {
					pgd.dismiss();
					SharedPreferences pref = getSharedPreferences("Preferences", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
															
					c.moveToFirst();
					// busca o id e o nome do usuário para compartilhar na aplicaçao
					String nome = c.getString(c.getColumnIndex("nome"));
					String id = c.getString(c.getColumnIndex("_id"));						
					
					//preenche o shared preferences					
				    editor.putString("nome_pco", nome);
				    editor.putString("id_pco", id);
				    // commit writes synchronously, so the name and id are stored before the user
				    // can tap ok and open the menu.
				    editor.commit();
							
				    //exibe uma mensagem ao usuário
					AlertDialog.Builder b = new AlertDialog.Builder(ActivityLogin.this);
					b.setTitle("Mensagem");
					b.setMessage("Login realizado com sucesso.");
					b.setPositiveButton("ok", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Only the ok tap opens the menu and finishes the login screen, so
							// back from the menu does not return here.
							Intent t = new Intent(getBaseContext(), ActivityMenuPrincipal.class);						
							startActivity(t);
							ActivityLogin.this.finish();
						}
					});
					b.create().show();
				}else{
					//se o usuário e inválido
					pgd.dismiss();
					AlertDialog.Builder b2 = new AlertDialog.Builder(ActivityLogin.this);
					b2.setTitle("Erro");
					b2.setMessage(R.string.senha_erro);
					b2.setPositiveButton("ok", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							
						}
					});
					b2.create().show();
				}	
				// Both paths close the cursor and database right after showing their dialog; the
				// dialogs keep no reference to them.
				c.close();
				myDb.close();
			}
		});
	}
}
