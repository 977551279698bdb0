/*
 * Stand-in for the carrier billing library's start activity, which SplashActivity opens on
 * CMCC_ANDGAME. The library cannot be had here: this activity shows nothing.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameOpenActivity extends Activity {
}
