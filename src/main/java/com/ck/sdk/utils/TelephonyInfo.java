/*
 * Singleton that records the ready state of SIM slots 0 and 1 when initConfig runs.
 * isOnlySecSlotHasCard reads only that record, so it returns false before initConfig and misses
 * later changes.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 双卡状态: 读取卡槽0和卡槽1的SIM卡状态
 */
public class TelephonyInfo {
	private static TelephonyInfo instance;
	private boolean firstSlotReady;
	private boolean secondSlotReady;

	private TelephonyInfo() {
	}

	public static TelephonyInfo getInstance() {
		if (instance == null) {
			instance = new TelephonyInfo();
		}
		return instance;
	}

	public void initConfig(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Uses the slot-index overload of getSimState and counts only SIM_STATE_READY as having a
		// card.
		firstSlotReady = tm.getSimState(0) == TelephonyManager.SIM_STATE_READY;
		secondSlotReady = tm.getSimState(1) == TelephonyManager.SIM_STATE_READY;
	}

	/** 仅第二个卡槽有卡 */
	public boolean isOnlySecSlotHasCard() {
		return secondSlotReady && !firstSlotReady;
	}
}
