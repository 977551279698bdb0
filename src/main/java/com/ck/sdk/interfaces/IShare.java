/*
 * Contract a share plugin implements. CKShare hands the game's ShareParams to share.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.bean.ShareParams;

/**
 * Share plugin (type 4).
 */
public interface IShare {
	public void share(ShareParams params);
}
