/*
 * Checks that HistoricoListViewAdapter maps a history record onto a row's TextViews and reuses the
 * view passed in. Records come from text files that receiving data leaves in the app's files
 * directory, one field per line.
 */
package br.com.talsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/** A downloaded history record shown as a row. */
public class HistoricoListViewAdapterTest extends AppTestBase {

	private static String txv(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowShowsTheRecordsFieldsAndSeverity() throws Exception {
		ActivityMenuPrincipal menu = loggedInWithData();
		ArrayList<ArrayList<String>> records = new ArrayList<ArrayList<String>>();
		for (String file : new String[] {"10/100.txt", "20/101.txt"}) {
			// Each file's lines become one record, field by field.
			records.add(new ArrayList<String>(Files.readAllLines(new File(app().getFilesDir(), file).toPath())));
		}
		// Copies of the first record that differ only in field 11 probe the severity shown in
		// txv10. For the medium band only the first letter is checked.
		records.add(new ArrayList<String>(records.get(0)));
		records.get(2).set(11, "3");
		records.add(new ArrayList<String>(records.get(0)));
		records.get(3).set(11, "15");
		HistoricoListViewAdapter adapter = new HistoricoListViewAdapter(records, menu.getLayoutInflater());

		View row = adapter.getView(0, null, null);
		assertEquals("2026-11-02", txv(row, R.id.txv1));
		assertEquals("08:00:00", txv(row, R.id.txv2));
		assertEquals("Barata", txv(row, R.id.txv3));
		assertEquals("Gel inseticida", txv(row, R.id.txv4));
		assertEquals("L100", txv(row, R.id.txv7));
		assertEquals("Pia", txv(row, R.id.txv9));
		assertEquals("Leve", txv(row, R.id.txv10));
		assertEquals("Gerente 100", txv(row, R.id.txv13));
		assertEquals("8", txv(row, R.id.txv15));

		View second = adapter.getView(1, row, null);
		// The convertView is rebound, not replaced.
		assertSame(row, second);
		assertEquals("2026-11-03", txv(second, R.id.txv1));
		assertEquals("L101", txv(second, R.id.txv7));
		assertEquals("Gerente 101", txv(second, R.id.txv13));
		assertTrue(txv(second, R.id.txv10).startsWith("M"));

		// The bands meet: 3 is medium and 15 high.
		assertTrue(txv(adapter.getView(2, row, null), R.id.txv10).startsWith("M"));
		assertEquals("Alta", txv(adapter.getView(3, row, null), R.id.txv10));
	}
}
