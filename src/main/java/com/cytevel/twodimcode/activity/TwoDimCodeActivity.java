/*
 * Shows the twodimcode layout and wires the qrcodestart button to start WelneLioQRActivity with an
 * explicit intent; scanning happens in that activity.
 */
package com.cytevel.twodimcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytevel.onsale.R;
import com.welnelio.qrcode.WelneLioQRActivity;

/**
 * The twodimcode tab: its button opens the QR reader.
 */
public class TwoDimCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodimcode_layout);
		findViewById(R.id.qrcodestart).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// TwoDimCodeActivity.this is needed here because a plain this would be the click
				// listener.
				startActivity(new Intent(TwoDimCodeActivity.this, WelneLioQRActivity.class));
			}
		});
	}
}
