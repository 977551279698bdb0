/*
 * Uploads stored events on a repeating schedule. Each run starts a worker thread, then reposts
 * itself to the handler. The worker checks the network, may purge old rows, and posts batches of
 * up to count rows as JSON to the "/event" path of the SDK's switch URL. Rows are deleted only
 * after the server answers with a non-negative resultCode.
 */
package com.ck.sdk.database;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.TimeUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpPostUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventRunable implements Runnable {

	private int count = 10;
	Handler handler = null ;
	Context mContext = null;

	public UploadEventRunable (Handler handler ,Context context){
		this.handler = handler ;
		mContext = context;
	}

	@Override
	public void run() {
		
		Thread t = new Thread(){
			@Override
			public void run() {
				if(DeviceUtil.isNetWorkAvailable(mContext)){
					//距上次上报超过保存天数时，先删除旧数据
					long updateTime = SPUtil.getLong(mContext, "uploadTime", 0L);
					// A purge happens when the gap exceeds dates days. With dates at 3, the gap
					// must exceed 259,200,000 ms. With no stored uploadTime, the default 0 makes
					// the gap the whole value getZeroTime returns.
					if((TimeUtils.getZeroTime() - updateTime) > (24*60*60*1000) * CkEventDaoDbImpl.dates){
						delOldEvent();
					}
					uploadEvent();
				}
			}
		};
		t.start();
		// "event_interval" holds minutes taken from the last server reply; a value of 0 or less
		// falls back to the SDK default. For example, 5 reposts after 300,000 ms.
		int time = SPUtil.getInt(mContext, "event_interval", -1);
		if(time<=0){
			time = CKSDK.getInstance().getEventUploadInterval();
		}
		handler.postDelayed(this, time* 60 * 1000);
	}

	private void delOldEvent(){
		int count = CkEventDaoDbImpl.getInstance(mContext).finEventCountByTime();
		if(count<1){
			Log.i("test","未查询到N天前的相关数据");
			return;
		}
		Log.i("test","查询到天前数据长度 ："+ count+"并进行删除");
		CkEventDaoDbImpl.getInstance(mContext).delOldEvent();
	}
	/**
	 * Synchronized, so a pass started while an earlier one still waits on the server reads the rows
	 * that are left once that one has finished.
	 */
	private synchronized void uploadEvent() {
		String data = selectEventByCount();
		if(data==null){
			return;
		}
		// This relies on selectEventByCount having just set the result field, so its length is the
		// size of the batch that was sent.
		int length = result.length();
		String sdkSwichUrl = CKSDK.getInstance().getSdkSwichUrl();
		if(TextUtils.isEmpty(sdkSwichUrl)){
			return;
		}
		JSONObject jsonObject = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, sdkSwichUrl + "/event", data);
		if(jsonObject == null){
			return;
		}
		// optInt returns 0 for a missing resultCode, so a reply without one counts as success.
		int resultCode = jsonObject.optInt("resultCode");
		if(resultCode >=0){
			JSONObject resultData = null;
			try {
				resultData = jsonObject.getJSONObject("result");
				int time = resultData.optInt("time");
				SPUtil.setInt(mContext, "event_interval", time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SPUtil.setLong(mContext, "uploadTime", System.currentTimeMillis());
			// Asks the DAO to delete as many rows as were sent.
			CkEventDaoDbImpl.getInstance(mContext).delEventByCount(length);
			// A full batch (10 rows) means more may remain, so the method recurses. A short batch
			// ends the pass.
			if(length == count){
				//本批已满，继续上传剩余数据
				Log.i("test","继续查找删除数据");
				uploadEvent();
			}
		}
	}

	private JSONArray result ;
	private String selectEventByCount(){
		result = CkEventDaoDbImpl.getInstance(mContext).findEventsByCount(count);
		if(result==null || result.length()==0){
			Log.i("test","未查询到相关数据");
			return null;
		}
		Log.i("test","查询到的数据条数为"+"==" + result.length());
		return result.toString();
	}
}
