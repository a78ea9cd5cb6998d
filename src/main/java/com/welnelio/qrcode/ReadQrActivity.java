/*
 * Shows the text of a scanned code and, when that text carries field markers, offers buttons to
 * dial a number, open a web entry page or show a map location. onCreate builds the whole view tree
 * in code: a title bar backed by an asset image, a row with the result text, and a column of three
 * image-backed buttons. It then reads the "qrcode" string extra from the launching intent and, if
 * any marker such as TEL or URL appears, hands the text to StringUtil.parseContent and keeps only
 * the buttons whose parsed fields are filled. The lifecycle overrides only log.
 */
package com.welnelio.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.qrcode.util.StringUtil;
import com.welnelio.qrcode.util.YellowPage;

import java.io.IOException;
import java.io.InputStream;

public class ReadQrActivity extends Activity {
	private int screenWidth;
	private int screenHeight;
	private DisplayMetrics dm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		LinearLayout root = new LinearLayout(ReadQrActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		root.setLayoutParams(lp);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfffcf8ea);
		
		LinearLayout lc1 = new LinearLayout(ReadQrActivity.this);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lc1.setLayoutParams(lp1);
		lc1.setGravity(Gravity.CENTER);
		lc1.setPadding(0, 0, 0, 30);
		
		// 设置顶部标题图片
		AssetManager assetManager = this.getAssets();
		// A failed asset load is only printed, so the bar then has no background image but the
		// layout still builds; the same pattern repeats for each button image below.
		try {
			InputStream inputStream = assetManager.open("title.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			Drawable d = new BitmapDrawable(bitmap);
			lc1.setBackgroundDrawable(d);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		// 顶部标题
		TextView tv1 = new TextView(ReadQrActivity.this, null);
		// tvl is reused for txtResult below, so the title and the result text both get the same 15
		// px side margins.
		LinearLayout.LayoutParams tvl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvl.setMargins(15, 0, 15, 0);
		tv1.setLayoutParams(tvl);
		tv1.setText("二维码");
		tv1.setTextColor(Color.BLACK);
		tv1.setGravity(Gravity.CENTER);
		tv1.setPadding(15,20,15,0);
		tv1.setTextSize(16);
		lc1.addView(tv1);
		root.addView(lc1);

		// 显示结果值
		LinearLayout lc2 = new LinearLayout(ReadQrActivity.this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(15, 20, 0, 0);
		lc2.setLayoutParams(lp2);
		lc2.setOrientation(LinearLayout.HORIZONTAL);
		TextView txtResult = new TextView(ReadQrActivity.this, null);
		
		// Shares tvl with the title, so the result text gets the same 15 px left and right
		// margins.
		txtResult.setLayoutParams(tvl);
		txtResult.setTextColor(Color.BLACK);
		txtResult.setTextSize(16);
		lc2.addView(txtResult);
		root.addView(lc2);
		
		//如果是特殊定义格式的二维码，就显示按钮，否则只显示二维码值
		LinearLayout lc3 = new LinearLayout(ReadQrActivity.this);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lc3.setLayoutParams(lp3);
		lc3.setOrientation(LinearLayout.VERTICAL);
		lc3.setGravity(Gravity.CENTER);
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// "查看网页版"按钮
		LinearLayout btnUrl = new LinearLayout(ReadQrActivity.this);
		// Each button is an empty LinearLayout whose only content is its asset image set as
		// background, so its wrap_content size comes from that image.
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp4.setMargins(0, 36, 15, 0);
		btnUrl.setLayoutParams(lp4);
        try {
            InputStream inputStream = assetManager.open("button_url.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            Drawable d = new BitmapDrawable(bitmap);
            btnUrl.setBackgroundDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

		// 拨打电话按钮
		LinearLayout btnTel = new LinearLayout(ReadQrActivity.this);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp5.setMargins(0, 26, 15, 0);
		btnTel.setLayoutParams(lp5);
		try {
            InputStream inputStream = assetManager.open("button_tel.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            Drawable d = new BitmapDrawable(bitmap);
            btnTel.setBackgroundDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

		// 去地图
		LinearLayout btnMap = new LinearLayout(ReadQrActivity.this);

		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp6.setMargins(0, 26, 15, 0);
		btnMap.setLayoutParams(lp6);
		try {
            InputStream inputStream = assetManager.open("button_map.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            Drawable d = new BitmapDrawable(bitmap);
            btnMap.setBackgroundDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		// Added in the order URL, TEL, MAP; hidden buttons use GONE, so the remaining ones close
		// up without leaving gaps.
		lc3.addView(btnUrl);
		lc3.addView(btnTel);
		lc3.addView(btnMap);
		root.addView(lc3);

		// Content is set before the intent is read, so the layout appears even if the later checks
		// throw.
		setContentView(root);

		// 获取从扫描开传来的参数
		Intent intent = getIntent();
		// The key must match the "qrcode" extra set by WelneLioQRActivity.handleDecode().
		final String qrcodeValue = intent.getStringExtra("qrcode");
		// The raw value is always shown first. The marker checks use indexOf > 0, so a marker
		// counts only when it starts after the first character: in "ID:7;TEL:123" ID sits at index
		// 0 and does not match, but TEL at index 5 does, so the button path runs.
		txtResult.setText(qrcodeValue);

		// 只有在特殊规定格式的二维码里，才需要显示相应的按钮
		if (qrcodeValue.indexOf("ID") > 0 || qrcodeValue.indexOf("ADR") > 0
				|| qrcodeValue.indexOf("NAME") > 0
				|| qrcodeValue.indexOf("TEL") > 0
				|| qrcodeValue.indexOf("URL") > 0
				|| qrcodeValue.indexOf("POI-X") > 0
				|| qrcodeValue.indexOf("POI-Y") > 0
				|| qrcodeValue.indexOf("FEED") > 0) {
			// 对扫描结果进行分解，得到相应的相应的值
			final YellowPage yp = StringUtil.parseContent(qrcodeValue);

			// Each of the three blocks decides its own button; an exception inside stops the later
			// blocks and is logged at info level, leaving any button not yet handled in its
			// default visible state.
			try {
				// 如果有电话号码，就显示拨打电话按钮，否则隐藏
				if ("".equalsIgnoreCase(yp.getTel()) || yp.getTel() == null) {
					btnTel.setVisibility(View.GONE);
				} else {
					btnTel.setVisibility(View.VISIBLE);
					// The listener reads yp at click time, which is why yp is final. ACTION_DIAL
					// opens the dialer with the number filled in and does not place the call.
					btnTel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + yp.getTel()));
							startActivity(callIntent);
						}
					});
				}

				// The button appears when the parsed URL is non-empty, but the page it opens is
				// built from the parsed id as a query parameter, not from the URL field.
				if ("".equalsIgnoreCase(yp.getUrl()) || yp.getUrl() == null) {
					btnUrl.setVisibility(View.GONE);
				} else {
					btnUrl.setVisibility(View.VISIBLE);
					btnUrl.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								String url = "http://service.example/tdbarcode/entry.action?id=" + yp.getId();
								Uri uri = Uri.parse(url);
								// Pinning the browser class makes startActivity throw when that
								// activity is not installed; the catch turns this into a toast
								// instead of a crash.
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								it.setData(uri);
								it.setClassName("com.android.browser",
										"com.android.browser.BrowserActivity");
								startActivity(it);
							} catch (Exception e) {
								Toast.makeText(ReadQrActivity.this,
										"Oop! 浏览器出问题了!", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				// 如果有坐标信息，就显示按钮，否则隐藏
				if (!"".equalsIgnoreCase(yp.getPoix()) && yp.getPoix() != null
						&& !"".equalsIgnoreCase(yp.getPoiy())
						&& yp.getPoiy() != null) {
					// Reached only when both coordinates are non-null and non-empty; if either is
					// missing, the else branch hides the button.
					btnMap.setVisibility(View.VISIBLE);
					btnMap.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// The query puts the POI-Y value first, then POI-X, then the
								// address in parentheses: with poiy 39.9, poix 116.4 and address
								// A, q reads "39.9, 116.4(A)". The explicit class targets the maps
								// app, and a missing app or any other failure ends in a toast.
								Intent i = new Intent(
										Intent.ACTION_VIEW,
										Uri
												.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
														+ yp.getPoiy()
														+ ", "
														+ yp.getPoix()
														+ "("
														+ yp.getAddress()
														+ ")&dirflg=r"));
								i
										.setClassName("com.google.android.apps.maps",
												"com.google.android.maps.MapsActivity");
								startActivity(i);
							} catch (Exception e) {
								Toast.makeText(ReadQrActivity.this,
										"Oop! google地图不可用", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
				} else {
					btnMap.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.i("", e.getMessage());
			}
		} else {
			// No marker found, so only the raw text stays visible.
			btnUrl.setVisibility(View.GONE);
			btnTel.setVisibility(View.GONE);
			btnMap.setVisibility(View.GONE);
		}
	}

	/**
	 * The lifecycle overrides only log around the required super calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ReadQrActivity", "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("ReadQrActivity", "onPause()");
	}

	@Override
	protected void onDestroy() {
		Log.i("ReadQrActivity", "onDestory()");
		super.onDestroy();
	}

}
