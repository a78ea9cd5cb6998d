/*
 * Holds the title view of one filter-bar row for reuse.
 */
package com.cytevel.brand.view;

import android.widget.TextView;

/**
 * 筛选条view
 * 
 */
public class ConditionsView {
	public TextView titleView;
}
