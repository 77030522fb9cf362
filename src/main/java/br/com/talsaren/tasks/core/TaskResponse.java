/*
 * Mutable holder that executeAsync fills through setTo and the callback reads through getValue.
 */
package br.com.talsaren.tasks.core;

/**
 * What a task hands back: the text its work produced, or null when it produced none.
 */
public class TaskResponse {

	private String value;

	public void setTo(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
