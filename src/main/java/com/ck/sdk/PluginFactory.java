/*
 * Singleton that maps plugin type numbers to class names taken from the manifest meta-data,
 * creates plugins by reflection, and loads the developer properties asset into SDKParams.
 * loadPluginInfo must run before initPlugin, because initPlugin only looks up the map that
 * loadPluginInfo fills. initPlugin also reads CKSDK's context, so that context must be set first.
 * A missing name, a missing class or a failed construction all yield null instead of an exception.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ck.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Creates the channel plugins named in the manifest meta-data (CK_PLUGIN_&lt;type&gt;) and reads the
 * developer config. A plugin type with no class named gives null: the SDK then simulates it.
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    private static final String PLUGIN_META_PREFIX = "CK_PLUGIN_";
    private static final String DEVELOPER_CONFIG = "ck_developer_config.properties";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PluginFactory instance;

    /**
     * Type number to class name. Only types whose meta-data value is non-blank get an entry.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 从meta-data中读取各插件类型对应的插件类名
     */
    public void loadPluginInfo(Context context) {
        // Cleared first, so a reload drops types whose meta-data has disappeared.
        supportedPlugins.clear();
        // Covers every type from PLUGIN_TYPE_USER to PLUGIN_TYPE_AD inclusive; type 2, for
        // example, is read from the key CK_PLUGIN_2.
        for (int type = Constants.PLUGIN_TYPE_USER; type <= Constants.PLUGIN_TYPE_AD; type++) {
            String className = SDKTools.getMetaData(context, PLUGIN_META_PREFIX + type);
            if (!SDKTools.isNullOrEmpty(className)) {
                supportedPlugins.put(type, className);
            }
        }
    }

    /**
     * 读取assets下的开发者配置, 文件不存在时返回空配置
     */
    public SDKParams getSDKParams(Context context) {
        Map<String, String> configs = new HashMap<String, String>();
        String text = SDKTools.getAssetConfigs(context, DEVELOPER_CONFIG);
        if (text != null) {
            Properties properties = new Properties();
            try {
                // A failed load is only logged. The copy below then takes whatever the Properties
                // object holds.
                properties.load(new StringReader(text));
            } catch (IOException e) {
                LogUtil.e(TAG, "load " + DEVELOPER_CONFIG + " failed: " + e);
            }
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        }
        // A missing asset gives an empty SDKParams, never null.
        return new SDKParams(configs);
    }

    public Bundle getMetaData(Context context) {
        try {
            // ApplicationInfo.metaData is itself null when the manifest declares no meta-data, so
            // callers must check for null in both cases.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getMetaData failed: " + e);
            return null;
        }
    }

    /**
     * 创建插件实例, 插件类需有一个以Activity为参数的public构造方法
     * @return 未配置或创建失败时返回null
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (className == null) {
            LogUtil.e(TAG, "The plugin of type " + type + " is not configured.");
            return null;
        }
        try {
            // Needs a public constructor taking Activity, and CKSDK's context is passed to it. Any
            // reflective failure, including a context that is not an Activity, is caught and gives
            // null.
            return Class.forName(className).getConstructor(Activity.class)
                    .newInstance(CKSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e(TAG, "initPlugin " + className + " failed: " + e);
            return null;
        }
    }
}
