/*
 * Stand-in for a channel's ad plug-in (CK_PLUGIN_6), which cannot be had here. It shows nothing:
 * it keeps what it was asked to do and tells a set listener of loads and closes.
 */
package com.ck.stubs;

import android.app.Activity;
import android.view.ViewGroup;

import com.ck.sdk.interfaces.AdCKSDKListener;
import com.ck.sdk.interfaces.IAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StubAdPlugin implements IAd {
    /** The instance that PluginFactory created last. */
    public static StubAdPlugin last;

    public final List<String> calls = new ArrayList<String>();
    private AdCKSDKListener listener;

    public StubAdPlugin(Activity activity) {
        last = this;
    }

    @Override
    public void loadAd(int type, int position) {
        calls.add("load " + type + "," + position);
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void loadAdBanner(ViewGroup parent) {
        calls.add("banner");
    }

    @Override
    public void loadAdInterteristal() {
        calls.add("interstitial");
    }

    @Override
    public void loadAd(int type) {
        loadAd(type, 0);
    }

    @Override
    public void closeAA(int type, int position) {
        calls.add("close " + type + "," + position);
        if (listener != null) {
            listener.onCloseAd();
        }
    }

    @Override
    public void setAdListener(AdCKSDKListener adListener) {
        listener = adListener;
    }

    @Override
    public void showFlowView() {
        calls.add("showFlowView");
    }

    @Override
    public void hideFlowView() {
        calls.add("hideFlowView");
    }

    @Override
    public void showAd(int type) {
        calls.add("show " + type);
    }

    @Override
    public void asynAction(JSONObject obj, int type) {
        calls.add("asyn " + type);
    }
}
