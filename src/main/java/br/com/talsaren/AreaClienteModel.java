/*
 * Stores customer-area records as six parallel string lists, one per field; the same index in
 * every list describes one area. populaModel appends one value to each list, so the lists stay
 * equal in length as long as only it adds entries. The constructor creates all six lists before
 * any append. Getters return the live lists and setters store the given list as-is, so callers
 * share this state and can change it.
 */
package br.com.talsaren;

import java.util.ArrayList;

public class AreaClienteModel {
	private ArrayList<String> DS_AMB;
	private ArrayList<String> ID_AMB;
	private ArrayList<String> dt_ult_visita;
	private ArrayList<String> ID_CLIE;
	private ArrayList<String> intervalo;
	private ArrayList<String> id_grupo;
	
	/**
	 * Arguments come in a different order from the field declarations; callers must pass id_amb,
	 * id_clie, ds_amb, dt_ult_visita, intervalo, id_grupo in that order.
	 */
	public void populaModel(String id_amb, String id_clie, String ds_amb, String dt_ult_visita, String intervalo, String id_grupo ){		
				
		this.DS_AMB.add(ds_amb);
		this.ID_AMB.add(id_amb);
		this.dt_ult_visita.add(dt_ult_visita);
		this.ID_CLIE.add(id_clie);
		this.intervalo.add(intervalo);
		this.id_grupo.add(id_grupo);
			
	}
	
	public AreaClienteModel(){
		this.DS_AMB = new ArrayList<String>();
		this.ID_AMB = new ArrayList<String>();
		this.dt_ult_visita = new ArrayList<String>();
		this.ID_CLIE = new ArrayList<String>();
		this.intervalo = new ArrayList<String>(); 
		this.id_grupo = new ArrayList<String>();
	}

	public ArrayList<String> getID_AMB() {
		return ID_AMB;
	}

	/**
	 * Replacing one list with a list of a different size breaks the index alignment with the other
	 * five.
	 */
	public void setID_AMB(ArrayList<String> iD_AMB) {
		ID_AMB = iD_AMB;
	}

	public ArrayList<String> getID_CLIE() {
		return ID_CLIE;
	}

	public void setID_CLIE(ArrayList<String> iD_CLIE) {
		ID_CLIE = iD_CLIE;
	}

	public ArrayList<String> getDS_AMB() {
		return DS_AMB;
	}

	public void setDS_AMB(ArrayList<String> dS_AMB) {
		DS_AMB = dS_AMB;
	}

	public ArrayList<String> getDt_ult_visita() {
		return dt_ult_visita;
	}

	public void setDt_ult_visita(ArrayList<String> dt_ult_visita) {
		this.dt_ult_visita = dt_ult_visita;
	}

	public ArrayList<String> getIntervalo() {
		return intervalo;
	}

	public void setIntervalo(ArrayList<String> intervalo) {
		this.intervalo = intervalo;
	}

	public ArrayList<String> getId_grupo() {
		return id_grupo;
	}

	public void setId_grupo(ArrayList<String> id_grupo) {
		this.id_grupo = id_grupo;
	}
	
		
}
