/*
 * Tests SplashActivity against the main looper's clock: showSplash checks that nothing is started
 * and the splash is still open, advances the clock 2 s so delayed tasks run, then expects it
 * finishing; each test reads the activity it started, GameActivity by default or GameOpenActivity
 * when the carrier suffix is CMCC_ANDGAME.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ck.sdk.example.GameActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cmgame.billing.api.GameOpenActivity;

/** The splash shows ck_splash for 2 s, then opens the game activity named in the meta-data. */
public class SplashTest extends SdkTestBase {

    private SplashActivity showSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void opensTheGameActivityAfterTwoSeconds() {
        Intent next = shadowOf(showSplash()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void opensTheBillingStartActivityOnAndGame() {
        // Set before the splash is built, so the target is chosen with it in place.
        CKSDK.getInstance().setCarriersSubfix("CMCC_ANDGAME");
        Intent next = shadowOf(showSplash()).getNextStartedActivity();
        assertEquals(GameOpenActivity.class.getName(), next.getComponent().getClassName());
    }
}
