/*
 * Shared integer codes and server path suffixes for the SDK. Plugin types run from 1 to 6, and
 * game mode is 1 online or 0 offline. Pay types split into carrier codes 100 to 106 and other
 * payment codes 121 to 126, with 141 for the chid channel type.
 */
package com.ck.sdk;

public class Constants {

    //插件类型，用户系统，支付，推送，分享，下载升级，广告
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_UPDATE = 5;
    public static final int PLUGIN_TYPE_AD = 6;
    
    /**
     * The path suffixes are private and have only getters, so they keep these values.
     */
    private static String eventUlrSuffix="/event";
	public static String getEventUlrSuffix() {
		return eventUlrSuffix;
	}
	
	private static String payWayUlrSuffix="/ck/app/paymentway/payway";
	public static String getPayWayUlrSuffix() {
		return payWayUlrSuffix;
	}
	
	private static String loginAuthSuffix="/ck/online/app/login";
	public static String getloginAuthSuffix() {
		return loginAuthSuffix;
	}
	
	private static String payParamSuffix="/ck/online/app/pay";
	public static String getPayParamSuffix() {
		return payParamSuffix;
	}

	/**游戏模式 1在线，0离线*/
	public static final int GAME_ONLINE=1;
	public static final int GAME_OFFLINE=0;
	
    /** 计费类型 : 微信*/
    public static final int PAYTYPE_WX = 121;
    /** 计费类型 : 支付宝*/
    public static final int PAYTYPE_ALIPAY = 122;
	public static final int PAYTYPE_MIDAS = 123;
	/** 计费类型 : 银联*/
	public static final int PAYTYPE_YINLIAN = 124;
	/** 计费类型 : 威富通*/
	public static final int PAYTYPE_WFT_PAY = 125;
	public static final int PAYTYPE_IAPPAY = 126;
	/** chid模拟渠道类型*/
	public static final int PAYTYPE_CHANNEL = 141;
	
	/** 计费类型 : 未知*/
	public static final int PAYTYPE_UNKNOWN = 100;
	/**
	 * Codes 101 to 106 form the range that CKSDK.onPayResult counts toward the total money; 100
	 * itself is excluded.
	 */
	public static final int PAYTYPE_EGAME = 101;
	public static final int PAYTYPE_CTE = 102;
	public static final int PAYTYPE_MM = 103;
	/** 计费类型 : 移动安卓基地*/
	public static final int PAYTYPE_ANDGAME = 104;
	/** 计费类型 : 联通手机支付*/
	public static final int PAYTYPE_UNIPAY = 105;
	public static final int PAYTYPE_BOSS = 106;
	
}
