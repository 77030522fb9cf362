/*
 * Base for Robolectric tests that walk the app's screens. Each test gets a fresh WebServiceStub
 * loaded from dados-teste.json. Static helpers chain into flows such as sync, login, receive,
 * agenda and startVisit; each asserts the dialog it expects before returning the next activity.
 * Work the app does on its own threads is awaited with idleUntil, which keeps draining the main
 * looper so posted results and dialogs appear. count and value read back the database the app
 * wrote by opening agenda.db by name.
 */
package br.com.talsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.WebServiceStub;

/**
 * Drives the app the way a technician does, from the launcher, against the stand-in web service
 * serving dados-teste.json (its visits dated today).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final String HOJE = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	WebServiceStub stub;

	@Before
	public void startStub() throws Exception {
		try (InputStream in = AppTestBase.class.getResourceAsStream("/dados-teste.json")) {
			// Every @HOJE@ in the fixture becomes today's yyyy-MM-dd date, so the visits count as
			// today's. The stub listens on port 80, the default port of http URLs.
			stub = WebServiceStub.start(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@HOJE@", HOJE), 80);
		}
	}

	@After
	public void stopStub() {
		// Stopped after each test so the port is free for the next test's startStub.
		stub.stop();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idleUntil(BooleanSupplier done) {
		// Gives up after 20 seconds. Between checks it sleeps 20 ms so other threads can progress,
		// then idles the main looper again to run what they posted.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the action and waits for the alert dialog it leads to. */
	static AlertDialog dialogAfter(Runnable action) {
		// The dialog already showing is remembered, so only a dialog created by the action ends
		// the wait. ProgressDialog is skipped because it is an AlertDialog subclass shown while
		// work runs.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != before && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog d) {
		return String.valueOf(shadowOf(d).getTitle());
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the click triggers, such as a started activity or another dialog,
		// before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app started of that class, created and shown. */
	static <T extends Activity> T next(Class<T> cls) {
		Intent i;
		// Started intents are consumed in order. Intents for other classes are dropped, so a later
		// next call for them finds nothing. Throws once the queue empties without a match.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent().getClassName().equals(cls.getName())) {
				return Robolectric.buildActivity(cls, i).setup().get();
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	/**
	 * Depth-first search for the first TextView, buttons included, whose text equals text exactly;
	 * returns null when none matches.
	 */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static void click(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull("no view " + text, v);
		v.performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static android.net.NetworkInfo network;

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved when going offline so that going online restores it. Because
		// the field is static and starts null, setOnline(true) with no earlier false leaves no
		// active network.
		if (!online) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	static int count(String sql, String... args) {
		// Opens and closes its own handle on each call, so no handle stays open between checks.
		SQLiteDatabase db = app().openOrCreateDatabase("agenda.db", Context.MODE_PRIVATE, null);
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.getCount();
		} finally {
			db.close();
		}
	}

	static String value(String sql, String... args) {
		SQLiteDatabase db = app().openOrCreateDatabase("agenda.db", Context.MODE_PRIVATE, null);
		try (Cursor c = db.rawQuery(sql, args)) {
			// Returns the first column of the first row as text, or null when the query returns no
			// rows.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	// ---- the technician's way through the app ----

	static ActivityInicial sync() {
		// A fresh launch with no users shows only btnSincronizar, so sync is the first step of
		// every flow.
		ActivityInicial a = Robolectric.buildActivity(ActivityInicial.class).setup().get();
		AlertDialog d = dialogAfter(() -> a.findViewById(R.id.btnSincronizar).performClick());
		assertEquals("Sucesso", title(d));
		ok(d);
		return a;
	}

	static ActivityLogin typeLogin(ActivityInicial a, String login, String senha) {
		a.findViewById(R.id.btnLogin).performClick();
		ActivityLogin l = next(ActivityLogin.class);
		type(l, R.id.edtPco, login);
		type(l, R.id.edtSenha, senha);
		return l;
	}

	static ActivityMenuPrincipal login(String login, String senha) {
		ActivityLogin l = typeLogin(sync(), login, senha);
		AlertDialog d = dialogAfter(() -> click(l, "Entrar"));
		assertEquals("Login realizado com sucesso.", message(d));
		ok(d);
		return next(ActivityMenuPrincipal.class);
	}

	static ActivityMenuPrincipal receive(ActivityMenuPrincipal menu) {
		// btnReceber may be hidden behind the Atualizações entry, which is clicked only when the
		// button is not shown.
		if (!menu.findViewById(R.id.btnReceber).isShown()) {
			click(menu, "Atualizações");
		}
		AlertDialog d = dialogAfter(() -> menu.findViewById(R.id.btnReceber).performClick());
		assertEquals("Os dados foram carregados.", message(d));
		ok(d);
		return menu;
	}

	/** Main menu -> Agenda -> today's visits in the given order. */
	static ListarCompromisso agenda(ActivityMenuPrincipal menu, int ordem) {
		click(menu, "Agenda");
		ConsultaAgenda c = next(ConsultaAgenda.class);
		((android.widget.Spinner) c.findViewById(R.id.spTipoVisita)).setSelection(ordem);
		click(c, "Pesquisar");
		return next(ListarCompromisso.class);
	}

	static ActivityMenuPrincipal loggedInWithData() {
		// joao with password 1234 is a user in dados-teste.json.
		return receive(login("joao", "1234"));
	}

	/** The visit list's row of a client. */
	static View row(ListarCompromisso list, String fantasia) {
		ListView lv = (ListView) list.findViewById(R.id.list);
		// A ListView has no children until laid out; populateItems creates the rows so getChildAt
		// finds them.
		shadowOf(lv).populateItems();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			if (fantasia.equals(((TextView) r.findViewById(R.id.txvFantasia)).getText().toString())) {
				return r;
			}
		}
		throw new AssertionError("no row " + fantasia);
	}

	static void deliverFix(double la, double lo) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(la);
		fix.setLongitude(lo);
		fix.setTime(System.currentTimeMillis());
		// Idling runs the app's location listeners on the main thread before the caller continues.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Starts the client's visit from the list with a fix; Android's part of starting the service is done here. */
	ActivityLancamentos startVisit(ListarCompromisso list, String fantasia) {
		grantLocation();
		row(list, fantasia).findViewById(R.id.btnAgenda).performClick();
		// The upload count is taken before the fix, so the wait below ends only on the
		// ret_iniciando upload this visit causes.
		int before = stub.uploads("ret_iniciando").size();
		deliverFix(-23.5, -46.6);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ExportarAgendaIniciada.class.getName(), service.getComponent().getClassName());
		// Robolectric records started services without running them, so the service is created
		// here to make it send its upload.
		Robolectric.buildService(ExportarAgendaIniciada.class, service).create();
		idleUntil(() -> stub.uploads("ret_iniciando").size() > before);
		return next(ActivityLancamentos.class);
	}

	/** Finishes the client's visit from the list with a fix and returns the dialog that follows. */
	static AlertDialog finishVisit(ListarCompromisso list, String fantasia) {
		grantLocation();
		return dialogAfter(() -> {
			// The click and the fix both run inside the action, so the dialog awaited is the one
			// that follows the finished visit.
			row(list, fantasia).findViewById(R.id.btnFinalizar).performClick();
			deliverFix(-23.6, -46.7);
		});
	}

	static ListarCompromisso back(ActivityLancamentos l) {
		l.onBackPressed();
		return next(ListarCompromisso.class);
	}

	/** ActivityLancamentos -> Áreas, with the named areas checked and every field filled. */
	static ActivityArea fillArea(ActivityLancamentos l, String qtdPraga, String... areas) {
		click(l, "Áreas");
		ActivityArea a = next(ActivityArea.class);
		LinearLayout lv = (LinearLayout) a.findViewById(R.id.lvArea);
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Each area row wraps a line whose child 0 is the CheckBox and child 1 the area name.
			// Areas not named are unchecked, so passing none leaves every area unchecked.
			LinearLayout linha = (LinearLayout) ((LinearLayout) lv.getChildAt(i)).getChildAt(0);
			String nome = ((TextView) linha.getChildAt(1)).getText().toString();
			((CheckBox) linha.getChildAt(0)).setChecked(java.util.Arrays.asList(areas).contains(nome));
		}
		type(a, R.id.edtResp, "Carlos");
		type(a, R.id.edtQtdPraga, qtdPraga);
		type(a, R.id.edtQtdProd, "10");
		type(a, R.id.edtCompArea, "Pia");
		type(a, R.id.edtObs, "Sem novidades");
		return a;
	}
}
