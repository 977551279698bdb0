/*
 * Extends SdkTestBase. The tests check that CKAd and CKShare pass calls on to plug-ins named
 * through usePlugins, and that ad calls without a plug-in don't throw. Each test names its
 * plug-ins before startGame.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.AdCKSDKListener;
import com.ck.sdk.plugin.CKAd;
import com.ck.sdk.plugin.CKShare;
import com.ck.stubs.StubAdPlugin;
import com.ck.stubs.StubSharePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** CKAd and CKShare. */
public class AdShareTest extends SdkTestBase {

    /**
     * The expected order shows that loadAd(3) is passed on with 0 as its second argument. The last
     * "load 2,3" is not among the test's own calls, so it comes from the SDK during onResult or
     * idle. The listener hears "loaded" for each of the three loads and "closed" for the close.
     */
    @Test
    public void adCallsReachThePluginAndItsListener() throws Exception {
        usePlugins("6", StubAdPlugin.class.getName());
        startGame();
        List<String> told = new ArrayList<String>();
        CKAd ad = CKAd.getInstance();
        ad.setAdListener(new AdCKSDKListener() {
            public void onLoadSuccess() {
                told.add("loaded");
            }

            public void onLoadFail(String iCode) {
            }

            public void onShowAd() {
            }

            public void onCloseAd() {
                told.add("closed");
            }
        });
        ad.loadAd(1, 4);
        ad.loadAd(3);
        ad.closeAA(1, 4);
        ad.showFlowView();
        ad.hideFlowView();
        ad.asynAction(new JSONObject(), CKAd.AD_ASYN_TYPE1);
        CKSDK.getInstance().onResult(0, "ok");
        idle();
        assertEquals(Arrays.asList("load 1,4", "load 3,0", "close 1,4", "showFlowView", "hideFlowView", "asyn 1",
                "load 2,3"), StubAdPlugin.last.calls);
        assertEquals(Arrays.asList("loaded", "loaded", "closed", "loaded"), told);
        assertTrue(recorder.results.contains("result 0 ok"));
    }

    /**
     * With no ad plug-in, the calls and a null listener are accepted without error, and onResult
     * still reaches the recorder.
     */
    @Test
    public void adCallsWithoutPluginAreDropped() {
        startGame();
        CKAd.getInstance().loadAd(1, 4);
        CKAd.getInstance().closeAA(1, 4);
        CKAd.getInstance().showFlowView();
        CKAd.getInstance().setAdListener(null);
        idle();
        CKSDK.getInstance().onResult(11, "x");
        assertTrue(recorder.results.contains("result 11 x"));
    }

    /**
     * The share plug-in must receive the very ShareParams instance, checked with assertSame.
     */
    @Test
    public void shareReachesTheSharePlugin() throws Exception {
        usePlugins("4", StubSharePlugin.class.getName());
        startGame();
        // init runs before share, on the plug-in configured for type 4.
        CKShare.getInstance().init();
        ShareParams params = new ShareParams();
        params.setTitle("t");
        CKShare.getInstance().share(params);
        idle();
        assertSame(params, StubSharePlugin.last.shared.get(0));
    }
}
