/*
 * Shows a mall sale event passed in the launching Intent and lets the user subscribe to that mall.
 * initView reads the extras and fills the header, source, date, picture, up to three recommended
 * goods, time and address, and strategy text. It also wires the title to open
 * MallBrandDetailsActivity with either the passed item or one built from the mall. Subscriptions
 * live in a local database: findSubBySid checks for a saved row, and sub saves one and shows a
 * confirmation dialog. The subscriber figure adds the item's mark count to a per-position number
 * kept in SharedPreferences.
 */
package com.cytevel.onsale.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.client.common.core.ApiException;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.SdkClient;
import com.ralbetro.client.yellowpage.entity.Mall;
import com.ralbetro.client.yellowpage.entity.SaleInfo;
import com.ralbetro.client.yellowpage.request.SubViewRequest;
import com.cytevel.brand.activity.MallBrandDetailsActivity;
import com.cytevel.brand.entity.OnSaleItem;
import com.cytevel.common.util.CommImageLoader;
import com.cytevel.common.util.DBHelper;
import com.cytevel.common.util.Tools;
import com.cytevel.onsale.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 商场促销详情页
 */
public class OnSaleActivity extends Activity {
	/**
	 * Type tag saved with each subscription row and used for the lookup; PushReceiver sends rows
	 * with this tag as merchant ids.
	 */
	private static final String TYPE = "mall";
	private TextView title;
	private Context context;
	private TextView saleTitle;
	private TextView saleSource;
	private TextView saleDate;
	private ImageView saleImage;
	private TextView saleContent;
	private TextView saleTimeAddr;
	private TextView saleStrategy;
	private SaleInfo onSaleAct;
	private Button titleDetailBtn;
	private TextView titleDetail;
	private CommImageLoader imageLoader;
	private OnSaleItem cItem;
	private DBHelper dbHelper;
	private Cursor cursor;
	private TextView saleSub;
	private TextView saleSubNum;
	/**
	 * Mark count from the item plus one for each subscribe tap on this screen; it is added to the
	 * stored base when shown.
	 */
	private long subCount;
	private SharedPreferences subNumInfo;
	private Mall mall;
	/**
	 * Taken from the "position" extra, default 0; it is appended to the SharedPreferences key
	 * "subnum", so each position has its own base count.
	 */
	private int position;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onsale_act);
		initView();
	}

	/**
	 * Reads the "sub" extra. With "0", the title item is the "onSaleItem" extra. With any other
	 * value, the "mall" extra is converted by buildItem. The subscription count and lookup run only
	 * when sub is "1".
	 */
	protected void initView() {
		context = this;
		// The image loader's size comes from a string resource parsed as an int, so that resource
		// must hold digits.
		imageLoader = new CommImageLoader(context, Integer.parseInt(context
				.getString(R.string.down_size)));
		onSaleAct = (SaleInfo) this.getIntent().getSerializableExtra("saleActInfo");
		String sub = this.getIntent().getStringExtra("sub");
		title = (TextView) this.findViewById(R.id.title_text);
		if (sub.equals("0")) {
			cItem = (OnSaleItem) this.getIntent()
					.getSerializableExtra("onSaleItem");
			title.setText(cItem.getName());
		}else {
			mall= (Mall) this.getIntent().getSerializableExtra("mall");
			title.setText(mall.getName());
			cItem = buildItem(mall);
		}
		saleTitle = (TextView) this.findViewById(R.id.onsaleact_title);
		saleTitle.setText(onSaleAct.getTitle());
		titleDetailBtn = (Button) this.findViewById(R.id.titledetail_btn);
		titleDetailBtn.setVisibility(View.VISIBLE);
		titleDetail = (TextView) this.findViewById(R.id.titleDetail);
		titleDetail.setVisibility(View.VISIBLE);
		// The title text and the detail label both open the brand details screen with cItem.
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mallBrandIntent = new Intent();
				mallBrandIntent.setClass(context,
						MallBrandDetailsActivity.class);
				mallBrandIntent.putExtra("details", cItem);
				startActivity(mallBrandIntent);
			}
		});
		titleDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mallBrandIntent = new Intent();
				mallBrandIntent.setClass(context,
						MallBrandDetailsActivity.class);
				mallBrandIntent.putExtra("details", cItem);
				startActivity(mallBrandIntent);
			}
		});
		saleSource = (TextView) this.findViewById(R.id.onsaleact_source);
		saleSource.setText("来源：" + onSaleAct.getSource());
		saleDate = (TextView) this.findViewById(R.id.onsaleact_date);
		// The pattern has month, day and time but no year; the same formatter is reused below for
		// the start and end times.
		SimpleDateFormat sft = new SimpleDateFormat("MM月dd日 HH:mm:ss");
		String inTime = sft.format(new Date(onSaleAct.getIntime()));
		saleDate.setText("时间：" + inTime);
		saleSub = (TextView) this.findViewById(R.id.onsaleact_sub);
		saleSubNum = (TextView) this.findViewById(R.id.onsaleact_subnum);
		String subId = null;
		subNumInfo = context.getSharedPreferences("subNumInfo",
				Context.MODE_PRIVATE);
		position = getIntent().getIntExtra("position", 0);
		// Example: position 3, mark count 12 and no stored "subnum3" give 12 + 500 = 512, shown as
		// "512人订阅". Only this branch sets subId, so for any other sub value the click listener
		// below is installed.
		if ("1".equals(sub)) {
			saleSub.setVisibility(View.VISIBLE);
			subCount = cItem.getMarkCount();
			saleSubNum.setText((subCount + subNumInfo.getInt("subnum" + position, 500))
					+ "人订阅");
			subId = findSubBySid(String.valueOf(mall.getId()), TYPE);
		} else {
			saleSubNum.setVisibility(View.GONE);
		}
		// A null subId means no saved row; otherwise the button only shows the subscribed
		// background and gets no listener.
		if (subId == null) {
			saleSub.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The database is checked again on each tap, so a tap after subscribing finds
					// the saved row and does nothing.
					String subId = findSubBySid(String.valueOf(mall.getId()),
							TYPE);
					if (subId == null) {
						sub();
						subCount += 1;
						saleSubNum.setText((subCount
								+ subNumInfo.getInt("subnum" + position, 500)) + "人订阅");
						// This request is sent off the UI thread. ApiException is only logged, and
						// the local row is already saved, so a failed report is not retried from
						// this screen.
						final SdkClient client = new BaseClient("", "");
						final SubViewRequest request = new SubViewRequest();
						request.setType("2");
						request.setMarkid(mall.getId());
						request.setImei(Tools.getImei(context));
						new Thread(new Runnable() {
							public void run() {
								try {
									client.execute(request, context);
								} catch (ApiException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			});
		} else {
			saleSub.setBackgroundResource(R.drawable.mall_sub_true);
		}
		saleImage = (ImageView) this.findViewById(R.id.onsaleact_image);
		saleImage.setTag(onSaleAct.getContentImg());
		imageLoader.DisplayImage(onSaleAct.getContentImg(), this, saleImage);
		// Height and width come from string resources parsed as ints and are written into the
		// view's existing layout params.
		saleImage.getLayoutParams().height = Integer.parseInt(context
				.getString(R.string.act_img_height));
		saleImage.getLayoutParams().width = Integer.parseInt(context
				.getString(R.string.act_img_weight));
		saleContent = (TextView) this.findViewById(R.id.onsaleact_content);
		saleContent.setText(onSaleAct.getContent());
		// Each of the three recommendation slots is filled only when both the name and its image
		// URL are non-empty; otherwise the slot keeps its layout contents.
		if (!Tools.isEmpty(onSaleAct.getCommodity())
				&& !Tools.isEmpty(onSaleAct.getCommodityImg())) {
			ImageView recomImg1 = (ImageView) this
					.findViewById(R.id.onsaleact_recomimg1);
			recomImg1.setTag(onSaleAct.getCommodityImg());
			imageLoader.DisplayImage(onSaleAct.getCommodityImg(), this,
					recomImg1);
			TextView recomName1 = (TextView) this
					.findViewById(R.id.onsaleact_recomname1);
			recomName1.setText(onSaleAct.getCommodity());
		}
		if (!Tools.isEmpty(onSaleAct.getCommodity1())
				&& !Tools.isEmpty(onSaleAct.getCommodityImg1())) {
			ImageView recomImg2 = (ImageView) this
					.findViewById(R.id.onsaleact_recomimg2);
			recomImg2.setTag(onSaleAct.getCommodityImg1());
			imageLoader.DisplayImage(onSaleAct.getCommodityImg1(), this,
					recomImg2);
			TextView recomName2 = (TextView) this
					.findViewById(R.id.onsaleact_recomname2);
			recomName2.setText(onSaleAct.getCommodity1());
		}
		if (!Tools.isEmpty(onSaleAct.getCommodity2())
				&& !Tools.isEmpty(onSaleAct.getCommodityImg2())) {
			ImageView recomImg3 = (ImageView) this
					.findViewById(R.id.onsaleact_recomimg3);
			recomImg3.setTag(onSaleAct.getCommodityImg2());
			imageLoader.DisplayImage(onSaleAct.getCommodityImg2(), this,
					recomImg3);
			TextView recomName3 = (TextView) this
					.findViewById(R.id.onsaleact_recomname3);
			recomName3.setText(onSaleAct.getCommodity2());
		}
		saleTimeAddr = (TextView) this.findViewById(R.id.onsaleact_time_addr);
		String startTime = sft.format(new Date(onSaleAct.getStartime()));
		String endTime = sft.format(new Date(onSaleAct.getEndtime()));
		String addr = onSaleAct.getAddress();
		saleTimeAddr.setText(startTime + "-" + endTime + "\n" + addr);
		saleStrategy = (TextView) this.findViewById(R.id.onsaleact_strategy);
		// An empty strategy shows a fixed placeholder text instead.
		saleStrategy
				.setText(Tools.isEmpty(onSaleAct.getStrategy()) ? "信息整理中，敬请期待!"
						: onSaleAct.getStrategy());
	}

	/**
	 * 查询该id与类型的订阅记录是否存在
	 * 
	 * @param id
	 * @param type
	 * @return 订阅记录的id，不存在时为null
	 */
	protected String findSubBySid(String id, String type) {
		String subId = null;
		// Each call opens its own DBHelper and closes it before returning. The result is column 1
		// of the first matching row, or null when no row matches.
		dbHelper = new DBHelper(context);
		dbHelper.open();
		cursor = dbHelper.findSubBySid(id, type);
		if (cursor != null && cursor.moveToNext()) {
			subId = cursor.getString(1);
		}
		cursor.close();
		dbHelper.close();
		return subId;
	}

	/**
	 * Saves the mall as a subscription row tagged TYPE, switches the button to the subscribed
	 * background, then shows a cancelable dialog whose go-back text dismisses it. Needs mall to be
	 * set, which initView does only when sub is not "0".
	 */
	protected void sub() {
		// 执行订阅操作
		dbHelper = new DBHelper(context);
		dbHelper.open();
		dbHelper.saveSub(String.valueOf(mall.getId()), mall.getName(),
				mall.getImgUrl(), TYPE);
		dbHelper.close();
		saleSub.setBackgroundResource(R.drawable.mall_sub_true);
		// 显示确定对话框
		final Dialog dialog = new Dialog(context);
		// 去掉标题
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.sub_dialog_item, null);
		TextView goBack = (TextView) view.findViewById(R.id.go_back);
		goBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Copies the mall's fields into an OnSaleItem for the details screen. Category is fixed to
	 * "mall", brand to null and shop type to 0; the mark count carries over and feeds the
	 * subscriber figure.
	 */
	public OnSaleItem buildItem(Mall merchant){
		OnSaleItem item=new OnSaleItem();
		item.setAddress(merchant.getAddress());
		item.setBrand(null);
		item.setBusinessEndTime(merchant.getBusinessEndTime());
		item.setBusinessStartTime(merchant.getBusinessStartTime());
		item.setCatagory("mall");
		item.setDescption(merchant.getDescption());
		item.setFloorInfo(merchant.getFloorInfo());
		item.setId(merchant.getId());
		item.setImgSmallUrl(merchant.getImgSmallUrl());
		item.setImgUrl(merchant.getImgUrl());
		item.setLng(merchant.getLng());
		item.setLnt(merchant.getLnt());
		item.setMarkCount(merchant.getMarkCount());
		item.setName(merchant.getName());
		item.setReminder(merchant.getReminder());
		item.setShopType(0L);
		item.setTraffic(merchant.getTraffic());
		item.setType(merchant.getType());
		return item;
	}
}
