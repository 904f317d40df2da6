/*
 * Shows the start menu and wires three of its buttons so each opens its own screen: the rankings
 * board and the two offer lists.
 */
package com.zenmerex.Field;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app);

		open(R.id.b_rankings, DetailViewActivity.class);
		open(R.id.b_game, GameActivity.class);
		open(R.id.b_game2, GameActivity2.class);
	}

	/**
	 * Binds one button id to one screen; screen is final so the click listener, which runs later,
	 * can still read it.
	 */
	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppActivity.this, screen));
			}
		});
	}
}
