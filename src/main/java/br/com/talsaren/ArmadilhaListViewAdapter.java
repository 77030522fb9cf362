/*
 * Binds cursor rows to the checkbox_item_listview2 row layout. newView only inflates the row;
 * bindView runs for both new and recycled rows and fills the checkbox label with _id, one text
 * with col2 and another with id_area.
 */
package br.com.talsaren;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public class ArmadilhaListViewAdapter extends CursorAdapter{
	private Cursor serv;
	private SQLiteDatabase db;
	private LayoutInflater layout;

	public ArmadilhaListViewAdapter(Context context, Cursor c) {
		super(context, c);
		layout=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	@Override
	public void bindView(View view, Context context, Cursor c) throws NullPointerException{
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkboxSP);
		TextView txtSP = (TextView)view.findViewById(R.id.txvSP);
		TextView txtArea = (TextView)view.findViewById(R.id.txvArea);
		// The cursor must hold columns named _id, col2 and id_area; getColumnIndex returns -1 for
		// a missing name, and getString then fails.
		checkBox.setText(c.getString(c.getColumnIndex("_id")));
		txtSP.setText(c.getString(c.getColumnIndex("col2")));
		txtArea.setText(c.getString(c.getColumnIndex("id_area")));
	}
	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		View view=layout.inflate(R.layout.checkbox_item_listview2, parent, false);
		return view;
	}
}
