package com.ck.sdk.interfaces;

/**
 * Passed to exit() on ICKSDK and IUser to report how the exit flow ended.
 */
public interface ExitIAPListener {
    void showExit();

    void onFinish();

    void onCancle();
}
