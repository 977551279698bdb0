package com.ck.sdk.bean;

/**
 * 事件上传主要接口--- 事件bean  对应数据库表
 */
public class CkEventBean {
	/**
	 * 数据库对应表字段
	 * sid_index     	= 这个sid下的第几条数据
	 * occur_time 	= 事件发生的时间
	 * event_data 	= 事件数据的json串
	 */
	public String id;
	public String sid;
	public int sid_index;
	/**
	 * Milliseconds. Expired rows are found by comparing this value with the retention cutoff.
	 */
	public long occur_time;
	public String event_data;
}
