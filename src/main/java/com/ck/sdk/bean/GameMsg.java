/*
 * Holds a game's economy counts (coins, diamonds and the VIT stamina value) as plain int fields
 * with getters and setters, and toString prints all three.
 */
package com.ck.sdk.bean;

/**
 * 游戏经济类信息bean
 *
 */
public class GameMsg {

	private int coinNum;// 游戏币

	private int diamondNum; // 钻石

	private int VIT;// 体力

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public int getDiamondNum() {
		return diamondNum;
	}

	public void setDiamondNum(int diamondNum) {
		this.diamondNum = diamondNum;
	}

	public int getVIT() {
		return VIT;
	}

	public void setVIT(int vIT) {
		VIT = vIT;
	}

	@Override
	public String toString() {
		return "GameMsg [coinNum=" + coinNum + ", diamondNum=" + diamondNum + ", VIT=" + VIT + "]";
	}

}
