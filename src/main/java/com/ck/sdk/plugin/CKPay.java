/*
 * Game-facing payment facade holding an IPay plugin from PluginFactory. pay runs on the UI thread:
 * with no plugin it shows a test dialog that fakes success or failure; otherwise it throttles
 * repeated calls, stops if a stored update record says an update applies, and hands the params to
 * the plugin. It also builds the list of payment options from a JSON file, filtered by stored
 * config and the day's spend, and relays reward counts to a RewardListener.
 */
package com.ck.sdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.PayInfo;
import com.ck.sdk.interfaces.RewardListener;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.ObjectTranslatorUtils;
import com.ck.sdk.utils.TimeUtils;
import com.ck.sdk.utils.UpdateAppUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKPay {

    private IPay payPlugin;

    private static CKPay instance;
    private static final String TAG = "CKPay";
    /**
     * Millisecond timestamps read by the throttle in pay; both start at 0, so the first call is
     * never blocked. pay sets callPayTime when it accepts a call; paySuccessTime changes only
     * through setPaySuccessTime.
     */
    private long callPayTime = 0 ;
    private long paySuccessTime  = 0;
    private RewardListener rewardListener;
    /**
     * Amount that onReward passes to the listener; 1 until setRewardNumber changes it.
     */
    private int rewardNumber = 1;

    private CKPay() {
    }

    public static CKPay getInstance() {
        if (instance == null) {
            instance = new CKPay();
        }
        return instance;
    }

    /**
     * Must run before pay, or pay treats the missing plugin as test mode.
     */
    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);
    }

    public void pay(final PayParams payParams) {
        LogUtil.iT(TAG, "支付接口被游戏调用"+ payParams.getProductId());
        // The try covers only the posting; an exception thrown inside the Runnable happens later
        // on the UI thread and is not caught here.
        try {
            CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no plugin, the game developer gets a dialog that can trigger either
                    // result callback.
                    if (payPlugin == null) {
                        //cp测试我们支付结果
                        checkPayResultTest(payParams);

                        return;
                    }

                    // The throttle applies unless the stored game_type is 1. Example: a call at
                    // t=0 s is accepted and stamps callPayTime; one at t=5 s is rejected with
                    // result code 11; one at t=11 s passes, unless setPaySuccessTime recorded a
                    // success within the last 20 s.
                    if (SPUtil.getInt(CKSDK.getInstance().getContext(), "game_type", 0) != 1) {

                        //10秒钟之内再次调用支付，或20秒钟之内刚支付成功，则拒绝
                        if (System.currentTimeMillis() - callPayTime <= 10000
                                || System.currentTimeMillis() - paySuccessTime <= 1000*20) {
                            LogUtil.iT(TAG, "currentTimeMillis" +  System.currentTimeMillis());
                            LogUtil.iT(TAG, "paySuccessTime" + paySuccessTime);
                            LogUtil.iT(TAG, "callPayTime" + callPayTime);
                            Toast.makeText(CKSDK.getInstance().getContext(), "请求太频繁", Toast.LENGTH_SHORT).show();
                            CKSDK.getInstance().onResult(11, "请求太频繁");

                            return;
                        }
                        // Stamped only on accepted calls, so rejected calls do not extend the 10 s
                        // window.
                        callPayTime = System.currentTimeMillis();
                    }
                    //如果数据包有更新，就不调用支付接口了
                    if (checkHaveUpdate()) {
                        // Reached after the call was already stamped, so a blocked payment still
                        // starts the 10 s window; the plugin is not called.
                        return;
                    }
                    payPlugin.pay(payParams);
                }
            });
        } catch (Exception e) {
            Log.e("CKSDK", "支付异常", e);
        }
    }

    public void setRewardListener(RewardListener rewardListener) {
        LogUtil.iT(TAG, "setRewardListener");
        this.rewardListener = rewardListener;
    }

    public RewardListener getRewardListener() {
        return rewardListener;
    }

    /**
     * Passes the count set by setRewardNumber (default 1); without a listener only a log line is
     * written.
     */
    public void onReward() {
        if(rewardListener != null){
            LogUtil.iT(TAG, "游戏发放砖石 数量：" + rewardNumber);
            rewardListener.onReward(rewardNumber);
        }else{
            LogUtil.iT(TAG, "onReward 方法没调用，请cp重新接入");
        }
    }

    public List<PayInfo> getPayList() {

        LogUtil.iT(TAG, "getPayList called");
        List<PayInfo> list = new ArrayList<PayInfo>();
        // Base list read through CommonUtil under the name personalpay.json; a null array leaves
        // the list empty.
        JSONArray payArray = CommonUtil.getDefaultMetaInfoOrAssetsJsonArray(CKSDK.getInstance().getContext(), "personalpay.json");
        if (payArray != null) {
            list = ObjectTranslatorUtils.jsonArray2pojoList(payArray, PayInfo.class);
        }

        //判断是否有移动
        String result = SPUtil.getString(CKSDK.getInstance().getContext(), "jsonSdkResult", "");
        // Without a readable stored config, the list is returned unfiltered, id 1 included.
        if (result == null || "".equals(result)) { //如果没有配置信息,那么也要显示移动
            LogUtil.iT("", "未读取配置信息");
            return list;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed config also returns the unfiltered list.
            return list;
        }

        //如果等于0,则不显示移动
        int money = Integer.valueOf(jsonObject.optString("money", "3000") == null ? "3000" : jsonObject.optString("money", "3000"));
        // money defaults to 3000 when absent; an explicit 0 removes the id 1 option outright, and
        // a non-numeric value makes Integer.valueOf throw NumberFormatException out of this
        // method.
        if (money == 0) {
            removeMobile(list);
            LogUtil.iT("list", list.toString());
            return list;
        }

        //如果大于0, 并且当天移动的消费已经达到设置的值,则不显示
        int totalMoney = Integer.valueOf(jsonObject.optString("totalMoney", "0") == null ? "0" : jsonObject.optString("totalMoney", "0").toString());
        // The stored spend has the form amount_dayStart, where dayStart is TimeUtils.getZeroTime()
        // for the day it was recorded; with nothing stored it reads as 0 for today.
        String totalStr = SPUtil.getString(CKSDK.getInstance().getContext(), "totalMoney", "0" + "_" + TimeUtils.getZeroTime());
        String[] totalArr = totalStr.split("_");
        // Spend counts only if recorded today, otherwise it is 0. Example: stored 2500_T with T
        // today and config totalMoney 2000 gives 2500 ≥ 2000, so id 1 is removed; the same amount
        // stamped yesterday gives 0, and the option stays.
        int shareTotalMoney = (Long.valueOf(totalArr[1]) == TimeUtils.getZeroTime() ? Integer.valueOf(totalArr[0]) : 0);

        // With totalMoney absent it defaults to 0, so any non-negative spend removes the option.
        if (shareTotalMoney >= totalMoney) {
            removeMobile(list);
            LogUtil.iT("list", list.toString());
            return list;
        }

        LogUtil.iT("list", list.toString());
        return list;
    }

    /**
     * 将移动的值移除
     *
     * @param list
     */
    private void removeMobile(List<PayInfo> list) {
        // Removes only the first entry with id 1; the break stops the loop right after the removal
        // shifts the indices.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == 1) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * 获取移动选项的最大值,用于显示限额
     *
     * @return 获取移动选项的最大值
     */
    public int getMobileMaxPrice() {
        // A fixed value; it does not read the config that getPayList uses.
        return 1600;
    }

    /**
     * True only when updateApkData is present, parses, and UpdateAppUtil.analysData reports an
     * update; empty or malformed data gives false.
     */
    private boolean checkHaveUpdate() {
        String updateData = SPUtil.getString(CKSDK.getInstance().getContext(), "updateApkData", "");
        if (!TextUtils.isEmpty(updateData)) {
            try {
                JSONObject object = new JSONObject(updateData);
                boolean haveUpdate = UpdateAppUtil.analysData(object, CKSDK.getInstance().getContext());
                if (haveUpdate) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    private void checkPayResultTest(final PayParams data) {
        // Shows the product id, price in fen and name; the success button builds a PayResult with
        // the id and name and sends it through CKSDK.onPayResult.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CKSDK.getInstance().getContext())
                .setMessage("点击\"成功测试\"，会收到成功支付回调;点击\"失败测试\"，会收到支付失败回调\n" + "productId = " + data.getProductId() + ";  price=" + data.getPrice() + "分"
                        + ";  productName=" + data.getProductName())
                .setNegativeButton("成功测试",new	DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayResult result = new PayResult();
                        result.setProductID(data.getProductId());
                        result.setProductName(data.getProductName());
                        CKSDK.getInstance().onPayResult(result);
                        showTip("");
                    }
                }).setPositiveButton("失败测试", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The failure test reports result code 11, the same code pay uses for
                        // throttled calls.
                        CKSDK.getInstance().onResult(11, "pay failed. error:测试支付失败");
                    }
                });
        // Non-cancelable, so the tester must pick one of the two results.
        dialogBuilder.setCancelable(false).create().show();
    }

    /**
     * Ignores payId; always shows the same simulated-success toast.
     */
    private void showTip(final String payId){
        Toast.makeText(CKSDK.getInstance().getContext(), "模拟功能实现,支付成功 ", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Let outside code move the throttle stamps; for example, setting paySuccessTime to now blocks
     * pay for the next 20 s.
     */
    public void setCallPayTime(long callPayTime) {
        this.callPayTime = callPayTime;
    }

    public void setPaySuccessTime(long paySuccessTime) {
        this.paySuccessTime = paySuccessTime;
    }

    public void setRewardNumber(int rewardNumber) {
        this.rewardNumber = rewardNumber;
    }
}
