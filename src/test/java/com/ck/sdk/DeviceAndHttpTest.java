/*
 * Covers device and network helpers against Robolectric shadows and the local stub server:
 * province lookup from the SIM serial, GSM and CDMA cell info, goods parsed from an asset XML, the
 * offline prompt, and the HTTP helpers' JSON and status results, including a server that never
 * replies. The last test covers the signed game-props post. Each test sets the telephony,
 * connectivity or asset state it needs through shadows before calling a helper, then checks return
 * values, dialogs or the bodies the stub server recorded. md5 recomputes the sign so the posted
 * value can be compared.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ck.sdk.bean.CellInfo;
import com.ck.sdk.utils.CellLocationUtil;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GamePropsSendUtil;
import com.ck.sdk.utils.UIUtils;
import com.ck.sdk.utils.files.XMLParserUtil;
import com.ck.sdk.utils.net.HttpGetUtil;
import com.ck.sdk.utils.net.HttpPostUtil;
import com.ck.stubs.CkServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Device info, goods list, network prompt, HTTP helpers, game props. */
public class DeviceAndHttpTest extends SdkTestBase {

    private TelephonyManager telephony() {
        return app.getSystemService(TelephonyManager.class);
    }

    @Test
    public void provinceIsLookedUpFromTheIccid() {
        // With no SIM serial set, the province is "unknown".
        assertEquals("unknown", DeviceUtil.getProvice(app));
        // The province comes from the SIM serial; this serial and the next one, with operator
        // 46003, both map to the same province.
        shadowOf(telephony()).setSimSerialNumber("89860000190000000001");
        assertEquals("广东", DeviceUtil.getProvice(app));
        shadowOf(telephony()).setSimOperator("46003");
        shadowOf(telephony()).setSimSerialNumber("89860300002000000001");
        assertEquals("广东", DeviceUtil.getProvice(app));
        // The two-argument overload returns the value it is given, as 99 shows.
        assertEquals("99", DeviceUtil.getProvice("99", app));
    }

    @Test
    public void cellInfoForGsmAndCdma() {
        // The operator string is split into a three-digit country code and the rest as the network
        // code: 46001 gives 460 and 01.
        shadowOf(telephony()).setNetworkOperator("46001");
        GsmCellLocation gsm = new GsmCellLocation();
        // LAC and CID come back as decimal strings.
        gsm.setLacAndCid(4100, 12345);
        shadowOf(telephony()).setCellLocation(gsm);
        CellInfo info = CellLocationUtil.getCellInfo(app);
        assertEquals("460", info.getMobileCountryCode());
        assertEquals("01", info.getMobileNetworkCode());
        assertEquals("4100", info.getLocationAreaCode());
        assertEquals("12345", info.getCellId());
        assertEquals("gsm", info.getSignalType());
        CdmaCellLocation cdma = new CdmaCellLocation();
        // The arguments are base station id, latitude, longitude, system id and network id, so the
        // cell info reads bid 77, sid 13824 and nid 5; cellId stays null for CDMA.
        cdma.setCellLocationData(77, 0, 0, 13824, 5);
        shadowOf(telephony()).setCellLocation(cdma);
        info = CellLocationUtil.getCellInfo(app);
        assertEquals("77", info.getBid());
        assertEquals("13824", info.getSid());
        assertEquals("5", info.getNid());
        assertNull(info.getCellId());
    }

    /** A game activity whose assets come from the apk a test gives it. */
    public static class AssetsActivity extends Activity {
        /**
         * Static so a test can install an AssetManager before the activity exists; getAssets
         * returns it, and the SDK then reads ck_pay.xml from the temporary apk.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void goodsOfOneCarrierFirstOfADuplicateId() throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ck_pay.xml"));
            // CUCC_WO lists productID 1 twice, and only the first entry, w1, is kept, giving two
            // goods; the CMCC_MM entry must not appear in the CUCC_WO result.
            zip.write(("<goods><CMCC_MM><good productID=\"1\" payCode=\"m1\"/></CMCC_MM><CUCC_WO>"
                    + "<good productID=\"1\" payCode=\"w1\"/><good productID=\"2\" payCode=\"w2\"/>"
                    + "<good productID=\"1\" payCode=\"w3\"/></CUCC_WO></goods>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // AssetManager has no public constructor or public addAssetPath, so both are reached by
        // reflection to point it at the temporary apk.
        AssetsActivity.assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(AssetsActivity.assets, apk.getPath());
        // init is given the activity whose assets come from the temporary apk, and loadCKPayGoods
        // reads through that context.
        CKSDK.getInstance().init(Robolectric.buildActivity(AssetsActivity.class).create().get());
        HashMap<String, HashMap<String, String>> goods = XMLParserUtil.loadCKPayGoods("CUCC_WO");
        assertEquals(2, goods.size());
        assertEquals("w1", XMLParserUtil.getGoodInfo(goods, "1").get("payCode"));
        assertEquals("w2", XMLParserUtil.getGoodInfo(goods, "2").get("payCode"));
        // An unknown product id returns null.
        assertNull(XMLParserUtil.getGoodInfo(goods, "9"));
    }

    @Test
    public void offlinePromptsForSettingsThenExit() {
        Activity game = startGame();
        // While a network is active, no dialog appears.
        UIUtils.showDialogIfNetWorkErr(game, false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Clearing the active network makes the helper treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        UIUtils.showDialogIfNetWorkErr(game, false);
        // The positive button opens wireless settings, and the negative button leads to a second
        // dialog asking to confirm the exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("您将退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void httpHelpersAnswerJsonOrStatus() throws Exception {
        startServer();
        String url = server.url();
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("ckAppId", "1001");
        // The stub answers the version path with resultCode 0 for POST and -1 for GET; both
        // helpers return null for an unknown path.
        assertEquals(0, HttpPostUtil.doHttpPostReturnJsonObject(app, url + "/ck/app/appversion/version", form)
                .getInt("resultCode"));
        assertNull(HttpPostUtil.doHttpPostReturnJsonObject(app, url + "/missing", form));
        assertEquals(-1, HttpGetUtil.doHttpGetReturnJsonObject(app, url + "/ck/app/appversion/version", form)
                .getInt("resultCode"));
        assertNull(HttpGetUtil.doHttpGetReturnJsonObject(app, url + "/missing", form));
        // A null form sends no ckAppId, so the stub replies with its missing-app-id message.
        assertEquals("缺少应用id", HttpGetUtil.doHttpGetReturnJsonObject(app, url + "/ck/app/appversion/version", null)
                .getString("errMsg"));
        // With status 500 on /event, the JSON-body post returns an object with resultCode -1
        // rather than null.
        server.eventStatus = 500;
        assertEquals(-1, HttpPostUtil.doHttpPostReturnJsonObjects(app, url + "/event", "[]").getInt("resultCode"));
        // The props body carries a proper MD5 sign, yet the stub answers with the parse-error text
        // in errormsg.
        JSONObject signedProps = new JSONObject().put("uid", "u1").put("sign", md5("u1props-key"));
        assertEquals("数据解析异常", HttpPostUtil.doHttpPostReturnJsonObjects(app, url + CkServerStub.GAME_PROPS_PATH,
                signedProps.toString()).getString("errormsg"));
        // Here doHttpPostReturnStatus gives 0 only for the version path; the props path, an
        // unknown path with a form or a JSON body, and a non-HTTP scheme all give -1.
        assertEquals(-1, HttpPostUtil.doHttpPostReturnStatus(app, url + CkServerStub.GAME_PROPS_PATH, form));
        assertEquals(0, HttpPostUtil.doHttpPostReturnStatus(app, url + "/ck/app/appversion/version", form));
        assertEquals(-1, HttpPostUtil.doHttpPostReturnStatus(app, url + "/missing", form));
        assertEquals(-1, HttpPostUtil.doHttpPostReturnStatus(app, url + "/missing", "{}"));
        assertEquals(-1, HttpPostUtil.doHttpPostReturnStatus(app, "ftp://127.0.0.1/x", form));
    }

    @Test
    public void helpersGiveUpOnAServerThatNeverAnswers() throws Exception {
        // Accepted sockets are held open and never read or written, so each helper's request hangs
        // until its own timeout.
        List<Socket> held = Collections.synchronizedList(new ArrayList<Socket>());
        // Three threads let the three helpers wait out their timeouts in parallel.
        ExecutorService calls = Executors.newFixedThreadPool(3);
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // accept throws once the server socket closes at the end of the try, which
                    // ends this thread.
                    while (true) {
                        held.add(stalled.accept());
                    }
                } catch (IOException closed) {
                }
            }).start();
            String url = "http://127.0.0.1:" + stalled.getLocalPort() + "/x";
            HashMap<String, String> form = new HashMap<String, String>();
            // invokeAll cancels calls still running after 10 seconds, and get on a cancelled
            // future throws, so passing shows that each helper gave up and returned its failure
            // value within that time.
            List<Future<Object>> answers = calls.invokeAll(Arrays.<Callable<Object>>asList(
                    () -> HttpGetUtil.doHttpGetReturnJsonObject(app, url, form),
                    () -> HttpPostUtil.doHttpPostReturnStatus(app, url, form),
                    () -> HttpPostUtil.doHttpPostReturnJsonObjects(app, url, "[]")), 10, TimeUnit.SECONDS);
            assertNull(answers.get(0).get());
            assertEquals(-1, answers.get(1).get());
            assertNull(answers.get(2).get());
        } finally {
            calls.shutdown();
            // Closing the held sockets after shutdown releases the stalled connections.
            for (Socket socket : held) {
                socket.close();
            }
        }
    }

    @Test
    public void gamePropsArePostedWithMd5Sign() throws Exception {
        startServer();
        Activity game = startGame();
        PayParams params = new PayParams();
        params.setOrderID("o9");
        params.setProductId("1");
        params.setPrice(200);
        // The props key is passed separately and is used only to build the sign.
        GamePropsSendUtil.sendGameProps(game, params, "u1", "props-key", server.url() + CkServerStub.GAME_PROPS_PATH);
        waitFor(() -> !server.bodies(CkServerStub.GAME_PROPS_PATH).isEmpty());
        JSONObject body = new JSONObject(server.bodies(CkServerStub.GAME_PROPS_PATH).get(0));
        // The sign is MD5 over uid, channel id, app id, order id, product id and key, joined in
        // that order with no separators.
        assertEquals(md5("u1" + "0000000001" + "1001" + "o9" + "1" + "props-key"), body.getString("sign"));
        assertEquals("0000000001", body.getString("channelId"));
        // The key itself must not appear anywhere in the posted body.
        assertTrue(body.toString().indexOf("props-key") < 0);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Prints 32 lower-case hex digits with leading zeros padded back, since BigInteger drops
        // them.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
