/*
 * Search screen for the agenda. onCreate fills the visit-type spinner from R.array.itens,
 * pre-fills the date field with today as dd-MM-yyyy and pre-fills the PCO field with the name
 * saved in SharedPreferences. abreActivityCompromisso, the search button's handler, rereads the
 * date and converts it to yyyy-MM-dd. It passes the date with the spinner position to
 * ListarCompromisso, then closes this screen.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

public class ConsultaAgenda extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulta_agenda);

		// Instancia o Spinner q ficará...bem, no Spinner ... ;P
		// Este atributo previamente permite usar um adaptador para carregar
		// dinâmicamente os itens selecionáveis.
		Spinner sp = (Spinner) findViewById(R.id.spTipoVisita);
		ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(
				this, R.array.itens,R.layout.txv_item_spinner);
		mAdapter.setDropDownViewResource(R.layout.txv_item_spinner);
		// Ao clicar sobre o sp, será exibida uma dialog com as opções passadas
		// ao Adapter
		sp.setAdapter(mAdapter);

		Calendar calendar = Calendar.getInstance();
		// O Calendar é utilizado para capturar o dia, mes e ano atual
		String day = String
				.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH counts from 0, so 1 is added to get a value from 1 to 12.
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		
		//Configuração necessaria para manter os dados no seguinte padrão
		// Exemplo: "20"
		//		   	"05"
		//
		// Sem esta configuração, a data seria exibida assim :
		//			"20"
		//			"5"
		
		day = Integer.valueOf(day) <10 ? "0" + day : day;	
		month = Integer.valueOf(month) <10 ? "0" + month : month;
		
		//Captura o Objeto da View com o ID edtData
		EditText e = (EditText) findViewById(R.id.edtData);
		// The dashes matter: abreActivityCompromisso reads day, month and year from fixed
		// character positions of this text.
		e.setText(day + "-" + month + "-" + year);

		// Captura o Objeto da View com o ID edtPco 
		// Captura o nome do PCO salvo nas SharedPreferences
		// e realiza um set (insere) no edtPco
		EditText pco = (EditText) findViewById(R.id.edtPco);
		SharedPreferences preferences = getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		// Empty when no name has been saved.
		String nome = preferences.getString("nome_pco", "");		
		pco.setText(nome);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.consulta_agenda, menu);
		return true;
	}

	/**
	 * Metodo associado ao botão pesquisar.
	 * */
	public void abreActivityCompromisso(View view) {

		Intent intent = new Intent(getBaseContext(), ListarCompromisso.class);

		// Captura o Objeto Spinner do xml para obter a sua posição ao escolher
		// um item.
		Spinner escolha = (Spinner) findViewById(R.id.spTipoVisita);
		// The zero-based position of the chosen visit type is what is passed on, not its text.
		int ordem = escolha.getSelectedItemPosition();
		
		String data = ((EditText) findViewById(R.id.edtData)).getText()
				.toString();
		
		//Verificar o valor do edtData
		if(data.isEmpty()){
			Toast.makeText(getBaseContext(),
					"Por favor,preencha o campo \"data\" ", Toast.LENGTH_SHORT).show();
			// Stops here so an empty field never reaches the parsing below.
			return;
		}
		
		Bundle b = new Bundle();
		b.putInt("escolha", ordem);

		try {
			// Reads characters 0-1 as the day, 3-4 as the month and 6-9 as the year, skipping
			// positions 2 and 5 unchecked. For example, day 7 and month 3 typed as 07-03-yyyy give
			// yyyy-03-07. Text shorter than ten characters throws StringIndexOutOfBoundsException
			// and ends in the error dialog; anything after position 9 is ignored.
			String dia = "" + data.charAt(0)+ data.charAt(1);
			String mes = "" + data.charAt(3)+ data.charAt(4);
			String ano = "" + data.charAt(6)+ data.charAt(7)+ data.charAt(8)+ data.charAt(9);
			b.putString("data", ano + "-" + mes + "-" + dia);

			intent.putExtras(b);
			startActivity(intent);
			// finish removes this screen from the back stack, so Back from the list does not
			// return here.
			finish();

		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException s) {

			s.printStackTrace();

			AlertDialog.Builder d = new AlertDialog.Builder(this);
			d.setTitle("Erro");
			d.setMessage("Por favor,preencha o campo data corretamente");
			d.setPositiveButton("ok", null);
			d.create().show();
		}
	}

}
