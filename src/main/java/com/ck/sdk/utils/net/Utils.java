/*
 * URL-encodes text as UTF-8, so "a b" becomes "a+b".
 */
package com.ck.sdk.utils.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

	/** UTF-8 URL编码, null编码为空串 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch returning the raw text is never taken in
			// practice.
			return value;
		}
	}
}
