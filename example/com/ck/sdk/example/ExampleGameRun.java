/*
 * The run command (README): the example game played once under Robolectric, which only runs
 * inside its JUnit runner, against the CK server stand-in. Simulation mode: no plug-in is named.
 */
package com.ck.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.SplashActivity;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.stubs.CkServerStub;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs under RobolectricTestRunner so the Android classes, shadows and main looper used below
 * exist. The single test drives one whole session of the example game and prints what each step
 * produced.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    /**
     * Plays one session in order: local server, device id, splash, game activity, login, pay,
     * level events, exit, upload. The finally block stops the server even when a step throws.
     */
    @Test
    public void playOnce() throws Exception {
        // The server is started before any activity exists, so every request made during the run
        // finds it listening on DEFAULT_PORT.
        CkServerStub server = new CkServerStub(CkServerStub.DEFAULT_PORT, "props-key").start();
        try {
            // the device's id, which the simulated login answers
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                    .setDeviceId("860000000000001");
            System.out.println("== splash");
            // setup() takes the splash through create, start and resume. Idling the main looper
            // for two seconds of looper time then runs its delayed posts before isFinishing is
            // printed.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("splash finished: " + splash.isFinishing());

            System.out.println("== game starts");
            // The game is built from the intent the splash started, so extras the splash put there
            // reach GameActivity.onCreate. setup() runs the onCreate that registers the listener
            // and calls init.
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup();
            // Lets main-looper work queued by init run before the carrier suffix and channel
            // number are read.
            settle();
            System.out.println("carrier: " + CKSDK.getInstance().getCarriersSubfix()
                    + ", channel: " + CKSDK.getInstance().getChannelNo());

            System.out.println("== login");
            // No user plug-in is named, so this login goes down the SDK's own path. settle runs
            // the queued callbacks so onLoginResult gets printed.
            CKUser.getInstance().login();
            settle();

            System.out.println("== pay, answered \"成功测试\" in the test dialog");
            PayParams params = new PayParams();
            params.setProductId("1");
            params.setProductName("金币礼包");
            // The price is in 分 as PayParams states, so 200 means 2 yuan.
            params.setPrice(200);
            CKPay.getInstance().pay(params);
            settle();
            // The test dialog must already be showing, hence the settle before this. Its negative
            // button is the answer the heading above prints.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();

            System.out.println("== level 1 entered and left, an item got");
            CKUser.getInstance().toLevel("1");
            // Leaves level 1 with true, after entering it on the line before.
            CKUser.getInstance().exitLevel("1", true);
            CKUser.getInstance().getEquipment("sword", 1);
            settle();

            System.out.println("== exit");
            CKSDK.getInstance().exitGame(new ExitIAPListener() {
                public void showExit() {
                    System.out.println("showExit: the game shows its own exit prompt");
                }

                public void onFinish() {
                }

                public void onCancle() {
                }
            });
            settle();
            // Tearing the activity down reaches CKSDK.release through GameActivity.onDestroy.
            game.pause().stop().destroy();

            System.out.println("== upload to the CK server stand-in");
            CKSDK.getInstance().onStart();
            // Ten minutes of looper time are idled, so delayed work posted to the main looper
            // after onStart gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            // The upload runs off the main thread, so real time is polled. It checks every 50 ms
            // for up to 10 seconds until at least three events have arrived, and the loop ends
            // either way.
            long end = System.currentTimeMillis() + 10000;
            while (server.events.size() < 3 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            for (JSONObject event : server.events) {
                System.out.println("event received: type " + event.getInt("type") + " sid_index " + event.getInt("sid_index"));
            }
            System.out.println("requests received: " + server.received.keySet());
        } finally {
            server.stop();
        }
    }

    /**
     * Twenty rounds, each idling the main looper and then sleeping 25 ms, about half a second in
     * all. Work that background threads post back to the main looper between rounds still gets
     * run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
