/*
 * Has a single method, so a lambda can implement it.
 */
package com.ck.sdk.interfaces;

/**
 * 奖励回调, number为发放数量
 */
public interface RewardListener {
	public void onReward(int number);
}
