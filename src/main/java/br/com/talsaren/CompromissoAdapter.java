/*
 * Binds each appointment row from a SQLite cursor into the listar_compromisso_modelo layout. It
 * decides which of the three buttons appear from the row's status and the adapter's history flag.
 * newView only inflates the row. bindView, called for new and recycled rows, sets every visibility
 * on each call, so a recycled row never keeps another row's buttons.
 */
package br.com.talsaren;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Classe que implementa o Adapter para a ListView que é exibida ao consultar a
 * agenda. Precisa disponibilizar atributos para exibir a lista de consultas na
 * agenda. Estende a classe CursorAdapter que é um adapter pronto e especifico
 * para interagir com o SQLite.
 * 
 * @category Data Source
 */
public class CompromissoAdapter extends CursorAdapter {

	private LayoutInflater layoutInflater;
	private boolean historyMode;

	/**
	 * Construtor da classe
	 * 
	 * @param context
	 *            -> O contexto para qual o Adapter atua
	 * 
	 * @param c
	 *            -> O cursor onde o Adapter opera. Ele é gerado após uma busca
	 *            (query) em algum banco de dados (SQLite).
	 * 
	 * @param history
	 *            -> Indica qual o modo de operação do Adapter. Se ele irá
	 *            operar atendendo à lista dos compromissos de hoje ou os
	 *            históricos
	 * */
	public CompromissoAdapter(Context context, Cursor c, boolean history) {
		// false turns auto-requery off, so the cursor is not re-queried on its own when its data
		// changes.
		super(context, c, false);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.historyMode = history;
	}

	public void bindView(View view, Context context, Cursor c) throws NullPointerException {
		TextView fantasia, data, hora, endereco, id, id_empresa;
		Button ag, finalizar, atendimento;
		fantasia = (TextView) view.findViewById(R.id.txvFantasia);
		data = (TextView) view.findViewById(R.id.txvData);
		hora = (TextView) view.findViewById(R.id.txvHora);
		endereco = (TextView) view.findViewById(R.id.txvEndereco);
		id = (TextView) view.findViewById(R.id.txvID);
		id_empresa = (TextView) view.findViewById(R.id.txvIDcliente);
		ag = (Button) view.findViewById(R.id.btnAgenda);
		finalizar = (Button) view.findViewById(R.id.btnFinalizar);
		atendimento = (Button) view.findViewById(R.id.btnLancamentos);

		// The status test ignores case, so "i" and "I" both show the Finalizar and Lancamentos
		// buttons; any other value hides them with GONE, which also frees their space.
		if (c.getString(c.getColumnIndex("status")).toUpperCase().equals("I")) {
			finalizar.setVisibility(View.VISIBLE);
			atendimento.setVisibility(View.VISIBLE);
		} else {
			finalizar.setVisibility(View.GONE);
			atendimento.setVisibility(View.GONE);
		}

		// Se o compromisso estiver "andamento" e a agenda em modo Historico,
		// o botao [Agenda] nao sera mostrado.
		// Se existir algum compromisso "Finalizado" no historico
		// tb nao mostra.
		if (c.getString(c.getColumnIndex("status")).toUpperCase().equals("I")
				&& historyMode == true) {
			ag.setVisibility(View.GONE);
		} else if (!historyMode) {
			ag.setVisibility(View.VISIBLE);
		} else {
			ag.setVisibility(View.GONE);
		}
		// The cursor must also provide endereco, data, hora, fantasia, _id and id_emp; values are
		// shown as stored, with no date or time formatting.
		endereco.setText(c.getString(c.getColumnIndex("endereco")));
		data.setText(c.getString(c.getColumnIndex("data")));
		hora.setText(c.getString(c.getColumnIndex("hora")));
		fantasia.setText(c.getString(c.getColumnIndex("fantasia")));
		id.setText(c.getString(c.getColumnIndex("_id")));
		id_empresa.setText(c.getString(c.getColumnIndex("id_emp")));

	}

	public View newView(Context context, Cursor c, ViewGroup parent) throws NullPointerException{
		View view = layoutInflater.inflate(R.layout.listar_compromisso_modelo,
				parent, false);
		return view;
	}
}
