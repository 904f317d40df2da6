/*
 * Drives both offer screens, blue potions and diamonds, against the test server. Each test starts
 * with game account G7 in the database. Installing a package through the package manager shadow
 * makes its offer show as installed and claimable. Tapping an uninstalled offer opens a market
 * link, and tapping an installed one opens a reward popup whose confirm turns the row into a
 * finished one. Server failures end in toasts.
 */
package com.zenmerex.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OffersTest extends AppTestBase {

	@Before
	public void gameAccount() {
		// The offer screens read this account and send it as ID in the list request.
		new SQLite(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("INSERT INTO GameData values(null,?)", new Object[]{"G7"});
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * The adapter is set only once the list arrives, so waiting for it means the rows are loaded.
	 */
	private static ListView offers(Class<? extends Activity> screen) throws Exception {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.pointGameList);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String tap(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, pos);
		// Returns the data URI of the intent that the click started, which also takes that intent
		// off the queue.
		return shadowOf((Activity) list.getContext()).getNextStartedActivity().getDataString();
	}

	private static AlertDialog popup(int shown) throws Exception {
		// shown counts from one: popup(2) waits for a second dialog and returns it.
		waitFor(() -> ShadowDialog.getShownDialogs().size() >= shown);
		return (AlertDialog) ShadowDialog.getShownDialogs().get(shown - 1);
	}

	@Test
	public void bluePotionOffersRewardAnInstalledApp() throws Exception {
		install("com.example.fishtank");
		final ListView list = offers(GameActivity.class);
		assertEquals(Arrays.asList(
				"물고기 수족관 | 설치완료 - 이 탭을 누르면 파란물약 10개가 지급이 완료됩니다. | 파란물약 10개",
				"바다 탐험 | 설치를 하시면 파란물약 10개가 지급됩니다.(참여가능) | 파란물약 10개",
				"개복치 퍼즐 | 설치를 하시면 파란물약 10개가 지급됩니다.(참여가능) | 파란물약 10개"), rows(list));
		// No registration ran, so Device is sent as the text null, while ADID is whatever the app
		// stored in c_Device.
		String adid = list.getContext().getSharedPreferences("c_Device", 0).getString("ADID", null);
		assertTrue(server.requests.contains("/Server/MolaGame.php?Type=GetList&ID=G7&Device=null&ADID=" + adid));

		// The two uninstalled offers open different market links: one a search, the other the
		// details page of a package.
		assertEquals("market://search?q=바다탐험", tap(list, 1));
		assertEquals("market://details?id=com.example.puzzle", tap(list, 2));

		list.performItemClick(row(list, 0), 0, 0);
		AlertDialog popup = popup(1);
		assertEquals("파란물약 10개 지급 완료", shadowOf(popup).getTitle().toString());
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the list still holds three rows and the first one shows the finished state.
		waitFor(() -> list.getCount() == 3 && rows(list).get(0).equals("물고기 수족관 | 참여 완료 | 파란물약 10개"));
		assertEquals("market://details?id=com.example.fishtank", tap(list, 0));
	}

	@Test
	public void diamondOffersRewardAnInstalledAppOnce() throws Exception {
		install("com.example.racing");
		final ListView list = offers(GameActivity2.class);
		assertEquals(Arrays.asList(
				"해저 레이싱 | 설치완료 - 이 탭을 누르면 다이아 15개가 지급이 완료됩니다. | 다이아 15개",
				"고래 키우기 | 설치를 하시면 다이아 15개가 지급됩니다.(참여가능) | 다이아 15개",
				"산호초 꾸미기 | 설치를 하시면 다이아 15개가 지급됩니다.(참여가능) | 다이아 15개"), rows(list));
		assertEquals("market://details?id=com.example.whale", tap(list, 1));

		// A second tap on the same installed offer, before confirming, gets a failure popup, so
		// each offer pays out once.
		list.performItemClick(row(list, 0), 0, 0);
		list.performItemClick(row(list, 0), 0, 0);
		AlertDialog success = popup(1);
		assertEquals("다이아 15개 지급 완료", shadowOf(success).getTitle().toString());
		assertEquals("지급 실패", shadowOf(popup(2)).getTitle().toString());

		success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming records exactly one grant for G7 on the server.
		waitFor(() -> Integer.valueOf(1).equals(server.grants.get("G7"))
				&& list.getCount() == 3 && rows(list).get(0).equals("해저 레이싱 | 참여 완료 | 다이아 15개"));
		assertEquals("market://details?id=com.example.racing", tap(list, 0));
	}

	@Test
	public void failedDiamondGrantIsReported() throws Exception {
		install("com.example.racing");
		ListView list = offers(GameActivity2.class);
		list.performItemClick(row(list, 0), 0, 0);
		AlertDialog success = popup(1);
		// Stopping the server between the popup and the confirm makes the grant request fail.
		server.stop();
		server = null;
		success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast("지급 실패\n네트워크 상태 등을 확인해 주세요."));
	}

	@Test
	public void offerRowsWithFewerThanSixFieldsAreSkipped() throws Exception {
		// Every request gets this body; only the first offer is expected to show.
		HttpServer fake = answering("fishtank@물고기 수족관@NONE@파란물약 10개@com.example.fishtank@x#puzzle@개복치 퍼즐@NONE@파란물약 10개@com.example.puzzle@");
		try {
			assertEquals(Arrays.asList("물고기 수족관 | 설치를 하시면 파란물약 10개가 지급됩니다.(참여가능) | 파란물약 10개"), rows(offers(GameActivity.class)));
		} finally {
			fake.stop(0);
		}
	}

	@Test
	public void offerListsWithoutAServerShowTheNetworkToast() throws Exception {
		server.stop();
		server = null;
		for (Class<? extends Activity> screen : Arrays.asList(GameActivity.class, GameActivity2.class)) {
			// Both screens use the same failure toast, so the toast record is cleared before each
			// screen and the check sees only that screen's toast.
			ShadowToast.reset();
			Robolectric.buildActivity(screen).setup();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("데이타를 가져오지 못하였습니다.\n네트워크 상태 등을 확인해 주세요.", ShadowToast.getTextOfLatestToast());
		}
	}
}
