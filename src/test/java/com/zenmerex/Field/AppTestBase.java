package com.zenmerex.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app's screens against the stand-in server, at the address of the app's settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets a new server loaded from sample.txt. It listens on the port in the app's
		// server_address.
		server = new GameServer(Paths.get("stubs/server/sample.txt"));
		server.start(port());
	}

	@After
	public void stopServer() {
		// server is null once a test has stopped or replaced it.
		if (server != null) server.stop();
	}

	/** In place of the stand-in server: one that gives answer to every request. */
	HttpServer answering(String answer) throws Exception {
		// The game server must free the port before this one can bind it. server is nulled so
		// stopServer skips it, and the caller must stop the returned server.
		server.stop();
		server = null;
		HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		fake.createContext("/", exchange -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, which for Korean text is larger than the
			// character count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fake.start();
		return fake;
	}

	static int port() {
		// server_address must name a port explicitly, because Uri.getPort gives -1 when there is
		// none.
		return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_address)).getPort();
	}

	/** Lets the main looper run until done holds; the downloads go on in their own threads. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for at most 10 seconds. Each pass idles the main looper so posted
		// results such as onPostExecute get to run.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > deadline) fail("timed out");
			Thread.sleep(20);
		}
	}

	/** The activity that from started, as the host would start it. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// Removes the queued intent. Throws if nothing was started, and fails if another screen
		// was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The list's rows as it shows them: the visible texts of each row, joined by " | ". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list without an adapter yet gives no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(String.join(" | ", texts(adapter.getView(i, null, list))));
		}
		return rows;
	}

	static View row(ListView list, int pos) {
		// A new row view every time, with no recycled view passed in.
		return list.getAdapter().getView(pos, null, list);
	}

	/** The visible texts under view, in layout order; a list shows its rows. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is not visible is left out together with everything under it.
		if (view.getVisibility() != View.VISIBLE) return texts;
		if (view instanceof ListView) {
			// List rows are indented by two spaces.
			for (String row : rows((ListView) view)) texts.add("  " + row);
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty field shows its hint in brackets. An empty field with no hint adds nothing.
			if (textView.length() > 0) texts.add(textView.getText().toString());
			else if (textView.getHint() != null) texts.add("[" + textView.getHint() + "]");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
		}
		return texts;
	}
}
