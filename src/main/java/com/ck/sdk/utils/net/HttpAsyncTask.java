/*
 * Runs a POST described by a RequestBean off the UI thread and returns the parsed JSONObject as
 * Result. Only the first RequestBean passed to execute() is used, and a null response or a
 * cancellation during the request yields null. Result must be JSONObject or a supertype, since the
 * unchecked cast is only checked where the caller uses the value.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.bean.RequestBean;

import org.json.JSONObject;

public class HttpAsyncTask<Result> extends BaseAsyncTask<RequestBean, Void, Result>
{

	public HttpAsyncTask(Context context)
	{
		super(context);
	}

	public HttpAsyncTask(Context context, boolean showDialog, boolean cancelAble)
	{
		super(context, showDialog, cancelAble);
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected Result doInBackground(RequestBean... params)
	{
		super.doInBackground(params);
		RequestBean request = params[0];
		JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObject(mContext, request);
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
