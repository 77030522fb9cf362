/*
 * Tests of JSONPattern: a pattern is read from JSON text whose values stand only for types, and
 * matches accepts a JSON object with exactly the same keys and values of the same types, down
 * through nested objects and arrays. The same JSONReader builds either kind of tree, and the
 * callback passed to it decides whether it makes patterns or plain JSONObject values. cliente
 * assembles test values from raw JSON fragments, so each refusal case changes just one part of an
 * object that is otherwise accepted.
 */
package org.norsarix.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.norsarix.json.in.JSONReader;
import org.norsarix.json.in.ObjectBuilderCallback;
import org.norsarix.json.validation.JSONPattern;
import org.norsarix.json.validation.JSONPatternBuildeCallback;

/** Patterns read from JSON text accept or refuse JSON objects. */
public class JSONPatternTest {

	/**
	 * The sample values give types only: an empty string means a string, 0 an integer, true a
	 * boolean and 0.0 a decimal, and the one-element array means every element must match that
	 * object.
	 */
	private static final String PATTERN = "{\"nome\": \"\", \"idade\": 0, \"ativo\": true,"
			+ " \"endereco\": {\"rua\": \"\", \"numero\": 0}, \"visitas\": [{\"data\": \"\", \"nota\": 0.0}]}";

	private static JSONPattern pattern() throws Exception {
		return (JSONPattern) JSONReader.read(PATTERN, new JSONPatternBuildeCallback());
	}

	private static JSONObject value(String json) throws Exception {
		return (JSONObject) JSONReader.read(json, new ObjectBuilderCallback());
	}

	/**
	 * Arguments are pasted in as raw JSON, so strings must bring their own quotes; ativo is false
	 * against the pattern's true and still matches, since only the type is compared.
	 */
	private static String cliente(String nome, String idade, String endereco, String visitas) {
		return "{\"nome\": " + nome + ", \"idade\": " + idade + ", \"ativo\": false, \"endereco\": " + endereco
				+ ", \"visitas\": " + visitas + "}";
	}

	private static final String ENDERECO = "{\"rua\": \"Rua A\", \"numero\": 12}";
	private static final String VISITAS = "[{\"data\": \"2026-11-01\", \"nota\": 8.5}, {\"data\": \"2026-12-01\", \"nota\": 9.0}]";

	@Test
	public void readerBuildsPatternsAndValues() throws Exception {
		JSONPattern p = pattern();
		assertTrue(p.get("endereco") instanceof JSONPattern);
		// Objects inside the pattern, including those inside arrays, are built as JSONPattern too.
		assertTrue(((JSONArray<?>) p.get("visitas")).get(0) instanceof JSONPattern);

		JSONObject v = value(cliente("\"Ana\"", "30", ENDERECO, VISITAS));
		assertEquals("Ana", v.get("nome"));
		// Whole numbers come back as Long and decimals as Double, and a null value keeps its key.
		assertEquals(30L, v.get("idade"));
		assertEquals(Boolean.FALSE, v.get("ativo"));
		assertEquals(12L, v.getObject("endereco").get("numero"));
		JSONArray<?> visitas = (JSONArray<?>) v.get("visitas");
		assertEquals(2, visitas.size());
		assertEquals(8.5, ((JSONObject) visitas.get(0)).get("nota"));
		assertTrue(value("{\"x\": null}").containsKey("x"));
	}

	@Test
	public void matchesExactKeysAndTypesRecursively() throws Exception {
		JSONPattern p = pattern();
		assertTrue(p.matches(value(cliente("\"Ana\"", "30", ENDERECO, VISITAS))));
		// An empty pattern array accepts any array.
		JSONPattern lista = (JSONPattern) JSONReader.read("{\"itens\": []}", new JSONPatternBuildeCallback());
		// An empty pattern array puts no rule on its elements, so a mixed array of a number and a
		// string is accepted.
		assertTrue(lista.matches(value("{\"itens\": [1, \"a\"]}")));
	}

	@Test
	public void refusesWhatDiffers() throws Exception {
		JSONPattern p = pattern();
		assertFalse("wrong type", p.matches(value(cliente("\"Ana\"", "\"trinta\"", ENDERECO, VISITAS))));
		assertFalse("null", p.matches(value(cliente("null", "30", ENDERECO, VISITAS))));
		assertFalse("nested", p.matches(value(cliente("\"Ana\"", "30", "{\"rua\": \"Rua A\", \"numero\": \"12\"}", VISITAS))));
		// A non-empty pattern array refuses an empty array, and every element is checked, not just
		// the first.
		assertFalse("empty array", p.matches(value(cliente("\"Ana\"", "30", ENDERECO, "[]"))));
		assertFalse("second element", p.matches(value(cliente("\"Ana\"", "30", ENDERECO,
				"[{\"data\": \"2026-11-01\", \"nota\": 8.5}, {\"data\": \"2026-12-01\"}]"))));
		// Here the value has five keys, as the pattern does, but extra takes the place of visitas,
		// so comparing key counts alone would not catch it; the next case has six keys.
		assertFalse("missing key", p.matches(value("{\"nome\": \"Ana\", \"idade\": 30, \"ativo\": true, \"endereco\": "
				+ ENDERECO + ", \"extra\": 1}")));
		assertFalse("extra key", p.matches(value("{\"nome\": \"Ana\", \"idade\": 30, \"ativo\": true, \"endereco\": "
				+ ENDERECO + ", \"visitas\": " + VISITAS + ", \"extra\": 1}")));
	}
}
