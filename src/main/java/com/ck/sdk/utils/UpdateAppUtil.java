/*
 * Checks the server for a newer app build and offers a download when one exists. checkUpdateApp
 * posts the app id to the switch URL in the background. On success, onPostExecute stores the
 * returned result object under UPDATE_APK_DATA and hands it to analysData. analysData compares the
 * local version name with the version stored under the carrier-suffix key and shows the download
 * dialog when the local one is older. Choosing download opens the URL in a viewer and then ends
 * the process.
 */
package com.ck.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTaskMapRequest;
import com.ck.sdk.utils.net.RequestParamUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppUtil {
	// /ck/app/appversion/version
	public static void checkUpdateApp(final Context mContext) {
		String switchUrl = CKSDK.getInstance().getSdkSwichUrl();
		// With no switch URL configured, no check is made.
		if (TextUtils.isEmpty(switchUrl)) {
			return;
		}
		String url = CKSDK.getInstance().getSdkSwichUrl() + "/ck/app/appversion/version";

		HashMap<String, String> requestMap = RequestParamUtil.getRequestBaseMap(url);
		requestMap.put("mmAppId", CKSDK.getInstance().getMmAppID() + "");
		HttpAsyncTaskMapRequest<JSONObject> task = new HttpAsyncTaskMapRequest<JSONObject>(mContext) {

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				if (result == null) {
					return;
				}
				try {
					int resultcode = result.getInt("resultCode");
					// A negative resultCode skips both caching and the prompt, while zero and
					// positive codes count as success.
					if (resultcode < 0) {
						return;
					}
					JSONObject data = result.getJSONObject("result");
					SPUtil.setString(mContext, SPUtil.UPDATE_APK_DATA, data.toString());
					analysData(data, mContext);
				} catch (JSONException e) {
					// A missing or malformed field reports code 5 through onResult instead of
					// throwing.
					CKSDK.getInstance().onResult(5, "订单解析异常");
					e.printStackTrace();
				}
			}
		};
		task.execute(requestMap);
	}

	public static boolean analysData(JSONObject data, final Context context) {
		String subfix = CKSDK.getInstance().getCarriersSubfix();
		String version = DeviceUtil.getVersionName(context);
		// optString yields an empty string when the key is absent. Against a local version such as
		// 1.0, the text "1" sorts above "", so no prompt appears.
		String upDateVersion = data.optString(subfix + "_VERSION");
		LogUtil.i("version", version);
		LogUtil.i("upDateVersion", upDateVersion);
		// Compared part by part, so 1.10 is newer than 1.9. Returns true only when a prompt was shown.
		if (compareVersion(version, upDateVersion) < 0) {
			final String url = data.optString("URL");
			showExitDialog(context, url, "检测到更新，是否更新，未更新将没法购买道具");
			return true;
		} 
			return false;
	}

	/**
	 * Compares dotted versions part by part: as numbers where both parts are digits, else as text.
	 */
	private static int compareVersion(String version, String other) {
		String[] parts = version.split("\\."), otherParts = other.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			// Missing trailing parts become empty strings, so 1.2 against 1.2.1 compares "" with
			// "1" as text, and 1.2 is older.
			String part = i < parts.length ? parts[i] : "", otherPart = i < otherParts.length ? otherParts[i] : "";
			int result = part.matches("\\d+") && otherPart.matches("\\d+")
					? Long.compare(Long.parseLong(part), Long.parseLong(otherPart)) : part.compareTo(otherPart);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	public static void showExitDialog(final Context context,final String url,String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				return;
			}
		}).setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.iT("url更新地址：",url);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri contentUrl = Uri.parse(url);
				intent.setData(contentUrl);
				context.startActivity(intent);
				// Exits the process right after starting the viewer; cancel just closes the dialog
				// and leaves the app running.
				System.exit(-1);
			}
		});
		dialogBuilder.create().show();
	}
}
