/*
 * Lifecycle and input callbacks that CKSDK forwards from the host Activity to each registered
 * implementation; CKSDK.release, not CKSDK.onDestroy, triggers onDestroy here.
 */
package com.ck.sdk;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {
	public void onCreate();
	
	public void onStart();

	public void  onStop();
	
	public void onPause();

	public void onResume();

	public void onDestroy();
	
	public void  onNewIntent(Intent newIntent);
	
	public void onRestart();
	
	public void onBackPressed();	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public void onConfigurationChanged(Configuration newConfig);

}
