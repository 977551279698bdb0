/*
 * Game-facing share facade: a lazily created single instance that holds an IShare plugin from
 * PluginFactory. After init, share forwards its parameters to the plugin on the UI thread.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.IShare;
import com.ck.sdk.utils.LogUtil;

public class CKShare {
	private IShare sharePlugin;
	private static CKShare instance;
	private CKShare() {

	}
	public static CKShare getInstance() {
		if(instance == null) {
			instance = new CKShare();
		}
		return instance;
	}

	public void init() {
		// Unlike CKAd.init, this assigns the plugin at once on the calling thread.
		sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
	}
	
	/**
	 * Requests made before init, or when the factory returned no plugin, are dropped with only an
	 * error log.
	 */
	public void share(final ShareParams shareParams) {
		if(isPluginInited()) {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sharePlugin.share(shareParams);
				}
			});
		}
	}
	

	private boolean isPluginInited(){
		if(sharePlugin == null){
			LogUtil.e("CKSDK", "The share plugin is not inited or inited failed.");
			return false;
		}
		return true;
	}
	
}
