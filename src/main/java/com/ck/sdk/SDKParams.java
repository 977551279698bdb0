/*
 * Read-only lookup over config strings. The typed getters parse the text again on each call.
 */
package com.ck.sdk;

import java.util.Map;

/**
 * Key/values of assets/ck_developer_config.properties, kept as text.
 */
public class SDKParams {
    private Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        // The map is kept by reference, not copied.
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /** 不存在时返回null */
    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        // A missing key throws NullPointerException and non-numeric text throws
        // NumberFormatException; " 42 " parses to 42 after the trim.
        return Integer.parseInt(getString(key).trim());
    }

    public long getLong(String key) {
        return Long.parseLong(getString(key).trim());
    }

    /** 不存在时返回null */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Boolean.valueOf gives true only for "true", ignoring case, so "yes" gives false.
        return value == null ? null : Boolean.valueOf(value.trim());
    }
}
