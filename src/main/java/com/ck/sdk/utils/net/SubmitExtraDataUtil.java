/*
 * Sends a UserExtraData's fields as parameters to the switch URL plus the extradata path, on an
 * async task.
 */
package com.ck.sdk.utils.net;

import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;

import org.json.JSONObject;

/**
 * 上传游戏的角色数据到ck服务器
 */
public class SubmitExtraDataUtil {
	private static final String EXTRA_DATA_SUFFIX = "/ck/online/app/extradata";

	public static void submitExtraData(UserExtraData extraData) {
		String switchUrl = CKSDK.getInstance().getSdkSwichUrl();
		// With no switch URL set, nothing is sent and nothing is reported.
		if (TextUtils.isEmpty(switchUrl)) {
			return;
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setApiUrl(switchUrl + EXTRA_DATA_SUFFIX);
		requestBean.addParam("dataType", extraData.getDataType());
		requestBean.addParam("roleID", extraData.getRoleID());
		requestBean.addParam("roleName", extraData.getRoleName());
		requestBean.addParam("roleLevel", extraData.getRoleLevel());
		requestBean.addParam("serverID", extraData.getServerID());
		requestBean.addParam("serverName", extraData.getServerName());
		// The task is started and left to run; this method neither waits for nor reads the reply.
		new HttpAsyncTask<JSONObject>(CKSDK.getInstance().getContext()).execute(requestBean);
	}
}
