/*
 * Requests remote SDK configuration and applies it. getCfgparam joins the registered request
 * types, adds device fields to one shared RequestBean and posts it asynchronously. On completion
 * it runs dealWithInitData, then caches a successful reply and forwards it to the user and ad
 * plugins. dealWithInitData sets a persisted "forceAndgame" flag from the SIM slot state, carrier
 * suffix, API level and acknowledgement counters in the reply, and may show an exit dialog once
 * per process. Request types and extra parameters must be added before getCfgparam is called.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKAd;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCfgParamUtil {

	private static GetCfgParamUtil instance;
	/**
	 * Each key is used both inside the reply's "mmextend" object and as the SharedPreferences key
	 * for the locally stored count.
	 */
	String ONEACKTIMES = "oneAckTimes";
	String TWOEACKTIMES = "twoAckTimes";
	private boolean alreadyShowExitDialog;
	
	public static GetCfgParamUtil getInstance() {
		if (instance == null) {
			instance = new GetCfgParamUtil();
		}
		return instance;
	}

	
	/**
	 * One-shot gate: the first call sets the flag and returns false, and every later call returns
	 * true, until setAlreadyShowExitDialog(false) resets it. Because it is synchronized, two
	 * concurrent callers of this method cannot both see false.
	 */
	public synchronized boolean isAlreadyShowExitDialog() {
		if(!alreadyShowExitDialog){
			setAlreadyShowExitDialog(true);
			return  false;
		}
		return alreadyShowExitDialog;
	}


	public void setAlreadyShowExitDialog(boolean alreadyShowExitDialog) {
		this.alreadyShowExitDialog = alreadyShowExitDialog;
	}


	/**
	 * The set drops duplicate types; HashSet iteration order is unspecified, so the order within
	 * the joined string may vary.
	 */
	private Set<String> rqTypeSet = new HashSet<String>();
	/**
	 * Shared across calls, so parameters added through addCfgparamRequestBean are sent with the
	 * request, and repeated calls add the same keys again.
	 */
	RequestBean cfgparamRequestBean = new RequestBean();

	public void getCfgparam() {

		addRqTypeAdd("gamePersonal");
		String rqType = "";

		if (rqTypeSet.size() < 1) {
			LogUtil.iT("rqTypeSet", " 为空，不请求服务器");
			return;
		}
		LogUtil.iT("getInitData", "getInitData begin");
		Iterator<String> iter = rqTypeSet.iterator();
		int i = 0;
		// Joins the types with commas, e.g. {"a","b"} becomes "a,b".
		while (iter.hasNext()) {
			if (i == 0) {
				rqType = rqType + iter.next();
			} else {
				rqType = rqType + "," + iter.next();
			}
			i++;
		}
		
		String url = CKSDK.getInstance().getSdkSwichUrl() + "/ck/app/getCfgparam";
		
		cfgparamRequestBean.addParam("rqType", rqType);
		cfgparamRequestBean.addParam("mmAppId", CKSDK.getInstance().getMmAppID());
		cfgparamRequestBean.addParam("versionName", DeviceUtil.getVersionName(CKSDK.getInstance().getContext()));

		// Sends the first four characters of the carrier suffix, e.g. "ABCD_XY" gives "ABCD", or
		// null when the suffix is empty.
		cfgparamRequestBean.addParam("carriers", TextUtils.isEmpty(CKSDK.getInstance().getCarriersSubfix())?null:CKSDK.getInstance().getCarriersSubfix().substring(0, 4));
		cfgparamRequestBean.addParam("imsi", DeviceUtil.getIMSI(CKSDK.getInstance().getContext()));
		cfgparamRequestBean.addParam("simNO", DeviceUtil.getSIM(CKSDK.getInstance().getContext()));
		cfgparamRequestBean.addParam("os", DeviceUtil.getOS());
		String signmd5 = DeviceUtil.getSignMd5(CKSDK.getInstance().getContext());
		// The MD5 is uppercased when present; null passes through as null.
		cfgparamRequestBean.addParam("signMD5", signmd5 != null ? signmd5.toUpperCase() :signmd5);
		cfgparamRequestBean.addParam("phone_model", DeviceUtil.getMobileModel());
		cfgparamRequestBean.setApiUrl(url);
		new HttpAsyncTask<JSONObject>(CKSDK.getInstance().getContext()) {
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// Runs before the null check, so the forceAndgame decision is made even when the
				// request failed, using a null cfgData.
				dealWithInitData(mContext, result == null ? null : result.toString());

				if (result == null) {
					return;
				}

				try {
					int resultcode = result.getInt("resultCode");
					// Only resultCode 0 is cached and forwarded. A reply missing resultCode throws
					// JSONException, which is printed.
					if (resultcode == 0) {
						SPUtil.setString(mContext, "cfgparam", result.toString());
						CKUser.getInstance().asyncAction(result.toString(), CKUser.ASYNACTION_TYPE0);
						asynActionAD(result, CKAd.AD_ASYN_TYPE1);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}.execute(cfgparamRequestBean);

	}

	private void asynActionAD(JSONObject jsonObject, int type) {

		JSONObject androidad = jsonObject.optJSONObject("androidad");
		JSONObject androidadv2 = jsonObject.optJSONObject("androidadv2");

        // optInt returns 0 when resultCode is absent, so a block without that key counts as
        // success here. If neither block qualifies, the stored ad_config is cleared.
        if(androidad != null && androidad.optInt("resultCode") == 0) {
            SPUtil.setString(CKSDK.getInstance().getContext(),"ad_config",androidad.toString());
        } else if(androidadv2 != null && androidadv2.optInt("resultCode") == 0) {
            SPUtil.setString(CKSDK.getInstance().getContext(),"ad_config",androidadv2.toString());
        } else {
            SPUtil.setString(CKSDK.getInstance().getContext(),"ad_config",null);
        }

		// The plugin receives androidad whenever it is present, whatever its resultCode, and
		// androidadv2 otherwise.
		CKAd.getInstance().asynAction(androidad == null ? androidadv2 : androidad, type);

	}

	/**
	 * 
	 * @Title: dealWithInitData
	 * @Description:处理和初始化后续需要处理的内容
	 * @param mContext
	 * @param cfgData
	 * @return void
	 */
	private void dealWithInitData(Context mContext, String cfgData) {
		// 初始化网络判断
		TelephonyInfo.getInstance().initConfig(mContext);

		// ackType等于1和2的时候按次数进行流程判断
		if (TelephonyInfo.getInstance().isOnlySecSlotHasCard()) {
			// The flag is recomputed only when only the second slot holds a card and the suffix is
			// one of these two values; with another suffix the stored flag is left as it was.
			if("CMCC_MM".equals(CKSDK.getInstance().getCarriersSubfix())||"CMCC_ANDGAME".equals(CKSDK.getInstance().getCarriersSubfix())){
				// Below API 22, or when the request produced no data, forcing is switched on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && cfgData!=null) {
					try {
						JSONObject cfgJson = new JSONObject(cfgData);
						JSONObject mmextend = cfgJson.optJSONObject("mmextend");
						if (mmextend != null) {
							int resultCode = mmextend.optInt("resultCode");
							if (resultCode < 0) {
                                setForceAnd(mContext, true);
							} else {
								int ackType = mmextend.optInt("ackType");
								int serverAckTimes = 0;
								int storedAckTimes = 0;
								// ackType picks which counter pair is compared; any other value
								// leaves both at 0, which forces. For example, a server count of 3
								// with a stored count of 1 gives false, while a stored count of 3
								// gives true.
								if (ackType == 1) {
									serverAckTimes = mmextend.optInt(ONEACKTIMES);
									storedAckTimes = getTimes(mContext, ONEACKTIMES);
								} else if (ackType == 2) {
									serverAckTimes = mmextend.optInt(TWOEACKTIMES);
									storedAckTimes = getTimes(mContext, TWOEACKTIMES);
								}

								if (storedAckTimes < serverAckTimes) {
                                    setForceAnd(mContext, false);
								} else {
                                    setForceAnd(mContext, true);
								}
							}
						} else {
                            setForceAnd(mContext, true);
						}
					} catch (JSONException e) {
						// A malformed reply leaves the flag at its previous value.
						e.printStackTrace();
					}
				}
				else {
                    setForceAnd(mContext, true);
				}

				// Rewrites the cached result's "sdktype" so later readers see the other type, then
				// shows the exit dialog once per process. A cache that fails to parse is left
				// untouched.
				if (SPUtil.getBoolean(mContext, "forceAndgame", false)&&"CMCC_MM".equals(CKSDK.getInstance().getCarriersSubfix())) {
					LogUtil.iT("", "由mm强制和游戏调用重启");
					String cacheContent = SPUtil.getString(mContext, "jsonSdkResult", "");
					if (!TextUtils.isEmpty(cacheContent)) {
						try {
							JSONObject netContent = new JSONObject(cacheContent);
							netContent.put("sdktype", "CMCC_ANDGAME");
							SPUtil.setString(mContext, "jsonSdkResult", netContent.toString());
						} catch (JSONException e) {
							// 缓存内容解析失败时忽略
						}
					}
                    if(!isAlreadyShowExitDialog()) {
                        UIUtils.showExitDialog();
                    }
				}
			}

		}else{
            // Any other SIM layout always clears the flag.
            SPUtil.setBoolean(mContext, "forceAndgame", false);
		}
		LogUtil.iT("初始化后是否强制和游戏", SPUtil.getBoolean(mContext, "forceAndgame", false));
	}

	/**
	 * With the suffix tested here the value is written as given; otherwise only false is written,
	 * so a request for true leaves the stored flag unchanged.
	 */
	private void setForceAnd(Context mContext, boolean forceAnd){
		if("CMCC_MM".equals(CKSDK.getInstance().getCarriersSubfix())){
            SPUtil.setBoolean(mContext, "forceAndgame", forceAnd);
		}else if(!forceAnd){
			//非CMCC_MM的情况下，仅从强制设为不强制，不从false设为true
            SPUtil.setBoolean(mContext, "forceAndgame", false);
		}
	}

	public void addRqTypeAdd(String rqType) {
		// Duplicates are ignored. A type affects the request only if it is added before
		// getCfgparam runs.
		rqTypeSet.add(rqType);
	}

	public void addCfgparamRequestBean(String key, String value) {
		cfgparamRequestBean.addParam(key, value);
	}

	private int getTimes(Context mContext, String spKey) {
		// Returns 0 when no count has been stored under the key.
		return SPUtil.getInt(mContext, spKey, 0);
	}
}
