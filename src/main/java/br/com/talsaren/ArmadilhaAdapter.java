/*
 * Gives CommomAdapter an ArmadilhaTask reporting back to this adapter, then calls
 * executeHttpFetchTask.
 */
package br.com.talsaren;

import br.com.talsaren.tasks.ArmadilhaTask;

public class ArmadilhaAdapter extends CommomAdapter {

	public ArmadilhaAdapter() {
		task = new ArmadilhaTask(this);
		executeHttpFetchTask();
	}
}
