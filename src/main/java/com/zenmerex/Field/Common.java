/*
 * Holds shared helpers: a blocking HTTP GET that returns the body as one string, an MD5 hex
 * digest, and two static fields for a push notice's title and text.
 */
package com.zenmerex.Field;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class Common {
	// 푸시 알림의 제목(data1)과 내용(data2)
	public static String c_NotiMessage = "";
	public static String c_NotiMessage2 = "";

	/**
	 * Returns "" rather than throwing for any failure inside the try, so callers must treat an
	 * empty string as failure; only closing the stream can throw IOException.
	 */
	public static String downloadUrl(String strUrl) throws IOException{
		String data = "";
		InputStream iStream = null;
		try{
			URL url = new URL(strUrl);

			// Creating an http connection to communcate with url
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb  = new StringBuffer();

			String line = "";
			// readLine strips line breaks, so a multi-line body comes back joined with no
			// separator.
			while( ( line = br.readLine())  != null){
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		}catch(Exception e){
			Log.d("Exception while downloading url", e.toString());
		}finally{
			if (iStream != null) {
				iStream.close();
			}
		}
		return data;
	}

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// exactly two lowercase hex digits: 16 digest bytes make a 32-character string.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
