package com.ck.sdk.interfaces;

/**
 * Callbacks an ad plugin reports through; a failed load passes its code as a string.
 */
public interface AdCKSDKListener {

	/**
	 * 广告加载成功的时候回调
	 */
	void onLoadSuccess();
	/**
	 * 广告加载失败的时候回调
	 *
	 * @param iCode
	 *            回调的失败code码
	 */
	void onLoadFail(String iCode);

	/**
	 * 广告显示成功的时候回调
	 */

	void onShowAd();

	/**
	 * 广告关闭的时候回调
	 */

	void onCloseAd();
}
