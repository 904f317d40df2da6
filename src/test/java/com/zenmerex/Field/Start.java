/*
 * Walks through the app as a user would and prints each screen's visible texts once it has loaded.
 * It prints the start menu, then the join form the board opens for a new player, then the board
 * after joining and resuming, then both offer lists.
 */
package com.zenmerex.Field;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The program in its host: AppActivity, then what each screen that its buttons open shows once loaded. */
public class Start extends AppTestBase {

	@Test
	public void run() throws Exception {
		Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		print(app);

		app.findViewById(R.id.b_rankings).performClick();
		ActivityController<DetailViewActivity> controller = next(app, DetailViewActivity.class);
		final Activity board = controller.get();
		// With no stored code the board opens the join form by itself, so the test waits for that
		// intent.
		waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		Activity join = next(board, C_ImformationActivity.class).get();
		print(join);
		((TextView) join.findViewById(R.id.e_nick)).setText("새복치");
		((TextView) join.findViewById(R.id.e_group)).setText("개복치 사랑회");
		join.findViewById(R.id.b_save).performClick();
		waitFor(join::isFinishing);
		// Resuming the board makes it load again, now with the new player's nickname.
		controller.pause().resume();
		waitFor(() -> ((TextView) board.findViewById(R.id.mynick)).length() > 0);
		print(board);

		app.findViewById(R.id.b_game).performClick();
		printList(next(app, GameActivity.class).get());
		app.findViewById(R.id.b_game2).performClick();
		printList(next(app, GameActivity2.class).get());
	}

	private static void printList(Activity screen) throws InterruptedException {
		final ListView list = (ListView) screen.findViewById(R.id.pointGameList);
		// Prints only after the list's adapter is set, so that the rows appear in the output.
		waitFor(() -> list.getAdapter() != null);
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : texts(screen.findViewById(android.R.id.content))) System.out.println(text);
	}
}
