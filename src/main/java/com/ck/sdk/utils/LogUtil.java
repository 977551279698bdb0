/*
 * Thin static wrappers over android.util.Log. i and e take the caller's tag, while iT always logs
 * under CKSDK as "key : value".
 */
package com.ck.sdk.utils;

import android.util.Log;

/**
 * SDK log output over android.util.Log.
 */
public class LogUtil {
	private static final String TAG = "CKSDK";

	public static void i(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** 以CKSDK为tag输出任意值 */
	public static void iT(String key, Object value) {
		Log.i(TAG, key + " : " + value);
	}
}
