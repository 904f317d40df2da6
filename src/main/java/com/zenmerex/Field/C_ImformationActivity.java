/*
 * Lets a player enter a nickname and a group, then joins by asking the server. The current player
 * code is read from the local database and sent with both fields as a URL-encoded GET request. On
 * success the server's reply replaces the stored code, the nickname is kept and the form closes.
 * On failure a toast shows and the form stays open.
 */
package com.zenmerex.Field;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class C_ImformationActivity extends Activity {

	EditText e_nick, e_group;
	SQLiteDatabase db;
	SQLite sqlite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_imformation);

		e_nick = (EditText) findViewById(R.id.e_nick);
		e_group = (EditText) findViewById(R.id.e_group);

		sqlite = new SQLite(this);
		// Falls back to a read-only handle if the database can't be opened for writing.
		try {
			db = sqlite.getWritableDatabase();
		} catch (SQLiteException e) {
			db = sqlite.getReadableDatabase();
		}

		findViewById(R.id.b_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save(e_nick.getText().toString(), e_group.getText().toString());
			}
		});
	}

	private void save(final String nick, String groups) {
		// trim drops surrounding spaces, so a blank code, such as the single space read back when
		// the table is empty, is sent as an empty value.
		String ID = sqlite.SelectStringQuery(db, "select Code from NewData").trim();
		String strUrl;
		try {
			strUrl = getString(R.string.server_address) + "/BokChi/GetList.php?Type=join&Code=" + URLEncoder.encode(ID, "UTF-8")
					+ "&Nick=" + URLEncoder.encode(nick, "UTF-8") + "&Groups=" + URLEncoder.encode(groups, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}

		HTTPURL url = new HTTPURL();
		url.setDataDownloadListener(new HTTPURL.URL_Result() {
			@Override
			public void dataDownloadedSuccessfully(String result) {
				// Clears the table first so it holds only the code the server just returned.
				db.execSQL("DELETE FROM NewData");
				db.execSQL("INSERT INTO NewData values(null,?)", new Object[]{result});
				sqlite.PutData(db, nick);
				finish();
			}
			@Override
			public void dataDownloadFailed() {
				Toast.makeText(getApplicationContext(), "데이타를 가져오지 못하였습니다.\n네트워크 상태 등을 확인해 주세요.", Toast.LENGTH_SHORT).show();
			}
		});
		url.execute(strUrl);
	}
}
