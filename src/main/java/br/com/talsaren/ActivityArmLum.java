/*
 * Records one trap inspection for a client in the local SQLite database "agenda.db". onCreate
 * fills in today's date and the client's trade name. It builds an area spinner from per-client
 * text files and adds one row for each luminous or ecological trap the client has. onStart then
 * shows only the rows of the selected area, checkbox clicks gather the chosen trap numbers into
 * idArm, and gravar inserts one record per chosen trap. The trap rows are walked by child index:
 * the checkbox at 0 holds the trap number, index 1 holds the trap name and index 2 holds its area
 * id.
 */
package br.com.talsaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityArmLum extends Activity {

    /**
     * Date parts are kept as zero-padded strings, so day 5 becomes "05". They are shown as
     * day-month-year and stored by gravar as year-month-day.
     */
    private String id_cliente,dia_atual,mes_atual,ano_atual;
    /**
     * One reader field is reused for every area file; each file's reader is closed once that file
     * is read in full.
     */
    private BufferedReader reader;
    /**
     * lvArm and sp are set only after all area files are read and the trap rows are built, and
     * onStart and mostraArms need both to be non-null.
     */
    private LinearLayout lvArm;
    private Spinner sp;
    /**
     * idArm holds the numbers of the checked traps with no duplicates; gravar inserts one row per
     * entry.
     */
    private ArrayList<String> nomeArmadilha,idArm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arm_lum);

        int i;
        SQLiteDatabase banco = openOrCreateDatabase("agenda.db", Context.MODE_PRIVATE, null);
        Calendar c = Calendar.getInstance();

        //recendo a data e formatando
        dia_atual = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from zero, so January gives 0, which becomes "1" and then "01".
        mes_atual = String.valueOf(c.get(Calendar.MONTH)+1);
        ano_atual = String.valueOf(c.get(Calendar.YEAR));

        if (Integer.valueOf(dia_atual) < 10) {

            dia_atual = "0" + dia_atual;

        }

        if (Integer.valueOf(mes_atual) < 10) {

            mes_atual = "0" + mes_atual;

        }

        EditText edtData=(EditText)this.findViewById(R.id.edtData);
        edtData.setText(dia_atual+"-"+mes_atual+"-"+ano_atual);
        //setar o nome do cliente
        id_cliente = this.getIntent().getExtras().getString("id");
        Cursor cursor = banco.rawQuery("SELECT fantasia FROM clientes where _id = ?", new String[]{id_cliente});
        // The client row is expected to exist, because getString on an empty cursor throws.
        cursor.moveToFirst();
        EditText edtCliente=(EditText)this.findViewById(R.id.edtCliente);
        edtCliente.setText(cursor.getString(cursor.getColumnIndex("fantasia")));
        cursor.close();

        nomeArmadilha = new ArrayList<String>();
        idArm = new ArrayList<String>();

        ContextWrapper cw = new ContextWrapper(getBaseContext());
        ArrayList<ArrayList<String>> lista = new ArrayList<ArrayList<String>>();
        // Each client has a folder filesDir/AreasCliente<id>, and each file in it describes one
        // area.
        File directory = new File(cw.getFilesDir() + "/" + "AreasCliente" + id_cliente);
        Log.d("ActivityArea", cw.getFilesDir() + "/" + "AreasCliente" + id_cliente);

        // A client with no areas has no folder, and its area list stays empty.
        File[] files = directory.listFiles();
        if (files == null) files = new File[0];
        try {

            for (int j = 0; j < files.length; j++) {

                ArrayList<String> temp = new ArrayList<String>();
                File f = files[j];

                try {
                    reader = new BufferedReader(new FileReader(f));
                    String line;
                    //readLine() reads a single line at a time
                    while ((line = reader.readLine()) != null) {

                        temp.add(line);//adiciona no arraylist linha por linha do documento
                    }
                    reader.close();

                    // A file whose read fails is logged and left out, so the spinner lists only
                    // the files read in full.
                    lista.add(temp);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

            Spinner spArea = (Spinner) findViewById(R.id.spArea);
            spArea.setAdapter(new AreaListViewAdapter3(lista, getLayoutInflater()));


            // upper() is applied to both sides, so "Luminosa" or "ECOLOGICA" also match; only
            // these two trap kinds of this client are listed.
            Cursor cArm = banco.rawQuery("SELECT numero as _id,desc_arm as col2,id_area FROM armadilhas_clientes WHERE id_clie = ? " +
                    "and (upper(desc_arm) = upper('luminosa') or upper(desc_arm) = upper('ecologica')) ", new String[] {id_cliente});

            LinearLayout ll = (LinearLayout)findViewById(R.id.lvArmadilhas);
            ArmadilhaListViewAdapter2 myAdapter = new ArmadilhaListViewAdapter2(this, cArm);
            // All rows are built up front and added to a plain LinearLayout, so every trap row
            // exists as a child view that mostraArms and addIdCheckBox can walk by index.
            for (i = 0; i < myAdapter.getCount(); i++) {
                View v = myAdapter.getView(i, null, null);
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.addView(v);
            }
            lvArm = ll;
            sp = spArea;
            Log.d("qtd arms num",String.valueOf(cArm.getCount())+" id cliente "+id_cliente);
            // The cursor and the database are closed here, after the rows have been built.
            cArm.close();
            banco.close();


            Spinner spArm = (Spinner)findViewById(R.id.spArmadilha);
            ArrayAdapter<CharSequence> adapterArm = ArrayAdapter.createFromResource(getBaseContext(), R.array.tipoArm, R.layout.txv_item_spinner);
            adapterArm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spArm.setAdapter(adapterArm);

            Spinner spFato =(Spinner)findViewById(R.id.spFato);
            ArrayAdapter<CharSequence> adapterFato = ArrayAdapter.createFromResource(getBaseContext(),R.array.fato2,R.layout.txv_item_spinner);
            adapterFato.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spFato.setAdapter(adapterFato);


            Spinner spAcaoTomada =(Spinner)findViewById(R.id.spAcaoTomada);
            ArrayAdapter<CharSequence> adapterAcao = ArrayAdapter.createFromResource(this,R.array.acaoTomada2,R.layout.txv_item_spinner);
            adapterAcao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spAcaoTomada.setAdapter(adapterAcao);


            Spinner spAcaoPrev =(Spinner)findViewById(R.id.spAcaoPrev);
            ArrayAdapter<CharSequence> adapterPrev = ArrayAdapter.createFromResource(this,R.array.acaoPrev2,R.layout.txv_item_spinner);
            adapterPrev.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spAcaoPrev.setAdapter(adapterPrev);


            Spinner spLampada =(Spinner)findViewById(R.id.spLampada);
            Spinner spRefil =(Spinner)findViewById(R.id.spRefil);
            // One adapter of the CNC array serves both the lamp and the refill spinners.
            ArrayAdapter<CharSequence> adapterCNC = ArrayAdapter.createFromResource(getApplicationContext(),R.array.CNC,R.layout.txv_item_spinner);
            adapterCNC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spLampada.setAdapter(adapterCNC);
            spRefil.setAdapter(adapterCNC);

        }catch (NullPointerException e){

            e.printStackTrace();

        }
        catch (Exception e){

            e.printStackTrace();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the filter for the area selected at start, before the listener below is
        // attached. With no area, no trap is shown.
        ArrayList area = (ArrayList) sp.getSelectedItem();
        mostraArms(area == null ? null : (String) area.get(0));

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is the list of lines of one area file, and its first line is
                // the area id that the trap rows carry.
                String id_area = (String)((ArrayList)sp.getSelectedItem()).get(0);
                mostraArms(id_area);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Shows the rows whose area text equals id_area and hides the rest, unchecking their boxes.
     * With a null id_area, equals is never true, so every row is hidden.
     */
    public void mostraArms(String id_area){
        for (int i=0;i<lvArm.getChildCount();i++){
            LinearLayout llRow = (LinearLayout)lvArm.getChildAt(i);
            TextView txv = (TextView)llRow.getChildAt(2);
            CheckBox chb = (CheckBox)llRow.getChildAt(0);
            if(txv.getText().toString().equals(id_area)){
                llRow.setVisibility(View.VISIBLE);

            }else{
                llRow.setVisibility(View.GONE);
                chb.setChecked(false);
            }
        }
    }

    /**
     * Receives a view inside a trap row and reads its siblings through the parent row. Checking
     * trap "12" adds "12" to idArm once; unchecking it removes it again.
     */
    public void addIdCheckBox(View view) {
        LinearLayout ll = (LinearLayout)view.getParent();
        CheckBox chb = (CheckBox)ll.getChildAt(0);
        TextView arm = (TextView)ll.getChildAt(1);
        String nome_armadilha = arm.getText().toString();//recendo o nome da armadilha
        String id_armadilha = chb.getText().toString();//recendo o ID da armadilha

        if(chb.isChecked()){//se o checkbox estiver selecionado

            if (!idArm.contains(id_armadilha)) {

                idArm.add(id_armadilha);//adiciona no array se ainda nao estiver

            }

        }else{//se o checkbox nao estiver selecionado

            // Because adding skips ids already present, at most one entry matches here.
            for(int i =0;i<idArm.size();i++){

                if(idArm.get(i).equals(id_armadilha)){

                    idArm.remove(i);//remove o id do arraylist

                }

            }

        }
        for(int i =0;i<idArm.size();i++){

            Log.d("teste area",idArm.get(i));

        }
    }

    /**
     * Validates the form, then writes one row per selected trap to the table chosen by the
     * trap-type spinner. On success it reopens the screen.
     */
    public void gravar(View view){

            EditText edtCliente = (EditText)findViewById(R.id.edtCliente);
            EditText edtData   = (EditText)findViewById(R.id.edtData);
            EditText edtQtde   = (EditText)findViewById(R.id.edtQtde);
            EditText edtCompArea = (EditText)findViewById(R.id.edtCompArea);

            Spinner spAcaoTomada = (Spinner)findViewById(R.id.spAcaoTomada);
            Spinner spAcaoPrev   = (Spinner)findViewById(R.id.spAcaoPrev);
            Spinner spArmadilha  = (Spinner)findViewById(R.id.spArmadilha);
            Spinner spFato       = (Spinner)findViewById(R.id.spFato);
            Spinner spLampada    = (Spinner)findViewById(R.id.spLampada);
            Spinner spRefil      = (Spinner)findViewById(R.id.spRefil);
            Spinner spArea       = (Spinner)findViewById(R.id.spArea);

            // Saving needs the client, date, quantity and area-complement fields to be non-empty,
            // and at least one trap to be checked.
            if(edtCliente.getText().toString().isEmpty()||edtData.getText().toString().isEmpty()||
               edtQtde.getText().toString().isEmpty()||edtCompArea.getText().toString().isEmpty()||idArm.isEmpty()){

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Erro");
                alert.setMessage("Preencha os campos corretamente.");
                alert.setPositiveButton("ok",null);
                alert.create().show();

            }else{

                // The selected area's first line is stored as area_instalada for every inserted
                // row.
                ArrayList<String> valuesArea = (ArrayList<String>)spArea.getSelectedItem();
                String id_area = valuesArea.get(0);
                Log.d("id_area",id_area);

                SQLiteDatabase db;
                int verifica =0;
                int x = 0;
                ContentValues dados;

                db = openOrCreateDatabase("agenda.db", Context.MODE_PRIVATE, null);

                dados = new ContentValues();
                dados.put("ID_CLIE           ",id_cliente);
                // The stored date is ordered year-month-day, the reverse of the order shown in
                // edtData.
                dados.put("data_os           ",ano_atual+"-"+mes_atual+"-"+dia_atual);
                dados.put("refil             ",spRefil.getSelectedItem().toString());
                dados.put("lampada           ",spLampada.getSelectedItem().toString());
                dados.put("qtde              ",edtQtde.getText().toString());
                dados.put("fato              ",spFato.getSelectedItem().toString());
                dados.put("acao_tomada       ",spAcaoTomada.getSelectedItem().toString());
                dados.put("acao_prev         ",spAcaoPrev.getSelectedItem().toString());
                dados.put("area_instalada    ",id_area);

                // Position 0 of the tipoArm array selects the ecological table, and any other
                // position selects the luminous table.
                if(spArmadilha.getSelectedItemPosition() == 0){//ecológica
                    verifica=0;
                    for(x=0;x<idArm.size();x++){

                            // The same ContentValues is reused for each trap; only the trap number
                            // changes, so every row shares the other fields.
                            dados.put("num_armad      ",idArm.get(x));
                            Log.d("num_armad      ",idArm.get(x));
                            // insertOrThrow returns the new row id and throws on failure instead
                            // of returning -1, so verifica counts the rows that were inserted.
                            if(db.insertOrThrow("armadilha_ecologica",null,dados)>0){

                                verifica++;

                            }

                    }
                    // All rows of the table are read back only to log their trap numbers.
                    Cursor cArm = db.rawQuery("select * from armadilha_ecologica",null);
                    while(cArm.moveToNext()) {

                        Log.d("Cursor",cArm.getString(cArm.getColumnIndex("num_armad")));

                    }
                    cArm.close();
                }else{//luminosa
                    verifica=0;
                    for(x=0;x<idArm.size();x++){

                        dados.put("num_armad      ",idArm.get(x));
                        Log.d("num_armad      ",idArm.get(x));
                        if(db.insertOrThrow("armadilha_luminosa",null,dados)>0){

                            verifica++;

                        }

                    }
                    Cursor cArm = db.rawQuery("select * from armadilha_luminosa",null);
                    while(cArm.moveToNext()) {

                        Log.d("Cursor",cArm.getString(cArm.getColumnIndex("num_armad")));

                    }
                    cArm.close();
                }


                db.close();
                // Success means every selected trap got a row. For example, with 3 traps checked,
                // 3 inserts make verifica 3 and the screen restarts.
                if(verifica == idArm.size()){

                    Toast.makeText(getBaseContext(), "Os dados foram gravados com sucesso",Toast.LENGTH_LONG).show();

                    // Finishing and then starting the same intent reopens the screen for the same
                    // client with a blank form and no traps checked.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);

                }else{

                    Toast.makeText(getBaseContext(), "Erro ao gravar os dados,tente novamente",Toast.LENGTH_LONG).show();

                }

            }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_arm_lum, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }
}
