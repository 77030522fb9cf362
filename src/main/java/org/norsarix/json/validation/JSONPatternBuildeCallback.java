/*
 * Each object start pushes a new JSONPattern onto the inherited stack's front.
 */
package org.norsarix.json.validation;

import org.norsarix.json.in.ObjectBuilderCallback;

public class JSONPatternBuildeCallback extends ObjectBuilderCallback {

	@Override
	public void startObject() {
		stack.addFirst(new JSONPattern());
	}

}
