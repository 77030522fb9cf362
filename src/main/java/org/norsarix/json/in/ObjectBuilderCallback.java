/*
 * Each open container sits on stack, innermost first, and each pending object key sits on keys. A
 * key stays on keys until the value after it is finished. Example, {"a":{"b":1}}: a is pushed; the
 * inner object opens; b is pushed; 1 pops b into the inner object; endObject pops the inner object
 * and puts it under a.
 */
package org.norsarix.json.in;

import java.util.ArrayDeque;
import java.util.Deque;

import org.norsarix.json.JSONArray;
import org.norsarix.json.JSONObject;

/**
 * Builds values from the events of a JSONReader. Open containers wait on stack, the innermost
 * first; each finished value goes into the container under it, or becomes the result.
 */
public class ObjectBuilderCallback {

	protected final Deque<Object> stack = new ArrayDeque<Object>();
	private final Deque<String> keys = new ArrayDeque<String>();
	private Object result;

	public void startObject() {
		stack.addFirst(new JSONObject());
	}

	public void endObject() {
		add(stack.removeFirst());
	}

	public void startArray() {
		stack.addFirst(new JSONArray<Object>());
	}

	public void endArray() {
		add(stack.removeFirst());
	}

	public void key(String name) {
		keys.addFirst(name);
	}

	public void value(Object value) {
		add(value);
	}

	public Object getResult() {
		return result;
	}

	@SuppressWarnings("unchecked")
	private void add(Object value) {
		Object container = stack.peekFirst();
		// An empty stack means a top-level value, which becomes the result; a later top-level
		// value would overwrite it.
		if (container == null) {
			result = value;
		} else if (container instanceof JSONArray) {
			((JSONArray<Object>) container).add(value);
		} else {
			((JSONObject) container).put(keys.removeFirst(), value);
		}
	}
}
