/*
 * Gives every ICKSDK method an empty default so that a channel subclass overrides only what it
 * needs, and supplies shared helpers that report outcomes through the CKSDK singleton. For login,
 * a subclass passes verify info to loginToCKServer, which builds a RequestBean and runs
 * LoginHttpAsyncTask. On success that task stores the uid and hands a LoginResult to
 * CKSDK.onLoginResult. On any failure it reports code 5. The two order tasks send an order
 * request, turn the response's "result" object into a string map, and pass it to parseOrderInfo or
 * parseOrderInfoRequestMap for the subclass to handle, reporting code 11 on failure. onPayFail and
 * onPaySuccess report the final payment outcome.
 */
package com.ck.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.ICKSDK;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.HttpAsyncTaskMapRequest;
import com.ck.sdk.utils.net.RequestParamUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ICKSDK 的适配器 只用于个别实现的方法的重写
 *
 */
public abstract class CKSDKAdapter implements ICKSDK {

    /**
     * Like the other overrides that follow, this is a deliberate no-op, so a subclass can skip
     * ICKSDK methods its channel does not support.
     */
    @Override
    public void initSDK(Activity context, SDKParams params, JSONObject jsonObject) {
    }

    @Override
    public void login() {
    }

    @Override
    public void moreGame() {

    }

    @Override
    public void exit(ExitIAPListener exitIAPListener) {

    }

    @Override
    public void pay(PayParams productInfo) {
    }


    @Override
    public void submitExtraData(UserExtraData extraData) {

    }


    protected void onLoginFail(String msg) {
        // A null message is replaced with a default text, and the result uses the same code 5 that
        // the login task uses for server-side failures.
        CKSDK.getInstance().onResult(5, msg == null ? "登录失败" : msg);

    }

    /**
     * 登录ck服务器
     *
     * @param verifyInfo
     */
    protected void loginToCKServer(JSONObject verifyInfo, Context context) {
        // This variant builds the request from the verify info alone; the overload below also
        // passes an sdk_name to the request builder.
        RequestBean requestBean = RequestParamUtil.getLoginRequesBeanV1(verifyInfo);
        new LoginHttpAsyncTask(context).execute(requestBean);
    }

    /**
     * 登录ck服务器
     *
     * @param verifyInfo
     */
    protected void loginToCKServer(JSONObject verifyInfo, Context context, String sdk_name) {
        RequestBean requestBean = RequestParamUtil.getLoginRequestBean(sdk_name, verifyInfo);
        new LoginHttpAsyncTask(context).execute(requestBean);
    }

    /**
     * Keeps its own copy of the context for the toast and for SPUtil, alongside whatever the
     * HttpAsyncTask base class holds.
     */
    protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {

        private Context context;

        public LoginHttpAsyncTask(Context context) {
            super(context);
            this.context = context;
        }


        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A null response is reported as a network error with both a toast and code 5, and no
            // JSON is parsed.
            if (result == null) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                CKSDK.getInstance().onResult(5, "网络异常");
                return;
            }
            try {
                // getInt and getString throw JSONException when the key is absent, which lands in
                // the catch below as a parse error with code 5; a negative resultCode is a server
                // failure, while zero or positive continues to success.
                int resultcode = result.getInt("resultCode");
                if (resultcode < 0) {
                    // 服务器登录失败
                    String errormsg = result.getString("errMsg");
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                    CKSDK.getInstance().onResult(5, errormsg);
                    return;
                }
                // 登录成功
                JSONObject sucResult = result.getJSONObject("result");
                String uid = sucResult.optString("uid");
                String token = sucResult.optString("token");
                // The uid is persisted under USER_ID before the login callback fires, so code run
                // from the callback can already read it.
                SPUtil.setString(context, "USER_ID", uid);
                // Channel and app id are ints from CKSDK, turned into strings by concatenating
                // them with an empty string.
                LoginResult loginResult = new LoginResult(uid, CKSDK.getInstance().getCurrChannel() + "",
                        token, CKSDK.getInstance().getCKAppID() + "");

                CKSDK.getInstance().onLoginResult(loginResult);
            } catch (JSONException e) {
                CKSDK.getInstance().onResult(5, "数据解析异常");
                e.printStackTrace();
            }
        }
    }


    /**
     * 根据订单请求的参数 获取订单
     */
    protected class GetOrderHttpAsyncTask extends HttpAsyncTask<JSONObject> {

        /**
         * Kept so that parseOrderInfo receives the original request together with the server's
         * response.
         */
        RequestBean requestBean;

        public GetOrderHttpAsyncTask(Context context, RequestBean requestBean) {
            super(context, true, true);
            this.requestBean = requestBean;
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result == null) {
                CKSDK.getInstance().onResult(11, "网络异常");
                return;
            }
            try {
                int resultcode = result.getInt("resultCode");
                if (resultcode < 0) {
                    // 获取订单失败
                    String errormsg = result.getString("errMsg");
                    // The server's errMsg is shown only in the toast; CKSDK receives a fixed
                    // failure text with code 11.
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                    CKSDK.getInstance().onResult(11, "获取订单失败");
                    return;
                }

                // 获取订单成功, 解析返回的订单参数
                JSONObject data = result.getJSONObject("result");

                // 解析参数的具体实现留给具体实现类去实现
                parseOrderInfo(requestBean, CommonUtil.parseJSON2Map(data, new HashMap<String, String>()));
            } catch (JSONException e) {
                CKSDK.getInstance().onResult(11, "订单解析异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据订单请求的参数 获取订单  拓展HashMap当做请求参数
     */
    protected class GetOrderHttpAsyncTaskWithMap extends HttpAsyncTaskMapRequest<JSONObject> {

        /**
         * Same flow as GetOrderHttpAsyncTask, but the request is a plain map, which is handed back
         * to parseOrderInfoRequestMap along with the response.
         */
        HashMap<String, String> requestMap;

        public GetOrderHttpAsyncTaskWithMap(Context context, HashMap<String, String> requestMap) {
            super(context, true, true);
            this.requestMap = requestMap;
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result == null) {
                CKSDK.getInstance().onResult(11, "网络异常");
                return;
            }
            try {
                int resultcode = result.getInt("resultCode");
                if (resultcode < 0) {
                    // 获取订单失败
                    String errormsg = result.getString("errMsg");
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                    CKSDK.getInstance().onResult(11, "获取订单失败");
                    return;
                }

                // 获取订单成功, 解析返回的订单参数
                JSONObject data = result.getJSONObject("result");

                // 解析参数的具体实现留给具体实现类去实现
                parseOrderInfoRequestMap(requestMap, CommonUtil.parseJSON2Map(data, new HashMap<String, String>()));
            } catch (JSONException e) {
                CKSDK.getInstance().onResult(11, "订单解析异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据orderId 和 data 中的参数进行处理 交给具体的子类实现
     *
     * @param requestBean 发送的请求参数
     * @param data        返回的订单信息参数
     */
    public void parseOrderInfo(RequestBean requestBean, HashMap<String, String> data) {

    }

    /**
     * No-op default for the map-based order task; a subclass overrides it to act on the request
     * map and the parsed response map.
     */
    public void parseOrderInfoRequestMap(HashMap<String, String> requestMap, HashMap<String, String> data) {

    }


    /**
     * 失败事件
     *
     * @param msg
     */
    protected void onPayFail(String msg) {
        // Passes the message through unchanged, including null, unlike onLoginFail, which
        // substitutes a default.
        CKSDK.getInstance().onResult(11, msg);
    }

    /**
     * 成功事件
     *
     * @param params
     */
    protected void onPaySuccess(final PayParams params) {
        // A missing pay SDK type defaults to PAYTYPE_CHANNEL, so the Integer.parseInt below always gets a
        // number.
        if (TextUtils.isEmpty(params.getPaySdk())) {
            params.setPaySdk(Integer.toString(Constants.PAYTYPE_CHANNEL));
        }
        // Records the success with the pay SDK type, the product id and a count of 1; the product
        // id must be a numeric string, or Long.parseLong throws before any result is sent.
        CkEventTool.setPaySuccess(params.getPaySdk(), Long.parseLong(params.getProductId()), 1);

        // The PayResult is built on the calling thread, and only the onPayResult callback is
        // posted to the main thread; it is final so the Runnable can capture it.
        final PayResult payResult = new PayResult();
        payResult.setProductID(params.getProductId());
        payResult.setPaySdkType(Integer.parseInt(params.getPaySdk()));
        payResult.setPrice(params.getPrice());
        payResult.setProductName(params.getProductName());
        CKSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                CKSDK.getInstance().onPayResult(payResult);
            }
        });

    }

}
