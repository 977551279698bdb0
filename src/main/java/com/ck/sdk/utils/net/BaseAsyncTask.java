/*
 * Base AsyncTask that can show a modal progress dialog while background work runs. When showDialog
 * is set, onPreExecute opens the dialog and wires its cancel listener to cancel(true) on this
 * task, and onPostExecute dismisses it once a result arrives. doInBackground returns null, so
 * subclasses supply the work and call super to keep the dialog handling.
 */
package com.ck.sdk.utils.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	private static final String TAG = BaseAsyncTask.class.getSimpleName();
	protected Context mContext;
	protected ProgressDialog mProgressDialog;
	private boolean mCancelAble = false;
	private boolean showDialog = false;

	public BaseAsyncTask(Context context)
	{
		super();
		this.mContext = context;
	}

	public BaseAsyncTask(Context context, boolean showDialog, boolean cancelAble)
	{
		super();
		this.mContext = context;
		this.showDialog = showDialog;
		this.mCancelAble = cancelAble;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (showDialog)
		{
			mProgressDialog = ProgressDialog.show(mContext, null, "加载中...");
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					BaseAsyncTask.this.cancel(true);
				}
			});
			// With mCancelAble false the user cannot dismiss the dialog, so the cancel listener
			// never fires.
			mProgressDialog.setCancelable(mCancelAble);
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		super.onPostExecute(result);
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected Result doInBackground(Params... params)
	{
		return null;
	}

	/**
	 * The flag is read only in onPreExecute, so it only matters if it is set before execute().
	 */
	public void setCancelAble(boolean cancelAble)
	{
		this.mCancelAble = cancelAble;
	}

}
