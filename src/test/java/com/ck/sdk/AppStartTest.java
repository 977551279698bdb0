/*
 * Checks what the application start and SDK init leave behind: app id, carrier suffix, channel,
 * session id and the SDK info read from config. Each test drives CKApplication or startGame from
 * the shared base, then reads values back from the CKSDK singleton, so the expected numbers come
 * from the config the base supplies. The carrier test shows how the SIM operator reported by the
 * shadow TelephonyManager picks the carrier string, and how an AbstractSDKType can override that
 * choice.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CarriersUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The application start and CKSDK.init in simulation; the SDK info it gives. */
public class AppStartTest extends SdkTestBase {

    @Test
    public void applicationLoadsParamsCarrierAndChannel() {
        // Captured before the new application attaches, so the last assertion can show that
        // attaching generates a fresh session id.
        String firstSession = CKApplication.sessionId;
        // The operator is set before attachBaseContext because the carrier suffix is read during
        // attach; 46001 must give CUCC_WO.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        // An anonymous subclass with an instance initializer is needed because attachBaseContext
        // is protected and can only be called from inside a subclass.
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

    @Test
    public void carrierFollowsTheSimOperatorUnlessAnSdkTypeDecides() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Each pair is a SIM operator and its expected carrier type; 46007 maps like 46000, and an
        // empty operator falls back to CMCC_MM.
        String[][] cases = {{"46000", "CMCC_MM"}, {"46007", "CMCC_MM"}, {"46006", "CUCC_WO"},
                {"46011", "CTCC_EGAME"}, {"", "CMCC_MM"}};
        for (String[] c : cases) {
            shadowOf(tm).setSimOperator(c[0]);
            // With a null sdk type the operator code alone decides.
            assertEquals(c[1], CarriersUtil.getCarriersType(app, null));
        }
        // The override returns null for the CUCC case so the fallback can be checked.
        AbstractSDKType sdkType = new AbstractSDKType() {
            public String getCMCCSDKType(Context context) {
                return "CMCC_ANDGAME";
            }

            public String getCUCCSDKType(Context context) {
                return null;
            }

            public String getCTCCSDKType(Context context) {
                return "CTCC_CTE";
            }
        };
        shadowOf(tm).setSimOperator("46011");
        assertEquals("CTCC_CTE", CarriersUtil.getCarriersType(app, sdkType));
        shadowOf(tm).setSimOperator("46001");
        // For 46001 the CUCC override returns null, and the result then comes from getCMCCSDKType
        // instead of the operator's own carrier.
        assertEquals("CMCC_ANDGAME", CarriersUtil.getCarriersType(app, sdkType));
    }

    @Test
    public void sdkInfoComesFromTheConfig() throws Exception {
        startGame();
        CKSDK sdk = CKSDK.getInstance();
        assertEquals(1, sdk.getCurrChannel());
        assertEquals("ck", sdk.getCKChannelName());
        assertEquals("ck_app_key_1001", sdk.getCKAppKey());
        assertEquals(300008888001L, sdk.getMmAppID());
        assertEquals(10, sdk.getEventUploadInterval());
        assertFalse(sdk.isEgamePlatform());
        assertFalse(CKUser.getInstance().isLoinToCp());
        assertEquals("http://127.0.0.1:18765", sdk.getSdkSwichUrl());

        // A META-INF file on the test classpath takes precedence over the configured switch URL,
        // and the trailing newline is trimmed, as the next assertion shows. It is deleted in
        // finally so later reads see the configured value again.
        Path metaInf = Paths.get("target/test-classes/META-INF/SdkSwichUrl");
        Files.createDirectories(metaInf.getParent());
        Files.write(metaInf, "http://127.0.0.1:9\n".getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals("http://127.0.0.1:9", sdk.getSdkSwichUrl());
        } finally {
            Files.delete(metaInf);
        }

        // With no ckchannel entry in the apk, the logical channel is 0.
        assertEquals(0, sdk.getLogicChannel());
        // The logical channel comes from the name of a META-INF/ckchannel_N entry, so an empty
        // entry named ckchannel_27 gives 27.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/ckchannel_27"));
            zip.closeEntry();
        }
        // Pointing sourceDir at the temporary zip makes the SDK scan this file instead of the
        // installed package.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals(27, sdk.getLogicChannel());
    }
}
