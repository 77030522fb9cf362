/*
 * Typed access to nested objects. getObject casts the stored value, so a missing key gives null
 * and a value of another type throws ClassCastException.
 */
package org.norsarix.json;

import java.util.LinkedHashMap;

/**
 * A JSON object: its keys in the order read, each mapped to a String, Long, Double, Boolean,
 * JSONObject, JSONArray or null.
 */
public class JSONObject extends LinkedHashMap<String, Object> {

	public JSONObject getObject(String key) {
		return (JSONObject) get(key);
	}
}
