/*
 * Game-facing ad facade: a lazily created single instance that obtains an IAd plugin of type 6
 * from PluginFactory and forwards banner, interstitial, video, floating-view and close requests to
 * it. Most forwards are posted to the activity's UI thread. Because init assigns the plugin inside
 * a posted Runnable, calls made before that Runnable runs find no plugin and return without doing
 * anything.
 */
package com.ck.sdk.plugin;

import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.interfaces.AdCKSDKListener;
import com.ck.sdk.interfaces.IAd;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONObject;

public class CKAd {

    /**
     * Set only by the Runnable posted in init; null until then, or if PluginFactory returns no
     * plugin, and each forwarding method checks it.
     */
    private IAd adPlugin;

    private static CKAd instance;

    /**
     * Ad type codes passed as adType to the plugin; 8 asks the plugin to close a banner.
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_VIDEO = 3;
    public static final int AD_TYPE_CLOSE_BANNER = 8;

    /**
     * Codes for the game moment a request comes from, passed to the plugin unchanged; they share
     * values with the type codes but go in a different argument.
     */
    public static final int AD_POSITION_EXITSTORE = 1;
    public static final int AD_POSITION_EXITLEVEL = 2;
    public static final int AD_POSITION_PAYFAIL = 3;
    public static final int AD_POSITION_FLOATVIEW = 4;
    public static final int AD_POSITION_EXITSETTLEMENT = 5;
    public static final int AD_POSITION_EXITTOMAINPAGE = 10;
    public static final int AD_POSITION_EXITT_GAME = 11;
    public static final int AD_POSITION_TOSTORE = 6;
    public static final int AD_POSITION_TOLEVEL = 7;
    public static final int AD_POSITION_TOMAINPAGE = 8;
    public static final int AD_POSITION_TOSETTLEMENT = 9;

    public static final int AD_ASYN_TYPE1 = 1;
    private static final String TAG = "CKAd";

    /**
     * Private so that all access goes through getInstance.
     */
    private CKAd() {
    }

    /**
     * 在游戏onCreate方法中调用
     */
    public void init(){
        // Plugin creation is posted to the UI thread, so init can return before adPlugin is set.
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adPlugin = (IAd) PluginFactory.getInstance().initPlugin(IAd.PLUGIN_TYPE);
                if(adPlugin == null){
                    LogUtil.iT(TAG, "adPlugin is null");
                    return;
                }
            }
        });
    }


    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static CKAd getInstance() {
        if (instance == null) {
            instance = new CKAd();
        }
        return instance;
    }

    /**
     * 关闭广告
     *
     * @param adType
     * @param position
     */
    public void closeAA(final int adType, final int position) {
        LogUtil.iT(TAG, "closeAA called; plugin null? " + (adPlugin == null));
        // Checked on the caller's thread before posting, so a call made while init's Runnable is
        // still pending is dropped, not queued.
        if(this.adPlugin == null){
            return;
        }
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

            public void run() {
                adPlugin.closeAA(adType, position);
            }
        });
    }

    /**
     * 加载广告
     * @param adType
     * @param position
     */
    public void loadAd(final int adType, final int position){
        LogUtil.iT(TAG, "loadXX called; plugin null? " + (adPlugin == null));
        if(this.adPlugin == null){
            return;
        }
        // Runs the plugin's two-argument load on the UI thread; the plugin interprets the type and
        // position codes.
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {


            public void run() {
                adPlugin.loadAd(adType, position);
            }
        });
    }
    /**
     * 加载广告
     * @param adType
     */
    public void loadAd(final int adType){
        LogUtil.iT(TAG, "loadXX called; plugin null? " + (adPlugin == null));
        if(adPlugin == null){
            return;
        }
        // Maps to the plugin's one-argument loadAd, which takes no position.
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

            public void run() {
                adPlugin.loadAd(adType);
            }
        });
    }
    /**
     * @param data
     * @param type
     */
    public void asynAction(JSONObject data, int type){
        LogUtil.iT(TAG, "asynAction called; plugin null? " + (adPlugin == null));
        if(adPlugin == null){
            return;
        }
        // Unlike the load and close methods, this calls the plugin on the caller's thread, not the
        // UI thread.
        adPlugin.asynAction(data, type);
    }
    /**
     * 显示悬浮窗
     */
    public void showFlowView(){
        LogUtil.iT(TAG, "showFlowView called; plugin null? " + (adPlugin == null));
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Checked inside the Runnable rather than before posting, so a call queued behind
                // init's Runnable on the UI thread sees the plugin it sets.
                if(adPlugin == null){
                    return;
                }
                adPlugin.showFlowView();
            }
        });
    }
    /**
     * 隐藏悬浮窗
     */
    public void hideFlowView(){
        LogUtil.iT(TAG, "hideFlowView called; plugin null? " + (adPlugin == null));
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(adPlugin == null){
                    return;
                }
                adPlugin.hideFlowView();
            }
        });
    }
    /**
     * 设置广告信息回调，可以知道广告的状态
     */
    public void setAdListener(AdCKSDKListener adListener){
        // The listener is not stored here; if the plugin is not set yet, it is discarded and a
        // plugin created later never receives it.
        if(this.adPlugin == null){
            return;
        }
        adPlugin.setAdListener(adListener);
    }

    private void showTip(){
        Toast.makeText(CKSDK.getInstance().getContext(), "模拟功能实现,默认使用cp退出", Toast.LENGTH_SHORT)
                .show();
    }

}
