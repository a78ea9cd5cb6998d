/*
 * Binds a list of on-sale activities to rows of merchant, offer and status text, and turns each
 * row's button into a way to open a map app. A tap uses the map package remembered in the
 * "mapInfo" preferences. With none remembered, goMap opens a chooser listing the installed map
 * apps found by getInstallMapPackage and drawn by MapListAdapter; the chooser stores the picked
 * package when its box is ticked. showMap then launches a geo intent limited to that package.
 */
package com.cytevel.mall.adapater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetro.client.yellowpage.entity.OnSaleAct;
import com.cytevel.common.util.CommImageLoader;
import com.cytevel.common.util.Tools;
import com.cytevel.onsale.R;

import java.util.ArrayList;
import java.util.List;

public class MallListViewAdapter extends BaseAdapter {

	private CommImageLoader imageLoader;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The caller's list is held by reference, and getCount, getItem and getView all read it
	 * directly.
	 */
	private List<OnSaleAct> resultList;
	private MapListAdapter mapListAdapter;
	/**
	 * The chooser shown by the latest goMap call; each call replaces it, and the item-click
	 * listener dismisses whichever dialog the field holds at that moment.
	 */
	private Dialog dialog;
	/**
	 * Installed map apps for the current chooser, rebuilt by every goMap call; item clicks index
	 * into it by position.
	 */
	private ArrayList<PackageMap> packageMaps;
	/**
	 * Chooser checkbox state: 1 while ticked, 0 otherwise; only a pick made while it is 1 is saved
	 * as the default map app.
	 */
	private int checked = 0;
	/**
	 * Both preference handles are fetched again on every getView. mapInfo holds the remembered
	 * packageName, and subNumInfo holds one stored number per row position.
	 */
	private SharedPreferences mapInfo;
	private SharedPreferences subNumInfo;

	public MallListViewAdapter(Context context, List<OnSaleAct> resultList,
			String lat, String lng) {
		this.context = context;
		this.resultList = resultList;
		mInflater = LayoutInflater.from(context);
		// down_size is parsed as an integer for the image loader; a resource that isn't numeric
		// makes Integer.parseInt throw NumberFormatException here.
		imageLoader = new CommImageLoader(context, Integer.parseInt(context
				.getString(R.string.down_size)));
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Recycles rows with the holder pattern. A new row is inflated once and its child views are
	 * cached in a MallOnSaleView tag, so binding a reused convertView only sets text, the image
	 * and a click listener for the item at position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MallOnSaleView holder;
		// 判断是否存在view
		if (convertView == null) {
			holder = new MallOnSaleView();
			convertView = mInflater.inflate(R.layout.mall_list_item, null);
			holder.disTitle = (TextView) convertView
					.findViewById(R.id.mall_dis_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.mall_icon);
			holder.name = (TextView) convertView.findViewById(R.id.mall_name);
			holder.onsaleTitle = (TextView) convertView
					.findViewById(R.id.mall_onsale_title);
			holder.onsaleRecom = (TextView) convertView
					.findViewById(R.id.mall_onsale_recom);
			holder.onsaleState = (TextView) convertView
					.findViewById(R.id.mall_onsale_state);
			holder.onsaleSubnum = (TextView) convertView
					.findViewById(R.id.mall_onsale_subnum);
			holder.onsaleViewnum = (TextView) convertView
					.findViewById(R.id.mall_onsale_viewnum);
			holder.sub = (TextView) convertView.findViewById(R.id.mall_go);
			convertView.setTag(holder);
		} else {
			holder = (MallOnSaleView) convertView.getTag();
		}
		final OnSaleAct item = resultList.get(position);

		holder.disTitle.setText(item.getDiscountStrength());
		// The icon's tag is set to this row's image URL before the load request, so a recycled
		// ImageView carries the URL of the item it now shows.
		holder.icon.setTag(item.getMerchant().getImgUrl());
		imageLoader.DisplayImage(item.getMerchant().getImgUrl(),
				(Activity) context, holder.icon);
		holder.name.setText(item.getMerchant().getName());
		holder.onsaleTitle.setText(item.getTitle());
		// Joins three commodity fields with single spaces and shows "暂无" for any field
		// Tools.isEmpty reports empty; for "A", "" and "C" the line reads "A 暂无 C".
		holder.onsaleRecom.setText((Tools.isEmpty(item.getCommodity()) ? "暂无"
				: item.getCommodity())
				+ " "
				+ (Tools.isEmpty(item.getCommodity1()) ? "暂无" : item
						.getCommodity1())
				+ " "
				+ (Tools.isEmpty(item.getCommodity2()) ? "暂无" : item
						.getCommodity2()));
		// A start time still in the future counts as upcoming; a start time equal to or earlier
		// than now shows the activity as running.
		if (item.getStartime() > System.currentTimeMillis()) {
			holder.onsaleState.setText("活动即将开始……");
		} else {
			holder.onsaleState.setText("活动正在进行中……");
		}

		subNumInfo = context.getSharedPreferences("subNumInfo",
				Context.MODE_PRIVATE);
		// 500 acts as the not-yet-set default. The first time a position is bound, a
		// Tools.randomNum value is committed under a key such as "subnum3", and later binds of
		// that position reuse it. The same stored number feeds both the subscriber line and the
		// viewer line below.
		if (subNumInfo.getInt(("subnum" + position), 500) == 500) {
			subNumInfo.edit().putInt("subnum" + position, Tools.randomNum())
					.commit();
		}

		holder.onsaleSubnum.setText(item.getMerchant().getMarkCount()
				+ subNumInfo.getInt(("subnum" + position), 500) + "人订阅");
		holder.onsaleViewnum.setText(item.getMerchant().getViewCount()
				+ subNumInfo.getInt(("subnum" + position), 500) + "人查看");

		mapInfo = context.getSharedPreferences("mapInfo", Context.MODE_PRIVATE);
		// The listener captures this call's item, and every bind installs a new listener, so a tap
		// on a recycled row targets the item it currently shows. A remembered package skips the
		// chooser.
		holder.sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapInfo.getString("packageName", null) != null) {
					showMap(mapInfo.getString("packageName", null), item
							.getMerchant().getName(), item.getMerchant()
							.getLnt(), item.getMerchant().getLng());
				} else {
					goMap(item.getMerchant().getLnt(), item.getMerchant()
							.getLng(), item.getMerchant().getName());
				}
			}
		});
		return convertView;
	}

	/**
	 * Listeners are attached before packageMaps is filled. That works because they only read the
	 * field on a click, which comes after the dialog is shown.
	 */
	private void goMap(final String lat, final String lng, final String name) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("使用以下方式打开");
		View view = mInflater.inflate(R.layout.map_dialog, null);
		ListView mapList = (ListView) view.findViewById(R.id.map_list);
		CheckBox mapCheck = (CheckBox) view.findViewById(R.id.map_check);
		TextView noMap = (TextView) view.findViewById(R.id.nomap);
		// Each chooser starts with the box unticked.
		checked = 0;

		mapCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checked = 1;
				} else {
					checked = 0;
				}
			}
		});

		mapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes straight into packageMaps because MapListAdapter draws its
				// rows from this same list in the same order.
				PackageMap pm = packageMaps.get(position);

				// Saving before showMap means later taps on any row go straight to this app; when
				// the box is unticked, the pick applies to this tap only.
				if (checked == 1) {
					mapInfo.edit().putString("packageName", pm.packageName)
							.commit();
				}

				// The dialog is dismissed before launching, so it is already gone if showMap fails
				// and goMap opens a fresh chooser.
				dialog.dismiss();
				showMap(pm.packageName, name, lat, lng);
			}
		});
		packageMaps = getInstallMapPackage();
		// With no recognised map app installed, the list stays empty and the nomap text is shown,
		// but the dialog still opens.
		if (packageMaps.isEmpty()) {
			noMap.setVisibility(View.VISIBLE);
		}
		mapListAdapter = new MapListAdapter(packageMaps, context);
		mapList.setAdapter(mapListAdapter);
		builder.setView(view);
		this.dialog = builder.create();
		this.dialog.show();
	}

	/**
	 * 显示位置
	 * 
	 * @param packageMap
	 *            地图app
	 * @param name
	 *            poi名称
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	private void showMap(String packageMap, String name, String lat, String lng) {
		// Google Maps gets the labelled query form, every other app the point with the name as its
		// query. Example: lat "39.9", lng "116.4", name "A B" gives "geo:0,0?q=39.9,116.4(A%20B)"
		// for Google and "geo:39.9,116.4?q=A%20B" otherwise.
		int mapType = 1;
		if (packageMap.equals("com.google.android.apps.maps")) {
			mapType = 2;
		}

		String uri = "";
		if (mapType == 1) {
			uri = "geo:" + lat + "," + lng + "?q=" + Uri.encode(name);
		} else {
			uri = "geo:0,0?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")";
		}

		Uri mapUri = Uri.parse(uri);
		Intent returnIt = new Intent(Intent.ACTION_VIEW, mapUri);
		// setPackage limits the intent to that one app. If it is no longer installed, the
		// remembered choice is dropped and the chooser offers the installed ones.
		returnIt.setPackage(packageMap);
		try {
			context.startActivity(returnIt);
		} catch (ActivityNotFoundException e) {
			// Clearing the key first means later taps also fall back to the chooser instead of
			// retrying this package.
			mapInfo.edit().remove("packageName").commit();
			goMap(lat, lng, name);
		}
	}

	/**
	 * 得到系统中已经安装的可以查看地图的软件
	 */
	private ArrayList<PackageMap> getInstallMapPackage() {
		// Scans every installed package and keeps those whose name equals one of four fixed map
		// package names, pairing each with a fixed label and its application icon. Results follow
		// the package manager's order, not the order of the checks, and no package appears twice.
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		ArrayList<PackageMap> packageMaps = new ArrayList<PackageMap>();
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			if ("com.baidu.BaiduMap".equals(packageInfo.packageName)) {
				PackageMap pm = new PackageMap();
				pm.name = "百度地图";
				pm.packageName = packageInfo.packageName;
				pm.icon = context.getPackageManager().getApplicationIcon(
						packageInfo.applicationInfo);
				packageMaps.add(pm);
			} else if ("com.autonavi.minimap".equals(packageInfo.packageName)) {
				PackageMap pm = new PackageMap();
				pm.name = "高德地图";
				pm.packageName = packageInfo.packageName;
				pm.icon = context.getPackageManager().getApplicationIcon(
						packageInfo.applicationInfo);
				packageMaps.add(pm);
			} else if ("com.google.android.apps.maps"
					.equals(packageInfo.packageName)) {
				PackageMap pm = new PackageMap();
				pm.name = "谷歌地图";
				pm.packageName = packageInfo.packageName;
				pm.icon = context.getPackageManager().getApplicationIcon(
						packageInfo.applicationInfo);
				packageMaps.add(pm);
			} else if ("com.mapbar.android.mapbarmap"
					.equals(packageInfo.packageName)) {
				PackageMap pm = new PackageMap();
				pm.name = "图吧地图";
				pm.packageName = packageInfo.packageName;
				pm.icon = context.getPackageManager().getApplicationIcon(
						packageInfo.applicationInfo);
				packageMaps.add(pm);
			}
		}
		return packageMaps;
	}

	/**
	 * Row data for the chooser, package-private so MapListAdapter in the same package can read it.
	 * packageName is the value showMap receives and mapInfo stores.
	 */
	class PackageMap {
		public Drawable icon;
		public String name;
		public String packageName;
	}

	/**
	 * Holder kept as each list row's tag, caching the child views looked up once at inflation.
	 */
	public final class MallOnSaleView {
		public TextView disTitle;
		public ImageView icon;
		public TextView name;
		public TextView onsaleTitle;
		public TextView onsaleRecom;
		public TextView onsaleState;
		public TextView onsaleSubnum;
		public TextView onsaleViewnum;
		public TextView sub;
	}
}
