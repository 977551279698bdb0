/*
 * Central singleton through which the host Application and Activity drive the SDK. The Application
 * calls onAppAttachBaseContext first, then onAppCreate and onAppConfigurationChanged. The first
 * call loads plugin configuration into developInfo and metaData, picks a carrier subfix and builds
 * up to three IApplicationListener objects by reflection, and the other two forward to them.
 * init(Activity) then stores the Activity, initialises the user, pay and ad plugins and schedules
 * an event-upload runnable that onStart re-posts and onStop removes. Result methods fan out to
 * every ICKSDKListener, lifecycle calls fan out to every IActivityCallback, and the getters fall
 * back to fixed defaults when params or keys are absent.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKAd;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CKCache;
import com.ck.sdk.utils.CarriersUtil;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GetCfgParamUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UpdateAppUtil;
import com.ck.sdk.utils.files.CacheDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CKSDK {
    private static String TAG = "CKSDK";
    /**
     * Prepended to metadata class names that start with a dot, turning ".App" into
     * "com.ck.sdk.App".
     */
    private final static String DEFAULT_PKG_NAME = "com.ck.sdk";
	/**
	 * Metadata key base for the proxy listener; onAppAttachBaseContext appends "_" and the carrier
	 * subfix.
	 */
	private static final String APP_PROXY_NAME = "CK_APPLICATION_PROXY_NAME";
	private static final String APP_GAME_NAME = "CK_Game_Application";
	private static final String APP_CHANNEL_NAME = "CK_Channel_Application";
	/**
	 * Prefix handed to SDKTools.getLogicChannel when resolving the logic channel.
	 */
	private static final String LOGIC_CHANNEL_PREFIX = "ckchannel_";
    private static CKSDK instance = null;
    private Application application;
    private Activity context;
    private Handler mainThreadHandler;
    /**
     * Plugin configuration loaded by onAppAttachBaseContext; it is null before that, which is why
     * the getters check it and fall back to defaults.
     */
    private SDKParams developInfo;
    private Bundle metaData;
    
    private List<ICKSDKListener> listeners;
    private List<IActivityCallback> activityCallbacks;
    private List<IApplicationListener> applicationListeners;

    /**
     * Set from LoginResult.getUid in onLoginResult; null until the first login result.
     */
    private String sdkUserID = null;
    
    /**
     * The handler and the upload runnable are both created by initTask; onStart and onStop act on
     * them only once they exist.
     */
    private Handler handler;
    private JSONArray result;
    private int count = 10;
    /**
     * Public flag read by release: while it is false, release records an exit event.
     */
    public boolean haveExit = false;
    private int sec = 60;//每分钟秒数
    UploadEventRunable uploadEventRunable;
    
    /**
     * Cached result of getLogicChannel; 0 means not yet resolved or no channel found.
     */
    private int channel;// 逻辑渠道号
    /*运营商类型：比如 CMCC_EGAME  CMCC_MM 等*/
    private String carriersSubfix;
    /**
     * Value of the CHANNEL_<carriersSubfix> parameter, set in onAppAttachBaseContext.
     */
    private String channelNo;
    private CKSDK() {
        // Bound to the main Looper whatever thread first calls getInstance, so runOnMainThread
        // reaches the UI thread from anywhere.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<ICKSDKListener>();
        activityCallbacks = new ArrayList<IActivityCallback>(1);
        applicationListeners = new ArrayList<IApplicationListener>(2);
    }

    public static CKSDK getInstance() {
        if (instance == null) {
            instance = new CKSDK();
        }
        return instance;
    }
    
    /**
     * 获取SDKParams
     * @return SDKParams对象
     */
    public SDKParams getSDKParams(){
        return developInfo;
    }
    
    /**
     * 获取代码中metaData
     * @return Bundle对象
     */
    public Bundle getMetaData()
    {
    	return metaData;
    }
    
    /**
     * 获取逻辑渠道号
     * @return int
     */
    public int getLogicChannel(){
        // Only a positive value is cached; when the lookup yields nothing or 0, every call repeats
        // the SDKTools lookup.
        if(channel > 0) {
            return channel;
        }
        
        String chStr = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if(!TextUtils.isEmpty(chStr)) {
            // Integer.valueOf throws NumberFormatException if the string is not a decimal integer.
            channel = Integer.valueOf(chStr);
        }else {
        		channel = 0;
        }
        
        return channel;
    }
    /**
     * 获取SDK平台渠道号
     * @return int
     */
    public int getCurrChannel(){
        if (developInfo !=null && developInfo.contains("CK_CHANNELID")) {
            return developInfo.getInt("CK_CHANNELID");
        }
        return 0;
    }
    /**
     * 获取SDK平台渠道名称
     * @return String
     */
    public String getCKChannelName(){
        if (developInfo != null && developInfo.contains("CK_CHANNELNAME")) {
            return developInfo.getString("CK_CHANNELNAME");
        }
        // Falls back to the numeric channel id as text, e.g. "5" when only CK_CHANNELID=5 is set,
        // or "0" when neither key exists.
        return String.valueOf(getCurrChannel());
    }
    /**
     * 获取SDK平台AppID
     * @return int
     */
    public int getCKAppID() {
        if(developInfo != null && developInfo.contains("CK_APPID")){
            return developInfo.getInt("CK_APPID");
        }
        return 0;
    }
    /**
     * Reads the AppID parameter as a long; returns 0 when it is absent.
     */
    public long getMmAppID() {
        if(developInfo != null && developInfo.contains("AppID")){
            return developInfo.getLong("AppID");
        }
        return 0;
    }
    
    /**
     * 获取数据上报时间间隔（分钟）
     * @return
     */
    public int getEventUploadInterval(){
        if(developInfo != null && developInfo.contains("EVENT_INTERVAL")){
            return developInfo.getInt("EVENT_INTERVAL");
        }
        // Default of 10 minutes; onStart multiplies it by sec and 1000 to get milliseconds.
        return 10;
    }
    
    /**
     * 获取SDK平台AppKey
     * @return String
     */
    public String getCKAppKey() {
        if(developInfo != null && developInfo.contains("CK_APPKEY")){
            return developInfo.getString("CK_APPKEY");
        }
        return "";
    }
    
    public JSONObject getGamePersonalCfg(){
        // Passes the Activity stored by init, which is null before init runs.
        return CommonUtil.getGamePersonal(context);
	}

    public void setSDKListener(ICKSDKListener listener) {
        // Null and already-registered listeners (by equals) are ignored, so each listener is
        // notified once per event.
        if(listeners.contains(listener) || listener == null) return;
        listeners.add(listener);
    }

    public void setActivityCallback(IActivityCallback callback) {
        if(activityCallbacks.contains(callback) || callback == null) return;
        activityCallbacks.add(callback);
    }

    /**
     * 获取Application
     * @return Application对象
     */
    public Application getApplication() {
        return application;
    }

    /**
     * 获取是否是移动平台
     * @return boolean
    */
    public boolean isEgamePlatform()
    {
    	/**
    	 * 根据CK_CHANNELID
    	 * 假若值为104 则判断为安卓基地
    	 */
    	
    	if(getInstance().getSDKParams()!=null && "104".equals(getInstance().getSDKParams().getString("CK_CHANNELID")) )
    	{
    		// Reached only when params exist and CK_CHANNELID, read as a string, equals "104"; the
    		// result is logged before returning.
    		LogUtil.iT("isEgamePlatform",true);
    	    return true;
    	}
    	else
    	{
    		LogUtil.iT("isEgamePlatform",false);
        	return false;
    	}
    }
    
    /**
     * 获取SDK用户ID
     * @return String
     */
    public String getSDKUserID() {
        return sdkUserID;
    }
    /**
     * 获取运营商类型
     * @return String
     */
    public String getCarriersSubfix(){
		return carriersSubfix;
	}
    /**
     * 设置运营商类型
     */
    public void setCarriersSubfix(String carriersSubfix) {
		this.carriersSubfix = carriersSubfix;
	}
    /**
     * 获取通道号
     * @return String
     */
    public String getChannelNo() {
		return channelNo;
	}
    /**
     * 获取SdkSwichUrl
     * @return String
     * 
     * 优先使用META-INF配置中的值，其次使用SDKParams中的SdkSwichUrl
     */
	public String getSdkSwichUrl(){
    	// Only null falls through, so an empty META-INF value is returned as is. The lookup uses
    	// the Activity stored by init.
    	String sdkSwichUrl = SDKTools.get_META_INF_Configs(context, "SdkSwichUrl");
    	if(sdkSwichUrl != null){
    		return sdkSwichUrl;
    	}
    	if(developInfo != null && developInfo.contains("SdkSwichUrl")){
    		
    		return developInfo.getString("SdkSwichUrl");
    	}
		return "";
	}
    
    /**
     * 应用被创建时回调
     *
     * @param application
     */
    public void onAppCreate(Application application) {
        // Calls onProxyCreate on the listeners built by onAppAttachBaseContext in proxy, game,
        // channel order; if that method has not run, the list is empty and nothing is called.
        this.application = application;
        LogUtil.i(TAG, "onAppCreate applicationListeners.size="+applicationListeners.size());
        for (IApplicationListener lis : applicationListeners) {
            LogUtil.i(TAG, "onAppCreate IApplicationListener="+lis);
            lis.onProxyCreate();
        }
    }

    /**
     * 应用被创建时调用
     *
     * @param application
     * @param context
     */
    public void onAppAttachBaseContext(Application application, Context context) {
    	// Clearing first makes a repeated call replace the listener set instead of appending to
    	// it. developInfo is read from PluginFactory only after loadPluginInfo.
    	LogUtil.i(TAG, "CKSDK.onAppAttachBaseContext()");
        //清理已有的监听
        applicationListeners.clear();

        //加载插件信息和配置文件信息
        PluginFactory.getInstance().loadPluginInfo(context);
        developInfo = PluginFactory.getInstance().getSDKParams(context);
        metaData = PluginFactory.getInstance().getMetaData(context);
        
        //获取运营商类型，区分是电信，移动还是联通
        String SDKTypeClass=developInfo.getString("SDKType");      
        //加载运营商类型的实例
        AbstractSDKType SDKType=null;
        // SDKType stays null when the parameter is missing or the class cannot be loaded, created
        // or cast; CarriersUtil then receives null.
        try {
        	if(SDKTypeClass!=null)
        		SDKType=(AbstractSDKType)Class.forName(SDKTypeClass).newInstance();  
        } catch (Exception e) {
        	Log.e(TAG, "SDKTypeClass error,Use default.", e);
        }
        carriersSubfix = CarriersUtil.getCarriersType(context,SDKType);
        
        // For example, subfix CMCC_MM reads the CHANNEL_CMCC_MM parameter.
        channelNo = developInfo.getString("CHANNEL_"+carriersSubfix);
        
        // With subfix CMCC_MM the proxy class name comes from metadata key
        // CK_APPLICATION_PROXY_NAME_CMCC_MM; the game and channel keys are fixed.
        IApplicationListener proxyListener = newApplicationInstance(application, APP_PROXY_NAME+"_"+carriersSubfix);
        IApplicationListener gameListener = newApplicationInstance(application, APP_GAME_NAME);
        IApplicationListener channelListener = newApplicationInstance(application, APP_CHANNEL_NAME);
        // Missing or unloadable classes come back null and are skipped, so the list holds zero to
        // three listeners in proxy, game, channel order.
        if (proxyListener != null) {
            applicationListeners.add(proxyListener);
        }
        if (gameListener != null) {
            applicationListeners.add(gameListener);
        }
        if (channelListener != null) {
            applicationListeners.add(channelListener);
        }
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(context);
        }
    }

    /**
     * 程序配置变化时调用
     *
     * @param application
     * @param newConfig
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }
    
    private IApplicationListener newApplicationInstance(Application application, String metaName) {
        String proxyAppName = SDKTools.getMetaData(application, metaName);
        LogUtil.i(TAG, "newApplicationInstance getMetaData"+proxyAppName);
        if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
            return null;
        } else {
            // A leading dot is expanded with DEFAULT_PKG_NAME, e.g. ".ProxyApp" becomes
            // "com.ck.sdk.ProxyApp".
            if (proxyAppName.startsWith(".")) {
                proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
            }
            Class clazz;
            // Missing classes, abstract classes and inaccessible constructors are printed and
            // yield null; a class that does not implement IApplicationListener throws
            // ClassCastException, which is not caught here.
            try {
                clazz = Class.forName(proxyAppName);
                return (IApplicationListener) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
    }      
        
    public void init(Activity context) {
        // The Activity is kept for getSdkSwichUrl, getGamePersonalCfg, onPayResult and the upload
        // runnable. The plugins are initialised before the update check and the configuration
        // fetch.
        this.context = context;
        CKUser.getInstance().init();
        CKPay.getInstance().init();
        CKAd.getInstance().init();
        //检测更新
        UpdateAppUtil.checkUpdateApp(context);
        //获取配置文件
    	GetCfgParamUtil.getInstance().getCfgparam();
        
        // Event storage is set up before the upload task is scheduled.
        initEvent();
        initTask();
    }
    /**
     * 初始化Countly  暂不用
     */
	private void initCountly() {
	}
    /**
     * 初始化事件上报表
     */
	private void initEvent() {
	    CkEventTool.setInit();
	}
	/**
	 * 初始化上传数据的任务
	 * 
	 */
	private void initTask() {
		// new Handler() binds to the calling thread's Looper, so init must run on a thread that
		// has one, such as the UI thread; otherwise it throws.
		handler = new Handler();
	    uploadEventRunable = new UploadEventRunable(handler,context);
	    // The first upload is scheduled 2000 ms after init; onStart posts it again on each start.
	    handler.postDelayed(uploadEventRunable, 2000);
	}
    /**
     * 游戏退出
     * @param exitIAPListener 退出接口回调
     */    
    public void exitGame(final ExitIAPListener exitIAPListener) {
    	CKUser.getInstance().exit(exitIAPListener);
    }
    /**
     * 游戏更多
     */
	public void moreGame() {
		CKUser.getInstance().moreGame();
	}
	/**
	 * 获取设置音乐
	 */
	public boolean isMusicEnabled() {
		return CKUser.getInstance().isMusicEnabled();
	}

	public void runOnMainThread(Runnable runnable) {
        // mainThreadHandler is set in the constructor; the Activity's runOnUiThread is used only
        // if it is null.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        }else if(context!=null){
        	context.runOnUiThread(runnable);
        }
    }
    
    public Activity getContext() {
        return context;
    }
    /**
     * 各回调结果的汇总
     * @param code 接口
     * @param msg 消息
     */
    public void onResult(int code, String msg) {
    	// Only code 11 closes the dialog; every code, including 11, resets the pay call time and
    	// requests the pay-fail interstitial before the listeners are notified.
    	if(code == 11){
    		//移除联网查订单 的弹窗
    		CKCache.getInstance().removeInternatDialog();
    	}
    	//清理支付调用时间
    	CKPay.getInstance().setCallPayTime(0L);
    	//广告接口
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_INTERSTITIAL, CKAd.AD_POSITION_PAYFAIL);
        for (ICKSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }
	
    public void onInitResult(InitResult result) {
    	LogUtil.i(TAG, "listeners.size()="+listeners.size());
        for (ICKSDKListener listener : listeners) {
        	LogUtil.i(TAG, "listener="+listener);
            listener.onInitResult(result);
        }
    }
    public void onLoginResult(LoginResult result) {
        // Stored before notifying, so listeners can already read getSDKUserID.
        sdkUserID = result.getUid();
        for (ICKSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
    }
    public void onSwitchAccount() {
        for (ICKSDKListener listener : listeners) {
            listener.onSwitchAccount();
        }
    }
    public void onSwitchAccount(LoginResult loginResult) {
    }
    public void onLogout() {
        for (ICKSDKListener listener : listeners) {
            listener.onLogout();
        }
    }
	public void onPayResult(PayResult result) {
		// For every result, the dialog and call time are cleared and the success time is stamped
		// with the current clock before the pay type is checked.
		CKCache.getInstance().removeInternatDialog();
		//清除支付调用时间
		CKPay.getInstance().setCallPayTime(0L);
		CKPay.getInstance().setPaySuccessTime(System.currentTimeMillis());
        // Only types above PAYTYPE_UNKNOWN (100) up to PAYTYPE_BOSS (106) feed
        // CommonUtil.SetTotalMoney: type 103 does, while 100 and 121 do not. CacheDataUtil gets
        // the price for every type.
        if(result.getPaySdkType()>Constants.PAYTYPE_UNKNOWN && result.getPaySdkType()<=Constants.PAYTYPE_BOSS){
        	CommonUtil.SetTotalMoney(context, result.getPrice());
        }
        //sp缓存
        CacheDataUtil.setUserTotalMoney(context, result.getPrice());
		for (ICKSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallbacks != null) {
			for (IActivityCallback listener : activityCallbacks) {
				listener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	public void onBackPressed() {
		if (activityCallbacks != null) {
			for (IActivityCallback listener : activityCallbacks) {
				listener.onBackPressed();
			}
		}
	}
	
    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
            	listener.onCreate();
            }
        }
    }

    public void onStart() {
    	// Re-posts the upload after the interval converted from minutes: the default 10 gives 10 *
    	// 60 * 1000 = 600000 ms.
    	if(handler!=null && uploadEventRunable!=null){
    	    handler.postDelayed(uploadEventRunable,getEventUploadInterval() * sec * 1000);//继续运行数据定时
    	}
        
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
               listener.onStart();
            }
        }
    }
    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
            	listener.onPause();
            }
        }
    }
    
	public void onResume() {
		if (activityCallbacks != null) {
			for (IActivityCallback listener : activityCallbacks) {
				listener.onResume();
			}
		}
	}

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
            	listener.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
    	if(handler!=null && uploadEventRunable!=null){
    	    // Removing the pending post stops uploads while the Activity is stopped; onStart
    	    // schedules them again.
    	    handler.removeCallbacks(uploadEventRunable);//暂停运行数据定时
    	}
    	
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
            	listener.onStop();
            }
        }
    }

    public void onDestroy() {
    }

    public void release() {
    	LogUtil.iT(TAG, "release call");
    	// Unless haveExit was set, an exit event with 0 is recorded before the callbacks are told.
    	if(!haveExit){
    		CkEventTool.setExit(0);
    	}
		if (activityCallbacks != null) {
            // Callbacks receive onDestroy from release; CKSDK.onDestroy does nothing.
            for (IActivityCallback listener : activityCallbacks) {
            	listener.onDestroy();
            }
        }
    }

	public void onRestart() {
		if (activityCallbacks != null) {
			for (IActivityCallback listener : activityCallbacks) {
				listener.onRestart();
			}
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks != null) {
			for (IActivityCallback listener : activityCallbacks) {
				listener.onConfigurationChanged(newConfig);
			}
		}
	}
}
