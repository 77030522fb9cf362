/*
 * Always calls the callback exactly once per execute, even after executeAsync throws. In that case
 * the callback gets whatever the response held when the exception happened, possibly a null value.
 * Nothing synchronizes the new thread with the caller of execute.
 */
package br.com.talsaren.tasks.core;

import android.util.Log;

/**
 * A task whose work runs off the UI thread. execute() starts executeAsync on a thread of its own
 * and then hands the TaskResponse to the TaskResult given to the constructor.
 */
public abstract class TaskBase {

	private final TaskResult callback;

	public TaskBase(TaskResult callback) {
		this.callback = callback;
	}

	protected abstract void executeAsync(TaskResponse responseToActivity, String... params) throws Exception;

	public void execute(final String... params) {
		new Thread(new Runnable() {
			public void run() {
				TaskResponse response = new TaskResponse();
				try {
					executeAsync(response, params);
				} catch (Exception e) {
					Log.e(TaskBase.this.toString(), "Erro na task", e);
				}
				// Reached after a caught failure too, so callbacks must cope with a response whose
				// value was never set.
				callback.onTaskResult(response);
			}
		}).start();
	}
}
