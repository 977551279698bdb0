/*
 * Reports a purchased game item to a callback URL. The JSON body is built and signed on the
 * caller's thread, then posted on a new background thread so the network call does not block the
 * caller. If building the body throws JSONException, the stack trace is printed and nothing is
 * sent.
 */
package com.ck.sdk.utils;

import android.app.Activity;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.utils.net.HttpPostUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePropsSendUtil {
    public static void sendGameProps(final Activity context, PayParams params, String userId, String gamePropsSecretKey, final String gamePropsCallbackUrl) {
        try {
            final JSONObject json = buildRequestBody(params, userId, gamePropsSecretKey);
            // The thread is neither joined nor checked, and the returned status is discarded.
            new Thread() {
                @Override
                public void run() {
                    HttpPostUtil.doHttpPostReturnStatus(context, gamePropsCallbackUrl, json.toString(),
                            "application/json; charset=UTF-8");
                }
            }.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject buildRequestBody(PayParams params, String uid, String gamePropsSecretKey) throws JSONException {
        String channelId = CKSDK.getInstance().getChannelNo();
        String appId = String.valueOf(CKSDK.getInstance().getCKAppID());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderId", params.getOrderID());
        jsonObject.put("uid", uid);
        jsonObject.put("prices", params.getPrice());
        jsonObject.put("productId", params.getProductId());
        jsonObject.put("productName", params.getProductName());
        jsonObject.put("channelId", CKSDK.getInstance().getChannelNo());
        jsonObject.put("gameId", appId);
        // Milliseconds since the epoch; this field is not part of the signature.
        jsonObject.put("create_time", System.currentTimeMillis());
        jsonObject.put("attach", params.getExtension());
        // The fields are concatenated with no separator in this fixed order and then hashed. For
        // example, uid "u1", channel "c2", app "7", order "o9", product "p3" and key "k" give
        // "u1c27o9p3k". The receiver must rebuild the string in the same order, and the key
        // travels only inside the hash.
        String sign = String.format("%s%s%s%s%s%s", uid, channelId, appId, params.getOrderID(), params.getProductId(), gamePropsSecretKey);
        jsonObject.put("sign", MD5.getMessageDigest(sign.getBytes()));
        return jsonObject;
    }
}
