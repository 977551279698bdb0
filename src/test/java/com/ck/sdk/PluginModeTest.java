package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.stubs.CkServerStub;
import com.ck.stubs.StubUserPlugin;

import org.junit.Test;

/** Plug-in mode: the channel stand-ins named in the meta-data, the CK server stand-in behind them. */
public class PluginModeTest extends SdkTestBase {

    @Test
    public void loginGoesThroughCkServer() throws Exception {
        startServer();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        usePlugins("1", StubUserPlugin.class.getName());
        startGame();
        CKUser.getInstance().login();
        waitFor(() -> recorder.login != null);
        String uid = CkServerStub.uidOf(DeviceUtil.getIMEI(app));
        assertEquals(uid, recorder.login.getUid());
        assertEquals(uid, SPUtil.getString(app, "USER_ID", null));
        assertEquals(uid, CKSDK.getInstance().getSDKUserID());
        assertTrue(recorder.results.contains("init"));
    }
}
