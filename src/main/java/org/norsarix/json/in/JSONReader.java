/*
 * Converts JSON text into callback events by recursive descent. Each read call consumes exactly
 * one value. For an object or array it emits the start event, recurses once per member (emitting
 * each key first for objects), then emits the end event. Because events arrive strictly nested,
 * ObjectBuilderCallback can build the tree with a stack. The static read wraps a String and
 * returns the built value.
 */
package org.norsarix.json.in;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reads JSON text and reports what it meets to an ObjectBuilderCallback: containers opening and
 * closing, keys, and values (String, Long for a whole number, Double for any other number,
 * Boolean, null). Gson's streaming reader does the tokenizing.
 */
public class JSONReader {

	private final JsonReader in;

	public JSONReader(Reader reader) {
		in = new JsonReader(reader);
	}

	/** Reads the text into the callback's value. */
	public static Object read(String text, ObjectBuilderCallback callback) throws IOException {
		new JSONReader(new StringReader(text)).read(callback);
		// The result is only set once the callback has finished a top-level value.
		return callback.getResult();
	}

	/** Reads one JSON value, reporting it to callback. */
	public void read(ObjectBuilderCallback callback) throws IOException {
		switch (in.peek()) {
		case BEGIN_OBJECT:
			in.beginObject();
			callback.startObject();
			while (in.hasNext()) {
				callback.key(in.nextName());
				read(callback);
			}
			in.endObject();
			callback.endObject();
			break;
		case BEGIN_ARRAY:
			in.beginArray();
			callback.startArray();
			while (in.hasNext()) {
				read(callback);
			}
			in.endArray();
			callback.endArray();
			break;
		case NUMBER:
			String number = in.nextString();
			// Only the literal text decides the type: "12" and "-7" give Long, while "1.5", "1e3"
			// and "2E-1" give Double. A whole number beyond the long range makes Long.valueOf
			// throw NumberFormatException.
			boolean whole = number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0;
			callback.value(whole ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number));
			break;
		case BOOLEAN:
			callback.value(in.nextBoolean());
			break;
		case NULL:
			in.nextNull();
			callback.value(null);
			break;
		default:
			// Covers STRING tokens. Any other token left here, such as END_DOCUMENT, makes
			// nextString throw.
			callback.value(in.nextString());
		}
	}
}
