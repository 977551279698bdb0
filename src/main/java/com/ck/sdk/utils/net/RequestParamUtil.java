/*
 * Static builders for CK server requests. A login request gets CKSDK's switch URL plus the login
 * suffix as its URL, with the verify JSON copied in as parameters. The base map gathers app,
 * channel and device identifiers for form requests. Everything is read from CKSDK, so its context
 * and switch URL must be set before these are called.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.provider.Settings;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builds the requests sent to the CK server.
 */
public class RequestParamUtil {

	/**
	 * 登录请求: verifyInfo中的各项作为请求参数
	 */
	public static RequestBean getLoginRequesBeanV1(JSONObject verifyInfo) {
		RequestBean requestBean = new RequestBean();
		requestBean.setApiUrl(CKSDK.getInstance().getSdkSwichUrl() + Constants.getloginAuthSuffix());
		Iterator<String> keys = verifyInfo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Each top-level key is copied with its raw value; nested objects are not flattened.
			requestBean.addParam(key, verifyInfo.opt(key));
		}
		return requestBean;
	}

	/**
	 * 登录请求, 另带sdk名称
	 */
	public static RequestBean getLoginRequestBean(String sdkName, JSONObject verifyInfo) {
		RequestBean requestBean = getLoginRequesBeanV1(verifyInfo);
		// Same request as getLoginRequesBeanV1, plus the sdk name as one more parameter.
		requestBean.addParam("sdk", sdkName);
		return requestBean;
	}

	/**
	 * 表单请求的基础参数, url由HttpAsyncTaskMapRequest取出
	 */
	public static HashMap<String, String> getRequestBaseMap(String url) {
		Context context = CKSDK.getInstance().getContext();
		HashMap<String, String> map = new HashMap<String, String>();
		// The URL travels inside the map under the key "url" and is taken out again by the sender.
		map.put("url", url);
		// String.valueOf makes numeric ids text, as the map holds only strings.
		map.put("ckAppId", String.valueOf(CKSDK.getInstance().getCKAppID()));
		map.put("ckChannelId", String.valueOf(CKSDK.getInstance().getCurrChannel()));
		map.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		map.put("imei", DeviceUtil.getIMEI(context));
		map.put("imsi", DeviceUtil.getIMSI(context));
		map.put("simNo", DeviceUtil.getSIM(context));
		return map;
	}
}
