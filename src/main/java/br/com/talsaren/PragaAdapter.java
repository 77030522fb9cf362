/*
 * Gives CommomAdapter a PragaTask reporting back to this adapter, then calls executeHttpFetchTask.
 */
package br.com.talsaren;

import br.com.talsaren.tasks.PragaTask;

public class PragaAdapter extends CommomAdapter {

	public PragaAdapter() {
		task = new PragaTask(this);
		executeHttpFetchTask();
	}
}
