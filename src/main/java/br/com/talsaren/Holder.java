/*
 * Caches the fifteen TextViews of one listar_historico_modelo row in a view tag, so the lookups
 * run once per view.
 */
package br.com.talsaren;

import android.widget.TextView;

class Holder {
	TextView textView1;
	TextView textView2;
	TextView textView3;
	TextView textView4;
	TextView textView5;
	TextView textView6;
	TextView textView7;
	TextView textView8;
	TextView textView9;
	TextView textView10;
	TextView textView11;
	TextView textView12;
	TextView textView13;
	TextView textView14;
	TextView textView15;

}
