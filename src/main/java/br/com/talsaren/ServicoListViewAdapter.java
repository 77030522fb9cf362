/*
 * Renders each client row of the cursor with its name, address and id, plus a nested list of that
 * client's contracted services. For every bound row, bindView runs its own query on the database
 * given to the constructor, joining servicos_contratados with servicos_comerciais on the row's
 * _id. A SimpleCursorAdapter turns each result into a line view. The database must stay open while
 * the list is shown, because each rebind of a row queries it again.
 */
package br.com.talsaren;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ServicoListViewAdapter extends CursorAdapter {
    private LayoutInflater layout;
    /**
     * Services cursor of the row being bound; it is replaced and closed on every bindView call.
     */
    private Cursor serv;
    private SQLiteDatabase db;

    public ServicoListViewAdapter(Context context, Cursor c, SQLiteDatabase db) {
        super(context, c);
        this.db = db;
        layout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) throws NullPointerException {

        try{
            TextView txvFantasia = (TextView) view
                    .findViewById(R.id.txvClienteFantasia);

            TextView txvEndereco = (TextView) view
                    .findViewById(R.id.txvClienteEndereco);

            TextView txvID = (TextView) view.findViewById(R.id.txvClienteID);

            LinearLayout lvServicos = (LinearLayout) view.findViewById(R.id.lvServicos);

            // Services are matched on the _id of the current row of the main cursor.
            String sql = "SELECT scm.descricao as descricao ,scm._id as _id FROM servicos_contratados sct, servicos_comerciais scm WHERE id_clie = ? and sct.id_ser_com = scm._id";
            serv = db.rawQuery(sql, new String[] {cursor.getString(
                    cursor.getColumnIndex("_id"))});


            String from[] = {"descricao","_id"};
            int to[] = {R.id.txvItem, R.id.txvItemId};

            // Used only to build the line views by position; it is never attached to a list.
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, R.layout.txv_item_list,serv, from, to);

            // Each service line is built by the SimpleCursorAdapter and appended to lvServicos as
            // a plain child view, after the lines of the row's previous binding are removed.
            lvServicos.removeAllViews();
            for (int i = 0; i < serv.getCount();i++ ) {
                lvServicos.addView(adapter.getView(i, null, null));
            }
            // Closed once all the lines are built, because their text views already hold the text.
            serv.close();

            txvFantasia.setText(cursor.getString(cursor
                    .getColumnIndex("fantasia")));

            txvEndereco.setText(cursor.getString(cursor
                    .getColumnIndex("endereco")));

            txvID.setText(cursor.getString(cursor
                    .getColumnIndex("_id")));
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException, such as a read from a closed cursor or database, is
            // printed, and the row keeps whatever was set before it.
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false so that the list adds the row itself.
        return layout.inflate(R.layout.activity_listar_clientes_modelo, parent, false);
    }

}
