/*
 * Runs one download on a background thread and reports the outcome to a single listener on the
 * main thread.
 */
package com.zenmerex.Field;

import android.os.AsyncTask;
import android.util.Log;

public class HTTPURL extends AsyncTask<String, Integer, String> {

	public interface URL_Result {
		void dataDownloadedSuccessfully(String result);
		void dataDownloadFailed();
	}

	private URL_Result listener;

	public void setDataDownloadListener(URL_Result listener) {
		this.listener = listener;
	}

	/**
	 * Only the first URL passed to execute is fetched.
	 */
	@Override
	protected String doInBackground(String... url) {
		String data = null;
		try {
			data = Common.downloadUrl(url[0]);
		} catch (Exception e) {
			Log.d("Background Task", e.toString());
		}
		return data;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null or empty body counts as failure; the listener must be set before execute, because
		// it is called here without a null check.
		if (result != null && result.length() > 0) {
			listener.dataDownloadedSuccessfully(result);
		} else {
			listener.dataDownloadFailed();
		}
	}
}
