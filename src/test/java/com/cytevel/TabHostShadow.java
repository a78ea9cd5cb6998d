/*
 * Replaces Robolectric's TabHost shadow for the tests that load it. addTab records the spec
 * through the parent shadow, then moves the spec's indicator into the widget. clearAllTabs empties
 * both the record and the widget, so tabs can be built again.
 */
package com.cytevel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's TabHost: Robolectric's shadow records the tab specs; this one also moves each tab's
 * indicator from the host into the TabWidget, as a device does, and lets clearAllTabs clear the record (the
 * shadowed TabActivity hands out a TabHost whose own widget is never set up).
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

	@Override
	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
		if (indicator != null && getTabWidget() != null) {
			((ViewGroup) indicator.getParent()).removeView(indicator);
			getTabWidget().addView(indicator);
		}
	}

	@Implementation
	protected void clearAllTabs() throws ReflectiveOperationException {
		// The parent shadow keeps its specs in a private field, which is reached by reflection.
		Field specs = ShadowTabHost.class.getDeclaredField("tabSpecs");
		specs.setAccessible(true);
		((List<?>) specs.get(this)).clear();
		if (getTabWidget() != null) {
			getTabWidget().removeAllViews();
		}
	}
}
