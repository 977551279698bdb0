package com.ck.sdk.interfaces;

import com.ck.sdk.bean.GameMsg;

/**
 * The game hands its coin, diamond and stamina counts to the event statistics.
 */
public interface GameMsgListener {
	public GameMsg returnGameMsgToCk();
}
