/*
 * Result callbacks for sending user data: success, or failure with a message.
 */
package com.ck.sdk.interfaces;

public interface SendUserDataCallBack {
	
	public void sendUserDataSuccess();
	public void sendUserDataFail(String message);
	
}
