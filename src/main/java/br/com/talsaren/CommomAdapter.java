/*
 * Base for adapters whose rows come from a task. A subclass assigns task and executeHttpFetchTask
 * starts it; onTaskResult then parses the delivered value into jsonArray and releases the one-shot
 * latch. Every read goes through getJsonArray, which blocks until that first result arrives, so
 * getCount and getItem wait for the task.
 */
package br.com.talsaren;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.talsaren.tasks.core.TaskBase;
import br.com.talsaren.tasks.core.TaskResponse;
import br.com.talsaren.tasks.core.TaskResult;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

public abstract class CommomAdapter extends BaseAdapter implements TaskResult{
	
	protected TaskBase task = null;
	private JSONArray jsonArray = new JSONArray();
	private final CountDownLatch done = new CountDownLatch(1);

	public CommomAdapter(){
		super();
	}
	
	public TaskBase getTask(){		
		return task;
	}
	/**
	 * task starts as null, so the subclass must set it before this is called.
	 */
	public TaskBase executeHttpFetchTask(){		
		this.task.execute(); // Executar a task.
		return task;
	}

	// A resposta que nao for um array JSON deixa o array vazio.
	@Override
	public void onTaskResult(TaskResponse response){
		try {
			jsonArray = new JSONArray(response.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		done.countDown();
	}

	// Espera a task terminar, pois quem cria o adapter le o array logo em seguida.
	public JSONArray getJsonArray(){
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return jsonArray;
	}

	@Override
	public int getCount() {
		return getJsonArray().length();
	}

	@Override
	public Object getItem(int position) {
		// opt yields null for a position outside the array instead of throwing.
		return getJsonArray().opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
		
}
