/*
 * Exercises four things: the config fetch that init sends to the stub server, the dual-SIM rule
 * that forces the AndGame SDK type, the version check that may show an update dialog, and the
 * readers of the cached cfgparam sections. Tests seed stub server sections or SPUtil preferences,
 * start the game, then poll preferences or shown dialogs because the requests finish off the test
 * thread. restartDialogs counts only the SDK's own Dialog class, which keeps the restart prompt
 * apart from the AlertDialogs used for updates.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GetCfgParamUtil;
import com.ck.sdk.utils.UpdateAppUtil;
import com.ck.sdk.utils.files.CacheDataUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.stubs.StubAdPlugin;
import com.ck.stubs.StubUserPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The config fetch with its dual-SIM rule, and the update check, both sent by init; the config readers. */
public class ConfigTest extends SdkTestBase {

    /**
     * Counts shown dialogs of the SDK's net Dialog type, which is the restart prompt; platform
     * AlertDialogs such as the update prompt are not counted.
     */
    private long restartDialogs() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.ck.sdk.utils.net.Dialog).count();
    }

    @Test
    public void configReplyIsStoredAndHandedToThePlugins() throws Exception {
        startServer();
        // Each cfgSections entry becomes a section of the config reply, keyed by its request type.
        server.cfgSections.put("gamePersonal", new JSONObject("{\"resultCode\":0,\"result\":{\"vip\":1}}"));
        server.cfgSections.put("androidad", new JSONObject("{\"resultCode\":0,\"result\":{\"banner\":true}}"));
        usePlugins("1", StubUserPlugin.class.getName(), "6", StubAdPlugin.class.getName());
        // Adds androidad as an extra request type before init sends the config request, so the
        // reply carries the ad section for the ad plugin.
        GetCfgParamUtil.getInstance().addRqTypeAdd("androidad");
        startGame();
        // The fetch runs on another thread, so the test polls until cfgparam has been written.
        waitFor(() -> !SPUtil.getString(app, "cfgparam", "").isEmpty());
        JSONObject stored = new JSONObject(SPUtil.getString(app, "cfgparam", ""));
        assertEquals(1, stored.getJSONObject("gamePersonal").getJSONObject("result").getInt("vip"));
        assertEquals(1, CKSDK.getInstance().getGamePersonalCfg().getJSONObject("result").getInt("vip"));
        // The androidad section is stored under its own ad_config key, apart from cfgparam.
        assertTrue(new JSONObject(SPUtil.getString(app, "ad_config", "{}")).getJSONObject("result").getBoolean("banner"));
        assertTrue(StubUserPlugin.last.calls.contains("asyncAction:0"));
        assertTrue(StubAdPlugin.last.calls.contains("asyn 1"));
        // Without the second-SIM-only state set up in the next test, forceAndgame stays false and
        // no restart prompt appears.
        assertFalse(SPUtil.getBoolean(app, "forceAndgame", true));
        assertEquals(0, restartDialogs());
    }

    @Test
    public void onlySecondSimOnMmForcesAndGameAndShowsRestartOnce() throws Exception {
        startServer();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Slot 0 absent with slot 1 ready is the only-second-SIM case that the rule acts on.
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_READY);
        // The stored sdktype must be CMCC_MM before the fetch; the rule rewrites it to
        // CMCC_ANDGAME and sets forceAndgame.
        SPUtil.setString(app, "jsonSdkResult", "{\"sdktype\":\"CMCC_MM\"}");
        startGame();
        waitFor(() -> restartDialogs() == 1);
        assertTrue(SPUtil.getBoolean(app, "forceAndgame", false));
        assertEquals("CMCC_ANDGAME", new JSONObject(SPUtil.getString(app, "jsonSdkResult", "")).getString("sdktype"));
        Dialog restart = ShadowDialog.getLatestDialog();
        // The button is found by the resource name ck_yes because this dialog is built from an SDK
        // layout, not through AlertDialog.
        assertEquals("重启", ((TextView) restart.findViewById(app.getResources().getIdentifier("ck_yes", "id", app.getPackageName()))).getText().toString());

        // A second fetch after the type has already become CMCC_ANDGAME must not prompt again; the
        // sleep and idle give a late dialog time to appear before the count.
        GetCfgParamUtil.getInstance().getCfgparam();
        waitFor(() -> server.bodies("/ck/app/getCfgparam").size() == 2);
        Thread.sleep(200);
        idle();
        assertEquals(1, restartDialogs());
    }

    @Test
    public void newerVersionShowsTheDownloadDialog() throws Exception {
        startServer();
        // The stub reports 9.0.0 for CMCC_MM, which is newer than the test app, so the update
        // alert appears and the reply is cached in updateApkData.
        server.versions.put("CMCC_MM", "9.0.0");
        startGame();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("检测到更新，是否更新，未更新将没法购买道具",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(SPUtil.getString(app, "updateApkData", "").contains("9.0.0"));
    }

    @Test
    public void sameOrOlderVersionShowsNoDialog() throws Exception {
        startServer();
        server.versions.put("CMCC_MM", "1.0.0");
        startGame();
        // There is no dialog to wait for here, so the test waits for the cached reply and drains
        // the looper before asserting that none showed.
        waitFor(() -> !SPUtil.getString(app, "updateApkData", "").isEmpty());
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An installed version of 1.10.0 against 1.9.0 must not count as an update, so the
        // versions are compared part by part as numbers, although "1.9.0" sorts after "1.10.0" as
        // text.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        assertFalse(UpdateAppUtil.analysData(new JSONObject("{\"CMCC_MM_VERSION\":\"1.9.0\"}"), CKSDK.getInstance().getContext()));
    }

    @Test
    public void gamePersonalPrefersAGoodCachedSection() throws Exception {
        startGame();
        // With nothing cached yet, getGamePersonalCfg returns a section whose result has showGift
        // true.
        assertTrue(CKSDK.getInstance().getGamePersonalCfg().getJSONObject("result").getBoolean("showGift"));
        // A cached section with resultCode -1 is ignored and the same fallback is returned; the
        // resultCode 0 case below is used as stored, giving vip 2.
        SPUtil.setString(app, "cfgparam", "{\"gamePersonal\":{\"resultCode\":-1}}");
        assertTrue(CKSDK.getInstance().getGamePersonalCfg().getJSONObject("result").getBoolean("showGift"));
        SPUtil.setString(app, "cfgparam", "{\"gamePersonal\":{\"resultCode\":0,\"result\":{\"vip\":2}}}");
        assertEquals(2, CKSDK.getInstance().getGamePersonalCfg().getJSONObject("result").getInt("vip"));
    }

    @Test
    public void adRulesReadTheCachedAdSection() {
        // With no ad section cached, both helpers return false.
        assertFalse(CommonUtil.isShowAd(app));
        assertFalse(CacheDataUtil.isCrackOrShowAd(app));
        // showAD false with enableSignAd true gives false from both isShowAd variants but true
        // from both isCrackOrShowAd variants.
        SPUtil.setString(app, "cfgparam", "{\"ad\":{\"resultCode\":0,\"result\":{\"showAD\":false,\"enableSignAd\":true}}}");
        assertFalse(CommonUtil.isShowAd(app));
        assertFalse(CacheDataUtil.isShowAd(app));
        assertTrue(CacheDataUtil.isEnableSignAd(app));
        assertTrue(CommonUtil.isCrackOrShowAd(app));
        assertTrue(CacheDataUtil.isCrackOrShowAd(app));
        // resultCode 1 is accepted by CommonUtil.isShowAd but not by CacheDataUtil.isShowAd, while
        // CacheDataUtil.isCrackOrShowAd still returns true.
        SPUtil.setString(app, "cfgparam", "{\"ad\":{\"resultCode\":1,\"result\":{\"showAD\":true}}}");
        assertTrue(CommonUtil.isShowAd(app));
        assertFalse(CacheDataUtil.isShowAd(app));
        assertTrue(CacheDataUtil.isCrackOrShowAd(app));
        // resultCode -1 turns the sign-ad checks off even though both flags are true.
        SPUtil.setString(app, "cfgparam", "{\"ad\":{\"resultCode\":-1,\"result\":{\"showAD\":true,\"enableSignAd\":true}}}");
        assertFalse(CommonUtil.isCrackOrShowAd(app));
        assertFalse(CacheDataUtil.isEnableSignAd(app));
        // resultCode 0 with no result object counts as every flag false.
        SPUtil.setString(app, "cfgparam", "{\"ad\":{\"resultCode\":0}}");
        assertFalse(CommonUtil.isShowAd(app));
        assertFalse(CommonUtil.isCrackOrShowAd(app));
        assertFalse(CacheDataUtil.isShowAd(app));
        assertFalse(CacheDataUtil.isEnableSignAd(app));
        assertFalse(CacheDataUtil.isCrackOrShowAd(app));
        JSONObject adConfig = new JSONObject();
        // An empty ad config gives false for position 2.
        assertFalse(CacheDataUtil.checkShowAdByPosition(app, 2, adConfig));
    }
}
