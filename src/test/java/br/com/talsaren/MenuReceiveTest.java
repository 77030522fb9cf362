/*
 * Robolectric tests of the main menu, the download of a PCO's data, the client list and the agenda
 * query, run against the stub web service held in the field stub. Most tests begin from
 * loggedInWithData, then drive screens with click, pass the class of the screen expected to open
 * to next, and check both what the views show and what the local database holds through count.
 * clientsInList and text read list rows the way the user sees them, so every asserted order is a
 * display order.
 */
package br.com.talsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Main menu, receive, client list, agenda query. */
public class MenuReceiveTest extends AppTestBase {

	/**
	 * Reads the text of the TextView with that id inside a row; a view of any other type fails the
	 * cast, so ids passed here must name TextViews.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the client names of a visit list in on-screen order; populateItems makes the
	 * ListView build its rows from its adapter, so the loop has children to read.
	 */
	private static List<String> clientsInList(ListarCompromisso list) {
		ListView lv = (ListView) list.findViewById(R.id.list);
		shadowOf(lv).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			names.add(text(lv.getChildAt(i), R.id.txvFantasia));
		}
		return names;
	}

	@Test
	public void menuTogglesUpdatesAndOpensScreens() {
		ActivityMenuPrincipal menu = login("joao", "1234");
		View enviar = menu.findViewById(R.id.btnEnviar);
		View receber = menu.findViewById(R.id.btnReceber);
		// Enviar and Receber start hidden, and each tap on Atualizações flips them, so two taps
		// must bring back the hidden state.
		assertFalse(enviar.isShown() || receber.isShown());
		click(menu, "Atualizações");
		assertTrue(enviar.isShown() && receber.isShown());
		click(menu, "Atualizações");
		assertFalse(enviar.isShown() || receber.isShown());

		// Agenda and Clientes each open their own screen.
		click(menu, "Agenda");
		next(ConsultaAgenda.class);
		click(menu, "Clientes");
		next(ListarClientes.class);
	}

	@Test
	public void receiveLoadsOnlyThisPcosDataOnce() throws Exception {
		// A history record without an observation still arrives, and so do the ones after it.
		stub.table("historico").get(0).getAsJsonObject().add("observ", com.google.gson.JsonNull.INSTANCE);
		// The null observ set above is already in the stub's live rows when loggedInWithData
		// receives the data.
		ActivityMenuPrincipal menu = loggedInWithData();
		// Three visits of PCO 1 for today are expected, with HOJE bound to the placeholder.
		assertEquals(3, count("SELECT * FROM agenda WHERE id_pco = 1 AND _data = ?", HOJE));
		assertEquals(3, count("SELECT * FROM clientes"));
		// Client 40 is expected to be left out, because the stub's select sends only clients named
		// by an agenda row of the requested id_pco.
		assertEquals(0, count("SELECT * FROM clientes WHERE _id = 40"));
		assertEquals(3, count("SELECT * FROM servicos_contratados"));
		assertEquals(5, count("SELECT * FROM armadilhas_clientes"));

		File files = app().getFilesDir();
		// Each area of a client is saved as AreasCliente<client>/<area>.txt with one field per
		// line; area 2 of client 10 holds six lines.
		List<String> area = Files.readAllLines(new File(files, "AreasCliente10/2.txt").toPath());
		assertEquals(List.of("2", "10", "Deposito", "2026-11-01", "30", "1"), area);
		assertTrue(new File(files, "AreasCliente10/1.txt").exists());
		assertFalse(new File(files, "AreasCliente40").exists());
		// History is saved as <client>/<record>.txt: 20/101.txt has 26 lines, starting with 101,
		// the file's own name, and ending with 8.
		List<String> historico = Files.readAllLines(new File(files, "20/101.txt").toPath());
		assertEquals(26, historico.size());
		assertEquals("101", historico.get(0));
		assertEquals("8", historico.get(25));
		// In 10/100.txt the 25th line (index 24) is expected to be blank.
		assertEquals("", Files.readAllLines(new File(files, "10/100.txt").toPath()).get(24));
		assertEquals(2, new AreaClienteAdapter(app()).getCount());
		// Client 40 gets no history folder either.
		assertFalse(new File(files, "40").exists());

		// A second receive must leave every count where it was, so receiving again adds no
		// duplicate rows; agenda is counted whole here, and its 3 equals today's three visits
		// above.
		receive(menu);
		assertEquals(3, count("SELECT * FROM agenda"));
		assertEquals(3, count("SELECT * FROM clientes"));
		assertEquals(3, count("SELECT * FROM servicos_contratados"));
	}

	@Test
	public void clientListShowsClientsWithServices() {
		ActivityMenuPrincipal menu = loggedInWithData();
		click(menu, "Clientes");
		ListarClientes clientes = next(ListarClientes.class);
		ListView lv = (ListView) clientes.findViewById(R.id.lvClientes);
		shadowOf(lv).populateItems();
		assertEquals(3, lv.getChildCount());
		// The third row is Padaria Sol, client 10.
		View padaria = lv.getChildAt(2);
		assertEquals("Padaria Sol", text(padaria, R.id.txvClienteFantasia));
		assertEquals("Rua das Flores, 10", text(padaria, R.id.txvClienteEndereco));
		assertEquals("10", text(padaria, R.id.txvClienteID));
		LinearLayout servicos = (LinearLayout) padaria.findViewById(R.id.lvServicos);
		List<String> descricoes = new ArrayList<String>();
		for (int i = 0; i < servicos.getChildCount(); i++) {
			descricoes.add(text(servicos.getChildAt(i), R.id.txvItem));
		}
		// The services are sorted before comparing, so the test does not depend on the order in
		// which the layout adds them.
		descricoes.sort(null);
		assertEquals(List.of("Desinsetizacao", "Desratizacao"), descricoes);
		// The second row's client is expected to have no service rows at all.
		assertEquals(0, ((LinearLayout) lv.getChildAt(1).findViewById(R.id.lvServicos)).getChildCount());
	}

	@Test
	public void agendaQueryListsTodaysVisitsInTheChosenOrder() {
		ActivityMenuPrincipal menu = loggedInWithData();
		click(menu, "Agenda");
		ConsultaAgenda consulta = next(ConsultaAgenda.class);
		// The query screen opens with today's date in dd-MM-yyyy form and the PCO name Joao Silva.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(consulta.getWindow().getDecorView(), R.id.edtData));
		assertEquals("Joao Silva", text(consulta.getWindow().getDecorView(), R.id.edtPco));

		// Order 0 is expected to list clients by name from A to Z; orders 1 and 2 give the other
		// fixed orders checked below.
		ListarCompromisso porNome = agenda(menu, 0);
		assertEquals(List.of("Armazem Norte", "Mercado Azul", "Padaria Sol"), clientsInList(porNome));
		View row = row(porNome, "Padaria Sol");
		assertEquals("Rua das Flores, 10", text(row, R.id.txvEndereco));
		assertEquals(HOJE, text(row, R.id.txvData));
		assertEquals("09:00:00", text(row, R.id.txvHora));
		assertEquals("10", text(row, R.id.txvIDcliente));
		// Before a visit starts, only the start button btnAgenda shows, while Finalizar and
		// Lancamentos stay GONE.
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnAgenda).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btnFinalizar).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btnLancamentos).getVisibility());

		assertEquals(List.of("Mercado Azul", "Padaria Sol", "Armazem Norte"), clientsInList(agenda(menu, 1)));
		assertEquals(List.of("Padaria Sol", "Armazem Norte", "Mercado Azul"), clientsInList(agenda(menu, 2)));
	}

	@Test
	public void agendaQueryErrors() {
		ActivityMenuPrincipal menu = loggedInWithData();
		click(menu, "Agenda");
		// 01-01-2020 is a date with no visits: the list screen still opens, shows an Erro dialog,
		// and is finishing once that dialog is acknowledged with ok.
		ConsultaAgenda semVisitas = next(ConsultaAgenda.class);
		type(semVisitas, R.id.edtData, "01-01-2020");
		click(semVisitas, "Pesquisar");
		ListarCompromisso vazia = next(ListarCompromisso.class);
		AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Erro", title(d));
		ok(d);
		assertTrue(vazia.isFinishing());

		click(menu, "Agenda");
		ConsultaAgenda malFeita = next(ConsultaAgenda.class);
		// 1-1-20 does not fit dd-MM-yyyy, so the query screen refuses it with a message and stays
		// open.
		type(malFeita, R.id.edtData, "1-1-20");
		d = dialogAfter(() -> click(malFeita, "Pesquisar"));
		assertEquals("Por favor,preencha o campo data corretamente", message(d));
		assertFalse(malFeita.isFinishing());
	}
}
