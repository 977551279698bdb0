/*
 * Builds a product table for one carrier node from the ck_pay.xml asset. The file is loaded as a
 * string and scanned with a pull parser. On reaching a start tag named after the carrier, an inner
 * loop collects each good start tag's attributes into a map keyed by its productID attribute.
 * Collection stops at the next event named after the carrier. getGoodInfo then looks up one
 * product in that table.
 */
package com.ck.sdk.utils.files;

import android.util.Log;
import android.util.Xml;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKTools;
import com.ck.sdk.utils.LogUtil;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * XML解析工具
 * 
 */
public class XMLParserUtil {
	/**
	 * These are attribute names a good element can carry. PRODUCTID matches the literal key the
	 * parser indexes by.
	 */
	public static String PRODUCTID = "productID";
	public static String PAYCODE = "payCode";
	public static String OPENPRICE = "openPrice";
	public static String APP_NAME = "appName";
	public static String PRODUCT_NAME = "productName";
	public static String AMOUNT = "amount";
	public static String DES = "des";
	/**
	 * 从ck_pay.xml加载指定运营商节点下的商品信息，以productID为键
	 * 
	 * @param carriers
	 *            运营商节点名
	 */
	public static HashMap<String, HashMap<String, String>> loadCKPayGoods(String carriers) {

		Log.e("CKSDK", "Start loadCKPayGoods");

		String xmlGoods = SDKTools.getAssetConfigs(CKSDK.getInstance().getContext(), "ck_pay.xml");
		HashMap<String, HashMap<String, String>> goodInfo = new HashMap<String, HashMap<String, String>>();
		if (xmlGoods == null) {
			Log.e("CKSDK", "fail to load ck_pay.xml");
			// The result is null only when the asset cannot be read; an absent carrier node gives
			// an empty map instead.
			return null;
		}

		LogUtil.iT("ck_pay.xml>> length", xmlGoods.length());
		XmlPullParser parser = Xml.newPullParser();
		try {
			
			parser.setInput(new StringReader(xmlGoods));
			String tag;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (carriers.equals(tag)) {
						eventType = parser.next();
						tag = parser.getName();
						while (true) {
							if ("good".equals(tag) && eventType == XmlPullParser.START_TAG) {
								
								int attributeCount = parser.getAttributeCount();
								HashMap<String, String> map = new HashMap<String, String>();
								String key = null;
								String value = null;
								String productID = null;
								for (int i = 0; i < attributeCount; i++) {
									key = parser.getAttributeName(i);
									value = parser.getAttributeValue(i);
									map.put(key, value);
									if (key.equals("productID")) {
										productID = value;
									}
								}
								// When productIDs repeat, the first good wins, even across
								// repeated carrier nodes. A good without a productID is stored
								// under the null key.
								if (!goodInfo.containsKey(productID)) {
									goodInfo.put(productID, map);
								}
							} else if (carriers.equals(tag)) {
								Log.i("CKSDK", "finish loadMMGoods");
								break;
							}
							eventType = parser.next();
							tag = parser.getName();
						}

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
			Log.i("CKSDK", "load ck_pay.xml success");
		} catch (Exception e) {
			Log.e("test", "parse ck_pay.xml erro please check ck_pay.xml encoding or content");
			e.printStackTrace();
		}
		return goodInfo;
	}

	public static HashMap<String, String> getGoodInfo(HashMap<String, HashMap<String, String>> goodsHashMap, String productID) {
		// The table must be non-null, and an unknown productID returns null.
		if (goodsHashMap.containsKey(productID)) {
			return goodsHashMap.get(productID);
		}
		return null;
	}
}
