/*
 * Stand-in for a channel's share plug-in (CK_PLUGIN_4), which cannot be had here. It keeps what
 * it was asked to share.
 */
package com.ck.stubs;

import android.app.Activity;

import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.IShare;

import java.util.ArrayList;
import java.util.List;

public class StubSharePlugin implements IShare {
    /** The instance that PluginFactory created last. */
    public static StubSharePlugin last;

    public final List<ShareParams> shared = new ArrayList<ShareParams>();

    public StubSharePlugin(Activity activity) {
        last = this;
    }

    @Override
    public void share(ShareParams params) {
        shared.add(params);
    }
}
