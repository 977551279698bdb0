/*
 * Groups helpers that read device state and the cached "cfgparam" JSON stored through SPUtil. The
 * ad checks and getGamePersonal parse that cached string on each call. getGamePersonal falls back
 * to a default file, read first from META-INF through SDKTools and then from assets. SetTotalMoney
 * keeps a per-day running total in preferences, keyed by the start-of-day time from TimeUtils. The
 * remaining helpers find the launcher activity, copy a JSONObject into a map and check URL syntax.
 */
package com.ck.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ck.sdk.SDKTools;
import com.ck.sdk.utils.files.SPUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据，界面判断工具类等
 */
public class CommonUtil {
    /**
     * 判断当前是否为横屏
     *
     * @return
     */
    public static boolean isLandscape(Activity context) {
        // Any orientation other than landscape or portrait, such as undefined, is treated as
        // portrait, so only a landscape configuration returns true.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT)
            orientation = Configuration.ORIENTATION_PORTRAIT;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }

        return false;
    }

    /**
     * 设置当天的计费总额
     *
     * @param context
     * @param price
     */
    public static void SetTotalMoney(Activity context, int price) {

        // The stored value has the form "total_dayStart"; the default is a zero total stamped with
        // today's start time.
        String totalStr = SPUtil.getString(context, "totalMoney", "0" + "_" + TimeUtils.getZeroTime());
        String[] totalArr = totalStr.split("_");

        int shareTotalMoney = 0;
        // A stamp from an earlier day resets the running total to zero before price is added.
        // Example: a stored total of 300 with yesterday's stamp and a price of 100 saves "100_"
        // plus today's stamp; with today's stamp it saves "400_" plus the stamp.
        if (Long.parseLong(totalArr[1]) == TimeUtils.getZeroTime()) {
            // A non-numeric total, a non-numeric stamp or a missing "_" makes the parsing on these
            // lines throw.
            shareTotalMoney = Integer.valueOf(totalArr[0]);
        }
        // 以今日零点作为是否当日保存标识符
        SPUtil.setString(context, "totalMoney", (shareTotalMoney + price) + "_" + TimeUtils.getZeroTime());
    }

    /**
     * 获得游戏入口
     */
    public static String getMainActivity(Context context) {
        PackageInfo info = null;
        // Queries activities for MAIN with the LAUNCHER category across installed packages, then
        // returns the class name of the first one that belongs to this app's package. Returns null
        // when none match or the package lookup throws.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            List<ResolveInfo> infor_list = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            for (int i = 0; i < infor_list.size(); i++) {
                String className = infor_list.get(i).activityInfo.name;
                String packageName = infor_list.get(i).activityInfo.packageName;
                // info is fetched only for its packageName; when the app has several launcher
                // activities, the first matching entry in query order wins.
                if (packageName.equals(info.packageName)) {
                    return className;
                }
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将JSON格式字符串转为key/value对应的内容
     * <p/>
     * 说明：只取第一层次的JSON对应的Key/value，支持格式为：{“key1”: “value1”,”key2”:”value2”。。。}此种格式的JSON数据
     *
     * @param jsonObject     要转换的JSONObject
     * @param parameterMap 用于保存key/value内容的HashMap
     * @return parameterMap
     */
    public static HashMap<String, String> parseJSON2Map(JSONObject jsonObject, HashMap<String, String> parameterMap) {
        // Only top-level keys are copied. Nested objects or arrays are stored as their JSON text
        // by optString. Existing keys in parameterMap are overwritten, and the same map is
        // returned.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            String v = jsonObject.optString(k);
            parameterMap.put(k, v);
        }
        return parameterMap;
    }

    /**
     * 广告
     *
     * @param context
     * @return
     */
    public static boolean isShowAd(Context context) {
        // Reads the cached "cfgparam" JSON. Returns false when it is empty, unparsable, lacks
        // "ad" or its "result", or has a negative resultCode.
        String data = SPUtil.getString(context, "cfgparam", "");
        // The whole cached config string is logged on every call.
        LogUtil.iT("data", data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject adParam = jsonObject.optJSONObject("ad");
                if (adParam == null) {
                    return false;
                }
                // optInt gives 0 for a missing resultCode, so an absent code counts as success.
                int resultCode = adParam.optInt("resultCode");
                if (resultCode < 0) {
                    return false;
                }
                JSONObject resultData = adParam.getJSONObject("result");
                boolean isShow = resultData.optBoolean("showAD");
                if (!isShow) {
                    return false;
                }
                else {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * CK版本判断：根据enableSignAd和showAD
     *
     * @param context
     * @return isCrack
     */
    public static boolean isCrackOrShowAd(Context context) {
        // Parses the same way as isShowAd, but a true enableSignAd in "result" returns true before
        // showAD is read. So the result is true when either flag is true, and false for empty or
        // unparsable data, a missing "ad" or "result", or a negative resultCode.
        String data = SPUtil.getString(context, "cfgparam", "");
        LogUtil.iT("data", data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject adParam = jsonObject.optJSONObject("ad");
                if (adParam == null) {
                    return false;
                }
                int resultCode = adParam.optInt("resultCode");
                if (resultCode < 0) {
                    return false;
                }
                JSONObject resultData = adParam.getJSONObject("result");
                boolean enableSignAd = resultData.optBoolean("enableSignAd");
                LogUtil.iT("enableSignAd", enableSignAd);
                if (enableSignAd) {
                    return true;
                }

                boolean isShow = resultData.optBoolean("showAD");
                if (!isShow) {
                    return false;
                } else {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取gamePersonal配置
     *
     * @param context
     * @return JSONObject
     */
    public static JSONObject getGamePersonal(Context context) {
        // Returns the cached gamePersonal object only when its resultCode is 0, which includes an
        // absent code because optInt defaults to 0. An empty cache, a missing gamePersonal or any
        // other resultCode falls back to getDefaultMetaInfoOrAssetsJsonObject for
        // "gamePersonal.json". Unparsable cached JSON returns null without trying the fallback.
        String data = SPUtil.getString(context, "cfgparam", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject gamePersonal = jsonObject.optJSONObject("gamePersonal");
                if (gamePersonal == null) {
                    //SP取不到数据
                    return getDefaultMetaInfoOrAssetsJsonObject(context, "gamePersonal.json");
                }
                int resultCode = gamePersonal.optInt("resultCode");
                if (resultCode == 0) {
                    LogUtil.iT("", "return getGamePersonal data from SP");
                    return gamePersonal;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return getDefaultMetaInfoOrAssetsJsonObject(context, "gamePersonal.json");
        }
        return getDefaultMetaInfoOrAssetsJsonObject(context, "gamePersonal.json");
    }

    /**
     * META-INF content takes precedence; assets are read only when that lookup returns null.
     * Returns null when neither source exists or the text is not a JSON object.
     */
    public static JSONObject getDefaultMetaInfoOrAssetsJsonObject(Context context, String jsonFileName) {
        String defaultJsonContent = SDKTools.get_META_INF_Configs(context, jsonFileName);
        if (null == defaultJsonContent) {
            LogUtil.iT("", "read Asset/" + jsonFileName);
            defaultJsonContent = SDKTools.getAssetConfigs(context, jsonFileName);
        }
        if (null != defaultJsonContent) {
            try {
                JSONObject json = new JSONObject(defaultJsonContent);
                LogUtil.iT("", "return getGamePersonal data from Asset or metaInfo");
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.iT("", "return getGamePersonal null ,,,,");
        return null;
    }

    /**
     * Uses the same lookup order as the object version but parses a JSON array; returns null when
     * the file is absent or parsing fails.
     */
    public static JSONArray getDefaultMetaInfoOrAssetsJsonArray(Context context, String jsonFileName) {
        String defaultJsonContent = SDKTools.get_META_INF_Configs(context, jsonFileName);
        if (null == defaultJsonContent) {
            LogUtil.iT("", "read assets/" + jsonFileName);
            defaultJsonContent = SDKTools.getAssetConfigs(context, jsonFileName);
        }
        if (null != defaultJsonContent) {
            try {
                return new JSONArray(defaultJsonContent);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * True only for a non-empty string that java.net.URL accepts; that constructor rejects a
     * missing or unknown protocol but does not check reachability or full syntax.
     */
    static boolean isValidURL(String urlStr) {
        boolean validURL = false;
        if (null != urlStr && urlStr.length() > 0) {
            try {
                new URL(urlStr);
                validURL = true;
            } catch (
                    MalformedURLException e) {
                validURL = false;
            }
        }
        return validURL;
    }

}
