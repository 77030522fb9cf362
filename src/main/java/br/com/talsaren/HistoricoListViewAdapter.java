/*
 * Shows each entry of a list of string rows in a listar_historico_modelo view, putting fixed
 * columns of the row into fifteen TextViews held by a Holder. newView inflates the layout and
 * caches its TextViews in the view's tag, and getView reads that tag back on recycled views.
 * Column 11 is parsed as an integer and shown as a level label instead of its raw value.
 */
package br.com.talsaren;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoricoListViewAdapter extends BaseAdapter{
	private LayoutInflater inflater;

	/**
	 * The constructor replaces this initial list with the caller's list itself, so later changes
	 * to that list show up on the next refresh.
	 */
	private ArrayList<ArrayList<String>> array = new ArrayList<ArrayList<String>>();

	public HistoricoListViewAdapter(ArrayList<ArrayList<String>> ar, LayoutInflater inflater){
		this.array = ar;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Only a fresh view needs inflating; a recycled view already carries its Holder.
		if (view == null) {
			view = newView();
		}

		// newView always sets a Holder as the tag, so every view this adapter creates has one.
		Holder holder = (Holder)view.getTag();
		// Each row must hold at least 26 entries, because index 25 is read below.
		String qtd_praga = array.get(position).get(11);

		holder.textView1.setText(array.get(position).get(3));
		holder.textView2.setText(array.get(position).get(5));
		holder.textView3.setText(array.get(position).get(9));
		holder.textView4.setText(array.get(position).get(12));
		holder.textView5.setText(array.get(position).get(13));
		holder.textView6.setText(array.get(position).get(14));
		holder.textView7.setText(array.get(position).get(15));
		holder.textView8.setText(array.get(position).get(17));
		holder.textView9.setText(array.get(position).get(19));
		// Values 1 to 2 give "Leve", 3 to 14 the middle label, 15 and above "Alta", and zero or
		// below "Nenhuma"; for example, "7" gets the middle label. A non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		if(Integer.valueOf(qtd_praga)>0 && Integer.valueOf(qtd_praga)<3){
			holder.textView10.setText("Leve");
		} else if(Integer.valueOf(qtd_praga)>2 && Integer.valueOf(qtd_praga)<15){
			holder.textView10.setText("MÃ©dia");
		} else if (Integer.valueOf(qtd_praga)>14){
			holder.textView10.setText("Alta");
		} else {
			holder.textView10.setText("Nenhuma");
		}		
		holder.textView11.setText(array.get(position).get(22));
		holder.textView12.setText(array.get(position).get(6));
		holder.textView13.setText(array.get(position).get(4));
		
		holder.textView14.setText(array.get(position).get(7));
		holder.textView15.setText(array.get(position).get(25));
		return view;
	}

	/**
	 * The findViewById lookups run once per new view instead of on every bind.
	 */
	public View newView() {
		View view = inflater.inflate(R.layout.listar_historico_modelo, null);

		Holder holder = new Holder();
		// The tag is set before the fields are filled, and this is fine because the same Holder
		// object is later read through getTag.
		view.setTag(holder);

		holder.textView1 = (TextView)view.findViewById(R.id.txv1);
		holder.textView2 = (TextView)view.findViewById(R.id.txv2);
		holder.textView3 = (TextView)view.findViewById(R.id.txv3);
		holder.textView4 = (TextView)view.findViewById(R.id.txv4);
		holder.textView5 = (TextView)view.findViewById(R.id.txv5);
		holder.textView6 = (TextView)view.findViewById(R.id.txv6);
		holder.textView7 = (TextView)view.findViewById(R.id.txv7);
		holder.textView8 = (TextView)view.findViewById(R.id.txv8);
		holder.textView9 = (TextView)view.findViewById(R.id.txv9);
		holder.textView10 = (TextView)view.findViewById(R.id.txv10);
		holder.textView11 = (TextView)view.findViewById(R.id.txv11);
		holder.textView12 = (TextView)view.findViewById(R.id.txv12);
		holder.textView13 = (TextView)view.findViewById(R.id.txv13);
		holder.textView14 = (TextView)view.findViewById(R.id.txv14);
		holder.textView15 = (TextView)view.findViewById(R.id.txv15);


		return view;
	}
}
