/*
 * Builds a CellInfo from the TelephonyManager. The network operator string gives the country and
 * network codes, and the current cell location fills either the GSM area and cell ids or the CDMA
 * base station, system and network ids, tagged with a signal type.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.ck.sdk.bean.CellInfo;

/**
 * 基站信息
 *
 */
public class CellLocationUtil {

	public static CellInfo getCellInfo(Context context) {
		//获取手机网络运营商信息
        TelephonyManager manager = (TelephonyManager )context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getNetworkOperator();
        LogUtil.iT("CellLocationUtil operator", operator);
        CellInfo cellInfo = new CellInfo();
        // Codes are taken only when the operator string has at least five characters and is not
        // the text "null"; for example, "12345" gives country "123" and network "45". Otherwise
        // both are set to empty strings, never left null.
        if (!TextUtils.isEmpty(operator) && !"null".equals(operator) && operator.length() >= 5) {
            cellInfo.setMobileCountryCode(operator.substring(0, 3));
            cellInfo.setMobileNetworkCode(operator.substring(3, 5));
        } else {
            cellInfo.setMobileCountryCode("");
            cellInfo.setMobileNetworkCode("");
        }

        /*
         * GsmCellLocation或CdmaCellLocation
         * Must have ACCESS_FINE_LOCATION permission.
         */
        CellLocation cellLocation = manager.getCellLocation();

        // With a null location or another CellLocation subclass, only the operator codes are set
        // and the signal type is left untouched.
        if (cellLocation != null) {
	        //GsmCellLocation或CdmaCellLocation
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                cellInfo.setLocationAreaCode(String.valueOf(gsmCellLocation.getLac()));
                cellInfo.setCellId(String.valueOf(gsmCellLocation.getCid()));
                // gsm
                cellInfo.setSignalType("gsm");
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                cellInfo.setBid(String.valueOf(cdmaCellLocation.getBaseStationId()));
                cellInfo.setSid(String.valueOf(cdmaCellLocation.getSystemId()));
                cellInfo.setNid(String.valueOf(cdmaCellLocation.getNetworkId()));
                // cdma
                cellInfo.setSignalType("cdma");
            }
        }

        return cellInfo;
    }

}
