/*
 * Dialog whose layout and confirm button are looked up by the names ck_dialog and ck_yes in the
 * package of the SDK's current context. Pressing the button finishes that context's activity and
 * then kills the current process, so it ends the app rather than just closing the dialog.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;

public class Dialog extends android.app.Dialog{
	protected static final String TAG = "Dialog";

	public Dialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "this is reboot。。。");	
		setContentView(CKSDK.getInstance().getContext().getResources().getIdentifier(
				"ck_dialog", "layout",
				CKSDK.getInstance().getContext().getPackageName()));
		Button btn = findViewById(CKSDK.getInstance().getContext().getResources().getIdentifier(
				"ck_yes", "id",
				CKSDK.getInstance().getContext().getPackageName()));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "this is reboot。。。finish");
				
				int pid = android.os.Process.myPid();
				CKSDK.getInstance().getContext().finish();

				// The process is killed right after finish(), so no later lifecycle work of the
				// activity is relied on.
				android.os.Process.killProcess(pid);
			}
		});
	}

}
