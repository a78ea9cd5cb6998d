/*
 * Shows one sale item's title, source, date, image, summary, content and address, plus controls
 * that depend on the item type. initView reads the sync extra. With "0" it renders the SaleInfo
 * passed in the intent at once; otherwise it reads mallId and starts MallOnSaleTask, which fetches
 * the mall's sale list off the UI thread and renders the first entry. For type "2" the download
 * button opens a dialog that collects a phone number. downCoupon sends that number with device
 * identifiers and saves the coupon to the local database once the server accepts. add and del step
 * a quantity field.
 */
package com.cytevel.hot.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.client.common.core.ApiException;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.SdkClient;
import com.ralbetro.client.yellowpage.entity.SaleInfo;
import com.ralbetro.client.yellowpage.request.PhoneNOSubRequest;
import com.ralbetro.client.yellowpage.request.SaleInfoRequest;
import com.ralbetro.client.yellowpage.response.PhoneNOSubResponse;
import com.ralbetro.client.yellowpage.response.SaleInfoResponse;
import com.cytevel.common.util.CommImageLoader;
import com.cytevel.common.util.DBHelper;
import com.cytevel.common.util.Tools;
import com.cytevel.onsale.R;

import java.util.ArrayList;

public class HotDetailActivity extends Activity implements View.OnClickListener{
	private Context context;
	private CommImageLoader imageLoader;
	private TextView hotTitle;
	private TextView hotSource;
	private TextView hotDate;
	private ImageView hotImage;
	private TextView hotSummary;
	private TextView hotContent;
	private TextView hotAddr;
	/**
	 * Merchant id from the intent; it is read only when sync is not "0", and MallOnSaleTask uses
	 * it in the background.
	 */
	private String mallId;
	/**
	 * Item being shown: taken from the intent when sync is "0", otherwise set by MallOnSaleTask on
	 * success. downCoupon saves its image and title.
	 */
	private SaleInfo saleInfo;
	/**
	 * Opened and closed around each coupon save.
	 */
	private DBHelper dbHelper;
	/**
	 * Number typed into the download dialog; downCoupon sends it as the mobile field.
	 */
	private String phoneNO;
	/**
	 * Quantity field changed by add and del.
	 */
	private EditText edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_detail);
		initView();
	}

	private void initView() {
		context = this;
		// The loader's size argument comes from a string resource parsed as an int.
		imageLoader = new CommImageLoader(context,Integer.parseInt(context.getString(R.string.down_size)));
		dbHelper = new DBHelper(context);
		edit = (EditText)this.findViewById(R.id.text_buynum);
		String sync = getIntent().getStringExtra("sync");
		hotTitle = (TextView)findViewById(R.id.hot_title);
		hotSource = (TextView)findViewById(R.id.hot_source);
		hotDate = (TextView)findViewById(R.id.hot_date);
		hotImage = (ImageView)findViewById(R.id.hot_image);
		hotSummary = (TextView)findViewById(R.id.hot_summary);
		hotContent = (TextView)findViewById(R.id.hot_content);
		hotAddr = (TextView)findViewById(R.id.hot_addr);
		// With the literal on the left, a missing extra (null) takes the fetch branch instead of
		// throwing.
		if("0".equals(sync)){
			saleInfo = (SaleInfo)getIntent().getSerializableExtra("saleInfo");
			hotTitle.setText(saleInfo.getTitle());
			// Labels are added only on this path; the fetched path sets source and date without
			// them.
			hotSource.setText("来源："+saleInfo.getSource());
			hotDate.setText("时间："+Tools.getDateForPattern(saleInfo.getIntime(), "yyyy-MM-dd"));
			// The view is tagged with the same image URL that is passed to the loader.
			hotImage.setTag(saleInfo.getContentImg());
			imageLoader.DisplayImage(saleInfo.getContentImg(),this, hotImage);
			// Size comes from string resources. The layout params are changed in place before the
			// first layout pass, since this runs during onCreate.
			hotImage.getLayoutParams().height=Integer.parseInt(context.getString(R.string.act_img_height));
			hotImage.getLayoutParams().width=Integer.parseInt(context.getString(R.string.act_img_weight));
			hotSummary.setText(saleInfo.getSummary());
			hotContent.setText(saleInfo.getContent());
			hotAddr.setText(saleInfo.getAddress());
			// Type "1" shows the purchase panel, and "2" shows the download button and the
			// watermark. "3" and any other type show neither. getType() must not be null here.
			if(saleInfo.getType().equals("1")){
				LinearLayout buy = (LinearLayout)this.findViewById(R.id.coupons_buy);
				buy.setVisibility(View.VISIBLE);
			}else if(saleInfo.getType().equals("2")){
				Button downBtn = (Button)this.findViewById(R.id.download);
				downBtn.setVisibility(View.VISIBLE);
				downBtn.setOnClickListener(this);
				TextView watermark =  (TextView) findViewById(R.id.img_watermark);
				watermark.setVisibility(View.VISIBLE);
			}else if(saleInfo.getType().equals("3")){
			}
		}else{
			mallId = getIntent().getStringExtra("mallId");
			new MallOnSaleTask().execute();
		}
	}
	@Override
	public void onClick(View view) {
		// Dispatches by view id to the coupon dialog or to the quantity steppers.
		switch (view.getId()) {
		case R.id.download:
			down();
			break;
		case R.id.del:
			del();
			break;
		case R.id.add:
			add();
			break;
		default:
			break;
		}
	}
	/**
	 *  down coupon 
	 */
	private void down() {
		// Builds a cancelable dialog with no title from a layout. Its submit button starts the
		// request and then closes the dialog.
		final Dialog downDialog = new Dialog(context);
		downDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View downview = LayoutInflater.from(context).inflate(R.layout.downcoupon_dialog_item, null);
		final TextView phoneNo = (TextView)downview.findViewById(R.id.downcoupon_phoneno);
		// Reads the field's text before the dialog is shown; the submit handler reads it again at
		// click time.
		phoneNO = phoneNo.getText().toString();
		Button downSubBtn = (Button)downview.findViewById(R.id.downcoupon_sub);
		downDialog.setCancelable(true);
		downDialog.setContentView(downview);
		downDialog.show();
		downSubBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// read the number the user entered in the dialog
				phoneNO = phoneNo.getText().toString();
				downCoupon();
				// Dismissed right after the request starts, without waiting for the server's
				// answer.
				downDialog.dismiss();
			}
		});
	
	}
	
	/**
	 * An empty field counts as 0, so the first tap gives "1", and "7" becomes "8". Text that is
	 * not numeric throws NumberFormatException.
	 */
	public void add(){
		int num = 0;
		if(edit.getText() != null && edit.getText().length() > 0){
			num += Integer.parseInt(edit.getText().toString());
		}
		num++;
		edit.setText(num+"");
	}
	/**
	 * Decrements but stops at zero: "3" becomes "2", while "0" or an empty field gives "0".
	 */
	public void del(){
		int num = 0;
		if(edit.getText() != null && edit.getText().length() > 0){
			num = Integer.parseInt(edit.getText().toString());
		}
		if(num != 0){
			num--;
		}
		edit.setText(num+"");
	}
	
	/**
	 * Sends the typed phone number together with the device IMEI and SIM number from Tools.
	 */
	private void downCoupon(){
		final SdkClient client = new BaseClient("", "");
		final PhoneNOSubRequest request = new PhoneNOSubRequest();
		request.setImei(Tools.getImei(context));
		request.setSimno(Tools.getSimno(context));
		request.setMobile(phoneNO);
		// The request runs off the UI thread, and the coupon is stored locally only once the server
		// accepts it. An ApiException is only printed.
		new AsyncTask<Object, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				try {
					PhoneNOSubResponse response = client.execute(request, context);
					return response.isSuccess();
				} catch (ApiException e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean accepted) {
				if (accepted) {
					dbHelper.open();
					// Runs on the UI thread and opens the database only for this one save.
					dbHelper.saveCoupon(saleInfo.getContentImg(),saleInfo.getTitle());
					dbHelper.close();
				}
			}
		}.execute();
	}
	
	/**
	 * Fills the views from the first sale entry of the mall named by mallId.
	 */
	class MallOnSaleTask extends AsyncTask<Object, Void, SaleInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SaleInfo doInBackground(Object... params) {
			SaleInfo saleInfo = null;
			try {
				// A null or empty list throws here and is caught, so null is returned and
				// onPostExecute says so, leaving the views unfilled.
				saleInfo = findMallOnSale(mallId).get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return saleInfo;
		}

		/**
		 * Returns the response's sale list, or null when execute throws ApiException, which is
		 * printed.
		 */
		private ArrayList<SaleInfo> findMallOnSale(String mallId) {
			SdkClient client = new BaseClient("", "");
			SaleInfoRequest request = new SaleInfoRequest();
			request.setMerchantId(mallId);
			ArrayList<SaleInfo> saleInfo = null;
			try {
				SaleInfoResponse response = client.execute(request,context);
				saleInfo = response.getSaleInfo();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return saleInfo;
		}

		@Override
		protected void onPostExecute(SaleInfo result) {
			super.onPostExecute(result);
			if(result!=null){
				// Kept in the field so a later coupon save uses the fetched item. This path does
				// not resize the image or show any type-specific controls.
				saleInfo = result;
			hotTitle.setText(saleInfo.getTitle());
			hotSource.setText(saleInfo.getSource());
			hotDate.setText(Tools.getDateForPattern(saleInfo.getIntime(), "yyyy-MM-dd"));
			hotImage.setTag(saleInfo.getContentImg());
			imageLoader.DisplayImage(saleInfo.getContentImg(),HotDetailActivity.this, hotImage);
			hotSummary.setText(saleInfo.getSummary());
			hotContent.setText(saleInfo.getContent());
			hotAddr.setText(saleInfo.getAddress());
			}else{
				Toast.makeText(context, "信息整理中敬请期待！", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
