/*
 * Tests the visit forms reached from ActivityLancamentos: areas, traps, light or ecological traps,
 * and REOP notes. Most tests log in as joao, receive data, open today's agenda and start the
 * Padaria Sol visit. They then fill a form, press Gravar, and check both the dialog or toast shown
 * and the rows written to agenda.db. Refusals are checked by the Erro title and by the target
 * tables staying empty. The assertions expect Padaria Sol as client 10, with Cozinha as area 1 and
 * Deposito as area 2.
 */
package br.com.talsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The visit forms, reached from a started visit of Padaria Sol. */
public class FormsTest extends AppTestBase {

	private ActivityLancamentos lancamentos(int ordem) {
		// ordem is the agenda spinner position passed through to agenda.
		return startVisit(agenda(loggedInWithData(), ordem), "Padaria Sol");
	}

	private static void selectArea(Activity form, String nome) {
		Spinner sp = (Spinner) form.findViewById(R.id.spArea);
		for (int i = 0; i < sp.getCount(); i++) {
			// Spinner items are lists whose element 2 is the area name. Idling lets the selection
			// listener filter the trap rows before the caller reads them.
			if (nome.equals(((List<?>) sp.getItemAtPosition(i)).get(2))) {
				sp.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no area " + nome);
	}

	/** The trap rows shown, by number; check ticks the named ones and sets an own observation. */
	private static List<String> shownTraps(Activity form) {
		LinearLayout lv = (LinearLayout) form.findViewById(R.id.lvArmadilhas);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// Trap rows of other areas stay in the layout but are hidden, so only VISIBLE rows
			// count. Each row's CheckBox text is its trap number.
			if (row.getVisibility() == View.VISIBLE) {
				shown.add(((CheckBox) row.findViewById(R.id.checkboxSP)).getText().toString());
			}
		}
		return shown;
	}

	private static View trap(Activity form, String numero) {
		LinearLayout lv = (LinearLayout) form.findViewById(R.id.lvArmadilhas);
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Searches hidden rows too, and throws when no row has that number.
			if (numero.equals(((CheckBox) lv.getChildAt(i).findViewById(R.id.checkboxSP)).getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no trap " + numero);
	}

	@Test
	public void lancamentosOpensEachFormAndGoesBack() {
		// Changing the stub's data before login makes the downloaded Mercado Azul visit carry
		// status P, a status other than that of the started visit.
		stub.table("agenda").get(2).getAsJsonObject().addProperty("status", "P"); // Mercado Azul
		ActivityLancamentos l = lancamentos(1);
		click(l, "Áreas");
		// Each form gets the started client's id 10 as its id extra.
		assertEquals("10", next(ActivityArea.class).getIntent().getStringExtra("id"));
		click(l, "Armadilhas");
		assertEquals("10", next(ActivityArmadilha.class).getIntent().getStringExtra("id"));
		click(l, "Armadilhas luminosas / ecológicas");
		assertEquals("10", next(ActivityArmLum.class).getIntent().getStringExtra("id"));
		click(l, "REOP");
		assertEquals("10", next(reopactivity.class).getIntent().getStringExtra("id"));
		click(l, "QR Code");
		qrcode q = next(qrcode.class);
		// The QR Code screen opens showing the qrcode_dica hint.
		assertEquals(q.getString(R.string.qrcode_dica), ((TextView) q.findViewById(R.id.txvQrcode)).getText().toString());

		ListarCompromisso list = back(l);
		// The list comes back with today's date and the order chosen in agenda, so it shows the
		// same visits.
		assertEquals(HOJE, list.getIntent().getStringExtra("data"));
		assertEquals(1, list.getIntent().getIntExtra("escolha", -1));
		View padaria = row(list, "Padaria Sol");
		assertEquals(View.VISIBLE, padaria.findViewById(R.id.btnFinalizar).getVisibility());

		// The started visit's row reused for a visit of another status shows neither button.
		ListView lv = (ListView) list.findViewById(R.id.list);
		// Passing Padaria Sol's view as convertView makes the adapter rebind it for Mercado Azul.
		// Both buttons must be reset to GONE rather than kept from the reused row.
		View reusada = lv.getAdapter().getView(lv.indexOfChild(row(list, "Mercado Azul")), padaria, lv);
		assertEquals(View.GONE, reusada.findViewById(R.id.btnFinalizar).getVisibility());
		assertEquals(View.GONE, reusada.findViewById(R.id.btnLancamentos).getVisibility());
	}

	@Test
	public void formsOfAClientWithoutAreasOpenAndRefuseToSave() {
		ActivityLancamentos l = startVisit(agenda(loggedInWithData(), 0), "Mercado Azul");
		// Mercado Azul has no areas, so fillArea checks nothing and the area form must refuse.
		ActivityArea area = fillArea(l, "3");
		assertEquals("Erro", title(dialogAfter(() -> click(area, "Gravar"))));

		click(l, "Armadilhas");
		ActivityArmadilha arm = next(ActivityArmadilha.class);
		type(arm, R.id.edtQtdProd, "2");
		type(arm, R.id.edtCompArea, "Rodape");
		type(arm, R.id.edtObs, "Tudo certo");
		assertEquals("Erro", title(dialogAfter(() -> click(arm, "Gravar"))));

		click(l, "Armadilhas luminosas / ecológicas");
		ActivityArmLum lum = next(ActivityArmLum.class);
		type(lum, R.id.edtQtde, "1");
		type(lum, R.id.edtCompArea, "Porta");
		assertEquals("Erro", title(dialogAfter(() -> click(lum, "Gravar"))));
		// None of the three refusals may leave a row in any of the forms' tables.
		assertEquals(0, count("SELECT * FROM controle_pragas") + count("SELECT * FROM controle_armadilhas")
				+ count("SELECT * FROM armadilha_ecologica"));
	}

	@Test
	public void areaStoresOneRowPerCheckedAreaWithItsSituation() {
		ActivityLancamentos l = lancamentos(0);
		ActivityArea area = fillArea(l, "150", "Cozinha", "Deposito");
		// Padaria Sol has exactly two areas, Cozinha and Deposito.
		assertEquals(2, ((LinearLayout) area.findViewById(R.id.lvArea)).getChildCount());
		((Spinner) area.findViewById(R.id.spPraga)).setSelection(1); // Formiga, type 2
		((Spinner) area.findViewById(R.id.spNota)).setSelection(7);
		// Each area row's second child holds, at position 1, an EditText that overrides the shared
		// comp_area for that area; only Deposito gets one here.
		LinearLayout lv = (LinearLayout) area.findViewById(R.id.lvArea);
		for (int i = 0; i < lv.getChildCount(); i++) {
			LinearLayout linha = (LinearLayout) lv.getChildAt(i);
			if ("Deposito".equals(((TextView) linha.findViewById(R.id.txvSP)).getText().toString())) {
				((EditText) ((LinearLayout) linha.getChildAt(1)).getChildAt(1)).setText("Prateleira");
			}
		}
		AlertDialog d = dialogAfter(() -> click(area, "Gravar"));
		assertEquals("Sucesso", title(d));
		// One row per checked area, sharing responsible person, pest and nota. 150 of Formiga is
		// stored with situation M on both rows.
		assertEquals(2, count("SELECT * FROM controle_pragas WHERE sit_area = 'M' AND praga = 'Formiga' AND resp_os = 'Carlos' AND nota = '7' AND data_os = ?", HOJE));
		// Cozinha, left without its own text, takes Pia from edtCompArea.
		assertEquals("Pia", value("SELECT comp_area FROM controle_pragas WHERE area_monitorada = 'Cozinha' AND id_area = '1'"));
		assertEquals("Prateleira", value("SELECT comp_area FROM controle_pragas WHERE area_monitorada = 'Deposito' AND id_area = '2'"));

		ok(d);
		// After confirming, the form reopens for the next entry and keeps the responsible person
		// and the nota position.
		ActivityArea nova = next(ActivityArea.class);
		assertEquals("Carlos", ((EditText) nova.findViewById(R.id.edtResp)).getText().toString());
		assertEquals(7, ((Spinner) nova.findViewById(R.id.spNota)).getSelectedItemPosition());

		ActivityArea rato = fillArea(l, "1", "Cozinha");
		((Spinner) rato.findViewById(R.id.spPraga)).setSelection(2); // Rato, type 5
		dialogAfter(() -> click(rato, "Gravar"));
		// A count of 1 of Rato is stored with situation L.
		assertEquals("L", value("SELECT sit_area FROM controle_pragas WHERE praga = 'Rato'"));
	}

	@Test
	public void areaRefusesEmptyFieldOrNoArea() {
		ActivityLancamentos l = lancamentos(0);
		ActivityArea semArea = fillArea(l, "3");
		// Refused because no area is checked, even though every field is filled.
		assertEquals("Erro", title(dialogAfter(() -> click(semArea, "Gravar"))));
		ActivityArea semObs = fillArea(l, "3", "Cozinha");
		type(semObs, R.id.edtObs, "");
		// An emptied observation is refused even with an area checked; neither attempt stores a
		// row.
		assertEquals("Erro", title(dialogAfter(() -> click(semObs, "Gravar"))));
		assertEquals(0, count("SELECT * FROM controle_pragas"));
	}

	@Test
	public void armadilhaShowsTheAreasTrapsAndStoresCheckedOnes() {
		ActivityLancamentos l = lancamentos(0);
		click(l, "Armadilhas");
		ActivityArmadilha arm = next(ActivityArmadilha.class);
		selectArea(arm, "Deposito");
		// Changing the area refilters the rows: Deposito shows only trap 3, Cozinha traps 1 and 2.
		assertEquals(List.of("3"), shownTraps(arm));
		selectArea(arm, "Cozinha");
		assertEquals(List.of("1", "2"), shownTraps(arm));

		type(arm, R.id.edtQtdProd, "2");
		type(arm, R.id.edtCompArea, "Rodape");
		type(arm, R.id.edtObs, "Tudo certo");
		// Fields are filled but no trap is checked: refused, and nothing is stored.
		assertEquals("Erro", title(dialogAfter(() -> click(arm, "Gravar"))));
		assertEquals(0, count("SELECT * FROM controle_armadilhas"));

		((CheckBox) trap(arm, "1").findViewById(R.id.checkboxSP)).setChecked(true);
		((CheckBox) trap(arm, "2").findViewById(R.id.checkboxSP)).setChecked(true);
		((EditText) ((LinearLayout) ((LinearLayout) trap(arm, "1")).getChildAt(1)).getChildAt(1)).setText("Isca roida");
		// Trap 1 keeps its own observation and trap 2 falls back to edtObs. One row is stored per
		// checked trap, both for client 10 and dated today.
		assertEquals("Sucesso", title(dialogAfter(() -> click(arm, "Gravar"))));
		assertEquals("Isca roida", value("SELECT observ FROM controle_armadilhas WHERE num_armad = 1 AND armadilha = 'Porta-isca' AND id_area = 1"));
		assertEquals("Tudo certo", value("SELECT observ FROM controle_armadilhas WHERE num_armad = 2"));
		assertEquals(2, count("SELECT * FROM controle_armadilhas WHERE ID_CLIE = 10 AND data_os = ?", HOJE));
	}

	@Test
	public void armLumStoresEcologicalOrLightTraps() {
		ActivityLancamentos l = lancamentos(0);
		click(l, "Armadilhas luminosas / ecológicas");
		ActivityArmLum lum = next(ActivityArmLum.class);
		selectArea(lum, "Deposito");
		// In this form Deposito shows only trap 5.
		assertEquals(List.of("5"), shownTraps(lum));
		type(lum, R.id.edtCompArea, "Porta");
		// Refused while edtQtde is empty.
		assertEquals("Erro", title(dialogAfter(() -> click(lum, "Gravar"))));
		type(lum, R.id.edtQtde, "12");
		assertEquals("Erro", title(dialogAfter(() -> click(lum, "Gravar")))); // no trap checked

		trap(lum, "5").findViewById(R.id.checkboxSP).performClick();
		click(lum, "Gravar");
		// Success is reported by a toast rather than a dialog, and the form reopens for the next
		// trap.
		assertEquals("Os dados foram gravados com sucesso", ShadowToast.getTextOfLatestToast());
		// area_instalada holds the area id, 2 for Deposito, not its name.
		assertEquals("12", value("SELECT qtde FROM armadilha_ecologica WHERE num_armad = 5 AND id_clie = 10 AND area_instalada = '2'"));

		ActivityArmLum luminosa = next(ActivityArmLum.class);
		selectArea(luminosa, "Cozinha");
		assertEquals(List.of("4"), shownTraps(luminosa));
		trap(luminosa, "4").findViewById(R.id.checkboxSP).performClick();
		((Spinner) luminosa.findViewById(R.id.spArmadilha)).setSelection(1);
		// Position 1 of spArmadilha sends this save to armadilha_luminosa instead.
		type(luminosa, R.id.edtQtde, "3");
		type(luminosa, R.id.edtCompArea, "Teto");
		click(luminosa, "Gravar");
		assertEquals(1, count("SELECT * FROM armadilha_luminosa WHERE num_armad = 4"));
		// The ecological table still holds only its first row.
		assertEquals(1, count("SELECT * FROM armadilha_ecologica"));
	}

	@Test
	public void reopStoresTheNote() {
		ActivityLancamentos l = lancamentos(0);
		click(l, "REOP");
		reopactivity reop = next(reopactivity.class);
		type(reop, R.id.editLocal, "Cozinha");
		type(reop, R.id.EditPraga, "Barata");
		type(reop, R.id.editAcao, "Gel aplicado");
		type(reop, R.id.editObs, "Ralo aberto");
		((Spinner) reop.findViewById(R.id.spinner1)).setSelection(2);
		// Position 2 of spinner1 is stored as tipo_obs 2.
		AlertDialog d = dialogAfter(() -> click(reop, "Gravar"));
		assertEquals("REOP Gravado com sucesso!", message(d));
		assertEquals("2", value("SELECT tipo_obs FROM reop WHERE id_clie = 10 AND local = 'Cozinha' AND praga = 'Barata' AND observacao = 'Ralo aberto'"));
		// data_registro ends with the year, so it is stored year last, unlike HOJE.
		assertTrue(value("SELECT data_registro FROM reop").endsWith(HOJE.substring(0, 4)));
	}
}
