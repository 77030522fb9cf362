/*
 * Gives CommomAdapter a ServicosComerciaisTask reporting back to this adapter, then calls
 * executeHttpFetchTask.
 */
package br.com.talsaren;

import br.com.talsaren.tasks.ServicosComerciaisTask;

public class ServicosComerciaisAdapter extends CommomAdapter {

	public ServicosComerciaisAdapter() {
		task = new ServicosComerciaisTask(this);
		executeHttpFetchTask();
	}
}
