/*
 * Contract an ad plugin implements; CKAd obtains one from PluginFactory by PLUGIN_TYPE and
 * forwards load, close, floating-view and listener calls to it.
 */
package com.ck.sdk.interfaces;

import android.view.ViewGroup;

import org.json.JSONObject;

public interface IAd {
	/**
	 * Key that CKAd.init passes to PluginFactory.initPlugin.
	 */
	public static final int PLUGIN_TYPE = 6;
	/**
	 * 显示广告
	 * @param type 显示广告的类型
	 * @param position 显示位置
	 */
	public void loadAd(int type, int position);
	/**
	 * 显示banner
	 */
	public void loadAdBanner(ViewGroup parent);

	public void loadAdInterteristal();
	public void loadAd(int type);
	/**
	 * 关闭广告
	 */
	public void closeAA(int type, int position);

	public void setAdListener(AdCKSDKListener adListener);
	
	public void showFlowView();
	
	public void hideFlowView();

	public void showAd(int type);

	public void asynAction(JSONObject obj, int type);
}
