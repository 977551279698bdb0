/*
 * Opens and creates the SDK's SQLite database, which holds one event table. A synchronized
 * singleton hands out the helper; the first context passed in is the one it keeps. The table is
 * created only when the database file is first made.
 */
package com.ck.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ck.sdk.utils.LogUtil;

public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";

	/** 数据库名称 */
	private static String DB_NAME = "ck_sdk.db";
	/** 埋点存储表名 */
	public static String CK_EVENT_TABLE_NAME="ckevent";
	/** 清除表数据sql */
	public static final String  CLEAR_TABLE_DATA_SQL = "delete from %s";
	private SQLiteDatabase mSqLiteDatabase;
	private static DBHelper instance = null;


	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	private DBHelper(Context context) {
		// Schema version 4. Raising it calls onUpgrade instead of onCreate.
		super(context, DB_NAME, null, 4);
	}

	/**
	 * 单例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context);
		}
		return instance;
	}


	/**
	 * 初始化时被调用,只被执行一次
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.iT(TAG + ".onCreate", "第一创建数据库被执行,只被执行一次");
		db.execSQL(CREATE_CK_EVENT_TABLE_SQL);
	}

	/**
	 * 跟新时被调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onUpgrade only logs, so a version change leaves the existing table and its rows as they
		// are.
		LogUtil.iT(TAG + ".onUpgrade", "数据库被更新了");
		LogUtil.iT("oldVersion", oldVersion);
		LogUtil.iT("newVersion", newVersion);
	}


	/**
	 * 创建埋点表
	 */
	final public static String CREATE_CK_EVENT_TABLE_SQL =
			"create table "+CK_EVENT_TABLE_NAME
			+"("
			+"id integer primary key "
			+",sid varchar"
			+",sid_index integer"
			+",occur_time long"
			+",event_data varchar"
			+")";

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Returns the held mSqLiteDatabase only when it is set and open; otherwise it defers to
		// SQLiteOpenHelper.
		if(mSqLiteDatabase == null || mSqLiteDatabase.isOpen() == false){
			return super.getReadableDatabase();
		}
		return mSqLiteDatabase;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		if(mSqLiteDatabase == null || mSqLiteDatabase.isOpen() == false){
			return super.getWritableDatabase();
		}
		return mSqLiteDatabase;
	}
}
