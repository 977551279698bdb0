/*
 * Reads and writes typed values in one private preferences file named by PREFERENCES_NAME, so
 * every key in the SDK shares that file. Each setter opens the file, takes a fresh editor into the
 * shared mEditor field and commits. Each getter returns the given default when the key is absent.
 * The public constants are the keys other classes use: CFGParam is read by the ad checks, and
 * UPDATE_APK_DATA is written by the update check.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装SharedPreferences相关操作
 */
public class SPUtil {
	private static final String PREFERENCES_NAME = "default_sharedpreferences";
	/**
	 * Every setter overwrites this field, and no later call depends on its earlier value.
	 */
	private static SharedPreferences.Editor mEditor;
	private static final String ORDER_NAME = "ORDER_SP";

	public static final String UPLOAD_TIME = "uploadTime";
	public static final String JSONSDKRESULT = "jsonSdkResult";
	public static final String TOTALMONEY = "totalMoney";
	public static final String USERPAYTOTALMONEY = "userPayTotalMoney";
	/** 如果是升级版本的更新包信息 */
	public static final String UPDATE_APK_DATA = "updateApkData";
	/** 保存SID */
	public static final String SID = "USER_ID";
	public static final String EVENT_INTERVAL = "event_interval";
	public static final String GAME_TYPE = "game_type";
	public static final String CFGParam = "cfgparam";
	public static final String FORCEAND = "forceAndgame";
	public static final String AD_CONFIG="ad_config";

	/** 保存int型参数 */
	public static void setInt(Context context, String key, int value) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putInt(key, value);
		// commit blocks until the write reaches storage, unlike apply.
		mEditor.commit();
	}

	/** 保存Long型参数 */
	public static void setLong(Context context, String key, long value) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	/** 保存boolean型参数 */
	public static void setBoolean(Context context, String key, Boolean value) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putBoolean(key, value);
		// value is unboxed for putBoolean, so it must not be null.
		mEditor.commit();
	}

	/** 获取int型参数 */
	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Reading a key that was stored under a different type throws ClassCastException, so each
		// key must keep one type.
		return spPreferences.getInt(key, defValue);
	}

	/** 获取Long型参数 */
	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getLong(key, defValue);
	}

	/** 获取boolean型参数 */
	public static boolean getBoolean(Context context, String key, Boolean defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// defValue is unboxed as well, so it must not be null either.
		return spPreferences.getBoolean(key, defValue);
	}

	/** 保存value */
	public static void setString(Context context, String key, String value) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	/* 获取String型参数 */
	public static String getString(Context context, String key, String defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getString(key, defValue);
	}

}
