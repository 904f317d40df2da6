/*
 * Exercises the rankings board, the per-group ranking screen, the join form and the custom dialog
 * against the test server. Most tests seed a player code in NewData, open the board and wait for
 * its six group rows. Others stop the server, hold its port with a socket that never replies, or
 * put in a server with one fixed reply, to check the failure and malformed-data paths. Tabs switch
 * the list between all players and the groups of one kind, and the last tab tapped decides what
 * the list shows.
 */
package com.zenmerex.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RankingsTest extends AppTestBase {

	/**
	 * The screens read the rows inserted through this handle, and board relies on that.
	 */
	private final SQLiteDatabase db = new SQLite(RuntimeEnvironment.getApplication()).getWritableDatabase();

	/** The board of player code, once its groups are listed. */
	private ActivityController<DetailViewActivity> board(String code) throws Exception {
		// With a code in NewData the board loads directly instead of opening the join form.
		db.execSQL("INSERT INTO NewData values(null,?)", new Object[]{code});
		ActivityController<DetailViewActivity> controller = Robolectric.buildActivity(DetailViewActivity.class).setup();
		final ListView list = list(controller.get());
		// Six rows is the full group list for this data, so the wait ends only after the first
		// load finishes.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 6);
		return controller;
	}

	private static ListView list(Activity board) {
		return (ListView) board.findViewById(R.id.nearList1);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void boardShowsMySummaryAndGroupsRankedByWeight() throws Exception {
		ActivityController<DetailViewActivity> controller = board("A101");
		final Activity board = controller.get();
		// Summary for A101: the nick, the weight in grams, personal rank 2 and rank 1 within the
		// player's own group.
		assertEquals("복치왕", text(board, R.id.mynick));
		assertEquals("152300g", text(board, R.id.myweight));
		assertEquals("나의 개인순위2위", text(board, R.id.myrank));
		assertEquals("한빛고등학교내 순위1위", text(board, R.id.mygroup));
		// Groups come sorted by total weight, highest first, with member counts: 250300g before
		// 202700g, and so on down to 45000g.
		assertEquals(Arrays.asList(
				"1 | 한빛고등학교 | 2명 | 250300g | 바로가기",
				"2 | 개복치 사랑회 | 2명 | 202700g | 바로가기",
				"3 | 물고기 카페 | 1명 | 130200g | 바로가기",
				"4 | 낚시 동호회 | 1명 | 87600g | 바로가기",
				"5 | 게임 게시판 | 1명 | 64000g | 바로가기",
				"6 | 바다중학교 | 1명 | 45000g | 바로가기"), rows(list(board)));
		// The first three ranks each get their own colour, and the fourth falls back to black.
		String[] colors = {"#DAA520", "#C0C0C0", "#cd7f32", "#000000"};
		for (int i = 0; i < colors.length; i++) {
			TextView rank = (TextView) row(list(board), i).findViewById(R.id.t_Rank);
			assertEquals(Color.parseColor(colors[i]), rank.getCurrentTextColor());
		}
		// The player's picture downloads on its own thread, so the test waits until a bitmap is
		// set.
		waitFor(() -> ((ImageView) board.findViewById(R.id.mybokchi)).getDrawable() instanceof BitmapDrawable);

		// After a pause and resume, the list's count must match its adapter at once, and the rows
		// must settle back at six.
		controller.pause().resume();
		assertEquals(list(board).getAdapter().getCount(), list(board).getCount());
		waitFor(() -> list(board).getCount() == 6);
	}

	@Test
	public void tabsListAllPlayersOrTheGroupsOfOneKind() throws Exception {
		Activity board = board("A101").get();
		final ListView list = list(board);
		// The all-players tab lists eight players, heaviest first, each shown with group and
		// weight.
		board.findViewById(R.id.t_total).performClick();
		waitFor(() -> list.getCount() == 8);
		assertEquals("1 | 개복치맘 | 개복치 사랑회 | 201500g", rows(list).get(0));
		assertEquals("8 | 초보복치 | 개복치 사랑회 | 1200g", rows(list).get(7));

		board.findViewById(R.id.t_community).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals(Arrays.asList("1 | 물고기 카페 | 1명 | 130200g | 바로가기", "2 | 게임 게시판 | 1명 | 64000g | 바로가기"), rows(list));

		// Two taps in a row: the list left showing must be the group tab's, not the school tab's.
		board.findViewById(R.id.t_school).performClick();
		board.findViewById(R.id.t_group).performClick();
		waitFor(() -> rows(list).equals(Arrays.asList("1 | 개복치 사랑회 | 2명 | 202700g | 바로가기", "2 | 낚시 동호회 | 1명 | 87600g | 바로가기")));
	}

	@Test
	public void tabTappedBeforeTheBoardHasLoaded() throws Exception {
		// The server is stopped and its port held by a socket that accepts connections but never
		// replies, so the board's first requests hang.
		server.stop();
		db.execSQL("INSERT INTO NewData values(null,?)", new Object[]{"A101"});
		Activity board;
		try (ServerSocket unanswered = new ServerSocket(port(), 50, InetAddress.getLoopbackAddress())) {
			board = Robolectric.buildActivity(DetailViewActivity.class).setup().get();
			board.findViewById(R.id.t_school).performClick();
		}
		// Closing the socket ends the hanging requests; the server is then back on the same port
		// in time for the group tab.
		server.start(port());
		board.findViewById(R.id.t_group).performClick();
		final ListView list = list(board);
		waitFor(() -> rows(list).equals(Arrays.asList("1 | 개복치 사랑회 | 2명 | 202700g | 바로가기", "2 | 낚시 동호회 | 1명 | 87600g | 바로가기")));
	}

	@Test
	public void rowAndMyGroupOpenTheGroupsRanking() throws Exception {
		Activity board = board("A101").get();
		// Row 1 is the second group; the screen it starts is expected to carry D_Num 3 and list
		// only that group's two players.
		list(board).performItemClick(row(list(board), 1), 1, 1);
		Activity each = next(board, EachRankingsActivity.class).get();
		assertEquals("3", each.getIntent().getStringExtra("D_Num"));
		final ListView players = (ListView) each.findViewById(R.id.nearList2);
		waitFor(() -> players.getAdapter() != null);
		assertEquals("개복치 사랑회 순위", text(each, R.id.each_title));
		assertEquals(Arrays.asList("1 | 개복치맘 | 개복치 사랑회 | 201500g", "2 | 초보복치 | 개복치 사랑회 | 1200g"), rows(players));

		// The my-rank button opens the same screen for the player's own group.
		board.findViewById(R.id.clickrank).performClick();
		each = next(board, EachRankingsActivity.class).get();
		final ListView mine = (ListView) each.findViewById(R.id.nearList2);
		waitFor(() -> mine.getAdapter() != null);
		assertEquals("한빛고등학교 순위", text(each, R.id.each_title));
		assertEquals(Arrays.asList("1 | 복치왕 | 한빛고등학교 | 152300g", "2 | 바다소년 | 한빛고등학교 | 98000g"), rows(mine));
	}

	@Test
	public void addressOpensBrowserOrAsksToApply() throws Exception {
		Activity board = board("A101").get();
		// The first group's address opens a browser view; the second group's shows a request
		// dialog instead and starts nothing.
		row(list(board), 0).findViewById(R.id.t_Address).performClick();
		Intent browser = shadowOf(board).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://school.example/hanbit", browser.getDataString());

		row(list(board), 1).findViewById(R.id.t_Address).performClick();
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("바로가기 신청", ((TextView) dialog.findViewById(R.id.t_Alert_Title)).getText().toString());
		assertNull(shadowOf(board).getNextStartedActivity());

		// The add-groups button shows a membership request dialog whose single button closes it.
		board.findViewById(R.id.addgroups).performClick();
		dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("소속 신청", ((TextView) dialog.findViewById(R.id.t_Alert_Title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.t_Ment1)).getText().toString().contains("help@mail.example"));
		dialog.findViewById(R.id.Btn_Ok2).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void newPlayerRegistersAndTheBoardShowsIt() throws Exception {
		// No code is seeded, so the board is expected to open the join form by itself.
		ActivityController<DetailViewActivity> controller = Robolectric.buildActivity(DetailViewActivity.class).setup();
		final Activity board = controller.get();
		waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		final Activity join = next(board, C_ImformationActivity.class).get();
		((TextView) join.findViewById(R.id.e_nick)).setText("새복치");
		((TextView) join.findViewById(R.id.e_group)).setText("새 모임");
		join.findViewById(R.id.b_save).performClick();
		waitFor(join::isFinishing);
		SQLite sqlite = new SQLite(join);
		// The server's reply to the join becomes the stored code, and the nickname goes into
		// IDData.
		assertEquals("U9", sqlite.SelectStringQuery(db, "select Code from NewData"));
		assertEquals("새복치", sqlite.SelectStringQuery(db, "select Nick from IDData"));

		// Resuming the board loads it for the new player: rank 1 in the new group, with 0g.
		controller.pause().resume();
		waitFor(() -> text(board, R.id.mynick).equals("새복치"));
		assertEquals("새 모임내 순위1위", text(board, R.id.mygroup));
		assertEquals("0g", text(board, R.id.myweight));

		// The change button reopens the join form.
		board.findViewById(R.id.mychange).performClick();
		next(board, C_ImformationActivity.class);
	}

	@Test
	public void savingWithoutAServerKeepsTheFormOpen() throws Exception {
		server.stop();
		server = null;
		// With no code seeded and the server stopped, the join request fails.
		Activity join = Robolectric.buildActivity(C_ImformationActivity.class).setup().get();
		((TextView) join.findViewById(R.id.e_nick)).setText("새복치");
		join.findViewById(R.id.b_save).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("데이타를 가져오지 못하였습니다.\n네트워크 상태 등을 확인해 주세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(join.isFinishing());
		// The stored code stays unset and is read back as a single space.
		assertEquals(" ", new SQLite(join).SelectStringQuery(db, "select Code from NewData"));
	}

	@Test
	public void customDialogShowsBothButtonsAndTitles() {
		Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		final boolean[] clicked = new boolean[2];
		// Eight-argument form: title, content, confirm label, cancel listener, confirm listener,
		// subtitle and bottom title.
		CustomDialog dialog = new CustomDialog(app, "제목", "내용", "확인", v -> clicked[0] = true, v -> clicked[1] = true, "부제목", "아래 제목");
		dialog.show();
		assertEquals(Arrays.asList("제목", "부제목", "내용", "아래 제목", "취소", "확인"), texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.Btn_Cancel).performClick();
		assertTrue(clicked[0] && !clicked[1]);
		dialog.findViewById(R.id.Btn_Ok).performClick();
		assertTrue(clicked[1]);
	}

	@Test
	public void customDialogHidesEmptyTitlesAndTheUnusedButtons() {
		Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Without the two extra titles their views are hidden, and texts skips any view that is
		// not visible.
		CustomDialog two = new CustomDialog(app, "제목", "내용", "예", v -> { }, v -> { });
		two.show();
		assertEquals(Arrays.asList("제목", "내용", "취소", "예"), texts(two.getWindow().getDecorView()));
		// A single listener gives one button that carries the label.
		CustomDialog one = new CustomDialog(app, "제목", "내용", "닫기", v -> { });
		one.show();
		assertEquals(Arrays.asList("제목", "내용", "닫기"), texts(one.getWindow().getDecorView()));

		final boolean[] clicked = new boolean[1];
		// Title only: the lone Btn_Ok2 shows and the two-button row is hidden.
		CustomDialog titleOnly = new CustomDialog(app, "제목", v -> clicked[0] = true);
		titleOnly.show();
		assertTrue(titleOnly.findViewById(R.id.Btn_Ok2).isShown());
		assertFalse(titleOnly.findViewById(R.id.l_twobutton).isShown());
		titleOnly.findViewById(R.id.Btn_Ok2).performClick();
		assertTrue(clicked[0]);
	}

	@Test
	public void rowsWithFewerThanNineFieldsAreSkipped() throws Exception {
		// Every request gets this one reply; only one group row and one player row are expected to
		// remain, and the summary stays empty.
		HttpServer fake = answering("1■2◆1▣짧은 줄▒1▣한빛고등학교▣school▣2▣250300▣1▣0▣1▣1");
		try {
			db.execSQL("INSERT INTO NewData values(null,?)", new Object[]{"A101"});
			Activity board = Robolectric.buildActivity(DetailViewActivity.class).setup().get();
			final ListView list = list(board);
			waitFor(() -> list.getAdapter() != null);
			assertEquals(Arrays.asList("1 | 한빛고등학교 | 2명 | 250300g | 바로가기"), rows(list));
			assertEquals("", text(board, R.id.mynick));

			board.findViewById(R.id.clickrank).performClick();
			Activity each = next(board, EachRankingsActivity.class).get();
			final ListView players = (ListView) each.findViewById(R.id.nearList2);
			waitFor(() -> players.getAdapter() != null);
			// The group screen still opens and lists a single player.
			assertEquals(1, players.getCount());
			assertEquals("1 순위", text(each, R.id.each_title));
		} finally {
			fake.stop(0);
		}
	}
}
