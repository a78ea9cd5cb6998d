/*
 * Loads, caches and scales exactly as CommImageLoader does; only the image shown while loading
 * differs.
 */
package com.cytevel.common.util;

import android.content.Context;

import com.cytevel.onsale.R;

/**
 * CommImageLoader for the hot gallery, with its own placeholder.
 */
public class HotImageLoader extends CommImageLoader {

	public HotImageLoader(Context context, int size) {
		super(context, size);
	}

	@Override
	protected int placeholder() {
		// DisplayImage reads this through placeholder().
		return R.drawable.no_hot;
	}
}
