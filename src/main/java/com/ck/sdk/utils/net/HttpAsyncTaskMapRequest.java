/*
 * Same flow as the RequestBean task, but the request is a string map: its "url" entry names the
 * endpoint and every other entry is sent as a POST parameter. A null response or a cancellation
 * yields null.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class HttpAsyncTaskMapRequest<Result> extends BaseAsyncTask<HashMap<String, String>, Void, Result>
{

	public HttpAsyncTaskMapRequest(Context context)
	{
		super(context);
	}

	public HttpAsyncTaskMapRequest(Context context, boolean showDialog, boolean cancelAble)
	{
		super(context, showDialog, cancelAble);
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected Result doInBackground(HashMap<String, String>... params)
	{
		super.doInBackground(params);
		HashMap<String, String> request = params[0];
		String url = request.get("url");
		// The url is removed from the caller's map in place so it is not posted as a parameter; a
		// map reused for a second execute() therefore has no url.
		request.remove("url");

		JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObject(mContext, url, request);
		/* 防止AsyncTask 取消了，但在doBackground中依然执行完了的问题。 解决方案 */
		if (resultObj != null && !isCancelled())
		{
			return (Result) resultObj;
		}
		else
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		super.onPostExecute(result);
		/* 防止AsyncTask 取消了，但在doBackground中依然执行完了的问题。 解决方案 */
		if (isCancelled())
		{
			return;
		}

		// 接口返回空或者有异常错误，则直接退出
		if (result == null)
		{
			return;
		}
	}

}
