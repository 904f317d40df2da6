/*
 * Exercises the push service by handing it registration and message intents as the host would. It
 * checks that a registration id reaches both the server and the c_Device preferences, and that it
 * then goes along on offer-list requests. It also checks that a message becomes a vibration plus a
 * notice that opens the start menu. Short messages and registration errors must post nothing.
 */
package com.zenmerex.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GcmTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Hands intent to GCMIntentService as the host starts it for the push service. */
	private static void deliver(Intent intent) {
		// Passes flags 0 and start id 1 to the service's start handling.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private static Intent push(String action, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		// Extras come as key and value pairs, so the count must be even; an odd count runs past
		// the end of the array.
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	private static boolean logged(String message) {
		// Matches the whole log message, and only among entries under tag "1".
		return ShadowLog.getLogsForTag("1").stream().anyMatch(log -> log.msg.equals(message));
	}

	@Test
	public void registrationIsReportedKeptAndSent() throws Exception {
		// Fixes the device id so that the server's device map can be checked under a known key.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
		deliver(push("REGISTRATION", "registration_id", "reg-42"));
		waitFor(() -> "reg-42".equals(server.devices.get("android-7"))
				&& "reg-42".equals(app.getSharedPreferences("c_Device", 0).getString("Device", null)));

		// A game account must exist before the offer screen asks for its list; that request is
		// expected to carry the registration id as Device.
		new SQLite(app).getWritableDatabase().execSQL("INSERT INTO GameData values(null,?)", new Object[]{"G7"});
		Robolectric.buildActivity(GameActivity.class).setup();
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/Server/MolaGame.php?Type=GetList&ID=G7&Device=reg-42&")));
	}

	@Test
	public void messageVibratesAndPostsANoticeThatOpensTheApp() throws Exception {
		deliver(push("RECEIVE", "data1", "새 소식", "data2", "개복치가 자랐어요"));

		final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for exactly one notice, then checks its icon, its title from data1, its text from
		// data2, its tap target and its vibration pattern in milliseconds.
		waitFor(() -> shadowOf(notices).size() == 1);
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals(R.drawable.icon, notice.icon);
		assertEquals("새 소식", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("개복치가 자랐어요", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(AppActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		assertArrayEquals(new long[]{150, 400, 150}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void shortMessagesPostNothingAndErrorsReachTheirCallbacks() throws Exception {
		// A one-letter title is the short case here and must post no notice; neither registration
		// error may add a device to the server.
		deliver(push("RECEIVE", "data1", "새", "data2", "내용"));
		deliver(push("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE"));
		deliver(push("REGISTRATION", "unregistered", "reg-42"));
		waitFor(() -> logged("onError. errorId : SERVICE_NOT_AVAILABLE") && logged("onUnregistered. regId : reg-42"));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertTrue(server.devices.isEmpty());
	}
}
