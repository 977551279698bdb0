/*
 * Plain holder for one cell's identity and signal type. Every field is text with a getter and
 * setter and no checks. Which fields get filled depends on the network type, as the class comment
 * gives. A GSM cell therefore keeps sid, nid and bid null, and a CDMA cell keeps locationAreaCode
 * and cellId null, unless a caller sets them.
 */
package com.ck.sdk.bean;

/**
 * 基站信息: GSM填lac/ci, CDMA填sid/nid/bid
 */
public class CellInfo {
	/**
	 * Country and network codes are text, so leading zeros such as "01" are kept.
	 */
	private String mobileCountryCode;
	private String mobileNetworkCode;
	private String locationAreaCode;
	private String cellId;
	private String sid;
	private String nid;
	private String bid;
	private String signalType;

	public String getMobileCountryCode() {
		return mobileCountryCode;
	}

	public void setMobileCountryCode(String mobileCountryCode) {
		this.mobileCountryCode = mobileCountryCode;
	}

	public String getMobileNetworkCode() {
		return mobileNetworkCode;
	}

	public void setMobileNetworkCode(String mobileNetworkCode) {
		this.mobileNetworkCode = mobileNetworkCode;
	}

	public String getLocationAreaCode() {
		return locationAreaCode;
	}

	public void setLocationAreaCode(String locationAreaCode) {
		this.locationAreaCode = locationAreaCode;
	}

	public String getCellId() {
		return cellId;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getSignalType() {
		return signalType;
	}

	public void setSignalType(String signalType) {
		this.signalType = signalType;
	}
}
