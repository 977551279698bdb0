/*
 * Top-level channel SDK contract: initialize with an activity, params and a config JSON, then log
 * in, report user data, exit, show more games, or pay.
 */
package com.ck.sdk.interfaces;

import android.app.Activity;

import com.ck.sdk.PayParams;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.UserExtraData;

import org.json.JSONObject;

public interface ICKSDK {
    public void initSDK(Activity activity, SDKParams sdkParams, JSONObject sdkResult);

    public void login();

    public void submitExtraData(UserExtraData userExtraData);

    public void exit(ExitIAPListener exitIAPListener);

    public void moreGame();

    public void pay(PayParams payParams);

}
