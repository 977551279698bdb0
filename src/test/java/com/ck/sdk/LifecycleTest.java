/*
 * Tests exit, release and the forwarding of activity lifecycle calls from CKSDK to registered
 * IActivityCallback objects. A callback made by callback(name) appends "name event" to the shared
 * calls list, and the exit listener appends showExit, so each test compares that list with the
 * expected order. The ad plugin stub keeps its own call list for the banner-close check.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.ck.sdk.example.GameActivity;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.stubs.StubAdPlugin;
import com.ck.stubs.StubUserPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Exit and release, and the lifecycle calls CKSDK forwards. */
public class LifecycleTest extends SdkTestBase {
    /**
     * Shared record of listener and callback events; JUnit makes a new test instance per test, so
     * the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Only showExit records anything; the tests do not expect onFinish or onCancle.
     */
    private final ExitIAPListener exitListener = new ExitIAPListener() {
        public void showExit() {
            calls.add("showExit");
        }

        public void onFinish() {
        }

        public void onCancle() {
        }
    };

    /**
     * Each method appends the callback's name and event, so with two callbacks the list shows both
     * registration order and event order; onActivityResult also appends the request code.
     */
    private IActivityCallback callback(final String name) {
        return new IActivityCallback() {
            public void onCreate() {
                calls.add(name + " create");
            }

            public void onStart() {
                calls.add(name + " start");
            }

            public void onStop() {
                calls.add(name + " stop");
            }

            public void onPause() {
                calls.add(name + " pause");
            }

            public void onResume() {
                calls.add(name + " resume");
            }

            public void onDestroy() {
                calls.add(name + " destroy");
            }

            public void onNewIntent(Intent newIntent) {
                calls.add(name + " newIntent");
            }

            public void onRestart() {
                calls.add(name + " restart");
            }

            public void onBackPressed() {
                calls.add(name + " back");
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add(name + " result " + requestCode);
            }

            public void onConfigurationChanged(Configuration newConfig) {
                calls.add(name + " config");
            }
        };
    }

    @Test
    public void simulatedExitToastsAndShowsTheGamesPrompt() {
        startGame();
        // Without plugins, exit shows a toast and calls showExit.
        CKSDK.getInstance().exitGame(exitListener);
        assertEquals(Arrays.asList("showExit"), calls);
        assertEquals("模拟功能实现,默认使用cp退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pluginExitClosesTheBannerAndReleaseStoresExitOnce() throws Exception {
        usePlugins("1", StubUserPlugin.class.getName(), "6", StubAdPlugin.class.getName());
        startGame();
        CKSDK.getInstance().setActivityCallback(callback("a"));
        CKSDK.getInstance().exitGame(exitListener);
        idle();
        assertEquals(Arrays.asList("showExit"), calls);
        // The ad plugin gets a single close call, for 1,11.
        assertEquals(Arrays.asList("close 1,11"), StubAdPlugin.last.calls);
        // The first release stores event type 2 and forwards destroy; with haveExit set, the
        // second release stores no event but still forwards destroy, so calls holds it twice.
        CKSDK.getInstance().release();
        CKSDK.getInstance().haveExit = true;
        CKSDK.getInstance().release();
        assertEquals(Arrays.asList(1, 2), storedTypes());
        assertEquals(Arrays.asList("showExit", "a destroy", "a destroy"), calls);
    }

    @Test
    public void callbacksAreToldInOrder() {
        // setup runs create, start and resume; idle then lets init finish before the callbacks are
        // added.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        CKSDK sdk = CKSDK.getInstance();
        sdk.setActivityCallback(callback("a"));
        sdk.setActivityCallback(callback("b"));
        // Callbacks are told in registration order, a before b.
        sdk.onCreate();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(7, 0, null);
        Configuration rotated = new Configuration(game.get().getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change and back press go through the activity, which forwards them to
        // CKSDK.
        game.configurationChange(rotated);
        game.get().onBackPressed();
        assertEquals(Arrays.asList("a create", "b create", "a restart", "b restart", "a resume", "b resume",
                "a pause", "b pause", "a newIntent", "b newIntent", "a result 7", "b result 7", "a config", "b config",
                "a back", "b back"), calls);
    }

    @Test
    public void stopRemovesTheUploadTaskAndStartPostsItAgain() throws Exception {
        startServer();
        startGame();
        CKSDK.getInstance().setActivityCallback(callback("a"));
        // onStop removes the pending upload task, so 30 simulated minutes post nothing; onStart
        // posts it again.
        CKSDK.getInstance().onStop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // Real time lets a stray post from another thread reach the stub before the check.
        Thread.sleep(300);
        assertTrue(server.bodies("/event").isEmpty());
        CKSDK.getInstance().onStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> !server.bodies("/event").isEmpty());
        assertEquals(Arrays.asList("a stop", "a start"), calls);
    }
}
