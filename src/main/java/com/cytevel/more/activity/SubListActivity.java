/*
 * Lists the user's stored subscriptions and lets them be removed. initSub copies every
 * subscription row into subEntities before the adapter is built on that same list, and an empty
 * result shows the no-result header instead. A row's button calls changeList with its position,
 * which deletes the matching database row by id and type, drops the entry and refreshes the list.
 */
package com.cytevel.more.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevel.common.util.DBHelper;
import com.cytevel.more.adapater.SubListAapater;
import com.cytevel.more.listener.SubChangeListener;
import com.cytevel.onsale.R;

import java.util.ArrayList;

public class SubListActivity extends Activity{
	private Context context;
	private DBHelper dbHelper;
	private Cursor cursor;
	private ListView listView;
	private TextView noResult;
	private LinearLayout noResultTitle;
	private SubListAapater subListAapater;
	private ArrayList<SubEntity> subEntities = new ArrayList<SubEntity>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_sublist);
		initView();
	}
	
	protected void initView(){
		context = this;
		dbHelper = new DBHelper(context);
		
		((TextView)findViewById(R.id.title_text)).setText("订阅管理");
		listView = (ListView)findViewById(R.id.sub_list);
		noResult = (TextView)findViewById(R.id.no_result);
		noResultTitle = (LinearLayout)findViewById(R.id.no_result_title);
		
		// 初始化订阅数据
		initSub();
		
		if(subEntities.isEmpty()){
			noResultTitle.setVisibility(View.VISIBLE);
			noResult.setText("暂无订阅信息");
		}
		
		subListAapater = new SubListAapater(context, subEntities);
		subListAapater.setSubChangeListener(subChangeListener);
		listView.setAdapter(subListAapater);
		subListAapater.notifyDataSetChanged();
	}
	
	protected void initSub(){
		dbHelper.open();
		cursor = dbHelper.findAllSub();
		while(cursor != null && cursor.moveToNext()){
			SubEntity sub = new SubEntity();
			// Column 0 is skipped; columns 1 to 4 hold the id, name, type and icon URL, in that
			// order.
			sub.id = cursor.getString(1);
			sub.name = cursor.getString(2);
			sub.type = cursor.getString(3);
			sub.img = cursor.getString(4);
			subEntities.add(sub);
		}
		if(cursor != null){
			cursor.close();
		}
		dbHelper.close();
	}
	SubChangeListener subChangeListener = new SubChangeListener(){

		@Override
		public void changeList(int index){
			dbHelper.open();
			// Looked up before removal, so the id and type used for the database delete belong to
			// the same entry that then leaves the list.
			SubListActivity.SubEntity sub = subEntities.get(index);
			dbHelper.deleteSubByID(sub.id, sub.type);
			dbHelper.close();
			subEntities.remove(sub);
			subListAapater.notifyDataSetChanged();
			// The header is made visible only here and in initView, so it appears as soon as the
			// last entry is removed.
			if(subEntities.isEmpty()){
				noResultTitle.setVisibility(View.VISIBLE);
				noResult.setText("暂无订阅信息");
			}
		}
	};
	
	public class SubEntity{
		public String id;
		public String name;
		public String type;
		public String img;
	}
}
