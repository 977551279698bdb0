/*
 * Stand-in for a channel's sign-in plug-in (CK_PLUGIN_1), which cannot be had here. It signs the
 * device in through the CK server (CKSDKAdapter.loginToCKServer) and answers the rest plainly,
 * keeping what it was asked so a run can see it.
 */
package com.ck.stubs;

import android.app.Activity;

import com.ck.sdk.CKSDK;
import com.ck.sdk.InitResult;
import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports init as done from its constructor. login sends the device IMEI as userId to the CK
 * server, and login(String) records the message before doing the same. Logout and account switch
 * go straight to CKSDK, exit always shows the listener's exit prompt, and most game-stage calls do
 * nothing.
 */
public class StubUserPlugin extends CKSDKAdapter implements IUser {
    /** The instance that PluginFactory created last. */
    public static StubUserPlugin last;

    private final Activity activity;
    public final List<String> calls = new ArrayList<String>();
    public UserExtraData extraData;

    public StubUserPlugin(Activity activity) {
        this.activity = activity;
        last = this;
        CKSDK.getInstance().onInitResult(new InitResult());
    }

    @Override
    public void login() {
        calls.add("login");
        JSONObject verifyInfo = new JSONObject();
        try {
            verifyInfo.put("userId", DeviceUtil.getIMEI(activity));
        } catch (JSONException e) {
            onLoginFail(e.getMessage());
            return;
        }
        loginToCKServer(verifyInfo, activity);
    }

    @Override
    public void login(String message) {
        calls.add("login:" + message);
        login();
    }

    @Override
    public void switchLogin() {
        CKSDK.getInstance().onSwitchAccount();
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportLogout() {
        return true;
    }

    @Override
    public void logout() {
        CKSDK.getInstance().onLogout();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        extraData = userExtraData;
    }

    @Override
    public void exit(ExitIAPListener exitIAPListener) {
        exitIAPListener.showExit();
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void moreGame() {
        calls.add("moreGame");
    }

    @Override
    public boolean isMusicEnabled() {
        return true;
    }

    @Override
    public void toLevel(int level, String json) {
    }

    @Override
    public void exitLevel(int level, String json, boolean isWin) {
    }

    @Override
    public void toStore() {
    }

    @Override
    public void exitStore() {
    }

    @Override
    public void toMainView() {
    }

    @Override
    public void exitMainView() {
    }

    @Override
    public void toSettlement() {
    }

    @Override
    public void exitSettlement() {
    }

    @Override
    public void toSetting() {
    }

    @Override
    public void asyncAction(String data, int type) {
        calls.add("asyncAction:" + type);
    }
}
