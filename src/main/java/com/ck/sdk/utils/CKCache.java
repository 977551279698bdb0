/*
 * Process-wide singleton that holds a lazily created list of dialogs: addDialog appends to it, and
 * removeInternatDialog cancels those still showing and then drops the list.
 */
package com.ck.sdk.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class CKCache {
    private static CKCache instance = null;

    private List<Dialog> internatDialogs;
    private CKCache() {

    }

    public static CKCache getInstance() {
        if (instance == null) {
            synchronized (CKCache.class) {
                if (instance == null) {
                    instance = new CKCache();
                }
            }
        }
        return instance;
    }

    public void removeInternatDialog(){
        if(internatDialogs == null){
            return;
        }
        LogUtil.iT("CKCache,dialog长度", internatDialogs.size());
        for (Dialog dialog : internatDialogs){
            if(dialog != null){
                if(dialog.isShowing()){
                    dialog.cancel();
                }
            }
        }
        // Setting the list to null, not emptying it, makes the next addDialog start a fresh list;
        // null entries were skipped above.
        internatDialogs = null;
    }

    public void addDialog(Dialog dialog){
        if(internatDialogs == null){
            internatDialogs = new ArrayList<Dialog>();
        }
        internatDialogs.add(dialog);
    }
}
