/*
 * A CursorAdapter that shows two columns of each cursor row, "_id" and "col2", in a three-TextView
 * item layout. newView inflates the layout, and bindView fills the first and third TextViews from
 * the cursor's current row. The cursor passed to the constructor must therefore contain both
 * columns.
 */
package br.com.talsaren;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AreaListViewAdapter2 extends CursorAdapter {
	private LayoutInflater layout;
	private SQLiteDatabase db;
	private Cursor serv;
		
	public AreaListViewAdapter2(Context context, Cursor c) {
		super(context, c);
		// The inflater is taken from the constructor's context and reused by every newView call.
		this.layout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public void bindView(View v, Context ctx, Cursor c) throws NullPointerException {
		
		final TextView txvTriple1 = (TextView) v.findViewById(R.id.txvTriple1);
		final TextView txvTriple3 = (TextView) v.findViewById(R.id.txvTriple3);		
		txvTriple1.setText(c.getString(c.getColumnIndex("_id")));
		// The middle TextView of the layout is never set here.
		txvTriple3.setText(c.getString(c.getColumnIndex("col2")));
		
	}

	@Override
	public View newView(Context ctx, Cursor c, ViewGroup parent) {
		// Gera um novo objeto da classe View que será utilizado como  template do Listview 
        View v = layout.inflate(R.layout.triple_txv_itemspinner, parent, false);        
        return v;
	}

}
