/*
 * Reads the versionName of this app's own package from the PackageManager and writes it, after a
 * label, into the apkversion text view.
 */
package com.cytevel.more.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cytevel.onsale.R;

/**
 * About page: shows the app's version.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// If the package can't be found, the stack trace is printed and the view keeps its layout
		// text.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.apkversion)).setText("版本：" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
