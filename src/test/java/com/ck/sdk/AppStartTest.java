package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 3: the application start and CKSDK.init in simulation. */
public class AppStartTest extends SdkTestBase {

    @Test
    public void applicationLoadsParamsCarrierAndChannel() {
        String firstSession = CKApplication.sessionId;
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        new CKApplication() {
            {
                attachBaseContext(app);
            }
        };
        CKSDK sdk = CKSDK.getInstance();
        assertEquals(1001, sdk.getCKAppID());
        assertEquals("CUCC_WO", sdk.getCarriersSubfix());
        assertEquals("0000000002", sdk.getChannelNo());
        assertNotEquals(firstSession, CKApplication.sessionId);
    }

    @Test
    public void initWithoutPluginsReportsInitAndStoresInitEvent() throws Exception {
        startGame();
        assertTrue(recorder.results.contains("init"));
        assertEquals("模拟功能实现,初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) storedTypes().get(0));
    }
}
