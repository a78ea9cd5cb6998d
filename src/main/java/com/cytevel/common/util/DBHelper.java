/*
 * Manages a local SQLite database with four tables: subscribed discounts, saved coupons,
 * business-circle types and brand types. open() obtains one writable database and caches it in the
 * db field, and every query, insert and delete goes through that field, so open() must run first.
 * Before it runs, each method catches the resulting NullPointerException, prints it and returns
 * null, 0 or nothing. close() releases the handle and clears the field, so a later open() gets a
 * fresh one. Returned cursors are left for the caller to close.
 */
package com.cytevel.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * 数据库名
	 */
	private static final String DB_NAME = "YELLOWPAGE";

	/**
	 * 数据表：订阅折扣、优惠券、商圈类型、品牌分类
	 */
	private static final String TAB_SUB_ONSALE = "SUB_ONSALE";
	private static final String TAB_DOWN_COUPON = "DOWN_COUPON";
	private static final String TAB_BUS_CIRCLE = "BUS_CIRCLE";
	private static final String TAB_BRAND_TYPE = "BRAND_TYPE";
	
	/**
	 * 数据库版本号
	 */
	private static final int DB_VERSION = 1;

	/**
	 * SQLiteDatabase
	 */
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		// The database file is named YELLOWPAGE at schema version 1; raising DB_VERSION is what
		// triggers onUpgrade.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * open
	 * 
	 * @return SQLiteDatabase
	 * @throws SQLException
	 */
	public SQLiteDatabase open() throws SQLException {
		// Repeated calls hand back the same cached handle instead of asking the helper again.
		if (db != null) {
			return db;
		} else {
			db = getWritableDatabase();
		}

		return db;
	}

	/**
	 * close
	 */
	@Override
	public void close() {
		if (db != null) {
			db.close();
			// Clearing the field lets the next open() reopen the database instead of returning a
			// closed handle.
			db = null;
		}
	}

	/**
	 * SQLiteOpenHelper calls this when the database file is first created. The parameter db
	 * shadows the field of the same name.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	

		/**
		 * 创建订阅折扣表
		 */
		StringBuffer SQL_CREATE_SUB_ONSALE = new StringBuffer();
		SQL_CREATE_SUB_ONSALE.append("CREATE TABLE ").append(TAB_SUB_ONSALE)
				.append("(")
				.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("SID TEXT NOT NULL,").append("NAME TEXT NOT NULL,")
				.append("TYPE TEXT NOT NULL,").append("IMG TEXT NOT NULL)");
		/**
		 * 创建优惠券表
		 */
		StringBuffer SQL_CREATE_DOWN_COUPON = new StringBuffer();
		SQL_CREATE_DOWN_COUPON.append("CREATE TABLE ").append(TAB_DOWN_COUPON)
				.append("(")
				.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("IMG TEXT NOT NULL,")
				.append("NAME TEXT NOT NULL)");
		
		/**
		 * 创建商圈类型表
		 */
		StringBuffer SQL_CREATE_BUS_CIRCLE = new StringBuffer();
		SQL_CREATE_BUS_CIRCLE.append("CREATE TABLE ").append(TAB_BUS_CIRCLE)
				.append("(")
				.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("CID TEXT NOT NULL,")
				.append("NAME TEXT NOT NULL)");
		/**
		 * 品牌分类表
		 */
		StringBuffer SQL_CREATE_BRAND_TYPE = new StringBuffer();
		SQL_CREATE_BRAND_TYPE.append("CREATE TABLE ").append(TAB_BRAND_TYPE)
				.append("(")
				.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("TID TEXT NOT NULL,")
				.append("NAME TEXT NOT NULL,")
				.append("DISNAME TEXT NOT NULL)");
		

		// All four tables use an autoincrement ID key and NOT NULL text columns, so an insert
		// missing any column fails.
		db.execSQL(SQL_CREATE_SUB_ONSALE.toString());
		db.execSQL(SQL_CREATE_DOWN_COUPON.toString());
		db.execSQL(SQL_CREATE_BUS_CIRCLE.toString());
		db.execSQL(SQL_CREATE_BRAND_TYPE.toString());

	}

	/**
	 * Any version increase drops all four tables and rebuilds them, discarding every stored
	 * subscription, coupon and cached type.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuffer dropsub = new StringBuffer();
		dropsub.append("DROP TABLE IF EXISTS ").append(TAB_SUB_ONSALE);
		StringBuffer dropcoupon = new StringBuffer();
		dropcoupon.append("DROP TABLE IF EXISTS ").append(TAB_DOWN_COUPON);
		StringBuffer droptype = new StringBuffer();
		droptype.append("DROP TABLE IF EXISTS ").append(TAB_BRAND_TYPE);
		StringBuffer dropcircle = new StringBuffer();
		dropcircle.append("DROP TABLE IF EXISTS ").append(TAB_BUS_CIRCLE);
		db.execSQL(dropsub.toString());
		db.execSQL(dropcoupon.toString());
		db.execSQL(droptype.toString());
		db.execSQL(dropcircle.toString());
		
		onCreate(db);
	}

	/**
	 * findAllSub 查询订阅的折扣信息
	 * 
	 * @return Cursor
	 */
	public Cursor findAllSub() {
		Cursor mCursor = null;
		try {
			// ID DESC lists the most recently inserted rows first, since AUTOINCREMENT IDs only
			// grow.
			mCursor = db.query(TAB_SUB_ONSALE, null, null, null, null, null,
					" ID DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}

	/**
	 * findSubBySid 根据shopid查询是否存在已订阅
	 * 
	 * @param sid
	 *            商户id
	 * @return Cursor
	 */
	public Cursor findSubBySid(String sid,String type) {
		Cursor mCursor = null;
		try {
			// The ? placeholders bind sid and type as values; an empty cursor means there is no
			// subscription for that pair.
			mCursor = db.rawQuery("SELECT * FROM " + TAB_SUB_ONSALE
					+ " WHERE SID =? and TYPE=?", new String[] { sid,type });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}

	/**
	 * saveSub 保存订阅信息
	 * 
	 * @param sid
	 *            商户id
	 * @param name
	 *            商户名称
	 * @param img
	 *            图片
	 * @return long
	 */
	public long saveSub(String sid, String name, String img,String type) {
		// Stays 0 if an exception is thrown. SQLiteDatabase.insert itself returns -1 when the
		// insert fails, for instance when any argument is null against a NOT NULL column.
		long rowId = 0;
		ContentValues initialValues;
		try {
			initialValues = new ContentValues();
			initialValues.put("SID", sid);
			initialValues.put("NAME", name);
			initialValues.put("TYPE", type);
			initialValues.put("IMG", img);

			rowId = db.insert(TAB_SUB_ONSALE, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowId;
	}

	/**
	 * deleteSubByID 根据sid和type删除订阅的折扣
	 * 
	 * @param sid
	 */
	public void deleteSubByID(String sid,String type) {
		try {
			String where = "SID =? and TYPE=?";
			String[] whereValue = { sid,type };
			// Removes every row matching both values, duplicates included.
			db.delete(TAB_SUB_ONSALE, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * saveCoupon 保存折扣券信息
	 * 
	 * @param img
	 *            图片
	 * @return long
	 */
	public long saveCoupon(String img,String name) {
		long rowId = 0;
		ContentValues initialValues;
		try {
			initialValues = new ContentValues();
			initialValues.put("IMG", img);
			initialValues.put("NAME", name);
			// Returns the new row ID, -1 if the insert fails, or 0 if an exception was thrown.
			rowId = db.insert(TAB_DOWN_COUPON, null, initialValues);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowId;
	}
	
	
	/**
	 * findAllCoupon 查询保存的折扣券
	 * 
	 * @return Cursor
	 */
	public Cursor findAllCoupon() {
		Cursor mCursor = null;
		try {
			mCursor = db.query(TAB_DOWN_COUPON, null, null, null, null, null,
					" ID DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}
	
	
	/**
	 * deleteCouponById 根据id删除折扣券
	 * 
	 * @param id
	 */
	public void deleteCouponById(int id) {
		try {
			String where = "ID =?";
			// The int ID is turned into a string because selection arguments are bound as strings.
			String[] whereValue = { id + "" };
			db.delete(TAB_DOWN_COUPON, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 保存商圈类型 
	 */
	public long saveBusCircle(String cid,String name) {
		long rowId = 0;
		ContentValues initialValues;
		try {
			initialValues = new ContentValues();
			initialValues.put("CID", cid);
			initialValues.put("NAME", name);
			rowId = db.insert(TAB_BUS_CIRCLE, null, initialValues);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowId;
	}
	
	/**
	 *  查询商圈类型
	 * @return Cursor
	 */
	public Cursor findAllBusCircle() {
		Cursor mCursor = null;
		try {
			// CID is a TEXT column, so this sorts lexically: "10" comes before "9".
			mCursor = db.query(TAB_BUS_CIRCLE, null, null, null, null, null,
					" CID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}
	
	
	/**
	 * 清空商圈类型表
	 */
	public void deleteAllBusCircle() {
		try {
			// A null where clause deletes every row in the table.
			db.delete(TAB_BUS_CIRCLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存品牌类型
	 */
	public long saveBrandType(String tid,String disname,String name) {
		long rowId = 0;
		ContentValues initialValues;
		try {
			initialValues = new ContentValues();
			initialValues.put("TID", tid);
			initialValues.put("DISNAME", disname);
			initialValues.put("NAME", name);
			// Same result convention as saveSub: the row ID, -1 on failure, or 0 after an
			// exception.
			rowId = db.insert(TAB_BRAND_TYPE, null, initialValues);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowId;
	}
	
	
	/**
	 * 查询品牌类型
	 */
	public Cursor findAllBrandType() {
		Cursor mCursor = null;
		try {
			// Newest inserted brand types come first.
			mCursor = db.query(TAB_BRAND_TYPE, null, null, null, null, null,
					" ID DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}
	
	
	/**
	 * 清空品牌类型表
	 */
	public void deleteAllBrandType() {
		try {
			// The null where clause empties the whole table, as in deleteAllBusCircle.
			db.delete(TAB_BRAND_TYPE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


}
