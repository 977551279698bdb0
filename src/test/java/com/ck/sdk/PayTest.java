/*
 * Covers CKPay pay requests, both in simulation and through the stub pay plugin, the accounting
 * done by CKSDK.onPayResult, the pay list filtered by config and daily totals, and the reward
 * listener. Plugin tests send orders to the stub server's pay path and wait on the shared
 * recorder, whose results list and pay field show what the game listener received. coins builds
 * the one product used throughout, and result builds a PayResult with just an sdk type and a
 * price.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ck.sdk.bean.PayInfo;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CKCache;
import com.ck.sdk.utils.TimeUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.stubs.StubPayPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** CKPay and CKSDK.onPayResult: pay, accounting, pay list, reward. */
public class PayTest extends SdkTestBase {

    /**
     * Product 1 at price 200, the amount that the total checks expect.
     */
    private static PayParams coins() {
        PayParams params = new PayParams();
        params.setProductId("1");
        params.setProductName("金币礼包");
        params.setPrice(200);
        return params;
    }

    private static PayResult result(int paySdkType, int price) {
        PayResult result = new PayResult();
        result.setPaySdkType(paySdkType);
        result.setPrice(price);
        return result;
    }

    /**
     * Registers StubPayPlugin under "2" before startGame, so init loads it.
     */
    private void pluginGame() throws Exception {
        startServer();
        usePlugins("2", StubPayPlugin.class.getName());
        startGame();
    }

    private List<Integer> payListIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (PayInfo info : CKPay.getInstance().getPayList()) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void simulatedPayOffersTheTestDialog() {
        startGame();
        CKPay.getInstance().pay(coins());
        idle();
        // The negative button completes the simulated pay, and the positive button fails it, as
        // the two assertions show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1", recorder.pay.getProductID());
        CKPay.getInstance().pay(coins());
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(recorder.results.contains("result 11 pay failed. error:测试支付失败"));
    }

    @Test
    public void pluginOrderIsAnsweredUnpaid() throws Exception {
        pluginGame();
        CKPay.getInstance().pay(coins());
        // The stub plugin reports the order unpaid unless setPaid(true) was called.
        waitFor(() -> recorder.results.contains("result 11 未支付"));
        assertEquals("1", new org.json.JSONObject(server.bodies("/ck/online/app/pay").get(0)).getString("productId"));
    }

    @Test
    public void pluginOrderSetPaidGivesPayResultAndEvent() throws Exception {
        pluginGame();
        StubPayPlugin.setPaid(true);
        CKPay.getInstance().pay(coins());
        waitFor(() -> recorder.pay != null);
        // A paid order gives sdk type 141 and price 200, stores a type 4 event after init and adds
        // 200 to userPayTotalMoney.
        assertEquals(141, recorder.pay.getPaySdkType());
        assertEquals(200, recorder.pay.getPrice());
        assertEquals(Arrays.asList(1, 4), storedTypes());
        assertEquals(200, SPUtil.getInt(app, "userPayTotalMoney", 0));
    }

    @Test
    public void repeatedCallsAreThrottledUnlessGameTypeOne() throws Exception {
        pluginGame();
        // The second call is refused at once with the throttle message, before the first order's
        // reply arrives.
        CKPay.getInstance().pay(coins());
        CKPay.getInstance().pay(coins());
        assertTrue(recorder.results.contains("result 11 请求太频繁"));
        waitFor(() -> recorder.results.contains("result 11 未支付"));

        StubPayPlugin.setPaid(true);
        CKPay.getInstance().pay(coins());
        waitFor(() -> recorder.pay != null);
        // Cleared so the next throttled call is the only entry.
        recorder.results.clear();
        CKPay.getInstance().pay(coins());
        assertEquals(Arrays.asList("result 11 请求太频繁"), recorder.results);

        // Game type 1 turns throttling off, so both calls reach the plugin and report pay 1.
        CKUser.getInstance().setGameType(1);
        CKPay.getInstance().pay(coins());
        CKPay.getInstance().pay(coins());
        waitFor(() -> recorder.results.size() == 3);
        assertEquals(Arrays.asList("result 11 请求太频繁", "pay 1", "pay 1"), recorder.results);
    }

    @Test
    public void pendingUpdateStopsThePay() throws Exception {
        pluginGame();
        // A cached update newer than the app makes pay show the update dialog and send no order.
        SPUtil.setString(app, "updateApkData", "{\"CMCC_MM_VERSION\":\"9.0.0\",\"URL\":\"http://127.0.0.1/a.apk\"}");
        CKPay.getInstance().pay(coins());
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Gives an order, if one were sent, time to reach the stub.
        Thread.sleep(300);
        assertTrue(server.bodies("/ck/online/app/pay").isEmpty());
    }

    @Test
    public void payResultUpdatesTotalsAndClosesOrderDialogs() {
        startGame();
        AlertDialog orderDialog = new AlertDialog.Builder(CKSDK.getInstance().getContext()).create();
        orderDialog.show();
        // Dialogs added to CKCache are dismissed by onPayResult.
        CKCache.getInstance().addDialog(orderDialog);
        long today = TimeUtils.getZeroTime();
        // A total stamped with yesterday's zero time is stale, so the 200 payment starts today's
        // total at 200 instead of adding to 300.
        SPUtil.setString(app, "totalMoney", "300_" + (today - 24 * 3600 * 1000L));
        CKSDK.getInstance().setSDKListener(new Recorder());
        CKSDK.getInstance().onPayResult(result(103, 200));
        assertEquals("200_" + today, SPUtil.getString(app, "totalMoney", ""));
        assertFalse(orderDialog.isShowing());
        assertEquals(200, recorder.pay.getPrice());
        // Type 121 counts toward userPayTotalMoney but not the daily total, while 106 counts
        // toward both: daily 200 + 100 = 300, overall 200 + 50 + 100 = 350.
        CKSDK.getInstance().onPayResult(result(121, 50));
        CKSDK.getInstance().onPayResult(result(106, 100));
        assertEquals("300_" + today, SPUtil.getString(app, "totalMoney", ""));
        assertEquals(350, SPUtil.getInt(app, "userPayTotalMoney", 0));
    }

    @Test
    public void payListDropsCarrierBillingByConfigAndDailyTotal() {
        startGame();
        // Ids 1, 2 and 3 are listed when nothing limits them; id 1 is the one the rules below
        // remove.
        assertEquals(Arrays.asList(1, 2, 3), payListIds());
        // A money value of 0 drops id 1, and an unparseable cached result leaves the full list.
        SPUtil.setString(app, "jsonSdkResult", "{\"money\":\"0\"}");
        assertEquals(Arrays.asList(2, 3), payListIds());
        SPUtil.setString(app, "jsonSdkResult", "not json");
        assertEquals(Arrays.asList(1, 2, 3), payListIds());
        // With a daily limit of 500, today's 300 keeps id 1 and today's 500 drops it, so the limit
        // applies once the total reaches it.
        SPUtil.setString(app, "jsonSdkResult", "{\"money\":\"3000\",\"totalMoney\":\"500\"}");
        SPUtil.setString(app, "totalMoney", "300_" + TimeUtils.getZeroTime());
        assertEquals(Arrays.asList(1, 2, 3), payListIds());
        SPUtil.setString(app, "totalMoney", "500_" + TimeUtils.getZeroTime());
        assertEquals(Arrays.asList(2, 3), payListIds());
    }

    @Test
    public void rewardListenerGetsTheRewardNumber() {
        startGame();
        int[] got = {0};
        // onReward passes the number set through setRewardNumber to the listener.
        CKPay.getInstance().setRewardListener(number -> got[0] = number);
        CKPay.getInstance().setRewardNumber(5);
        CKPay.getInstance().onReward();
        assertEquals(5, got[0]);
    }
}
