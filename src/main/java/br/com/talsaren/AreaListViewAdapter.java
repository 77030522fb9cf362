/*
 * Shows a list of rows, each an ArrayList<String>, in a checkbox item layout. getView reuses a
 * recycled view or builds one with newView. newView inflates the layout and stores a Holder with
 * the TextView and CheckBox as the view's tag. getView reads that Holder back and sets the
 * checkbox label to element 0 and the text to element 2, so every row needs at least three
 * elements.
 */
package br.com.talsaren;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class AreaListViewAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the constructor argument, which is kept by reference rather than copied.
	 */
	private ArrayList<ArrayList<String>> array = new ArrayList<ArrayList<String>>();
	private static int resouce;
	private LayoutInflater layout;


	public AreaListViewAdapter( ArrayList<ArrayList<String>> array, LayoutInflater layout){	
		this.array = array;
		this.layout = layout;
	}
	
	@Override
	public int getCount() {
		return this.array.size();
	}

	@Override
	public ArrayList<String> getItem(int pos) {
		return this.array.get(pos);
	}
	/**
	 * Caches the two child views so a recycled row needs no findViewById calls.
	 */
	class Holder {
		TextView t;
		CheckBox c;
				
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) throws NullPointerException {
		
		   // Only a null view gets a new layout; a recycled view keeps its Holder tag from
		   // newView.
		   if (view == null) {
               view = newView(arg2);
           }
           Holder holder = (Holder) view.getTag();
           // Element 1 of a row is never displayed.
           Log.d("Count" + getCount() + " valor em " + pos, this.array.get(pos).get(0)+"-"+this.array.get(pos).get(2));
           holder.c.setText(this.array.get(pos).get(0));
           holder.t.setText(this.array.get(pos).get(2));
        // Return the completed view to render on screen 
        return view;
	}
	
	public View newView(ViewGroup parent){
		// Gera um novo objeto da classe View que será utilizado como  template do Listview 
        View v = layout.inflate(R.layout.checkbox_item_listview2, parent, false);
        // Cria uma instância do ViewHolder com o objetivo de agregar os componentes do  layout. 
        final Holder holder = new Holder();
        
        // The tag is set before the fields are filled; it is the same Holder object, so getView
        // still sees both references.
        v.setTag(holder);
        // Captura a referência a um campo TextView do layout
        holder.t = (TextView) v.findViewById(R.id.txvSP);
        // Captura a referência a um campo CheckBox do layout
        holder.c = (CheckBox) v.findViewById(R.id.checkboxSP);
        return v;
	}

}
