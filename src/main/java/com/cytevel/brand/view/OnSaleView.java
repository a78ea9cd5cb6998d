/*
 * Caches a discount row's child views; each adapter fills only the fields its layout has.
 */
package com.cytevel.brand.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 折扣列表view
 * 
 */
public class OnSaleView {
	public ImageView imgView;
	public TextView titleView;
	public TextView addrView;
	public TextView distanceView;
	
	public TextView descView;
}
