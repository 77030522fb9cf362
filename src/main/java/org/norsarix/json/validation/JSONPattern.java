package org.norsarix.json.validation;

import java.util.Iterator;

import org.norsarix.json.JSONArray;
import org.norsarix.json.JSONObject;

/**
 * A pattern is a JSONObject whose values describe the expected types and
 * structure of the objects it matches.
 */
public class JSONPattern extends JSONObject {

	/**
	 * Equal key counts plus the presence check below mean the value must have exactly the
	 * pattern's keys.
	 */
	public boolean matches(JSONObject value) {

		/* we don't allow more or less keys */
		if (value.keySet().size() != this.keySet().size()) {
			return false;
		}

		/* every pattern key must be present in value */
		for (String key : keySet()) {
			Object valueItem = value.get(key);
			Object patternItem = this.get(key);

			// A key absent from either side, or mapped to null, fails the match.
			if (valueItem == null || patternItem == null) {
				return false;
			}

			Class valueClass = valueItem.getClass();
			Class patternClass = patternItem.getClass();

			/* value item's type must be assignable from pattern item's type */
			if (!valueClass.isAssignableFrom(patternClass)) {
				return false;
			}

			/* if item is json pattern then recurse */
			if (patternClass.equals(JSONPattern.class)) {
				if (!((JSONPattern) patternItem).matches(value.getObject(key))) {
					return false;
				}
			}

			/* if item is json array then match its elements */
			if (patternClass.equals(JSONArray.class)) {
				if (!matchesArray((JSONArray) valueItem, (JSONArray) patternItem)) {
					return false;
				}
			}
		}

		return true;
	}
	
	/* the first pattern element describes every value element */
	private boolean matchesArray(JSONArray<?> valueArray, JSONArray<?> patternArray) {
		Iterator<?> patternIterator = patternArray.iterator();
		Iterator<?> valueIterator = valueArray.iterator();

		// An empty pattern array accepts any array; a non-empty one rejects an empty value array.
		if (patternIterator.hasNext()) {
			Object patternElement = patternIterator.next();

			if (valueIterator.hasNext()) {

				while (valueIterator.hasNext()) {
					Object valueElement = valueIterator.next();

					// Non-container elements are checked only by type, never by content.
					if (valueElement.getClass().isAssignableFrom(patternElement.getClass())) {
						if (patternElement.getClass().equals(JSONArray.class)) {
							if (!matchesArray((JSONArray<?>) valueElement, (JSONArray<?>) patternElement)) {
								return false;
							}
						} else if (patternElement.getClass().equals(JSONPattern.class)) {
							if (!((JSONPattern) patternElement).matches((JSONObject) valueElement)) {
								return false;
							}
						}
					} else {
						return false;
					}
				}
			} else {
				return false;
			}

		}
		return true;
	}


}
