/*
 * User plugin contract with plugin type 1: login and account flows, anti-addiction queries, exit,
 * a typed asyncAction, and hooks the game calls on entering or leaving levels, store, main view,
 * settlement and settings.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.bean.UserExtraData;

public interface IUser {
	public static final int PLUGIN_TYPE = 1;
	public static final int ASYNACTION_TYPE0 = 0;

	public void login();

	public void login(String message);

	public void switchLogin();

	public boolean showAccountCenter();

	// 是否支持退出登录，即结束游戏
	public boolean isSupportLogout();

	// 退出登录，即结束游戏
	public void logout();

	public void submitExtraData(UserExtraData userExtraData);

	public void exit(ExitIAPListener exitIAPListener);

	// 实名制注册
	public void realNameRegister();

	// 查询实名制用户防沉迷信息
	public void queryAntiAddiction();

	public void moreGame();

	// 背景音乐是否打开
	public boolean isMusicEnabled();

	// 关卡埋点
	public void toLevel(int level, String json);

	/**
	 * Pairs with toLevel for the same level; isWin reports the outcome.
	 */
	public void exitLevel(int level, String json,boolean isWin);

	public void toStore();

	public void exitStore();

	public void toMainView();

	public void exitMainView();

	public void toSettlement();

	public void exitSettlement();

	public void toSetting();
	public void asyncAction(String data, int type);
}
