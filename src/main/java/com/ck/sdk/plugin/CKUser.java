package com.ck.sdk.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.database.CkEventTool.ViewState;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.GameMsgListener;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CKSDK类的登录,登出,监听回调管理类\n
 * 在使用CKSDK类的相应给功能都可能会通过CKUser来实现.
 * <br>没有用户插件时使用模拟功能实现
 * @see CKSDK
 */
public class CKUser {
	/**
	 * SPUtil key for the first-start timestamp; init writes it only when the stored value is
	 * missing, which is read back as the default -1.
	 */
	public static final String USERFIRSTSTARTTIME = "userFirstStartTime";
	/**
	 * Handles the reply to sendUserDataToCkServer. A null result counts as a network failure, and
	 * a negative resultCode as a server error. Any other code stores result.uid under USER_ID.
	 * Every outcome goes to the callback that was current when the task was made, so a later call
	 * to sendUserDataToCkServer does not take this reply.
	 */
	protected class SendUserDataToCkServerHttpAsyncTask extends HttpAsyncTask<JSONObject> {

		private Context context;
		private final SendUserDataCallBack sendUserDataCallBack = CKUser.this.sendUserDataCallBack;

		public SendUserDataToCkServerHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result == null){
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				sendUserDataCallBack.sendUserDataFail("网络异常");
				return;
			}
			try {
				int resultcode = result.getInt("resultCode");
				if(resultcode < 0){
					String errormsg = result.getString("errMsg");
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
					sendUserDataCallBack.sendUserDataFail(errormsg);
				}else {
					// getJSONObject throws if "result" is absent, which lands in the parse-failure
					// branch below; optString returns "" for a missing uid, so an empty ID would
					// be stored.
					JSONObject sucResult = result.getJSONObject("result");
					String uid = sucResult.optString("uid");
					SPUtil.setString(context, "USER_ID", uid);
					sendUserDataCallBack.sendUserDataSuccess();
					LogUtil.iT(TAG, "cp send user data success");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendUserDataCallBack.sendUserDataFail("数据解析异常");
			}
		}
	}

	public static int ASYNACTION_TYPE0 = 0;
	private static final String TAG = "CKUser";
	private IUser userPlugin;
	private SendUserDataCallBack sendUserDataCallBack;
	/**
	 * Millisecond timestamp set by both toLevel overloads; exitLevel(String, boolean) subtracts it
	 * to get the time spent in the level.
	 */
	private long toLevelTime;
	/**
	 * Last ID given to toLevel(String); no method clears it, so consumeEquipment and popupSale
	 * keep reporting it after the level is left.
	 */
	private String level_id;
	private GameMsgListener gameMsgListener;

	/**
	 * Current screen: each to* method sets a state and each exit* method resets it to
	 * STATE_UNKNOW, even without a plugin; the statistics methods pass it to CkEventTool.
	 */
	private int viewState = ViewState.STATE_UNKNOW;

	private CKUser() {
	}

	/**
	 * 初始化接口
	 */
	public void init() {
		// With a default of -1, only the first run stores the current time; later runs keep the
		// original value.
		long userFirstStartTime = SPUtil.getLong(CKSDK.getInstance().getContext(), USERFIRSTSTARTTIME, -1L);
		if (userFirstStartTime < 0) {
			SPUtil.setLong(CKSDK.getInstance().getContext(), USERFIRSTSTARTTIME, System.currentTimeMillis());
		}

		// The plugin is created on the UI thread. Only the no-plugin case reports an init result
		// from here, and it does so with an empty InitResult.
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
				if (userPlugin == null) {
					CKSDK.getInstance().onInitResult(new InitResult());
					Toast.makeText(CKSDK.getInstance().getContext(),
							"模拟功能实现,初始化成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static CKUser instance;

	/**
	 * Built on the first call and reused afterwards; there is no locking around the null check.
	 */
	public static CKUser getInstance() {
		if (instance == null) {
			instance = new CKUser();
		}
		return instance;
	}

	/**
	 * 登陆 <br>
	 * 没有用户插件时模拟登陆成功
	 */
	public void login() {
		LogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);

		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (userPlugin == null) {
					// Simulated login passes the device IMEI as both the first and the third
					// argument; channel and app ID are turned into strings by appending "".
					LoginResult loginResult = new LoginResult(DeviceUtil.getIMEI(CKSDK.getInstance().getContext()),
							CKSDK.getInstance().getCurrChannel() + "", DeviceUtil.getIMEI(CKSDK.getInstance().getContext()), CKSDK.getInstance().getCKAppID() + "");
					CKSDK.getInstance().onLoginResult(loginResult);
					Toast.makeText(CKSDK.getInstance().getContext(),
							"模拟功能实现,登陆成功", Toast.LENGTH_SHORT).show();
					return;
				}
				userPlugin.login();
			}
		});
	}

	/**
	 * 登陆
	 * @param customData 传给用户插件的自定义数据
	 */
	public void login(final String customData) {
		LogUtil.iT(TAG, "login called ");
		// Unlike login(), this overload has no simulation: without a plugin it does nothing. The
		// null check runs on the caller's thread, before posting.
		if (userPlugin == null) {
			return;
		}
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.login(customData);
			}
		});
	}

	public boolean isSupportLogout() {
		if (userPlugin == null) {
			return false;
		}

		// Reports false when no plugin is loaded.
		return userPlugin
				.isSupportLogout();
	}

	/**
	 * 登出
	 */
	public void logout() {
		LogUtil.iT(TAG, "logout called ");
		if (userPlugin == null) {
			return;
		}
		// Unlike login, this runs on the caller's thread rather than being posted to the UI
		// thread.
		userPlugin.logout();
	}

	/**
	 * 上传CP登入登出的数据
	 * @param extraData 数据格式
	 */
	public void submitExtraData(final UserExtraData extraData) {
		LogUtil.iT(TAG, "submitExtraData called");
		if (userPlugin == null) {
			return;
		}
		// The plugin call is posted, while SubmitExtraDataUtil below runs at once on the caller's
		// thread, so the upload may start before the plugin sees the data. A null extraData still
		// reaches the plugin; only the upload skips it.
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.submitExtraData(extraData);
			}
		});
		if (null != extraData){
			SubmitExtraDataUtil.submitExtraData(extraData);
		}
	}

	/**
	 * 执行退出
	 * @param exitIAPListener 退出回调监听器
	 */
	public void exit(final ExitIAPListener exitIAPListener) {
		LogUtil.iT(TAG, "exit called ");
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Without a plugin, the exit is handed back to the game through showExit, so
				// exitIAPListener must not be null on this path.
				if (userPlugin == null) {
					showTip();
					exitIAPListener.showExit();
					return;
				}
				userPlugin.exit(exitIAPListener);
			}
		});
		// The exit-game banner close is requested right away, whether or not a plugin exists and
		// before the posted runnable may have run.
		CKAd.getInstance().closeAA(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_EXITT_GAME);
	}

	/**
	 * 展示退出提示
	 */
	private void showTip() {
		Toast.makeText(CKSDK.getInstance().getContext(),
				"模拟功能实现,默认使用cp退出", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开更多游戏界面
	 */
	public void moreGame() {

		LogUtil.iT(TAG, "moreGame called userPlugin" + userPlugin);
		if (userPlugin == null) {
			return;
		}
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.iT(TAG, "userPlugin.moreGame() call");
				userPlugin.moreGame();
			}
		});
	}

	/**
	 * 检测背景音乐是否开启。
	 * @return true为开启
	 */
	public boolean isMusicEnabled() {
		if (userPlugin == null) {
			return false;
		}
		return userPlugin.isMusicEnabled();
	}
	
	/**
	 * 设置游戏类型
	 * @param gameType 游戏类型
	 */
	public void setGameType(int gameType) {
		LogUtil.iT(TAG + " gameType", gameType);
		// Stored under "game_type" in SPUtil; nothing else in this class reads it.
		SPUtil.setInt(CKSDK.getInstance().getContext(), "game_type", gameType);
	}
	
	/**
	 * 登陆游戏是否需要通知cp
	 * @return 未设置时返回false
	 */
	public boolean isLoinToCp() {
		// getBoolean yields null when "LoginToCp" is not set; checking it first keeps the unboxing
		// on the next line from throwing.
		if (CKSDK.getInstance().getSDKParams().getBoolean("LoginToCp") == null)
			return false;
		return CKSDK.getInstance().getSDKParams().getBoolean("LoginToCp");
	}

	/**
	 * 进入关卡
	 * @param level_name 关卡名称
	 * @param level_type 关卡类型
	 */
	@Deprecated
	public void toLevel(int level_type, String level_name) {
		LogUtil.iT(TAG, "toLevel called ");
		viewState = ViewState.STATE_LEVEL;
		// State and time are recorded before the plugin check, so they are tracked in simulation
		// mode as well.
		toLevelTime = System.currentTimeMillis();
		if (userPlugin == null) {
			toastMsg("进入关卡");
			return;
		}
		// This deprecated form sends no CkEventTool start event and ignores both of its arguments.
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_TOLEVEL);
	};

	/**
	 * 退出关卡
	 * @param level_id 关卡ID
	 * @param level_name 关卡名称
	 * @param isSuccess 是否通关
	 */
	@Deprecated
	public void exitLevel(int level_id, String level_name, boolean isSuccess) {
		LogUtil.iT(TAG, "exitLevel called ");
		viewState = ViewState.STATE_UNKNOW;
		if (userPlugin == null) {
			toastMsg("退出关卡");
			return;
		}
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_INTERSTITIAL, CKAd.AD_POSITION_EXITLEVEL);
		CKAd.getInstance().closeAA(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_EXITLEVEL);
	};

	/**
	 * 进入关卡
	 * @param level_id 关卡ID
	 */
	public void toLevel(String level_id) {
		LogUtil.iT(TAG, "toLevel called ");
		viewState = ViewState.STATE_LEVEL;
		toLevelTime = System.currentTimeMillis();
		this.level_id = level_id;
		if (userPlugin == null) {
			toastMsg("进入关卡");
			return;
		}
		// The level-start event is only recorded when a plugin exists.
		CkEventTool.setStatrLevel(level_id);
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_TOLEVEL);
	};

	/**
	 * 关卡完成,用于关卡事件统计
	 * @param level_id 关卡ID
	 * @param isSuccess true 表示关卡通过 false 表示关卡失败
	 */
	public void exitLevel(String level_id, boolean isSuccess) {
		LogUtil.iT(TAG, "exitLevel called ");
		viewState = ViewState.STATE_UNKNOW;
		if (userPlugin == null) {
			toastMsg("退出关卡");
			return;
		}
		// Elapsed time since the last toLevel: entering at 1000 ms and leaving at 46000 ms gives
		// 45000. Without an earlier toLevel, toLevelTime is 0 and the full epoch time is reported.
		// The level_id parameter, not the stored field, is what gets reported.
		long time = System.currentTimeMillis() - toLevelTime;
		CkEventTool.exitLevel(level_id, isSuccess, time);
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_INTERSTITIAL, CKAd.AD_POSITION_EXITLEVEL);
		CKAd.getInstance().closeAA(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_EXITLEVEL);
	};

	/**
	 * 进入商城
	 */
	public void toStore() {
		LogUtil.iT(TAG, "toStore called ");
		viewState = ViewState.STATE_STORE;
		if (userPlugin == null) {
			toastMsg("进入商城");
			return;
		}
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_TOSTORE);
	};

	/**
	 * 退出商城
	 */
	public void exitStore() {
		LogUtil.iT(TAG, "exitStore called ");
		viewState = ViewState.STATE_UNKNOW;
		if (userPlugin == null) {
			toastMsg("退出商城");
			return;
		}
		// Leaving the store loads an interstitial and closes the banner, the same pattern as
		// exitLevel.
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_INTERSTITIAL, CKAd.AD_POSITION_EXITSTORE);
		CKAd.getInstance().closeAA(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_EXITSTORE);
	};

	/**
	 * 进入主界面
	 */
	public void toMainView() {
		LogUtil.iT(TAG, "toMainView called ");
		viewState = ViewState.STATE_MAINVIEW;
		if (userPlugin == null) {
			toastMsg("进入主界面");
			return;
		}
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_TOMAINPAGE);
	};

	/**
	 * 退出主界面
	 */
	public void exitMainView() {
		LogUtil.iT(TAG, "exitMainView called ");
		viewState = ViewState.STATE_UNKNOW;
		if (userPlugin == null) {
			toastMsg("退出主界面");
			return;
		}
		// Leaving the main view only closes the banner; no interstitial is loaded, unlike
		// exitLevel and exitStore.
		CKAd.getInstance().closeAA(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_EXITTOMAINPAGE);
	};

	/**
	 * 进入结算页
	 */
	public void toSettlement() {
		LogUtil.iT(TAG, "toSettlement called ");
		viewState = ViewState.STATE_SETTLEMENT;
		if (userPlugin == null) {
			toastMsg("进入结算页");
			return;
		}
		CKAd.getInstance().loadAd(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_TOSETTLEMENT);
	};

	/**
	 * 退出结算页
	 */
	public void exitSettlement() {
		LogUtil.iT(TAG, "exitSettlement called ");
		viewState = ViewState.STATE_UNKNOW;
		if (userPlugin == null) {
			toastMsg("退出结算页");
			return;
		}
		// Like exitMainView, this only closes the banner.
		CKAd.getInstance().closeAA(CKAd.AD_TYPE_BANNER, CKAd.AD_POSITION_EXITSETTLEMENT);
	};

	/**
	 * 设置游戏消息监听器
	 * @param gameMsgListener 消息内容监听器
	 */
	public void setGameMsg(GameMsgListener gameMsgListener) {
		this.gameMsgListener = gameMsgListener;
		LogUtil.iT(TAG, "setGameMsg");
	};

	/**
	 * 获取物品的统计设置
	 * @param equipment_id 所获得装备或道具的名称
	 * @param get_type 获得此装备或道具的方式
	 */
	public void getEquipment(String equipment_id, int get_type) {
		LogUtil.iT(TAG, "getEquipment called ");
		// Only viewState is passed here; consumeEquipment and popupSale also pass the stored
		// level_id.
		CkEventTool.getEquipment(equipment_id, get_type, viewState);
	};

	/**
	 *  消耗物品的统计设置
	 * @param equipment_id 所获得装备或道具的名称
	 * @param remain_qty 装备现有数量
	 */
	public void consumeEquipment(String equipment_id, int remain_qty) {
		LogUtil.iT(TAG, "consumeEquipment called ");
		CkEventTool.consumeEquipment(equipment_id, remain_qty, viewState, level_id);
	};

	/**
	 * 弹出销售统计设置方法
	 * @param popup_id 销售名称
	 */
	public void popupSale(String popup_id) {
		LogUtil.iT(TAG, "popupSale called ");
		CkEventTool.popupSale(popup_id, viewState, level_id);
	};

	/**
	 * 土司输出部分模拟功能提示
	 * @param msg 输出内容
	 */
	private void toastMsg(final String msg) {
		// Posted to the UI thread so the screen methods can show their simulation toasts when
		// called from any thread.
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CKSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	};

	/**
	 * cp登录游戏服务器时发送用户id,用户名到ck服务器<br>
	 * 没有用户插件时弹出模拟成功/失败的测试对话框
	 * @param context 上下文
	 * @param userId 用户id
	 * @param userName 用户名
	 * @param sendUserDataCallBack 发送用户数据回调监听器
	 */
	public void sendUserDataToCkServer(Context context,final String userId,final String userName,
									   final SendUserDataCallBack sendUserDataCallBack) {
		// The callback is stored before any check, so the test dialog and the HTTP task both use
		// it; a new call replaces it.
		this.sendUserDataCallBack = sendUserDataCallBack;
		LogUtil.iT(TAG, "sendUserDataToCkServer called userId = "
				+ userId + ";userName=" + userName);
		// In simulation mode userId is not validated; the test dialog decides whether the outcome
		// is success or failure.
		if (userPlugin == null) {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendUserResultTest();
				}
			});
			return;
		}

		// A null or empty userId fails at once, and the callback is invoked on the caller's
		// thread.
		if(TextUtils.isEmpty(userId)){
			sendUserDataCallBack.sendUserDataFail("处理失败,传入的数据为空!");
			return;
		}

		JSONObject verifyInfo = new JSONObject();
		try {
			verifyInfo.put("userId", userId);
			// A null userName falls back to the userId.
			verifyInfo.put("userName", userName==null?userId:userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBean requestBean = RequestParamUtil.getLoginRequestBean("10001", verifyInfo);
		requestBean.addParam("loginType","2");

		// The reply is handled in SendUserDataToCkServerHttpAsyncTask.onPostExecute, which keeps
		// the callback captured at this moment.
		new SendUserDataToCkServerHttpAsyncTask(context).execute(requestBean);
	}

	private void sendUserResultTest() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CKSDK.getInstance()
				.getContext())
				.setMessage("点击\"成功测试\"，会收到发送用户信息成功回调;点击\"失败测试\"，会收到发送用户信息回调")
				.setNegativeButton("成功测试",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// This reads the field when the button is clicked, so if
								// sendUserDataToCkServer is called again before the click, the
								// newer callback receives the result.
								sendUserDataCallBack.sendUserDataSuccess();
							}
						}).setPositiveButton("失败测试",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendUserDataCallBack.sendUserDataFail("模拟发送失败");
							}
						});

		dialogBuilder.create().show();
	}

	/**
	 * 异步数据发送方法
	 * @param extra 数据内容
	 * @param type 数据类型
	 */
	public void asyncAction(String extra, int type) {
		LogUtil.iT(TAG, "asyncAction called ");
		if (userPlugin == null) {
			return;
		}
		// Passed straight to the plugin on the caller's thread, with no UI-thread posting.
		userPlugin.asyncAction(extra, type);
	}

	public GameMsgListener getGameMsgListener() {
		// Null until setGameMsg has been called.
		return gameMsgListener;
	};

}
