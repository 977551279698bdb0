/*
 * Answers ad and payment questions from values kept in SharedPreferences and from packaged
 * resources. Three checks parse the config JSON stored under CFGParam, look inside its ad object
 * and read flags from ad.result. An empty config, a missing ad object or a parse failure makes
 * each of them return false. The running payment total lives under the userPayTotalMoney key,
 * which the last two methods read and write.
 */
package com.ck.sdk.utils.files;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.plugin.CKAd;
import com.ck.sdk.utils.LogUtil;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheDataUtil {

	public static boolean isMETA_INFFileExist(String resPath) {
		// The lookup goes through the class loader, so it finds entries packaged under META-INF in
		// the app's own archive, not files on disk.
		URL xmlpath = CacheDataUtil.class.getClassLoader().getResource("META-INF/" + resPath);
		if (xmlpath != null) {
			return true;
		}
		return false;
	}

	public static boolean checkShowAdByPosition(Context context, int position, JSONObject adConfig) {
		// adConfig is passed in rather than read from storage, and context is not used.
		if (adConfig != null) {
			// Any other position, or a null config, gives false.
			if (position == CKAd.AD_POSITION_EXITLEVEL) {
				return adConfig.optBoolean("exitLevelShowAd", false);
			} else if (position == CKAd.AD_POSITION_EXITSTORE) {
				return adConfig.optBoolean("exitStoreShowAd", false);
			} else if (position == CKAd.AD_POSITION_PAYFAIL) {
				return adConfig.optBoolean("payFailShowAd", false);
			}
		}
		return false;
	}

	/**
	 * 是否显示广告
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isShowAd(Context context) {
		String data = SPUtil.getString(context, SPUtil.CFGParam, "");
		if (TextUtils.isEmpty(data)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject adParam = jsonObject.optJSONObject("ad");
			if (adParam == null) {
				return false;
			}
			// optInt returns 0 when resultCode is absent, so a missing code counts as success
			// here.
			int resultCode = adParam.optInt("resultCode");
			if (resultCode != 0) {
				return false;
			}
			// A missing result object throws JSONException, which is caught below and gives false.
			JSONObject resultData = adParam.getJSONObject("result");
			boolean isShow = resultData.optBoolean("showAD");
			if (!isShow) {
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isEnableSignAd(Context context) {
		String data = SPUtil.getString(context, SPUtil.CFGParam, "");
		if (TextUtils.isEmpty(data)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject adParam = jsonObject.optJSONObject("ad");
			if (adParam == null) {
				return false;
			}
			int resultCode = adParam.optInt("resultCode");
			if (resultCode != 0) {
				return false;
			}
			JSONObject resultData = adParam.getJSONObject("result");
			boolean enableSignAd = resultData.optBoolean("enableSignAd");
			if (!enableSignAd) {
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isCrackOrShowAd(Context context) {
		String data = SPUtil.getString(context, SPUtil.CFGParam, "");
		if (TextUtils.isEmpty(data)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject adParam = jsonObject.optJSONObject("ad");
			if (adParam == null) {
				return false;
			}
			int resultCode = adParam.optInt("resultCode");
			// Unlike isShowAd, any non-negative code passes here: resultCode 1 is accepted by this
			// method but rejected by isShowAd.
			if (resultCode < 0) {
				return false;
			}
			JSONObject resultData = adParam.getJSONObject("result");
			boolean enableSignAd = resultData.optBoolean("enableSignAd");
			LogUtil.iT("enableSignAd", enableSignAd);
			// enableSignAd set to true gives true even when showAD is false.
			if (enableSignAd) {
				return true;
			}
			boolean isShow = resultData.optBoolean("showAD");
			if (!isShow) {
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void setUserTotalMoney(Activity context, int price) {
		// The literal key equals SPUtil.USERPAYTOTALMONEY, so the read and the write below use the
		// same entry. For example, a stored 600 plus a price of 200 saves 800.
		int totalMoney = SPUtil.getInt(context, "userPayTotalMoney", 0);
		LogUtil.iT("price", price);
		LogUtil.iT("totalMoney", totalMoney);
		SPUtil.setInt(context, SPUtil.USERPAYTOTALMONEY, price + totalMoney);
	}

	public static int getUserTotalMoney(Activity context) {
		return SPUtil.getInt(context, "userPayTotalMoney", 0);
	}

}
