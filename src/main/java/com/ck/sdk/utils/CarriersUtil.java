/*
 * Maps the device's SIM operator code to a carrier-specific SDK type string, and offers small
 * helpers for the SIM serial number and the app's version name. Carrier strings are a carrier
 * prefix joined by "_" to a channel suffix, such as "CMCC_MM". When an AbstractSDKType is given,
 * it decides the string for the matched carrier group; otherwise a fixed default constant for that
 * group is used.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ck.sdk.AbstractSDKType;

/**
 * 运营商工具类
 */
public class CarriersUtil {
    /**
     * Separator between the carrier prefix and the channel suffix in the combined constants below.
     */
    public final static String JOIN_STR = "_";
    public final static String CHINA_MOBILE = "CMCC";
    public final static String CHINA_TELECOM = "CTCC";
    public final static String CHINA_UNICOM = "CUCC";

    public final static String CHINA_MOBILE_MM = CHINA_MOBILE + JOIN_STR + "MM";            //移动MM
    public final static String CHINA_MOBILE_ANDGAME = CHINA_MOBILE + JOIN_STR + "ANDGAME";

    public final static String CHINA_TELECOM_EGAME = CHINA_TELECOM + JOIN_STR + "EGAME";
    public final static String CHINA_TELECOM_CTE = CHINA_TELECOM + JOIN_STR + "CTE";        //电信CT-E

    public final static String CHINA_UNICOM_WO = CHINA_UNICOM + JOIN_STR + "WO";            //联通wo
    public final static String CHINA_UNICOM_KD = CHINA_UNICOM + JOIN_STR + "KD";

    /**
     * 获取运营商类型，移动，联通，电信
     *
     * @param context
     * @param sdktype
     * @return 无法识别时按移动处理
     */
    public static String getCarriersType(Context context, AbstractSDKType sdktype) {
        // Stays null when the operator code is null or matches none of the prefix lists, and that
        // triggers the CMCC fallback below.
        String carriersType = null;
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //中国移动
        if (telManager.getSimOperator() != null) {
            // Matching is by prefix only, so any extra trailing characters after a listed prefix
            // still select this group; getSimOperator is queried again for each comparison.
            if (telManager.getSimOperator().startsWith("46000") || telManager.getSimOperator().startsWith("46002") || telManager.getSimOperator().startsWith("46007") || telManager.getSimOperator().startsWith("898600")) {
                if (sdktype == null) {
                    carriersType = CHINA_MOBILE_MM;
                } else {
                    carriersType = sdktype.getCMCCSDKType(context);
                }
            } else if (telManager.getSimOperator().startsWith("46001") || telManager.getSimOperator().startsWith("46006")) {
                // 中国联通
                if (sdktype == null) {
                    carriersType = CHINA_UNICOM_WO;
                } else {
                    carriersType = sdktype.getCUCCSDKType(context);
                }
            } else if (telManager.getSimOperator().startsWith("46003") || telManager.getSimOperator().startsWith("46005") || telManager.getSimOperator().startsWith("46008") || telManager.getSimOperator().startsWith("46009") || telManager.getSimOperator().startsWith("46010")
                    || telManager.getSimOperator().startsWith("46011")) {
                // 中国电信
                if (sdktype == null) {
                    carriersType = CHINA_TELECOM_EGAME;
                } else {
                    carriersType = sdktype.getCTCCSDKType(context);
                }
            }
        }

        // Unrecognized or absent operators get the same choice as the first group:
        // CHINA_MOBILE_MM, or sdktype.getCMCCSDKType. This fallback also applies when sdktype
        // returned null for a matched group.
        if (carriersType == null) {
            if (sdktype == null) {
                carriersType = CHINA_MOBILE_MM;
            } else {
                carriersType = sdktype.getCMCCSDKType(context);
            }
        }

        return carriersType;
    }

    /**
     * 获取手机SIM卡序列号.
     *
     * @param context
     * @return
     */
    public static String getSIMNumber(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the platform's value unchanged; no null or permission handling is done here.
        return tManager.getSimSerialNumber();
    }

    /**
     * 获版本号
     */
    public static String getVersion(Context context) {
        // The empty string is returned if the package lookup throws; any Throwable is logged, not
        // rethrown.
        String versionName = "";
        String pkName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e){
            Log.i("CKSDK", "CarriersUtil getVersion() NameNotFoundException:", e);
        }catch (Throwable t) {
            Log.i("CKSDK", "CarriersUtil getVersion() Throwable:", t);
        }
        return versionName;
    }

}
