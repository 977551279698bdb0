/*
 * Push-notification plugin contract with plugin type 3: delayed scheduling, start and stop, and
 * tag and alias management.
 */
package com.ck.sdk.interfaces;

public interface IPush {
	public static final int PLUGIN_TYPE = 3;

	/**
	 * 延时推送
	 * @param time
	 */
	public void scheduleNotification(String time);
	void startPush();
	void stopPush();
    void addTags(String... tags);
    void removeTags(String... tags);
    void addAlias(String s);
    void removeAlias(String s);
}
