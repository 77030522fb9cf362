package org.norsarix.json;

import java.util.ArrayList;

/**
 * A JSON array: its elements in order.
 */
public class JSONArray<T> extends ArrayList<T> {
}
