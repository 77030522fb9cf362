/*
 * Shows a form for recording trap inspections at one client and saves one row in
 * controle_armadilhas for each checked trap. onCreate fills the product, area and choice spinners
 * from agenda.db, from the client's area files and from string arrays. It also builds one row view
 * per trap and keeps the trap container and the area spinner in fields. onStart and the area
 * listener call mostraArms, which shows only the traps of the chosen area. gravar checks the
 * inputs and gathers the values every row shares, then printaObs inserts the checked traps and
 * restarts the screen on success. The date computed once in onCreate is shared by the form and the
 * saved rows.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityArmadilha extends Activity {
    /**
     * The date parts are zero-padded strings set once in onCreate and read again by gravar, so a
     * save always carries the date the screen was opened on. id_cliente comes from the intent's
     * "id" extra.
     */
    private String id_cliente,dia_atual,mes_atual,ano_atual;
    /**
     * One reader field is reused for each area file in turn.
     */
    private BufferedReader reader;
    /**
     * The container of trap rows, filled in onCreate and walked by mostraArms and printaObs. Both
     * expect each child to have the row layout built there.
     */
    private LinearLayout lvArm;
    private Spinner spArea;



    /**
     * Everything the form shows is loaded here, and the database is closed before returning.
     */
    @SuppressWarnings("deprecation")

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_armadilha);
        final Calendar c = Calendar.getInstance();
        dia_atual = String.valueOf(c.get(Calendar.DATE));
        mes_atual = String.valueOf(c.get(Calendar.MONTH)+1);
        ano_atual = String.valueOf(c.get(Calendar.YEAR));
        // Numbers under 10 get a leading zero. For example, day 5 with Calendar.MONTH 2 gives "05"
        // and "03", because MONTH counts from 0 and 1 is added.
        if (Integer.valueOf(dia_atual) < 10){
            dia_atual = "0"+dia_atual;
        }
        if (Integer.valueOf(mes_atual) < 10){
            mes_atual = "0"+mes_atual;
        }
        SQLiteDatabase meuBancoDados;
        meuBancoDados = openOrCreateDatabase("agenda.db",MODE_PRIVATE,null);

        EditText edtData = (EditText) findViewById(R.id.edtData);
        // Without a key listener the date cannot be typed, but setText below can still fill it.
        edtData.setKeyListener(null);

        // ADICIONA TODOS OS PRODUTOS INSERIDOS NO BANCO AO SPINNER #########################################################################
        Spinner spProd = (Spinner) findViewById(R.id.spProd);
        // The cursor is handed to the adapter, which reads _id, DS_PROD and UND from it for each
        // spinner row.
        Cursor cursorProd = meuBancoDados.rawQuery("SELECT * FROM produtos ORDER BY DS_PROD" , null);

        // Define um ou mais campos a mostrar
        String[] fields = new String[] {
                "_id" ,
                "DS_PROD","UND"
        };

        // Define os componentes layout relacionados aos campos
        int[] associa_campos = new int[] { R.id.txvTriple2,
                R.id.txvTriple1,
                R.id.txvTriple3
        };

        // Cria o adaptador
        SimpleCursorAdapter spProdutos = new SimpleCursorAdapter(
                getApplicationContext(),
                R.layout.triple_txv_itemspinner,
                cursorProd,
                fields,
                associa_campos);
        // The dropdown uses the same three-text layout as the closed spinner.
        spProdutos.setDropDownViewResource(R.layout.triple_txv_itemspinner);

        spProd.setAdapter(spProdutos);

        // PEGA O ID_CLIENTE SELECIONADO #################################################################################################

        ContextWrapper cw = new ContextWrapper(getBaseContext());
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the client id as a String under "id".
        id_cliente = extras.getString("id");

        // The date is shown day-month-year, for example "05-03-" followed by the year. gravar
        // stores the same parts in year-month-day order.
        edtData.setText(dia_atual + "-" + mes_atual + "-" + ano_atual);

        Cursor cursorCli = meuBancoDados.rawQuery("SELECT fantasia FROM clientes where _id = ?" , new String[] {id_cliente=extras.getString("id")});
        // The result of moveToFirst is not checked, so a client row with this _id must exist for
        // the getString below.
        cursorCli.moveToFirst();

        EditText edtCliente = (EditText) findViewById(R.id.edtCliente);
        edtCliente.setText(cursorCli.getString(cursorCli.getColumnIndex("fantasia")));
        cursorCli.close();

        try{
            meuBancoDados.rawQuery("SELECT id_area as _id,DS_AMB as col2 FROM armadilhas_clientes where id_clie = ? group by col2",new String [] {id_cliente}).close();



            ArrayList<ArrayList<String>> mResults = new ArrayList<ArrayList<String>>();
            // Each client has a folder named AreasCliente plus its id, and each file in it is one
            // area. A client with no areas has no folder, and its area list stays empty.
            File file = new File(cw.getFilesDir() + "/AreasCliente" + id_cliente);
            Log.d("ActivityArea", cw.getFilesDir() + "/AreasCliente" + id_cliente);
            // listFiles gives no set order, so the area order in the spinner follows whatever
            // order it returns.
            File[] arrayFile = file.listFiles();
            if (arrayFile == null) arrayFile = new File[0];
            try{

                // Cada arquivo da pasta do cliente vira uma area, com uma linha por valor
                for(int i = 0; i < arrayFile.length; i++){

                    String valor = "";
                    ArrayList<String> linha = new ArrayList<String>();
                    File f = arrayFile [i];

                    try {

                        // An area is added only after its file has been read to the end. If a file
                        // fails to open or read, it is left out and the loop moves on to the next
                        // file.
                        reader = new BufferedReader(new FileReader(f));

                        while( (valor=reader.readLine())!=null)
                            linha.add(valor);
                        reader.close();
                    mResults.add(linha);




                    } catch (FileNotFoundException e) {

                        e.printStackTrace();

                    } catch (IOException e) {

                        e.printStackTrace();

                    }

                }
                Spinner sp = (Spinner) findViewById(R.id.spArea);
                // Each spinner item is one area's list of lines, and element 0 is used later as
                // the area key.
                AreaListViewAdapter3 adapter = new AreaListViewAdapter3(mResults, getLayoutInflater());
                sp.setAdapter(adapter);





                /* Now loop through the adapter, inflate one view per trap and add it to the layout. */
                Cursor cursor = meuBancoDados.rawQuery("SELECT numero as _id,desc_arm as col2,id_area FROM armadilhas_clientes WHERE id_clie = ? and upper(desc_arm) <>upper('luminosa') and upper(desc_arm) <>upper('ecologica')  ", new String [] { id_cliente });
                LinearLayout layoutArm = (LinearLayout) findViewById(R.id.lvArmadilhas);

                ArmadilhaListViewAdapter arrayLinha = new ArmadilhaListViewAdapter(getBaseContext(), cursor);

                // A view is built here for every trap of the client, across all areas. mostraArms
                // then hides the rows that do not belong to the selected area.
                for (int i = 0;i<arrayLinha.getCount();i++){
                    View listItem = arrayLinha.getView(i, null, null);
                    listItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    TextView tv = (TextView) listItem.findViewById(R.id.txv);
                    // Each row's txv label is overwritten with "Obs:".
                    tv.setText("Obs:");

                    layoutArm.addView(listItem);
                }
                // These fields are assigned only when the steps above finish without an exception.
                // Otherwise they stay null for onStart and the save methods.
                lvArm = layoutArm;
                spArea = sp;

                // ADICIONA FATOS E ACOES AOS SPINNERS PERSONALIZADOS  ********************************************************************************************


                Spinner spAcao = (Spinner) findViewById(R.id.spAcaoTomada);
                ArrayAdapter<CharSequence> adapter1;
                // These four spinners list fixed string arrays, and gravar stores the selected
                // text of each one.
                adapter1 = ArrayAdapter.createFromResource(
                        this, R.array.acaoTomada1,R.layout.txv_item_spinner);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spAcao.setAdapter(adapter1);

                Spinner spAcaoPrev = (Spinner) findViewById(R.id.spAcaoPrev);
                ArrayAdapter<CharSequence> adapter2;
                adapter2 = ArrayAdapter.createFromResource(
                        this, R.array.acaoPrev1,R.layout.txv_item_spinner);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spAcaoPrev.setAdapter(adapter2);



                Spinner spProcedi = (Spinner) findViewById(R.id.spProcedimento);
                ArrayAdapter<CharSequence> adapterP;
                adapterP = ArrayAdapter.createFromResource(
                        this, R.array.proced,R.layout.txv_item_spinner);
                adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spProcedi.setAdapter(adapterP);

                Spinner spFato = (Spinner) findViewById(R.id.spFato);
                ArrayAdapter<CharSequence> adapterF;
                adapterF = ArrayAdapter.createFromResource(
                        getBaseContext(), R.array.fato1,R.layout.txv_item_spinner);
                adapterF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spFato.setAdapter(adapterF);

            }catch (NullPointerException e){
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // The database is closed at the end of onCreate, and gravar opens it again when it saves.
        meuBancoDados.close();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on spArea having been set at the end of the area-loading block in onCreate.
        // Element 0 of each area entry, the first line of that area's file, is the key shown.
        // With no area, no trap is shown.
        ArrayList area = (ArrayList) spArea.getSelectedItem();
        mostraArms(area == null ? null : (String) area.get(0));
        // The listener makes every later area choice reapply the trap filter with that area's key.
        spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String texto = (String) ((ArrayList)spArea.getSelectedItem()).get(0);
                mostraArms(texto);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * A null texto matches no row, so every trap is hidden.
     */
    public void mostraArms(String texto){
        // Mostra apenas as armadilhas da area selecionada; as demais ficam ocultas e desmarcadas
        for(int i = 0;i<lvArm.getChildCount();i++){
            LinearLayout tag = (LinearLayout) lvArm.getChildAt(i);
            LinearLayout tag2 = (LinearLayout) tag.getChildAt(0);
            TextView txvDs_amb = (TextView) tag2.getChildAt(2);
            // Each row's first child holds the CheckBox at index 0 and the area text at index 2.
            CheckBox checkBox = (CheckBox) tag2.getChildAt(0);
            String textAux = txvDs_amb.getText().toString();
            if(textAux.equals(texto)){
                tag.setVisibility(View.VISIBLE);
            }
            else{
                tag.setVisibility(View.GONE);
                // Hidden traps are unchecked because printaObs inserts every checked row whether
                // or not it is visible. This keeps a save limited to the traps of the selected
                // area.
                checkBox.setChecked(false);
            }


        }

    }

    /**
     * The View argument is never read. The method validates the form, builds the values that every
     * inserted row shares, and lets printaObs insert one row per checked trap.
     */
    @SuppressWarnings("deprecation")
    public void gravar(View v) throws NullPointerException{
        //INSERT INTO TABELA CONTROLE_ARMADILHAS POS-GRAVACAO


        EditText edtCliente = (EditText) findViewById(R.id.edtCliente);
        EditText edtData = (EditText) findViewById(R.id.edtData);
        EditText edtQtdProd = (EditText) findViewById(R.id.edtQtdProd);
        EditText edtCompArea = (EditText) findViewById(R.id.edtCompArea);
        EditText edtObs = (EditText) findViewById(R.id.edtObs);
        Spinner spProd = (Spinner) findViewById(R.id.spProd);
        Spinner spProcedimento = (Spinner) findViewById(R.id.spProcedimento);
        Spinner spFato = (Spinner) findViewById(R.id.spFato);
        Spinner spAcao = (Spinner) findViewById(R.id.spAcaoTomada);
        Spinner spAcaoPrev = (Spinner) findViewById(R.id.spAcaoPrev);
        Spinner spArea = (Spinner) findViewById(R.id.spArea);

        // All five text fields and an area are required. The per-trap observation is optional and
        // falls back to edtObs.
        if (edtCliente.getText().toString().isEmpty() || edtData.getText().toString().isEmpty() ||
                edtQtdProd.getText().toString().isEmpty() || edtCompArea.getText().toString().isEmpty() || edtObs.getText().toString().isEmpty()
                || spArea.getSelectedItem() == null){
            // On a failed check nothing is opened or written, and the user only gets the error
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityArmadilha.this);
            builder.setTitle("Erro");
            builder.setMessage("Preencha os campos corretamente.");
            builder.setPositiveButton("ok",null);
            AlertDialog alerta = builder.create();
            alerta.show();
        }
        else{
            // For a cursor adapter, getItem returns the cursor positioned on that row, so the
            // three getString calls below read the selected product.
            SQLiteCursor selectedProd = (SQLiteCursor) spProd.getAdapter().getItem(spProd.getSelectedItemPosition());
            String _id = selectedProd.getString(selectedProd.getColumnIndex("_id")); //popula variavel ID do produto selecionado no Spinner
            String produto = selectedProd.getString(selectedProd.getColumnIndex("DS_PROD")); //popula variavel DS do produto selecionado no Spinner
            String und = selectedProd.getString(selectedProd.getColumnIndex("UND")); //popula variavel UND do produto selecionado no Spinner

            // This is the same key that mostraArms compares against the area text of each trap
            // row.
            String id_area = (String) ((ArrayList) spArea.getSelectedItem()).get(0);
            Log.d("id_area",id_area);

            SQLiteDatabase meuBancoDados;
            meuBancoDados = openOrCreateDatabase("agenda.db",MODE_PRIVATE,null);

            // The client's name and address are looked up again here so they can be copied into
            // every inserted row.
            Cursor cursor = meuBancoDados.rawQuery("select * from clientes where _id = ? " , new String[] { id_cliente });
            cursor.moveToFirst();
            String nome_clie = cursor.getString(cursor.getColumnIndex("fantasia")); //POPULA VARIAVEL COM O NOME DO CLIENTE DEPENDENDO DO _ID RECEBIDO
            String end_clie = cursor.getString(cursor.getColumnIndex("endereco"));
            cursor.close();

            final Calendar c = Calendar.getInstance();
            String hora_start_ini = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
            String minutos_start_ini = String.valueOf(c.get(Calendar.MINUTE));
            String segundos = String.valueOf(c.get(Calendar.SECOND));
            // Each time part is padded to two digits, so 9:05:07 becomes "09:05:07". The result is
            // used for both hora_ini and hora_lanc.
            if (Integer.valueOf(segundos) < 10){
                segundos = "0"+segundos;
            }
            if (Integer.valueOf(minutos_start_ini) < 10){
                minutos_start_ini = "0"+minutos_start_ini;
            }
            if (Integer.valueOf(hora_start_ini) < 10){
                hora_start_ini = "0"+hora_start_ini;
            }
            String hora_start = hora_start_ini+":"+minutos_start_ini+":"+segundos;

            // values holds the fields that all trap rows share. printaObs adds num_armad,
            // armadilha and observ for each trap before each insert.
            ContentValues values = new ContentValues();
            values.put("ID_CLIE         ", id_cliente);
            values.put("nome_clie       ", nome_clie);
            values.put("end_clie        ", end_clie);
            values.put("hora_ini", hora_start);
            // Stored as year-month-day. The read-back query below builds the same string, so both
            // must keep this format to match.
            values.put("data_os         ", ano_atual + "-" + mes_atual + "-" + dia_atual);
            values.put("produto         ", produto);
            values.put("qtd_prod        ", edtQtdProd.getText().toString());
            values.put("und_med         ", und);
            values.put("fato            ", spFato.getSelectedItem().toString());
            values.put("acao_tomada     ", spAcao.getSelectedItem().toString());
            values.put("acao_preventiva ", spAcaoPrev.getSelectedItem().toString());
            values.put("id_area      ", id_area);
            values.put("sit_armadilha   ", spProcedimento.getSelectedItem().toString());
            values.put("hora_lanc", hora_start);
            printaObs(values, meuBancoDados,edtObs.getText().toString());
            // Reads back every row saved today for this client and logs it. The count also
            // includes rows from earlier saves on the same day.
            Cursor cursor_aux = meuBancoDados.rawQuery("SELECT * FROM controle_armadilhas where ID_CLIE = ? and data_os = ?",new String [] {id_cliente,ano_atual + "-" + mes_atual + "-" + dia_atual});
            while (cursor_aux.moveToNext()){
                Log.d("valor cursor",cursor_aux.getString(cursor_aux.getColumnIndex("num_armad"))+" "+cursor_aux.getString(cursor_aux.getColumnIndex("armadilha"))+" obs: "+cursor_aux.getString(cursor_aux.getColumnIndex("observ")));
            }
            Log.d("cont",String.valueOf(cursor_aux.getCount()));
            cursor_aux.close();


            meuBancoDados.close();
        }

    }

    /**
     * The same values object is used for every insert. num_armad, armadilha and observ are set
     * again on each pass, so a row never carries the previous trap's fields.
     */
    public void printaObs(ContentValues values, SQLiteDatabase meuBancoDados, String obs) {
        // inseridas counts rows whose insert returned a positive row id, and marcadas counts checked
        // traps. The dialogs depend only on marcadas, and the two counts are compared only for the
        // log.
        int inseridas = 0;
        int marcadas = 0;
        for(int a = 0;a<lvArm.getChildCount();a++){
            LinearLayout tag = (LinearLayout) lvArm.getChildAt(a);
            LinearLayout tag2 = (LinearLayout) tag.getChildAt(0);
            CheckBox checkBox = (CheckBox) tag2.getChildAt(0);
            // In each row, child 1 holds the trap description and the CheckBox text holds the trap
            // number.
            TextView txv = (TextView) tag2.getChildAt(1);
            if(checkBox.isChecked()){
                marcadas++;
                LinearLayout tagArm = (LinearLayout) tag.getChildAt(1);
                // The trap's own observation box is child 1 of the row's second child.
                EditText edtObs = (EditText) tagArm.getChildAt(1);

                String ds_arm = txv.getText().toString();
                String numero = checkBox.getText().toString();
                String obsArm = edtObs.getText().toString();
                values.put("num_armad", numero);
                values.put("armadilha", ds_arm);
                Log.d("len",String.valueOf(obsArm.length())+" "+(obsArm.length() > 0));
                // Sem observacao propria, a armadilha recebe a observacao geral
                if (obsArm.length() > 0){
                    values.put("observ", obsArm);
                }else{
                    values.put("observ", obs);
                }



                // insere uma linha na tabela controle_armadilhas para cada armadilha marcada
                if (meuBancoDados.insert("controle_armadilhas", null, values) > 0) inseridas++;

            }

        }
        // With no trap checked, no row was inserted, and the same error dialog as gravar's check
        // is shown.
        if (marcadas==0){
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityArmadilha.this);
            builder.setTitle("Erro");
            builder.setMessage("Preencha os campos corretamente.");
            builder.setPositiveButton("ok",null);
            AlertDialog alerta = builder.create();
            alerta.show();
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityArmadilha.this);
            builder.setTitle("Sucesso");
            builder.setMessage("Os dados foram adicionados.");
            builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Starting the same intent again, with its "id" extra, and finishing this one
                    // reopens an empty form for the same client.
                    Intent intent = getIntent();
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog alerta = builder.create();
            alerta.show();
        }
        if (marcadas==inseridas){
            Log.d("resultado","inseridos com sucesso");
        }else{
            Log.d("resultado","sem sucesso");
        }




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_armadilha, menu);
        // Returning true makes the inflated menu be shown.
        return true;
    }

    class Holder {
        CheckBox checkBox;
        TextView text;
    }

}
