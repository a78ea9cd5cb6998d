/*
 * Shows the full details of one mall or brand, read from the "details" extra. For category "mall"
 * it fills in the name, hours, description, traffic and reminder. It also builds a floor grid from
 * JSON floor info whose keys are floor numbers. For any other category it hides the mall-only
 * sections and shows the brand's name and description. Choosing a floor in the grid calls
 * changeFloor through the adapter's listener, which swaps the floor text and marks that one Floor
 * as clicked. Empty values show the "信息整理中敬请期待！" placeholder.
 */
package com.cytevel.brand.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytevel.common.util.Tools;
import com.cytevel.brand.adapater.MallBrandGridAdapter;
import com.cytevel.brand.entity.Floor;
import com.cytevel.brand.entity.OnSaleItem;
import com.cytevel.brand.listener.FloorInfoListener;
import com.cytevel.common.util.CommImageLoader;
import com.cytevel.onsale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场或品牌详情页面
 */
public class MallBrandDetailsActivity extends Activity {

    private OnSaleItem onSaleItem;
    private Context context;
    private ImageView icon;
    private TextView addr;
    private TextView titleText;
    private TextView busHours;
    private TextView desc;
    private TextView traffic;
    private TextView warmprompt;
    private TextView floorInfo;
    private TextView descTitle;
    private TextView name;
    private GridView gridView;
    /**
     * Kept as a field so changeFloor can look up another floor's text after initView has finished.
     */
    private JSONObject floorJson;
    /**
     * Text of the floor currently shown, floor 1 at first.
     */
    private String floorInfoStr;
    private CommImageLoader imageLoader;
    /**
     * The same list is given to the grid adapter; changeFloor refills it in place and then
     * notifies the adapter.
     */
    private ArrayList<Floor> floorList = new ArrayList<Floor>();
    private MallBrandGridAdapter mallBrandGridAdapter;
    private LinearLayout brandUnShow;
    private LinearLayout unshowTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_brand_details);
        initView();
    }

    private void initView() {
        context = this;
        imageLoader = new CommImageLoader(context, Integer.parseInt(context.getString(R.string.down_size)));
        // The item must be present in the "details" extra, since every following step dereferences
        // it.
        onSaleItem = (OnSaleItem) this.getIntent().getSerializableExtra("details");


        titleText = (TextView) findViewById(R.id.title_text);
        icon = (ImageView) findViewById(R.id.icon);
        icon.setTag(onSaleItem.getImgUrl());
        imageLoader.DisplayImage(onSaleItem.getImgUrl(), this, icon);

        //名称
        name = (TextView) findViewById(R.id.name);
        busHours = (TextView) findViewById(R.id.bus_hours);

        //地址
        addr = (TextView) findViewById(R.id.addr);
        desc = (TextView) findViewById(R.id.desc);
        traffic = (TextView) findViewById(R.id.traffic_info);

        //温馨提醒
        warmprompt = (TextView) findViewById(R.id.warm_prompt);
        floorInfo = (TextView) findViewById(R.id.floor_info);

        //商场详情
        if (onSaleItem.getCatagory().equals("mall")) {
            titleText.setText("商场详情");
            name.setText(Tools.isEmpty(onSaleItem.getName()) ? "信息整理中敬请期待！" : onSaleItem.getName());
            // Hours appear as "start-end" only when both ends are non-empty, e.g. "10:00" and
            // "22:00" give "10:00-22:00"; otherwise the placeholder is shown.
            busHours.setText(Tools.isEmpty(onSaleItem.getBusinessStartTime()) || Tools.isEmpty(onSaleItem.getBusinessEndTime()) ? "信息整理中敬请期待！" :
                    onSaleItem.getBusinessStartTime() + "-" + onSaleItem.getBusinessEndTime());
            desc.setText(Tools.isEmpty(onSaleItem.getDescption()) ? "信息整理中敬请期待！" : onSaleItem.getDescption());

            if (!Tools.isEmpty(onSaleItem.getTraffic())) {
                traffic.setText(onSaleItem.getTraffic());
            } else {
                traffic.setText("信息整理中敬请期待！");
            }
            if (!Tools.isEmpty(onSaleItem.getReminder())) {
                warmprompt.setText(onSaleItem.getReminder());
            } else {
                warmprompt.setText("信息整理中敬请期待！");
            }

            //楼层信息
            String floor = onSaleItem.getFloorInfo();
            gridView = (GridView) findViewById(R.id.floor_info_grid);
            if (!Tools.isEmpty(floor)) {
                try {
                    // Each key must parse as an integer, e.g. {"1":"...","2":"..."}; a non-numeric
                    // key or bad JSON throws, and the catch below skips the rest of the grid
                    // setup.
                    floorJson = new JSONObject(floor);
                    Iterator<String> it = floorJson.keys();
                    while (it.hasNext()) {
                        Floor f = new Floor();
                        int fnum = Integer.parseInt(it.next());
                        f.setFloorNum(fnum);
                        // Floor 1 is preselected and its text shown; without a "1" key
                        // floorInfoStr stays null and no floor starts highlighted.
                        if (fnum == 1) {
                            floorInfoStr = floorJson.getString("1");
                            f.setClick(true);
                        } else {
                            f.setClick(false);
                        }
                        floorList.add(f);
                    }
                    //默认取一楼的楼层信息
                    floorInfo.setText(floorInfoStr);
                    // JSONObject keys come back in no set order, so the list is sorted with
                    // Floor's own ordering before it is shown.
                    Collections.sort(floorList);
                    int rows = 0;
                    // Rows are the floor count divided by three, rounded up: 7 floors give 2 + 1 =
                    // 3 rows, and 6 give 2.
                    if (floorList.size() % 3 == 0) {
                        rows = floorList.size() / 3;
                    } else {
                        rows = floorList.size() / 3 + 1;
                    }
                    // The grid's height is fixed to the row count times the grid_height string
                    // resource, which must hold an integer.
                    gridView.getLayoutParams().height = rows * Integer.parseInt(getString(R.string.grid_height));
                    mallBrandGridAdapter = new MallBrandGridAdapter(context, floorList);
                    gridView.setAdapter(mallBrandGridAdapter);
                    mallBrandGridAdapter.notifyDataSetChanged();
                    FloorInfoListener floorInfoListener = new FloorInfoListener() {
                        @Override
                        public void changeFloor(int floor) {
                            try {
                                floorInfoStr = floorJson.getString(String.valueOf(floor));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            floorInfo.setText(floorInfoStr);
                            // The same Floor objects are kept, with only the chosen floor marked
                            // clicked, then put back in sorted order for the adapter.
                            ArrayList<Floor> floorTempList = new ArrayList<Floor>();
                            for (Floor fl : floorList) {
                                if (fl.getFloorNum() == floor) {
                                    fl.setClick(true);
                                } else {
                                    fl.setClick(false);
                                }
                                floorTempList.add(fl);
                            }
                            floorList.clear();
                            floorList.addAll(floorTempList);
                            Collections.sort(floorList);
                            mallBrandGridAdapter.notifyDataSetChanged();
                        }
                    };
                    mallBrandGridAdapter.setFloorInfoListener(floorInfoListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no floor info the grid is hidden and the floor text shows the placeholder.
                gridView.setVisibility(View.GONE);
                floorInfo.setText("信息整理中敬请期待！");
            }
        }
        //品牌信息详情
        else {

            // The brand view hides the mall-only rows and relabels the description heading.
            brandUnShow = (LinearLayout) findViewById(R.id.brand_unshow);
            brandUnShow.setVisibility(View.GONE);
            descTitle = (TextView) findViewById(R.id.desc_title);
            descTitle.setText("品牌简介");

            unshowTimes = (LinearLayout) findViewById(R.id.unshow_times);
            unshowTimes.setVisibility(View.GONE);


            titleText.setText("品牌详情");
            name.setText(Tools.isEmpty(onSaleItem.getBrand().getName()) ? "信息整理中敬请期待！" : onSaleItem.getBrand().getName());
            desc.setText(Tools.isEmpty(onSaleItem.getBrand().getDescption()) ? "信息整理中敬请期待！" : onSaleItem.getBrand().getDescption());
        }
        // The address is filled for both malls and brands, with the placeholder when it is empty.
        addr.setText(Tools.isEmpty(onSaleItem.getAddress()) ? "信息整理中敬请期待！" : onSaleItem.getAddress());
    }
}
