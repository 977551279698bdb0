/*
 * Performs blocking HTTP GET requests with the Apache HttpClient and parses the body as a
 * JSONObject, so it must be called off the Android main thread. doHttpGetReturnJsonObject builds a
 * fresh client through getHttpClient, which applies a 10 s connect and 6 s read timeout and, when
 * the active network reports the cmwap access point, routes through the fixed proxy. Parameters
 * are URL-encoded into a query string, the whole body is read, and JSON is returned only for
 * status 200; IO errors, other statuses and bad JSON give null. Each call shuts down its own
 * client's connection manager.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ck.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUtil
{
    private static final String TAG = HttpGetUtil.class.getSimpleName();

    // 获取json字符串个连接超时时间
    private static final int CONNECTION_TIME_OUT = 1000 * 10;
    // 获取json字符串Socket超时时间
    private static final int SOCKET_TIME_OUT = 1000 * 6;

    // cmwap网络代理IP 10.0.0.172
    public static final String CmwapNet_IP = "10.0.0.172";
    public static final int CmwapNet_Port = 80;

    /**
     * 判断是否CMWAP卡.
     * 
     * @param context
     * @return
     */
    private static boolean isCmwapNet(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = connManager.getActiveNetworkInfo();
        // Starting from an empty string means a missing network or missing extra info falls
        // through to false instead of a null dereference.
        String strNetworkType = "";
        if (netinfo != null && netinfo.getExtraInfo() != null)
            strNetworkType = netinfo.getExtraInfo().toLowerCase();
        if (strNetworkType.equalsIgnoreCase("cmwap"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * http客户端设置，判断是否为CMWAP卡来是否设置代理
     * 
     * @return
     */
    private static DefaultHttpClient getHttpClient(Context context)
    {
        DefaultHttpClient client = new DefaultHttpClient();
        // 1000 * 10 = 10000 ms connect timeout, and 6000 ms for each read.
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, CONNECTION_TIME_OUT);
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SOCKET_TIME_OUT);

        // 手机连接类型为CMWAP的情况下要设置该参数，不然连接不上
        if (isCmwapNet(context))
        {
            // Only cmwap connections get the proxy; every other network connects directly.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(CmwapNet_IP, CmwapNet_Port));
        }

        return client;
    }

    /**
     * http GET请求方式
     * 
     * @param urlStr
     * @param requestParam
     * @return
     */
    public static JSONObject doHttpGetReturnJsonObject(Context context, String urlStr,
            HashMap<String, String> requestParam)
    {
        // 获取Http客户端
        HttpClient httpClient = HttpGetUtil.getHttpClient(context);

        StringBuilder stringBuilder = new StringBuilder();

        InputStreamReader is = null;
        BufferedReader reader = null;

        LogUtil.iT("360登录url", urlStr);

        String urlString = urlStr;
        if (requestParam != null)
        {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : requestParam.entrySet())
            {
                // The separator goes before every pair except the first, so {a=1, b=2} becomes
                // a=1&b=2; the order follows HashMap iteration, not insertion.
                if (query.length() != 0)
                    query.append('&');
                query.append(Utils.encode(entry.getKey()));
                query.append('=');
                query.append(Utils.encode(entry.getValue()));
            }
            // Assumes urlStr has no query of its own, since a second '?' would be added otherwise.
            urlString = urlStr + '?' + query.toString();

        }
        try
        {
            // An invalid URL makes the HttpGet constructor throw IllegalArgumentException, which
            // is not caught here and reaches the caller after the finally block runs.
            HttpGet httpGet = new HttpGet(urlString);
            LogUtil.iT("360登录get拼接后地址", urlString);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // 处理返回结果
            is = new InputStreamReader(httpResponse.getEntity().getContent());
            // readLine strips line terminators, so the body is joined into one string without them
            // before parsing.
            reader = new BufferedReader(is, 2048);
            String line = reader.readLine();
            while (null != line)
            {
                stringBuilder.append(line);
                line = reader.readLine();
            }

            // The body is read before the status check, so a non-200 response is consumed and then
            // dropped, ending at the final return null.
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
            {
                JSONObject responseObj = null;
                try
                {
                    LogUtil.iT("builder.toString()", stringBuilder.toString());
                    responseObj = new JSONObject(stringBuilder.toString());
                    LogUtil.iT("360_responseJSON", responseObj.toString());
                    return responseObj;
                }
                catch (JSONException e)
                {
                    // Malformed JSON is only printed; control falls through the finally block to
                    // return null.
                    e.printStackTrace();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Cleanup runs on every path, including the successful return inside try, and any
            // cleanup exception is caught so it cannot replace the result.
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (reader != null)
                {
                    reader.close();
                }
                is = null;
                reader = null;
                // The client is created per call and never reused, so its connections are released
                // here.
                httpClient.getConnectionManager().shutdown();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

}
