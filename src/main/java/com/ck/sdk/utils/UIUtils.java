/*
 * Shows the SDK's blocking dialogs: a non-cancelable dialog built from a layout looked up by name,
 * a short toast, and a network prompt. showDialogIfNetWorkErr and exitTipDialog call each other.
 * In a non-cancelable flow with the device still offline, declining the network prompt leads to
 * the exit prompt, and backing out of that runs the network check again. The user cycles between
 * the two until the network returns or they quit.
 */
package com.ck.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.net.Dialog;

public class UIUtils {

    // 在主线程中显示退出对话框
    public static void showExitDialog() {
        // Posted to the main thread because Android dialogs must be created and shown from the UI
        // thread, so callers on any thread can use this method.
        CKSDK.getInstance().runOnMainThread(new Runnable() {

            @SuppressLint("NewApi")
            public void run() {
                // Style and layout are resolved by name at run time through getIdentifier, which
                // returns 0 when the host app has no resource with that name.
                Dialog dialog = new Dialog(CKSDK.getInstance().getContext(), CKSDK.getInstance().getContext().getResources().getIdentifier("ck_ckall_dialogstyle", "style", CKSDK.getInstance().getContext().getPackageName()));
                dialog.setContentView(CKSDK.getInstance().getContext().getResources().getIdentifier("ck_ckall_dialog", "layout", CKSDK.getInstance().getContext().getPackageName()));
                // Not cancelable, so back presses and outside taps do not dismiss it.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }

    public void showToast(String content) {
        Toast.makeText(CKSDK.getInstance().getContext(), content, Toast.LENGTH_SHORT).show();
    }

    public static void showDialogIfNetWorkErr(final Activity context, final boolean cancleable) {
        // Nothing is shown while a network is available, and this check is also what ends the
        // retry loop.
        if (!DeviceUtil.isNetWorkAvailable(context)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage("请联网：\n为了更好的游戏体验，请联网").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!cancleable && !DeviceUtil.isNetWorkAvailable(context)) {
                        exitTipDialog(context, cancleable);
                    }
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.iT("isNetWorkAvailable", DeviceUtil.isNetWorkAvailable(context));
                    // Opens wireless settings only if still offline, then shows the prompt again
                    // at once so it is waiting when the user comes back.
                    if (!DeviceUtil.isNetWorkAvailable(context)) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        context.startActivity(intent);
                        showDialogIfNetWorkErr(context, cancleable);
                    }
                }
            }).setCancelable(cancleable);
            dialogBuilder.create().show();
        }

    }

    private static void exitTipDialog(final Activity context, final boolean cancleable) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setMessage("您将退出游戏？").setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialogIfNetWorkErr(context, cancleable);
            }
        }).setPositiveButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
                System.exit(0);
            }
        }).setCancelable(cancleable);
        dialogBuilder.create().show();
    }
}
