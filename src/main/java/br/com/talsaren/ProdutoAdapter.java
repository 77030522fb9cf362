/*
 * Gives CommomAdapter a ProdutoTask reporting back to this adapter, then calls
 * executeHttpFetchTask.
 */
package br.com.talsaren;

import br.com.talsaren.tasks.ProdutoTask;

public class ProdutoAdapter extends CommomAdapter {

	public ProdutoAdapter() {
		task = new ProdutoTask(this);
		executeHttpFetchTask();
	}
}
