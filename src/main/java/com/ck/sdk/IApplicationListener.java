/*
 * Application hooks that CKSDK calls on each listener it creates by reflection from metadata class
 * names.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    public void onProxyCreate();

    public void onProxyAttachBaseContext(Context base);
    
    public void onProxyConfigurationChanged(Configuration newConfig);
}
