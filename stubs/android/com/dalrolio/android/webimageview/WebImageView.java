/*
 * Working replacement for the WebImageView library, which can't be had here:
 * an ImageView that downloads the picture at a URL off the main thread and shows it.
 */
package com.dalrolio.android.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class WebImageView extends ImageView {
	private volatile String imageUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url) {
		imageUrl = url;
		Bitmap cached = ImageLoader.cache.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) return;
					ImageLoader.cache.put(url, bitmap);
					post(new Runnable() {
						public void run() {
							// a recycled row may show another picture by now
							if (url.equals(imageUrl)) setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.d("WebImageView", url + ": " + e);
				}
			}
		}).start();
	}
}
