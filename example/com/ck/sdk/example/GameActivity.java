/*
 * The example game's activity: how a game integrates the CK SDK. The splash opens it (manifest
 * meta-data CKSDK_Game_Activity); it registers a listener, initialises the SDK and forwards its
 * lifecycle.
 */
package com.ck.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayResult;

/**
 * Each lifecycle override calls super first and then the matching CKSDK method, so the SDK sees
 * every event after the framework has handled it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init, so callbacks raised during or right after init reach
        // it. It only prints; onSwitchAccount(LoginResult) and onAuthResult ignore their
        // arguments.
        CKSDK.getInstance().setSDKListener(new ICKSDKListener() {
            public void onResult(int code, String msg) {
                System.out.println("onResult: " + code + " " + msg);
            }

            public void onInitResult(InitResult result) {
                System.out.println("onInitResult");
            }

            public void onLoginResult(LoginResult result) {
                System.out.println("onLoginResult: uid=" + result.getUid() + " token=" + result.getToken());
            }

            public void onSwitchAccount() {
                System.out.println("onSwitchAccount");
            }

            public void onSwitchAccount(LoginResult result) {
            }

            public void onLogout() {
                System.out.println("onLogout");
            }

            public void onAuthResult(boolean isAuth, int authFlag, String message, String ext) {
            }

            public void onPayResult(PayResult result) {
                System.out.println("onPayResult: product=" + result.getProductID() + " price=" + result.getPrice());
            }
        });
        // init receives this activity as its context. The SDK's onCreate is forwarded only after
        // init has run.
        CKSDK.getInstance().init(this);
        CKSDK.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CKSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CKSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CKSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CKSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CKSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destruction is forwarded as release rather than as an onDestroy call.
        CKSDK.getInstance().release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents and activity results are passed to the SDK with their arguments unchanged.
        CKSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed by default finishes the activity, and the SDK is told afterwards.
        CKSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CKSDK.getInstance().onConfigurationChanged(newConfig);
    }
}
