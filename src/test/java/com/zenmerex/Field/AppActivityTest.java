/*
 * Checks the start menu's visible button labels in order, then clicks each button and confirms
 * that it starts its matching screen.
 */
package com.zenmerex.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppActivityTest extends AppTestBase {

	@Test
	public void buttonsOpenTheThreeScreens() {
		Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertEquals(Arrays.asList("순위 보기", "파란물약 받기", "다이아 받기"), texts(app.getWindow().getDecorView().findViewById(android.R.id.content)));

		int[] buttons = {R.id.b_rankings, R.id.b_game, R.id.b_game2};
		Class<?>[] screens = {DetailViewActivity.class, GameActivity.class, GameActivity2.class};
		for (int i = 0; i < buttons.length; i++) {
			app.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each loop pass checks only
			// the screen started by the latest click.
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
