package com.ck.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game's Application (named in the manifest): hands the application lifecycle to CKSDK and
 * opens a new event session for each start.
 */
public class CKApplication extends Application {
    /** 本次启动的事件会话id */
    public static String sessionId;
    /** 会话内事件序号 */
    public static AtomicInteger sid_index = new AtomicInteger(0);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sessionId = UUID.randomUUID().toString();
        sid_index.set(0);
        CKSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CKSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CKSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
