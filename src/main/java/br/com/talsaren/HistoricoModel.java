/*
 * Holds history records by column in twenty-six parallel string lists, where index i of every list
 * belongs to the i-th record. populateModel appends one value to each list. As long as records are
 * added only through it, all lists keep the same length, and HistoricoAdapter uses the id list's
 * size as the record count. The getters return the live lists, and each setter swaps one list
 * without touching the others.
 */
package br.com.talsaren;

import java.util.ArrayList;

public class HistoricoModel {
	/**
	 * All these lists are created in the constructor, so a getter returns null only after its
	 * setter was given null.
	 */
	private ArrayList<String> id,
                    tipo_visita, 
                    ID_CLIE, 
                    data_os, 
                    resp_os, 
                    hora_ini, 
                    hora_fin, 
                    tec_aplic, 
                    id_praga, 
                    praga, 
                    id_tp_praga, 
                    qtd_praga, 
                    produto, 
                    qtd_prod, 
                    und_med, 
                    id_lote, 
                    id_area, 
                    area_monitorada, 
                    higiene, 
                    comp_area, 
                    sit_area, 
                    fato, 
                    acao_tomada, 
                    acao_preventiva, 
                    observ, 
                    nota;

	
	//Construtor; Instanciar os arrayList do modelo
	public HistoricoModel() {
		super();
		// Every list starts empty, so a new model reports zero records until populateModel is
		// called.
		id = new ArrayList<String>();
		tipo_visita = new ArrayList<String>();
		ID_CLIE = new ArrayList<String>();
		data_os = new ArrayList<String>();
		resp_os = new ArrayList<String>();
		hora_ini = new ArrayList<String>();
		hora_fin = new ArrayList<String>();
		tec_aplic = new ArrayList<String>();
		id_praga = new ArrayList<String>();
		praga = new ArrayList<String>();
		id_tp_praga = new ArrayList<String>();
		qtd_praga = new ArrayList<String>();
		produto = new ArrayList<String>();
		qtd_prod = new ArrayList<String>();
		und_med = new ArrayList<String>();
		id_lote = new ArrayList<String>();
		id_area = new ArrayList<String>();
		area_monitorada = new ArrayList<String>();
		higiene = new ArrayList<String>();
		comp_area = new ArrayList<String>();
		sit_area = new ArrayList<String>();
		fato = new ArrayList<String>();
		acao_tomada = new ArrayList<String>();
		acao_preventiva = new ArrayList<String>();
		observ = new ArrayList<String>();
		nota = new ArrayList<String>();
	}
	
	
	/**
	 * All parameters are positional Strings, so swapping two of them still compiles and shifts
	 * values into the wrong column. Null values are stored as given.
	 */
	public void populateModel(String ID_OS, String tipo_visita, String ID_CLIE, String data_os, 
			String resp_os, String hora_ini, String hora_fin, 
			String tec_aplic, String id_praga, String praga, 
			String id_tp_praga, String qtd_praga, String produto, 
			String qtd_prod, String und_med, String id_lote, 
			String id_area, String area_monitorada, String higiene, 
			String comp_area,String sit_area, String fato, 
			String acao_tomada, String acao_preventiva, String observ, 
			String nota){

		// The ID_OS argument goes into the list exposed as getId, whose size callers treat as the
		// record count.
		this.id.add(ID_OS);
		this.tipo_visita.add(tipo_visita);
		this.ID_CLIE.add(ID_CLIE);
		this.data_os.add(data_os);
		this.resp_os.add(resp_os);
		this.hora_ini.add(hora_ini);
		this.hora_fin.add(hora_fin);
		this.tec_aplic.add(tec_aplic);
		this.id_praga.add(id_praga);
		this.praga.add(praga);
		this.id_tp_praga.add(id_tp_praga);
		this.qtd_praga.add(qtd_praga);
		this.produto.add(produto);
		this.qtd_prod.add(qtd_prod);
		this.und_med.add(und_med);
		this.id_lote.add(id_lote);
		this.id_area.add(id_area);
		this.area_monitorada.add(area_monitorada);
		this.higiene.add(higiene);
		this.comp_area.add(comp_area);
		this.sit_area.add(sit_area);
		this.fato.add(fato);
		this.acao_tomada.add(acao_tomada);
		this.acao_preventiva.add(acao_preventiva);
		this.observ.add(observ);
		this.nota.add(nota);
	}	

	/**
	 * The list itself is returned, so adding to it from outside changes the record count without
	 * touching the other lists.
	 */
	public ArrayList<String> getId() {
		return id;
	}

	/**
	 * A replacement list of a different length breaks index alignment with the other lists, and
	 * HistoricoAdapter's getCount would then follow only this list.
	 */
	public void setId(ArrayList<String> id) {
		this.id = id;
	}

	public ArrayList<String> getTipo_visita() {
		return tipo_visita;
	}

	public void setTipo_visita(ArrayList<String> tipo_visita) {
		this.tipo_visita = tipo_visita;
	}

	public ArrayList<String> getID_CLIE() {
		return ID_CLIE;
	}

	/**
	 * The parameter differs from the field only in letter case, so this assignment reaches the
	 * field without a this prefix.
	 */
	public void setID_CLIE(ArrayList<String> iD_CLIE) {
		ID_CLIE = iD_CLIE;
	}

	public ArrayList<String> getData_os() {
		return data_os;
	}

	public void setData_os(ArrayList<String> data_os) {
		this.data_os = data_os;
	}

	public ArrayList<String> getResp_os() {
		return resp_os;
	}

	public void setResp_os(ArrayList<String> resp_os) {
		this.resp_os = resp_os;
	}

	public ArrayList<String> getHora_ini() {
		return hora_ini;
	}

	public void setHora_ini(ArrayList<String> hora_ini) {
		this.hora_ini = hora_ini;
	}

	public ArrayList<String> getHora_fin() {
		return hora_fin;
	}

	public void setHora_fin(ArrayList<String> hora_fin) {
		this.hora_fin = hora_fin;
	}

	public ArrayList<String> getTec_aplic() {
		return tec_aplic;
	}

	public void setTec_aplic(ArrayList<String> tec_aplic) {
		this.tec_aplic = tec_aplic;
	}

	public ArrayList<String> getId_praga() {
		return id_praga;
	}

	public void setId_praga(ArrayList<String> id_praga) {
		this.id_praga = id_praga;
	}

	public ArrayList<String> getPraga() {
		return praga;
	}

	public void setPraga(ArrayList<String> praga) {
		this.praga = praga;
	}

	public ArrayList<String> getId_tp_praga() {
		return id_tp_praga;
	}

	public void setId_tp_praga(ArrayList<String> id_tp_praga) {
		this.id_tp_praga = id_tp_praga;
	}

	/**
	 * Quantities stay as the text received; any numeric parsing is up to the caller.
	 */
	public ArrayList<String> getQtd_praga() {
		return qtd_praga;
	}

	public void setQtd_praga(ArrayList<String> qtd_praga) {
		this.qtd_praga = qtd_praga;
	}

	public ArrayList<String> getProduto() {
		return produto;
	}

	public void setProduto(ArrayList<String> produto) {
		this.produto = produto;
	}

	/**
	 * Like qtd_praga, this value is kept as text, and the unit sits at the same index in und_med.
	 */
	public ArrayList<String> getQtd_prod() {
		return qtd_prod;
	}

	public void setQtd_prod(ArrayList<String> qtd_prod) {
		this.qtd_prod = qtd_prod;
	}

	public ArrayList<String> getUnd_med() {
		return und_med;
	}

	public void setUnd_med(ArrayList<String> und_med) {
		this.und_med = und_med;
	}

	public ArrayList<String> getId_lote() {
		return id_lote;
	}

	public void setId_lote(ArrayList<String> id_lote) {
		this.id_lote = id_lote;
	}

	public ArrayList<String> getId_area() {
		return id_area;
	}

	public void setId_area(ArrayList<String> id_area) {
		this.id_area = id_area;
	}

	/**
	 * Each entry lines up by index with id_area, so record i's area id and monitored area are read
	 * at the same position.
	 */
	public ArrayList<String> getArea_monitorada() {
		return area_monitorada;
	}

	public void setArea_monitorada(ArrayList<String> area_monitorada) {
		this.area_monitorada = area_monitorada;
	}

	public ArrayList<String> getHigiene() {
		return higiene;
	}

	public void setHigiene(ArrayList<String> higiene) {
		this.higiene = higiene;
	}

	public ArrayList<String> getComp_area() {
		return comp_area;
	}

	public void setComp_area(ArrayList<String> comp_area) {
		this.comp_area = comp_area;
	}

	public ArrayList<String> getSit_area() {
		return sit_area;
	}

	public void setSit_area(ArrayList<String> sit_area) {
		this.sit_area = sit_area;
	}

	public ArrayList<String> getFato() {
		return fato;
	}

	public void setFato(ArrayList<String> fato) {
		this.fato = fato;
	}

	/**
	 * Each entry belongs to the record at the same index in the id list.
	 */
	public ArrayList<String> getAcao_tomada() {
		return acao_tomada;
	}

	public void setAcao_tomada(ArrayList<String> acao_tomada) {
		this.acao_tomada = acao_tomada;
	}

	public ArrayList<String> getAcao_preventiva() {
		return acao_preventiva;
	}

	public void setAcao_preventiva(ArrayList<String> acao_preventiva) {
		this.acao_preventiva = acao_preventiva;
	}

	public ArrayList<String> getObserv() {
		return observ;
	}

	public void setObserv(ArrayList<String> observ) {
		this.observ = observ;
	}

	/**
	 * nota is the last list filled by populateModel, so after a full call its size equals the id
	 * list's size.
	 */
	public ArrayList<String> getNota() {
		return nota;
	}

	/**
	 * Like every setter here, this keeps the caller's list itself instead of copying it.
	 */
	public void setNota(ArrayList<String> nota) {
		this.nota = nota;
	}
	

}
