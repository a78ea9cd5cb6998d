/*
 * Shows one mall or brand, passed in the "onSale" intent extra, with its picture, name, address, a
 * subscription counter and its list of sales. initView first wires up the views and reads the
 * item. It then treats category "brandStore" as a brand and anything else as a mall, checks the
 * local subscription table through findSubById, and starts BrandDetalTask. That task fetches the
 * sales off the UI thread and appends them to onSaleItems in onPostExecute. Tapping subscribe
 * saves the item locally, raises the counter, shows a dialog and then reports the subscription to
 * the server on a new thread. Tapping the title opens MallBrandDetailsActivity, and tapping a sale
 * opens OnSaleActivity.
 */
package com.cytevel.brand.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetro.client.common.core.ApiException;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.SdkClient;
import com.ralbetro.client.yellowpage.entity.SaleInfo;
import com.ralbetro.client.yellowpage.request.SaleInfoRequest;
import com.ralbetro.client.yellowpage.request.SubViewRequest;
import com.ralbetro.client.yellowpage.response.SaleInfoResponse;
import com.cytevel.brand.adapater.BrandDetailAdapter;
import com.cytevel.brand.entity.OnSaleItem;
import com.cytevel.common.util.CommImageLoader;
import com.cytevel.common.util.Constants;
import com.cytevel.common.util.DBHelper;
import com.cytevel.common.util.Tools;
import com.cytevel.onsale.R;
import com.cytevel.onsale.activity.OnSaleActivity;

import java.util.ArrayList;

/**
 * 商场或品牌的促销信息页面
 */
public class BrandDetailActivity extends Activity {

    /**
     * Set to this activity at the start of initView, before the DB helper, image loader, click
     * listener and task use it.
     */
    private Context context;
    private CommImageLoader imageLoader;

    /**
     * 促销信息列表
     */
    private ListView listView;
    /**
     * The same list is handed to the adapter, and only onPostExecute adds to it, on the UI thread,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<SaleInfo> onSaleItems = new ArrayList<SaleInfo>();
    private BrandDetailAdapter onSaleDetailAdapter;
    private TextView noResult;

    /**
     * Read from the "onSale" extra in initView; nearly every later step dereferences it, so the
     * activity needs that extra to start.
     */
    private OnSaleItem onSaleItem;
    /**
     * Result of the local lookup done in initView: null means the item has no saved subscription
     * row yet.
     */
    private String subId;
    /**
     * Starts as the item's markCount and goes up by one for each subscription made on this screen;
     * the shown figure adds a stored offset to it.
     */
    private long subNum;
    private TextView subCount;
    /**
     * Private preference file that keeps one random offset per list position, under the key
     * "subnum2" followed by the position.
     */
    private SharedPreferences subNumInfo;
    /**
     * List position from the "position" extra, 0 when absent; it selects the offset key, so the
     * offset belongs to the position rather than the item id.
     */
    private int position;

    private Button titleDetailBtn;
    private TextView titleDetail;
    private Button subBtn;
    private DBHelper dbHelper;
    /**
     * Reused by findSubById, which closes it before returning.
     */
    private Cursor cursor;
    /**
     * Type tags stored with each saved subscription and passed to the lookup, so a mall and a
     * brand with the same id are kept apart.
     */
    private static final String MTYPE = "mall";
    private static final String BTYPE = "brand";

    /**
     * One listener serves the title detail text, the title and the subscribe button; both title
     * views open the details screen with the item under "details".
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.titleDetail:
                    Intent mallBrandIntent1 = new Intent();
                    mallBrandIntent1.setClass(context, MallBrandDetailsActivity.class);
                    mallBrandIntent1.putExtra("details", onSaleItem);
                    startActivity(mallBrandIntent1);
                    break;

                case R.id.title_text:
                    Intent mallBrandIntent = new Intent();
                    mallBrandIntent.setClass(context, MallBrandDetailsActivity.class);
                    mallBrandIntent.putExtra("details", onSaleItem);
                    startActivity(mallBrandIntent);
                    break;
                // A subscription is made only when no local row exists, so a second tap on a
                // subscribed item changes nothing and the counter is not raised twice.
                case R.id.onsale_detail_sub:
                    //品牌商城
                    if (onSaleItem.getCatagory().equals("brandStore")) {
                        // Brand stores are keyed by their brand's id with BTYPE, while malls use
                        // the item's own id with MTYPE.
                        String subId = findSubById(onSaleItem.getBrand().getId(), BTYPE);
                        if (subId == null) {
                            subBtn.setBackgroundResource(R.drawable.mall_sub_true);
                            dbHelper.open();
                            dbHelper.saveSub(onSaleItem.getBrand().getId(), onSaleItem.getBrand().getName(), onSaleItem.getImgUrl(), BTYPE);
                            dbHelper.close();
                            // Example: markCount 120 and a stored offset of 37 show "157人订阅";
                            // after this tap subNum is 121 and the text becomes "158人订阅".
                            subNum++;
                            subCount.setText(String.valueOf(subNum + subNumInfo.getInt("subnum2" + position, 500)) + "人订阅");
                            subDialog();

                            // The server call comes after the local save and runs off the UI
                            // thread. An ApiException is only printed, so the local subscription
                            // and counter stay even if the request fails.
                            final SdkClient client = new BaseClient("", "");
                            // Type "3" marks a brand here and type "2" marks a mall below; the
                            // mark id is the same id used for the local row.
                            final SubViewRequest request = new SubViewRequest();

                            //品牌
                            request.setType("3");
                            //品牌id
                            request.setMarkid(Long.parseLong(onSaleItem.getBrand().getId()));
                            // The IMEI is read on the UI thread before the worker thread starts,
                            // so the thread only performs the network call.
                            request.setImei(Tools.getImei(context));
                            // client.execute is a network request, so it runs on a new thread
                            // rather than the UI thread.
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
                        //商场

                    } else {
                        // The numeric item id is turned into a string because the lookup and
                        // saveSub both take string ids.
                        String subId = findSubById(String.valueOf(onSaleItem.getId()), MTYPE);
                        if (subId == null) {
                            subBtn.setBackgroundResource(R.drawable.mall_sub_true);
                            dbHelper.open();
                            dbHelper.saveSub(String.valueOf(onSaleItem.getId()), onSaleItem.getName(), onSaleItem.getImgUrl(), MTYPE);
                            dbHelper.close();
                            subNum++;
                            subCount.setText(String.valueOf(subNum + subNumInfo.getInt("subnum2" + position, 500)) + "人订阅");
                            subDialog();

                            final SdkClient client = new BaseClient("", "");
                            final SubViewRequest request = new SubViewRequest();

                            request.setType("2");
                            // For a mall the item's numeric id is passed as is; the brand branch
                            // has to parse its string id instead.
                            request.setMarkid(onSaleItem.getId());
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
                    break;
            }
        }
    };

    /**
     * 跳转到具体的促销信息
     *
     * @param saleInfo
     */
    public void detail(SaleInfo saleInfo) {
        // OnSaleActivity receives the chosen sale, the parent mall or brand, and "sub" set to "0".
        Intent onsaleIntent = new Intent(context, OnSaleActivity.class);
        onsaleIntent.putExtra("saleActInfo", saleInfo);
        onsaleIntent.putExtra("onSaleItem", onSaleItem);
        onsaleIntent.putExtra("sub", "0");
        startActivity(onsaleIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, which looks up its views.
        setContentView(R.layout.on_sale_detai);
        initView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle callbacks only log to standard output and then defer to the superclass.
        System.out.println("=========  b onstart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("========= b onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("========= b onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("=========b onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("=========b onDestroy");
    }

    public void initView() {
        context = this;
        dbHelper = new DBHelper(context);
        // The size comes from a string resource parsed as an int, so that resource has to hold a
        // number.
        imageLoader = new CommImageLoader(context, Integer.parseInt(context.getString(R.string.down_size)));

        //隐藏上一个页面属性
        Button titleBtn = (Button) findViewById(R.id.titleChange_btn);
        // The shared title bar's switch button has no use on this page, so it is hidden.
        titleBtn.setVisibility(View.GONE);

        //收藏点击事件
        subBtn = (Button) findViewById(R.id.onsale_detail_sub);
        subBtn.setOnClickListener(click);

        //获取商场或者品牌Info
        onSaleItem = (OnSaleItem) this.getIntent().getSerializableExtra("onSale");

        titleDetailBtn=(Button)findViewById(R.id.titledetail_btn);
        titleDetailBtn.setVisibility(View.VISIBLE);
        titleDetail=(TextView)findViewById(R.id.titleDetail);
        titleDetail.setVisibility(View.VISIBLE);
        titleDetail.setOnClickListener(click);

        //标题
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setOnClickListener(click);

        //订阅量
        subCount = (TextView) findViewById(R.id.brand_subnum);

        //订阅量 = markCount + 本地保存的随机数
        subNum = onSaleItem.getMarkCount();
        subNumInfo = context.getSharedPreferences("subNumInfo", Context.MODE_PRIVATE);
        position = this.getIntent().getIntExtra("position", 0);
        // 500 is both the default and the "not yet set" marker: on the first visit for a position
        // a random offset is generated and committed, and later visits reuse it, so the shown
        // count stays stable.
        if (subNumInfo.getInt("subnum2" + position, 500) == 500) {
            subNumInfo.edit().putInt("subnum2" + position, Tools.randomNum()).commit();
        }
        // Initial count shown is markCount plus the stored offset, the same sum the click handler
        // uses after a subscribe.
        subCount.setText(String.valueOf(subNum + subNumInfo.getInt("subnum2" + position, 500)) + "人订阅");

        //品牌
        if (onSaleItem.getCatagory().equals("brandStore")) {
            subId = findSubById(onSaleItem.getBrand().getId(), BTYPE);
            titleText.setText(onSaleItem.getBrand().getName());
        }
        //商场
        else {
            subId = findSubById(String.valueOf(onSaleItem.getId()), MTYPE);
            titleText.setText(onSaleItem.getName());
        }
        // The button image reflects whether a local subscription row was found.
        if (subId == null) {
            subBtn.setBackgroundResource(R.drawable.mall_sub_false);
        } else {
            subBtn.setBackgroundResource(R.drawable.mall_sub_true);
        }


        //商场品牌图片
        ImageView brandImg = (ImageView) findViewById(R.id.brand_img);
        // The view's tag carries the URL this image is loaded for.
        brandImg.setTag(onSaleItem.getImgUrl());
        imageLoader.DisplayImage(onSaleItem.getImgUrl(), this, brandImg);

        //加载促销信息列表: a brand store's sales are its brand's
        new BrandDetalTask().execute(onSaleItem.getCatagory().equals("brandStore") ? onSaleItem.getBrand().getId() : onSaleItem.getId());

        TextView brandName = (TextView) findViewById(R.id.brand_name);
        brandName.setText(onSaleItem.getName());
        brandName.setOnClickListener(click);

        TextView brandAddr = (TextView) findViewById(R.id.brand_addr);
        brandAddr.setText(onSaleItem.getAddress());

        noResult = (TextView) findViewById(R.id.no_result);
        listView = (ListView) findViewById(R.id.onsale_detail_list);
        // The adapter is given the same list that onPostExecute later fills.
        onSaleDetailAdapter = new BrandDetailAdapter(this, onSaleItems);
        listView.setAdapter(onSaleDetailAdapter);
        // The click's position parameter shadows the field and is the row index into onSaleItems.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view,
                                    int position, long id) {
                SaleInfo saleInfo = onSaleItems.get(position);
                detail(saleInfo);
            }
        });
    }


    /**
     * 获取商场或品牌优惠信息任务
     */
    class BrandDetalTask extends AsyncTask<Object, Void, Integer> {
        // The fetched sales; they join the shown list on the UI thread.
        private ArrayList<SaleInfo> found = new ArrayList<SaleInfo>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * params[0] is either the brand id string or the item id and is turned into a string. Any
         * exception during the fetch yields FIND_ERROR and leaves found empty.
         */
        @Override
        protected Integer doInBackground(Object... params) {

            int suc = Constants.FIND_ERROR;
            try {

                ArrayList<SaleInfo> tempList = findSaleInfo(String.valueOf(params[0]));
                // If findSaleInfo returns null, addAll throws, and the catch below turns that into
                // FIND_ERROR.
                found.addAll(tempList);
                suc = Constants.FIND_SUCCESS;
            } catch (Exception e) {
                suc = Constants.FIND_ERROR;
                e.printStackTrace();
            }
            return suc;
        }

        /**
         * 通过商场或品牌id查询促销信息
         *
         * @param id 商场或品牌id
         * @return 促销信息列表
         */
        private ArrayList<SaleInfo> findSaleInfo(String id) {
            // Category "mall" sends the id as a merchant id; any other category sends it as a
            // brand id. The method returns null when the response does not report success.
            ArrayList<SaleInfo> response = null;

            SdkClient client = new BaseClient("", "");
            SaleInfoRequest request = new SaleInfoRequest();

            //商场
            if (onSaleItem.getCatagory().equals("mall")) {
                request.setMerchantId(id);
            }
            //品牌
            else {
                request.setBrandID(id);
            }
            SaleInfoResponse saleInfoResponse = null;
            // If execute throws an ApiException, saleInfoResponse stays null and the isSuccess
            // call below throws. doInBackground's catch then reports FIND_ERROR.
            try {
                saleInfoResponse = client.execute(request, context);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            if (saleInfoResponse.isSuccess()) {
                response = saleInfoResponse.getSaleInfo();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);

            switch (result) {

                // A successful but empty result still shows the placeholder text; the yellow list
                // background is set in both cases.
                case Constants.FIND_SUCCESS:
                    onSaleItems.addAll(found);
                    onSaleDetailAdapter.notifyDataSetChanged();

                    if (onSaleItems.size() == 0) {
                        noResult.setVisibility(View.VISIBLE);
                        noResult.setText("信息整理中敬请期待！");
                    }

                    listView.setBackgroundColor(getResources().getColor(R.color.yellow));

                    break;

                // A failed load shows the same placeholder as an empty one.
                case Constants.FIND_ERROR:
                    noResult.setVisibility(View.VISIBLE);
                    noResult.setText("信息整理中敬请期待！");
                    break;

            }

        }

    }

    /**
     * Opens the database, walks every matching row and keeps column 1 of the last one, or null
     * when there are no rows or no cursor. It closes the cursor and the database before returning,
     * so each call opens them afresh.
     */
    public String findSubById(String id, String type) {
        String subId = null;
        dbHelper.open();
        cursor = dbHelper.findSubBySid(id, type);
        while (cursor != null && cursor.moveToNext()) {
            subId = cursor.getString(1);
        }
        if (cursor != null) {
            cursor.close();
        }
        dbHelper.close();
        return subId;
    }

    /**
     * Builds an untitled confirmation dialog after a subscribe; its go_back view dismisses it, and
     * being cancelable lets the back key dismiss it too.
     */
    private void subDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent; the dialog becomes the view's container through setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.sub_dialog_item, null,false);
        TextView  goBack = (TextView) view.findViewById(R.id.go_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
    }
}
