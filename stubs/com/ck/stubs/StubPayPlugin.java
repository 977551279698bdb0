/*
 * Stand-in for a channel's billing plug-in (CK_PLUGIN_2), which cannot be had here. It asks the
 * CK server for an order and answers unpaid, unless a test's own call has set it paid.
 */
package com.ck.stubs;

import android.app.Activity;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;

import java.util.HashMap;

public class StubPayPlugin extends CKSDKAdapter implements IPay {
    private static boolean paid;

    private final Activity activity;
    private final HashMap<RequestBean, PayParams> payParamsByRequest = new HashMap<RequestBean, PayParams>();

    public StubPayPlugin(Activity activity) {
        this.activity = activity;
    }

    /** Only a test calls this: the next orders are answered paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void pay(PayParams params) {
        RequestBean requestBean = new RequestBean();
        payParamsByRequest.put(requestBean, params);
        requestBean.setApiUrl(CKSDK.getInstance().getSdkSwichUrl() + Constants.getPayParamSuffix());
        requestBean.addParam("productId", params.getProductId());
        requestBean.addParam("productName", params.getProductName());
        requestBean.addParam("price", params.getPrice());
        new GetOrderHttpAsyncTask(activity, requestBean).execute(requestBean);
    }

    @Override
    public void parseOrderInfo(RequestBean requestBean, HashMap<String, String> data) {
        PayParams payParams = payParamsByRequest.remove(requestBean);
        if (!paid) {
            onPayFail("未支付");
            return;
        }
        payParams.setOrderID(data.get("orderId"));
        onPaySuccess(payParams);
    }
}
