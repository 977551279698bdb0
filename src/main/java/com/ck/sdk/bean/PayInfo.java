/*
 * Has no setter, so id gets a value only through reflection such as ObjectTranslatorUtils;
 * otherwise it stays 0.
 */
package com.ck.sdk.bean;

/**
 * 支付方式, 由personalpay.json中的条目转换而来; id 1为运营商计费
 */
public class PayInfo {
	private int id;

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "PayInfo [id=" + id + "]";
	}
}
