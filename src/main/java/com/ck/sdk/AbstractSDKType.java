package com.ck.sdk;

import android.content.Context;

/**
 * Chooses the carrier billing type per operator. The developer config's SDKType names a subclass.
 */
public abstract class AbstractSDKType {
    public abstract String getCMCCSDKType(Context context);

    public abstract String getCUCCSDKType(Context context);

    public abstract String getCTCCSDKType(Context context);
}
