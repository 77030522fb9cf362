/*
 * Shows a list of string rows in a two-text item layout, reading the first and third entries of
 * each inner list. newView inflates the row and stores a Holder with its two TextViews as the view
 * tag. getView reads that tag back on recycled rows, so every convertView it receives must have
 * been created by newView.
 */
package br.com.talsaren;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AreaListViewAdapter3 extends BaseAdapter{
	private static int resouce;

	private ArrayList<ArrayList<String>> array = new ArrayList<ArrayList<String>>();
	private LayoutInflater layout ;
	public AreaListViewAdapter3(ArrayList<ArrayList<String>> items,LayoutInflater inf){
		this.array = items;
		this.layout = inf;
	}
	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public ArrayList<String> getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) throws NullPointerException {
		if(convertView==null){			
			convertView = newView(parent);
		}
		Holder holder = (Holder)convertView.getTag();
		Log.d("Count" + getCount() + " valor em " + position, array.get(position).get(0) +"-"+ array.get(position).get(2));
		// Each inner list needs at least three entries, because indexes 0 and 2 are read here and
		// in the log line above; index 1 is never shown.
		holder.firstText.setText(array.get(position).get(0));
		holder.thirdText.setText(array.get(position).get(2));
		
		return convertView;
	}
	public View newView(ViewGroup parent){		
		View view = layout.inflate(R.layout.triple_txv_itemspinner, parent , false);
		Holder holder = new Holder();
		view.setTag(holder);
		holder.firstText = (TextView)view.findViewById(R.id.txvTriple1);
		holder.thirdText = (TextView)view.findViewById(R.id.txvTriple3);

		return view;
	}
	class Holder{
		TextView firstText;
		TextView thirdText;		
	}

}
