/*
 * Callbacks the game registers through CKSDK.setSDKListener; CKSDK forwards init, login,
 * account-switch, logout, generic and payment results to every registered listener.
 */
package com.ck.sdk;

public interface ICKSDKListener {
	/**
	 * 各回调结果的汇总
	 */
	public void onResult(int code, String msg);
	/**
	 * 初始化回调
	 */
	public void onInitResult(InitResult result);
	/**
	 * 登录完成后回调
	 */
	public void onLoginResult(LoginResult loginResult);
	/**
	 * 切换账号按钮调用
	 */
	public void onSwitchAccount();
	/**
	 * 切换账号后的登录结果回调
	 */
    public void onSwitchAccount(LoginResult loginResult);
    /**
     * 注销按钮调用
     */
	public void onLogout();
	
	/**
	 * 是否认证回调
	 */
	public void onAuthResult(boolean isAuth,int authFlag,String message,String ext);
	
	/**
	 * 支付结果回调
	 * @param payResult
	 */
	public void onPayResult(PayResult payResult);
}
