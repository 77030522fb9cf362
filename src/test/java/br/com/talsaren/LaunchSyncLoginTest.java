/*
 * Tests the app's entry screen: sync with hints while no users are stored, and login with update
 * once they are. Syncing stores users, pests, products, traps and commercial services from
 * WebServiceStub. Also covers sync without a network and the login outcomes: lowercase login
 * saving the PCO to Preferences, wrong password, and an empty field.
 */
package br.com.talsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Launch, first sync, login. */
public class LaunchSyncLoginTest extends AppTestBase {

	@Test
	public void launchWithoutUsersShowsSyncAndHints() {
		ActivityInicial a = Robolectric.buildActivity(ActivityInicial.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnSincronizar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.txvDica1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.txvDica2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnAtualiza).getVisibility());
	}

	@Test
	public void syncStoresEverythingAndShowsLogin() {
		ActivityInicial a = sync();
		// Counts match the rows dados-teste.json holds for each table.
		assertEquals(2, count("SELECT * FROM usuario"));
		assertEquals(3, count("SELECT * FROM pragas"));
		assertEquals(2, count("SELECT * FROM produtos"));
		assertEquals(2, count("SELECT * FROM armadilhas"));
		assertEquals(2, count("SELECT * FROM servicos_comerciais"));
		// Spot checks that columns map correctly: Rato's type and product 2's unit.
		assertEquals("5", value("SELECT ID_TIPO FROM pragas WHERE DS_PRAGA = 'Rato'"));
		assertEquals("KG", value("SELECT UND FROM produtos WHERE _id = 2"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnSincronizar).getVisibility());

		// A later launch finds the users: login and update show.
		ActivityInicial again = Robolectric.buildActivity(ActivityInicial.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btnAtualiza).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.txvDica1).getVisibility());

		// Updating again finds every user stored already: success, and no user is doubled.
		AlertDialog d = dialogAfter(() -> again.findViewById(R.id.btnAtualiza).performClick());
		assertEquals("Sucesso", title(d));
		// The user count staying 2 shows already stored users are not inserted again.
		assertEquals(2, count("SELECT * FROM usuario"));
	}

	@Test
	public void syncDownloadsAndStoresOffTheUiThread() throws Exception {
		ActivityInicial a = Robolectric.buildActivity(ActivityInicial.class).setup().get();
		a.findViewById(R.id.btnSincronizar).performClick();
		// The UI thread is left idle: the users arrive all the same.
		long end = System.currentTimeMillis() + 20000;
		// Only the database is polled and the main looper is never idled, so users appear only if
		// download and storage run on another thread. The wait gives up after 20 seconds.
		while (count("SELECT * FROM usuario") < 2) {
			assertTrue("the sync waits for the UI thread", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// An empty action just idles the looper until the success dialog, posted after storing,
		// shows.
		AlertDialog d = dialogAfter(() -> { });
		assertEquals("Sucesso", title(d));
	}

	@Test
	public void syncWithoutConnectionShowsSemInternet() {
		ActivityInicial a = Robolectric.buildActivity(ActivityInicial.class).setup().get();
		// Going offline after launch and before the click makes the sync refuse without storing
		// any user.
		setOnline(false);
		AlertDialog d = dialogAfter(() -> a.findViewById(R.id.btnSincronizar).performClick());
		assertEquals(a.getString(R.string.sem_internet), message(d));
		assertEquals(0, count("SELECT * FROM usuario"));
	}

	@Test
	public void loginInLowerCaseOpensMainMenu() {
		login("joao", "1234");
		SharedPreferences pref = app().getSharedPreferences("Preferences", 0);
		// Login stores the user's name and id; ServicosContratadosAdapter later reads that id as
		// id_pco.
		assertEquals("Joao Silva", pref.getString("nome_pco", ""));
		assertEquals("1", pref.getString("id_pco", ""));
	}

	@Test
	public void wrongPasswordShowsSenhaErro() {
		ActivityLogin l = typeLogin(sync(), "joao", "9999");
		AlertDialog d = dialogAfter(() -> click(l, "Entrar"));
		assertEquals(l.getString(R.string.senha_erro), message(d));
		// A refused login leaves id_pco unset.
		assertEquals("", app().getSharedPreferences("Preferences", 0).getString("id_pco", ""));
	}

	@Test
	public void emptyFieldShowsToast() {
		ActivityLogin l = typeLogin(sync(), "joao", "");
		click(l, "Entrar");
		assertEquals("Preencha os campos corretamente.", ShadowToast.getTextOfLatestToast());
		// The toast keeps the login screen open.
		assertTrue(!l.isFinishing());
	}
}
