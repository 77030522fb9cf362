/*
 * The single callback TaskBase.execute invokes once per run, after executeAsync returns or throws.
 */
package br.com.talsaren.tasks.core;

/**
 * Receives the response of a TaskBase once its work ends, on the task's own thread.
 */
public interface TaskResult {

	void onTaskResult(TaskResponse response);
}
