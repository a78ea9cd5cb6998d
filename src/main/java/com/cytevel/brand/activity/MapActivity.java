/*
 * Shows a screen on the on_sale_map layout titled "地图", with the shared title bar's switch button
 * hidden; nothing else is loaded.
 */
package com.cytevel.brand.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cytevel.onsale.R;

public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_sale_map);

        Button titleBtn = (Button) findViewById(R.id.titleChange_btn);
        titleBtn.setVisibility(View.GONE);

        TextView map = (TextView) findViewById(R.id.title_text);
        map.setText("地图");

    }

}
