/*
 * Adds no behavior to Gallery; its two-argument constructor lets it be inflated from layout XML.
 */
package com.cytevel.hot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The hot screen's gallery of images.
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
