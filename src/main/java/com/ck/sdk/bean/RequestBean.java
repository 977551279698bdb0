/*
 * Collects the parameters of one request to the CK server. The constructor copies the app id and
 * channel from the CKSDK singleton. Callers then add business values with addParam and set the
 * action and apiUrl. toJson merges the ids, action, device identifiers and cell information into
 * the same map and serializes it. Because toJson writes into paramMaps itself, its keys overwrite
 * any same-named values added earlier, and they stay in the map after the call.
 */
package com.ck.sdk.bean;

import android.provider.Settings;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.CellLocationUtil;
import com.ck.sdk.utils.DeviceUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求参数bean类
 *
 */
public class RequestBean {

	private String apiUrl; // api的地址

	private int ckChannelId; // ck平台的channel id

	private int ckAppId; // ck的appid

	/**
	 * 请求的业务数据映射对象
	 */
	private HashMap<String, Object> paramMaps = new HashMap<String, Object>();

	/**
	 * The app id and channel are read once, at construction, so CKSDK must already hold them; the
	 * setters can override them later.
	 */
	public RequestBean() {
		ckAppId = CKSDK.getInstance().getCKAppID();
		ckChannelId = CKSDK.getInstance().getCurrChannel();
	}

	/**
	 * 请求的动作
	 */
	private int action;// 请求动作

	public void addParam(String key, Object value) {
		paramMaps.put(key, value);
	}

	public Object getParam(String key) {
		return paramMaps.get(key);
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public int getCkAppId() {
		return ckAppId;
	}

	public void setCkAppId(int ckAppId) {
		this.ckAppId = ckAppId;
	}

	public int getCkChannelId() {
		return ckChannelId;
	}

	public void setCkChannelId(int ckChannelId) {
		this.ckChannelId = ckChannelId;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String toJson() {

		// "ckAppId", "ckChannelId" and "act" are reserved: a value a caller added under one of
		// these keys is replaced here.
		paramMaps.put("ckAppId", String.valueOf(ckAppId));
		paramMaps.put("ckChannelId", String.valueOf(ckChannelId));
		paramMaps.put("act", String.valueOf(action));
		
		// Needs a non-null context from CKSDK; every device and cell lookup below uses the same
		// context.
		paramMaps.put("androidId", Settings.Secure.getString(CKSDK.getInstance().getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID));
		paramMaps.put("imei", DeviceUtil.getIMEI(CKSDK.getInstance().getContext()));
		paramMaps.put("imsi", DeviceUtil.getIMSI(CKSDK.getInstance().getContext()));
		paramMaps.put("simNo", DeviceUtil.getSIM(CKSDK.getInstance().getContext()));
		paramMaps.put("phone_model", DeviceUtil.getMobileModel());
		// Cell fields are stored with whatever types the CellInfo getters return, and JSONObject
		// serializes them as given.
		CellInfo cellInfo =CellLocationUtil.getCellInfo(CKSDK.getInstance().getContext());
		paramMaps.put("mcc", cellInfo.getMobileCountryCode());
		paramMaps.put("mnc", cellInfo.getMobileNetworkCode());
		paramMaps.put("lac", cellInfo.getLocationAreaCode());
		paramMaps.put("ci", cellInfo.getCellId());
		paramMaps.put("sid", cellInfo.getSid());
		paramMaps.put("nid", cellInfo.getNid());
		paramMaps.put("bid", cellInfo.getBid());

		// JSONObject(Map) builds the object from every entry, so business params and system fields
		// end up in one flat JSON object.
		JSONObject jsonObject = new JSONObject(paramMaps);
		return jsonObject.toString();
	}
}
