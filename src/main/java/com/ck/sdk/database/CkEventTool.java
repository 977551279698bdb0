/*
 * Records analytics events into the local SQLite event store. Each public method takes a session
 * bean from getBaseEventBean and a JSON object of device, app, network and cell fields from
 * setBaseEventData, then adds its own keys, with the event kind always under "type". addEvent
 * turns the JSON into the bean's event_data string and hands the bean to the CkEventDaoDbImpl
 * singleton. Init, level, equipment and popup events first pass through gameDataCustomAddEvent.
 * That step adds how long ago the first start was and the game's current coin, diamond and stamina
 * counts. Pay, exit, SMS/order and plain setEvent calls go straight to addEvent.
 */
package com.ck.sdk.database;

import android.provider.Settings;

import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.bean.CellInfo;
import com.ck.sdk.bean.CkEventBean;
import com.ck.sdk.bean.GameMsg;
import com.ck.sdk.interfaces.GameMsgListener;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CellLocationUtil;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CkEventTool {

	private static final String TAG = "CkEventTool";

	private static String LEVEL = "level"; // 关卡
	private static String TYPE = "type"; // 事件类型

	private static String VIRTUAL_AMOUNT = "virtualCurrencyAmount";// 使用虚拟货币的数量
	private static String REASON = "reason";// 原因
	private static String ITEM = "item";// 购买的物品
	private static String ITEM_NUMBER = "itemNumber"; // 购买物品的数量
	private static String PRICE = "priceInVirtualCurrency";// 虚拟货币的价格

	private static String EVENT_ID = "eventId";
	
	/**
	 * These constants are the JSON key names that setBaseEventData and the event methods write
	 * into event_data. Changing one renames that field in every stored record.
	 */
	private static String EVENT_SID = "sid";
	private static String EVENT_SID_INDEX = "sid_index";
	private static String EVENT_IMEI = "imei";
	private static String EVENT_CKAPP_ID = "ckappid";
	private static String EVENT_CHANNEL_ID = "channelid";
	private static String EVENT_IMSI = "imsi";
	private static String EVENT_OCCUR_TIME = "occur_time";
	private static String EVENT_NET_TYPE = "net_type";
	private static String EVENT_ACCID = "accid";
	private static String EVENT_ANDROID_ID = "android_id";
	private static String EVENT_MM_APP_ID = "mm_app_id";
	private static String EVENT_PAY_SDK = "pay_sdk";
	private static String EVENT_PAY_CODE = "pay_code";
	private static String EVENT_PAY_NUMBER = "pay_number";
	private static String EVENT_VERSION_NAME = "version_name";
	private static String EVENT_PHONE_MODEL = "phone_model";
	private static String EVENT_OS_VERSION = "os_version";
	private static String EVENT_LANG = "lang";
	private static String EVENT_SIGN_MD5 = "sign_md5";
	private static String EVENT_LEVEL_ID = "level_id";
	private static String EVENT_LEVEL_SUCCESS = "level_success";
	private static String EVENT_LEVEL_TIME = "level_time";
	private static String EVENT_EQUIPMENT_ID = "equipment_id";
	private static String EVENT_EQUIPMENT_GET_TYPE = "equipment_get_type";// 装备获取方式
	private static String EVENT_EQUIPMENT_REMAIN_QTY = "equipment_remain_qty";
	private static String EVENT_COIN = "coin";// 当前金币数
	private static String EVENT_DIAMOND = "diamond"; // 当前钻石数
	private static String EVENT_VIT = "vit"; // 当前体力值
	private static String EVENT_EXIST_DURATION = "exist_duration";
	private static String EVENT_VIEW_STATE = "view_state";
	
	private static String EVENT_CODE = "code";
	private static String EVENT_MESSAGE = "message";
	

	/**
	 * Each value is written under the TYPE key and is the only field that tells event kinds apart
	 * in event_data. The package-private constants can be used only inside this package. The
	 * public captcha ones can be used anywhere, for example through setEvent(int).
	 */
	public class EventType {
		/** 用户启动sdk **/
		static final int TYPE_INIT = 1;
		/** 用户退出sdk **/
		static final int TYPE_EXIT = 2;
		/** 开始支付 **/
		static final int TYPE_PAY_START = 3;
		/** 支付成功 **/
		static final int TYPE_PAY_SUCCESS = 4;
		/** 开始关卡 **/
		static final int TYPE_START_LEVEL = 6;
		/** 完成关卡 **/
		static final int TYPE_FINISH_LEVEL = 7;
		/** 获得装备 **/
		static final int TYPE_GET_EQUIMENT = 8;
		/** 消耗装备 **/
		static final int TYPE_ONCONSUME = 9;
		/** 用户注册 **/
		static final int TYPE_CUSTOM = 10;
		
		/** 获取计费点失败 **/
		static final int TYPE_ORDER_GET_FAILED = 11;
		/** 获取游戏mm短信信息失败 **/
		static final int TYPE_SMS_GET_FAILED = 12;
		/** 短信下发失败 **/
		static final int TYPE_SMS_SEND_FAILED = 13;
		/** 短信下发成功 **/
		static final int TYPE_SMS_SEND_SUCCESS = 14;
		
		/**点击埋点事件 ： 图片上传成功**/
		public static final int TYPE_ANDGAME_CAPTCHA_UPLOAD = 20;
		/**点击埋点事件 ： 图片上传失败**/
		public static final int TYPE_ANDGAME_CAPTCHA_UPLOAD_FAILED = 21;
		/**点击埋点事件 ： 图片计算超时失败**/
		public static final int TYPE_ANDGAME_CAPTCHA_TIMEOUT_FAILED = 22;
		/**点击埋点事件 ： 图片点击失败**/
		public static final int TYPE_ANDGAME_CAPTCHA_FAILED = 23;
		/**点击埋点事件 ： 图片点击成功**/
		public static final int TYPE_ANDGAME_CAPTCHA_SUCCESS = 24;
		/**点击埋点事件 ： 图片匹配失败**/
		public static final int TYPE_ANDGAME_CAPTCHA_MATCH_FAILED = 25;
		/**点击埋点事件 ： 图片匹配成功**/
		public static final int TYPE_ANDGAME_CAPTCHA_MATCH_SUCCESS = 26;
		
		
	}
	
	
	/**
	 * These values are passed as the viewState argument and stored under view_state.
	 * consumeEquipment and popupSale also compare against STATE_SETTLEMENT to decide whether to
	 * attach level_id.
	 */
	public class ViewState{
		public static final int STATE_LEVEL = 1 ;
		public static final int STATE_SETTLEMENT = 2 ;
		public static final int STATE_MAINVIEW = 3 ;
		public static final int STATE_STORE = 4 ;
		public static final int STATE_UNKNOW = -1 ;
	}

	/** 用户初始化 **/
	public static void setInit() {
		CkEventBean ckEventBean = getBaseEventBean();
		JSONObject object = setBaseEventData();
		try {
			object.put(TYPE, EventType.TYPE_INIT);
			// Maps the carrier suffix to a numeric pay_sdk code. equals is called on the literal,
			// so a null or unknown suffix falls through to PAYTYPE_UNKNOWN.
			String paySdk = CKSDK.getInstance().getCarriersSubfix();
			if("CMCC_ANDGAME".equals(paySdk)){
				paySdk = String.valueOf(Constants.PAYTYPE_ANDGAME);
			}else if ("CMCC_MM".equals(paySdk)) {  //MM
				paySdk = String.valueOf(Constants.PAYTYPE_MM);
			} else if ("CTCC_EGAME".equals(paySdk)) {
				paySdk = String.valueOf(Constants.PAYTYPE_EGAME);
			}else if ("CUCC_WO".equals(paySdk)) {
				paySdk = String.valueOf(Constants.PAYTYPE_UNIPAY);
			}else{
				paySdk = String.valueOf(Constants.PAYTYPE_UNKNOWN);
			}
			
			object.put(EVENT_PAY_SDK, paySdk);
			// The init event goes through gameDataCustomAddEvent, so it also carries
			// exist_duration and the resource counts when they are available.
			gameDataCustomAddEvent(ckEventBean, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 用户退出游戏 **/
	public static void setExit(int exitType) {
		CkEventBean ckEventBean = getBaseEventBean();
		JSONObject object = setBaseEventData();
		try {
			// exit_type is a literal key, not one of the constants. The exit event goes straight
			// to addEvent, so it carries no game resource data.
			object.put("exit_type", exitType);
			object.put(TYPE, EventType.TYPE_EXIT);
			addEvent(ckEventBean, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 开始支付 **/
	public static void setPayStart(String paySdk, long payCode, int payNumber) {
		pay(EventType.TYPE_PAY_START, paySdk, payCode , payNumber) ;
		
	}

	/** 支付完成 **/
	public static void setPaySuccess(String paySdk, long payCode , int payNumber) {
		pay(EventType.TYPE_PAY_SUCCESS, paySdk, payCode , payNumber) ;
	}
	
	/**
	 * Shared by the pay start and pay success events, which differ only in the type value. pay_sdk
	 * is stored exactly as the caller passes it, unlike the mapped code in setInit.
	 */
	private static void pay(int type , String paySdk, long payCode, int payNumber) {
		CkEventBean ckEventBean = getBaseEventBean();
		JSONObject object = setBaseEventData();
		try {
			object.put(TYPE, type);
			object.put(EVENT_PAY_SDK, paySdk);
			object.put(EVENT_PAY_CODE, payCode);
			object.put(EVENT_PAY_NUMBER, payNumber);
			addEvent(ckEventBean, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 开始关卡 **/
	public static void setStatrLevel(String level_id) {
		// The JSON is built here, before setLevel creates the bean, so the two take counter values
		// in the opposite order from other events. With sid_index at 5, the JSON gets 5 and the
		// bean gets 6.
		JSONObject object = setBaseEventData();
		setLevel(object, EventType.TYPE_START_LEVEL, level_id);
	}

	/** 结束关卡 **/
	public static void exitLevel(String level_id, boolean isSuccess, long time) {
		JSONObject object = setBaseEventData();
		try {
			// The finish-only keys are put first, so setLevel only has to add the type and
			// level_id that start and finish events share.
			object.put(EVENT_LEVEL_SUCCESS, isSuccess);
			object.put(EVENT_LEVEL_TIME, time);
			setLevel(object, EventType.TYPE_FINISH_LEVEL,level_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void setLevel(JSONObject object, int type ,String level_id) {
		CkEventBean ckEventBean = getBaseEventBean();
		try {
			object.put(TYPE, type);
			object.put(EVENT_LEVEL_ID, level_id);
			gameDataCustomAddEvent(ckEventBean, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 获得装备 **/
	public static void getEquipment(String equipmentId, int getType,
			int viewState) {
		CkEventBean ckEventBean = getBaseEventBean();
		JSONObject object = setBaseEventData();
		try {
			object.put(TYPE, EventType.TYPE_GET_EQUIMENT);
			object.put(EVENT_EQUIPMENT_ID, equipmentId);
			object.put(EVENT_EQUIPMENT_GET_TYPE, getType);
			object.put(EVENT_VIEW_STATE, viewState);
			gameDataCustomAddEvent(ckEventBean, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 消耗装备 **/
	public static void consumeEquipment(String equipmentId, int remainQty,
			int viewState, String levelId) {
		CkEventBean ckEventBean = getBaseEventBean();
		JSONObject object = setBaseEventData();
		try {
			object.put(TYPE, EventType.TYPE_ONCONSUME);
			object.put(EVENT_EQUIPMENT_ID, equipmentId);
			object.put(EVENT_EQUIPMENT_REMAIN_QTY, remainQty);
			object.put(EVENT_VIEW_STATE, viewState);
			// level_id is attached whenever a level id is given, and the put is also made for the
			// settlement view even when levelId is null.
			if (viewState == ViewState.STATE_SETTLEMENT
					|| levelId != null) {
				object.put(EVENT_LEVEL_ID, levelId);
			}
			gameDataCustomAddEvent(ckEventBean, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Stored with TYPE_ONCONSUME, the same type as consumeEquipment. On the wire it differs from
	 * that event only by having no equipment_remain_qty key.
	 */
	public static void popupSale (String equipmentId, int viewState,
			String levelId) {
		CkEventBean ckEventBean = getBaseEventBean();
		JSONObject object = setBaseEventData();
		try {
			object.put(TYPE, EventType.TYPE_ONCONSUME);
			object.put(EVENT_EQUIPMENT_ID, equipmentId);
			object.put(EVENT_VIEW_STATE, viewState);
			if (viewState == ViewState.STATE_SETTLEMENT
					|| levelId != null) {
				object.put(EVENT_LEVEL_ID, levelId);
			}
			gameDataCustomAddEvent(ckEventBean, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

/*
 * 资源接口数据上报统一处理
 */
	private static void gameDataCustomAddEvent(CkEventBean ckEventBean, JSONObject object){
		try {
			// "userFirstStartTime" defaults to -1, so exist_duration is added only once a positive
			// start time has been stored. For example, a first start at 1,000,000 ms with the
			// clock at 4,600,000 ms gives 3,600,000.
			long firstStartTime = SPUtil.getLong(CKSDK.getInstance().getContext(), "userFirstStartTime", -1L);
			if(firstStartTime > 0){
				object.put(EVENT_EXIST_DURATION, (System.currentTimeMillis() - firstStartTime));
			}
			// The game's listener is asked for a fresh GameMsg on every event. If the listener is
			// null or returns null, the event is still stored, just without coin, diamond and vit.
			GameMsgListener gMsgListener = CKUser.getInstance().getGameMsgListener();
			if(gMsgListener != null){
				GameMsg gameMsg = gMsgListener.returnGameMsgToCk();  //返回给参会商SDK的游戏数据
				if(gameMsg != null){
					LogUtil.iT(TAG,  gameMsg.toString());
					object.put(EVENT_COIN, gameMsg.getCoinNum());
					object.put(EVENT_DIAMOND, gameMsg.getDiamondNum());
					object.put(EVENT_VIT, gameMsg.getVIT());
				}else{
					LogUtil.iT(TAG, "资源接口gameMsg 方法返回为空");
				}
			}else{
				LogUtil.iT(TAG,  "资源接口gMsgListener对象 为空");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// This runs after the try block, so the event is stored even when a put above throws
		// JSONException.
		addEvent(ckEventBean, object);
	}

	
	
	
	public static void setOrderGetFailedEvent(int code, String message){
		setEvent(EventType.TYPE_ORDER_GET_FAILED,code, message);
	}
	
	public static void setSmsGetFailedEvent(int code,String message){
		setEvent(EventType.TYPE_SMS_GET_FAILED,code, message);
	}
	
	
	public static void setSmsSendFailedEvent(int code,String message){
		setEvent(EventType.TYPE_SMS_SEND_FAILED,code, message);
	}
	
	public static void setSmsSendSuccessEvent(int code,String message){
		setEvent(EventType.TYPE_SMS_SEND_SUCCESS,code, message);
	}
	
	
	/**
	 * addEvent sits outside the try, so a failed put still stores the event with whatever keys
	 * were added before the failure.
	 */
	private static void setEvent(int type,int code, String message) {
		CkEventBean ckEventBean = getBaseEventBean();
		JSONObject object = setBaseEventData();
		try {
			object.put(TYPE, type);
			object.put(EVENT_CODE, code);
			object.put(EVENT_MESSAGE, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addEvent(ckEventBean, object);
	}
	
	/**
	 * Public entry for any type code, including the captcha constants. It stores only the base
	 * data plus type.
	 */
	public static void setEvent(int type) {
		CkEventBean ckEventBean = getBaseEventBean();
		JSONObject object = setBaseEventData();
		try {
			object.put(TYPE, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addEvent(ckEventBean, object);
	}
	
	
	
	/**
	 * The bean is mutated here: event_data receives the whole JSON text. The DAO singleton is
	 * looked up from the SDK's context on every call.
	 */
	private static void addEvent(CkEventBean ckEventBean, JSONObject jsonObject) {
		ckEventBean.event_data = jsonObject.toString();
		CkEventDaoDbImpl.getInstance(CKSDK.getInstance().getContext()).addCkEvent(ckEventBean);
	}

	private static CkEventBean getBaseEventBean() {
		CkEventBean ckEventBean = new CkEventBean();
		// The bean holds the session id, its own counter value and the time, which DBHelper stores
		// as the sid, sid_index and occur_time columns.
		ckEventBean.sid = CKApplication.sessionId;
		ckEventBean.sid_index = CKApplication.sid_index.getAndIncrement();
		ckEventBean.occur_time = System.currentTimeMillis();
		return ckEventBean;
	}

	private static JSONObject setBaseEventData() {
		JSONObject object = new JSONObject();
		try {

			object.put(EVENT_SID, CKApplication.sessionId);
			// This is a second getAndIncrement of the shared counter, so each event uses two index
			// values. When the bean is made first (the usual order) and the counter is at 5, the
			// bean gets 5 and the JSON gets 6.
			object.put(EVENT_SID_INDEX, CKApplication.sid_index.getAndIncrement());
			object.put(EVENT_IMEI, DeviceUtil.getIMEI(CKSDK.getInstance().getContext()));
			object.put(EVENT_ACCID, DeviceUtil.getSIM(CKSDK.getInstance().getContext()));
			// ANDROID_ID is read from Settings.Secure through the content resolver of the SDK's
			// context.
			object.put(EVENT_ANDROID_ID, Settings.Secure.getString(
					CKSDK.getInstance().getContext().getContentResolver(),
					Settings.Secure.ANDROID_ID));

			object.put(EVENT_CKAPP_ID, CKSDK.getInstance().getCKAppID());
			object.put(EVENT_MM_APP_ID, CKSDK.getInstance().getMmAppID());
			object.put(EVENT_CHANNEL_ID, CKSDK.getInstance().getCurrChannel());
			object.put(EVENT_IMSI, DeviceUtil.getIMSI(CKSDK.getInstance().getContext()));
			object.put(EVENT_OCCUR_TIME, System.currentTimeMillis());
			object.put(EVENT_NET_TYPE,
					DeviceUtil.getNetType(CKSDK.getInstance().getContext()));
			object.put(EVENT_VERSION_NAME,
					DeviceUtil.getVersionName(CKSDK.getInstance().getContext()));
			object.put(EVENT_PHONE_MODEL, DeviceUtil.getMobileModel());
			object.put(EVENT_OS_VERSION, DeviceUtil.getMobileOS());
			object.put(EVENT_LANG,
					DeviceUtil.getlanCountry(CKSDK.getInstance().getContext()));
			String md5 = DeviceUtil.getSignMd5(CKSDK.getInstance().getContext());
			// A non-null signature hash is uppercased; a null one is passed to put unchanged.
			object.put(EVENT_SIGN_MD5, md5!=null ?md5.toUpperCase():md5);
			
			CellInfo cellInfo = CellLocationUtil.getCellInfo(CKSDK.getInstance().getContext());
			// The mcc through bid keys copy each getter of the CellInfo that CellLocationUtil
			// returns for the SDK's context. They use literal key names, not the constants.
			object.put("mcc", cellInfo.getMobileCountryCode());
			object.put("mnc", cellInfo.getMobileNetworkCode());
			object.put("lac", cellInfo.getLocationAreaCode());
			object.put("ci", cellInfo.getCellId());
			object.put("sidx", cellInfo.getSid());
			object.put("nid", cellInfo.getNid());
			object.put("bid", cellInfo.getBid());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The object is returned even after a JSONException, keeping every key put before the
		// failing one.
		return object;
	}
	
	
}
