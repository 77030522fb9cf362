package br.com.talsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;

import java.util.Map;

import org.junit.Test;

/** Start and finish a visit, send the day's work. */
public class VisitTest extends AppTestBase {

	/**
	 * Reads the status of client 10's agenda rows, which are Padaria Sol's; count on the same
	 * query gives how many of those rows are left.
	 */
	private static final String PADARIA = "SELECT status FROM agenda WHERE _id_emp = 10";

	/** A started visit of Padaria Sol with one area record saved, back on the visit list. */
	private ListarCompromisso startedWithRecord(ActivityMenuPrincipal menu) {
		ActivityLancamentos l = startVisit(agenda(menu, 0), "Padaria Sol");
		// The area record gets 3 and Cozinha, and Gravar must answer Sucesso before the helper
		// goes back to the list.
		AlertDialog d = dialogAfter(() -> click(fillArea(l, "3", "Cozinha"), "Gravar"));
		assertEquals("Sucesso", title(d));
		return back(l);
	}

	@Test
	public void startVisitRecordsFixUploadsAndOpensForms() {
		ActivityMenuPrincipal menu = loggedInWithData();
		ListarCompromisso list = agenda(menu, 0);
		// Without the location permission nothing is written.
		row(list, "Armazem Norte").findViewById(R.id.btnAgenda).performClick();
		// Tapping start without the location permission leaves Armazem Norte at A.
		assertEquals("A", value("SELECT status FROM agenda WHERE _id_emp = 20"));

		ActivityLancamentos lanc = startVisit(list, "Padaria Sol");
		// Starting writes status I, today's date and the start position, and uploads the same
		// values to ret_iniciando.
		assertEquals("I", value(PADARIA));
		assertEquals(HOJE, value("SELECT dt_exec FROM agenda WHERE _id_emp = 10"));
		assertEquals("-23.5", value("SELECT la_ini FROM agenda WHERE _id_emp = 10"));
		assertNotNull(value("SELECT hora_ini_ate FROM agenda WHERE _id_emp = 10"));
		Map<String, String> enviado = stub.uploads("ret_iniciando").get(0);
		assertEquals("10", enviado.get("id_emp"));
		assertEquals("I", enviado.get("status"));
		assertEquals("-46.6", enviado.get("lo_ini"));
		// The record screen receives the client id and the date through its intent extras.
		Bundle extras = lanc.getIntent().getExtras();
		assertEquals("10", extras.getString("id"));
		assertEquals(HOJE, extras.getString("data"));

		// Another visit may not start while this one is open.
		ListarCompromisso again = back(lanc);
		// While Padaria Sol is at I, starting Mercado Azul is refused with a message naming the
		// open visit, and Mercado Azul stays at A; the message is checked by prefix only and is
		// printed if the check fails.
		AlertDialog d = dialogAfter(() -> row(again, "Mercado Azul").findViewById(R.id.btnAgenda).performClick());
		assertTrue(message(d), message(d).startsWith("Cliente: Padaria Sol j"));
		assertEquals("A", value("SELECT status FROM agenda WHERE _id_emp = 30"));
	}

	@Test
	public void finishOnlineSendsVisitAndRecordsAndDeletesThem() {
		ActivityMenuPrincipal menu = loggedInWithData();
		ListarCompromisso list = startedWithRecord(menu);
		// Finishing a visit that was never started gives an Erro dialog.
		AlertDialog wrong = dialogAfter(() -> row(list, "Mercado Azul").findViewById(R.id.btnFinalizar).performClick());
		assertEquals("Erro", title(wrong));

		AlertDialog d = finishVisit(list, "Padaria Sol");
		assertEquals("Sucesso", title(d));
		// An accepted finish deletes both the visit's agenda rows and its records, and each
		// uploaded record carries the visit's hora_fin_ate as its hora_fin.
		assertEquals(0, count(PADARIA));
		assertEquals(0, count("SELECT * FROM controle_pragas"));
		Map<String, String> visita = stub.uploads("ret_finalizando").get(0);
		assertEquals("10", visita.get("id_emp"));
		assertEquals("-23.6", visita.get("la_fin"));
		assertFalse(visita.get("hora_fin_ate").isEmpty());
		Map<String, String> praga = stub.uploads("ret_fin_controle_pragas").get(0);
		assertEquals(visita.get("hora_fin_ate"), praga.get("hora_fin"));
		assertEquals("Cozinha", praga.get("area_monitorada"));
		ok(d);
		next(ConsultaAgenda.class);
	}

	@Test
	public void finishWithRecordsRefusedKeepsThem() {
		ActivityMenuPrincipal menu = loggedInWithData();
		ListarCompromisso list = startedWithRecord(menu);
		// The stub's store refuses any upload whose client is missing from its clientes table, so
		// every send for this visit is answered with n.
		stub.table("clientes").remove(0); // the service no longer knows Padaria Sol
		AlertDialog d = finishVisit(list, "Padaria Sol");
		assertEquals("Erro", title(d));
		// A refused finish keeps the visit at F and its record with hora_fin set, so both stay in
		// place to be sent later.
		assertEquals("F", value(PADARIA));
		assertEquals(1, count("SELECT * FROM controle_pragas WHERE hora_fin IS NOT NULL"));
	}

	@Test
	public void finishOfflineMarksVisitToSendLater() {
		ActivityMenuPrincipal menu = loggedInWithData();
		ListarCompromisso list = startedWithRecord(menu);
		setOnline(false);
		AlertDialog d = finishVisit(list, "Padaria Sol");
		// Offline the dialog title is Erro: with a colon, unlike the Erro of a refused finish; the
		// end position is still saved, and nothing reaches the stub.
		assertEquals("Erro:", title(d));
		assertEquals("F", value(PADARIA));
		assertEquals("-23.6", value("SELECT la_fin FROM agenda WHERE _id_emp = 10"));
		assertTrue(stub.uploads("ret_finalizando").isEmpty());
		ok(d);
		// After ok, the main menu is expected next.
		next(ActivityMenuPrincipal.class);
	}

	@Test
	public void sendUploadsEveryFinishedVisitAndClosedRecord() {
		ActivityMenuPrincipal menu = loggedInWithData();
		setOnline(false);
		// Two visits are finished offline: Padaria Sol with one record and Armazem Norte with
		// none.
		ok(finishVisit(startedWithRecord(menu), "Padaria Sol"));
		ok(finishVisit(back(startVisit(agenda(menu, 0), "Armazem Norte")), "Armazem Norte"));
		assertEquals(2, count("SELECT * FROM agenda WHERE status = 'F'"));

		click(menu, "Atualizações");
		// Enviar only shows after Atualizações is tapped; while offline it fails and uploads
		// nothing.
		AlertDialog semRede = dialogAfter(() -> click(menu, "Enviar"));
		assertEquals("Erro:", title(semRede));
		assertTrue(stub.uploads("ret_finalizando").isEmpty());

		setOnline(true);
		AlertDialog d = dialogAfter(() -> click(menu, "Enviar"));
		// Online, both visits and the single record are uploaded and then deleted, so of the 3
		// agenda rows only Mercado Azul's unstarted one is left.
		assertEquals("Sucesso", title(d));
		assertEquals(2, stub.uploads("ret_finalizando").size());
		assertEquals(1, stub.uploads("ret_fin_controle_pragas").size());
		assertEquals(0, count("SELECT * FROM agenda WHERE status = 'F'"));
		assertEquals(0, count("SELECT * FROM controle_pragas"));
		assertEquals(1, count("SELECT * FROM agenda"));
	}
}
