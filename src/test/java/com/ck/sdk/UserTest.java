/*
 * Tests CKUser two ways: with no plug-in meta-data, where the SDK answers by itself with toasts, a
 * dialog and the device id, and through pluginGame, which names StubUserPlugin as type 1 and
 * StubAdPlugin as type 6, sometimes with the stub CK server running. Outcomes are read from the
 * recorder, the sent list filled by callBack, each stub plug-in's last instance, the stored event
 * rows and the bodies the server received.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.ck.sdk.bean.GameMsg;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.stubs.CkServerStub;
import com.ck.stubs.StubAdPlugin;
import com.ck.stubs.StubUserPlugin;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** CKUser: login, more games and music, screen tracking, items, user data. */
public class UserTest extends SdkTestBase {
    /**
     * Outcomes of sendUserDataToCkServer in order, as "success" or "fail <message>".
     */
    private final List<String> sent = new ArrayList<String>();
    private final SendUserDataCallBack callBack = new SendUserDataCallBack() {
        public void sendUserDataSuccess() {
            sent.add("success");
        }

        public void sendUserDataFail(String message) {
            sent.add("fail " + message);
        }
    };

    @Before
    public void device() {
        // With this id the simulated uid is the id itself and the server's is CkServerStub.uidOf
        // of it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    private void pluginGame() throws Exception {
        usePlugins("1", StubUserPlugin.class.getName(), "6", StubAdPlugin.class.getName());
        startGame();
    }

    @Test
    public void simulatedLoginAnswersTheDeviceId() {
        startGame();
        CKUser.getInstance().login();
        // Without a plug-in the login answers within the call, with no waiting, and the device id
        // is the uid.
        assertEquals("860000000000001", recorder.login.getUid());
        assertEquals("860000000000001", CKSDK.getInstance().getSDKUserID());
        assertEquals("模拟功能实现,登陆成功", ShadowToast.getTextOfLatestToast());
        assertFalse(CKUser.getInstance().isSupportLogout());
        assertFalse(CKSDK.getInstance().isMusicEnabled());
        // Without a plug-in neither call may give a logout callback, as the last assertion checks.
        CKUser.getInstance().logout();
        CKSDK.getInstance().moreGame();
        assertFalse(recorder.results.contains("logout"));
    }

    @Test
    public void pluginLoginGoesThroughTheCkServer() throws Exception {
        // Started before the game so requests sent during start-up already find it.
        startServer();
        pluginGame();
        CKUser.getInstance().login();
        // The result comes from a background HTTP task posted to the main looper, hence the
        // polling.
        waitFor(() -> recorder.login != null);
        String uid = CkServerStub.uidOf("860000000000001");
        assertEquals(uid, recorder.login.getUid());
        assertEquals(uid, SPUtil.getString(app, "USER_ID", null));
        assertEquals(uid, CKSDK.getInstance().getSDKUserID());
        assertTrue(recorder.results.contains("init"));
    }

    @Test
    public void pluginLoginWithoutServerFailsWithCodeFive() throws Exception {
        // No server listens on the port, so the request fails and login reports code 5.
        pluginGame();
        CKUser.getInstance().login("extra");
        waitFor(() -> recorder.results.contains("result 5 网络异常"));
        assertTrue(StubUserPlugin.last.calls.contains("login:extra"));
    }

    @Test
    public void okReplyWithoutResultFailsAsUnreadable() throws Exception {
        // Bound on the SDK's port before the game starts; its reply has resultCode 0 but no result
        // object, which login and user-data sending both report as a parse failure.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", CkServerStub.DEFAULT_PORT), 0);
        bare.createContext("/", exchange -> {
            byte[] reply = "{\"resultCode\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        bare.start();
        try {
            pluginGame();
            CKUser.getInstance().login();
            waitFor(() -> recorder.results.contains("result 5 数据解析异常"));
            CKUser.getInstance().sendUserDataToCkServer(app, "player9", null, callBack);
            waitFor(() -> sent.contains("fail 数据解析异常"));
        } finally {
            // Stopped here because resetSdk stops only the server field, and the port must be free
            // for later tests.
            bare.stop(0);
        }
    }

    @Test
    public void pluginAnswersLogoutMoreGamesAndMusic() throws Exception {
        pluginGame();
        assertTrue(CKUser.getInstance().isSupportLogout());
        // Checked without idle: with the user plug-in the logout callback arrives within the call.
        CKUser.getInstance().logout();
        assertTrue(recorder.results.contains("logout"));
        CKSDK.getInstance().moreGame();
        assertTrue(StubUserPlugin.last.calls.contains("moreGame"));
        assertTrue(CKSDK.getInstance().isMusicEnabled());
    }

    @Test
    public void levelsStoreEventsAndLoadAdsAtTheirPositions() throws Exception {
        pluginGame();
        CKUser user = CKUser.getInstance();
        user.toLevel("3");
        // Keeps the level open at least 30 ms, so level_time is checked as >= 30 below.
        Thread.sleep(30);
        user.exitLevel("3", true);
        user.toStore();
        user.exitStore();
        user.toMainView();
        user.exitMainView();
        user.toSettlement();
        user.exitSettlement();
        user.toLevel(1, "old");
        user.exitLevel(1, "old", false);
        idle();
        // Entering a level loads type 1 at position 7 and type 2 at 2, leaving closes type 1 at 2;
        // the store uses 6, 1 and 1, the main view 8 and 10, the settlement 9 and 5; the (int,
        // String) level calls repeat the level's three.
        assertEquals(Arrays.asList("load 1,7", "load 2,2", "close 1,2", "load 1,6", "load 2,1", "close 1,1",
                "load 1,8", "close 1,10", "load 1,9", "close 1,5", "load 1,7", "load 2,2", "close 1,2"),
                StubAdPlugin.last.calls);
        List<JSONObject> events = storedEvents();
        // The first row has type 1, as the only row in simulatedScreensOnlyToast has too; then
        // come the level entry (6) and exit (7), and the screen and (int, String) level calls add
        // none.
        assertEquals(Arrays.asList(1, 6, 7), storedTypes());
        assertEquals("3", events.get(1).getString("level_id"));
        assertTrue(events.get(2).getBoolean("level_success"));
        assertTrue(events.get(2).getLong("level_time") >= 30);
    }

    @Test
    public void simulatedScreensOnlyToast() throws Exception {
        startGame();
        CKUser.getInstance().toStore();
        idle();
        assertEquals("进入商城", ShadowToast.getTextOfLatestToast());
        CKUser.getInstance().exitSettlement();
        idle();
        assertEquals("退出结算页", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1), storedTypes());
    }

    @Test
    public void itemEventsCarryViewStateLevelAndGameMessage() throws Exception {
        startGame();
        CKUser user = CKUser.getInstance();
        // The supplier's values show up in item events as coin, diamond and vit.
        user.setGameMsg(() -> {
            GameMsg msg = new GameMsg();
            msg.setCoinNum(100);
            msg.setDiamondNum(7);
            msg.setVIT(3);
            return msg;
        });
        user.toLevel("5");
        user.consumeEquipment("potion", 2);
        user.exitLevel("5", false);
        user.popupSale("gift");
        user.toStore();
        user.getEquipment("sword", 1);
        List<JSONObject> events = storedEvents();
        // Row 0 is the type 1 row; row 1 is the consume made inside level 5, with view_state 1 and
        // the passed quantity 2 as equipment_remain_qty.
        JSONObject consume = events.get(1);
        assertEquals(9, consume.getInt("type"));
        assertEquals(1, consume.getInt("view_state"));
        assertEquals("5", consume.getString("level_id"));
        assertEquals(2, consume.getInt("equipment_remain_qty"));
        assertEquals(100, consume.getInt("coin"));
        assertEquals(7, consume.getInt("diamond"));
        assertEquals(3, consume.getInt("vit"));
        assertTrue(consume.has("exist_duration"));
        // After exitLevel the popup has view_state -1 yet still carries level_id 5.
        JSONObject popup = events.get(2);
        assertEquals(-1, popup.getInt("view_state"));
        assertEquals("5", popup.getString("level_id"));
        assertFalse(popup.has("equipment_remain_qty"));
        JSONObject equipment = events.get(3);
        assertEquals(8, equipment.getInt("type"));
        assertEquals(4, equipment.getInt("view_state"));
    }

    @Test
    public void userDataIsPostedToTheCkServer() throws Exception {
        startServer();
        pluginGame();
        CKUser.getInstance().sendUserDataToCkServer(app, "", "name", callBack);
        // The empty name fails within the call, before any request; the second call, with a null
        // second argument, is accepted.
        assertEquals(Arrays.asList("fail 处理失败,传入的数据为空!"), sent);
        CKUser.getInstance().sendUserDataToCkServer(app, "player9", null, callBack);
        waitFor(() -> sent.size() == 2);
        assertEquals("success", sent.get(1));
        assertEquals(CkServerStub.uidOf("player9"), SPUtil.getString(app, "USER_ID", null));
        JSONObject posted = new JSONObject(server.bodies("/ck/online/app/login").get(0));
        assertEquals("10001", posted.getString("sdk"));
        assertEquals("2", posted.getString("loginType"));
        assertEquals("player9", posted.getString("userName"));
    }

    @Test
    public void simulatedUserDataOffersTheTestDialog() {
        startGame();
        CKUser.getInstance().sendUserDataToCkServer(app, "player9", "p", callBack);
        idle();
        // Without a plug-in a dialog is shown; its positive button makes the callback report
        // failure.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("fail 模拟发送失败"), sent);
    }

    @Test
    public void extraDataReachesThePluginAndTheCkServer() throws Exception {
        startServer();
        pluginGame();
        UserExtraData data = new UserExtraData();
        data.setDataType(2);
        data.setRoleID("r1");
        data.setRoleName("knight");
        CKUser.getInstance().submitExtraData(data);
        idle();
        // The plug-in has the data once the looper is idle; the server post comes from a
        // background task, so it is polled below.
        assertEquals(data, StubUserPlugin.last.extraData);
        waitFor(() -> !server.bodies("/ck/online/app/extradata").isEmpty());
        JSONObject posted = new JSONObject(server.bodies("/ck/online/app/extradata").get(0));
        assertEquals("knight", posted.getString("roleName"));
        assertEquals(2, posted.getInt("dataType"));
    }
}
