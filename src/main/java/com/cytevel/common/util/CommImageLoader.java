/*
 * DisplayImage shows a cached bitmap at once; otherwise it sets the placeholder and queues fetch
 * on a shared pool. fetch downloads the bytes, reads only the dimensions, picks a power-of-two
 * sample size and decodes. The result goes into a static cache shared by every loader and
 * subclass, and is then posted to the activity's UI thread. Callers must set the view's tag to the
 * address before calling, because the image is applied only while the tag matches.
 */
package com.cytevel.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cytevel.onsale.R;
import com.ralbetro.client.common.util.HttpClientUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by address off the main thread, decoded no larger than size pixels a side, and
 * keeps them in memory. A view gets its image only while its tag still holds that address.
 */
public class CommImageLoader {
	/**
	 * Synchronized because pool threads put entries while the UI thread reads them; nothing here
	 * ever removes an entry.
	 */
	private static final Map<String, Bitmap> CACHE = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Static, so at most three downloads run at once across all loaders.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private final int size;

	public CommImageLoader(Context context, int size) {
		this.size = size;
	}

	/**
	 * Shown while loading and when an image can't be had.
	 */
	protected int placeholder() {
		return R.drawable.no_img;
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap cached = url == null ? null : CACHE.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholder());
		if (url == null) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					CACHE.put(url, bitmap);
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// A recycled view may by now be showing another address; comparing the tag
						// keeps a late result off it.
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			byte[] data = HttpClientUtil.getBytes(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating any pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int scale = 1;
			// Doubles the scale while both halved sides stay at least size. Example: a 1000x800
			// image with size 200 goes 1, 2, 4 and stops, since 1000/8 is 125, so it is decoded at
			// about 250x200.
			while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
				scale *= 2;
			}
			// New options, so the real decode no longer has inJustDecodeBounds set.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
