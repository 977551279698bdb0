/*
 * Holds one login's uid, channel id, token and app id. The constructor sets them once and only
 * getters read them.
 */
package com.ck.sdk;

/**
 * 登录结果
 */
public class LoginResult {
    private String uid;
    private String channelId;
    private String token;
    private String appId;

    /**
     * Arguments are stored exactly as given, nulls included.
     */
    public LoginResult(String uid, String channelId, String token, String appId) {
        this.uid = uid;
        this.channelId = channelId;
        this.token = token;
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }
}
