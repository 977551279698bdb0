/*
 * Base for the SDK's Robolectric tests: before each test it takes the manifest's application, and
 * afterwards it stops the stub server, nulls the SDK singletons' static fields by reflection and
 * clears the stub billing flag. A networked test calls startServer, then usePlugins, then
 * startGame, which installs the Recorder as the SDK listener before the game activity is built.
 * Background HTTP replies are posted to the main looper, so tests drive it with idle or poll with
 * waitFor.
 */
package com.ck.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ck.sdk.database.CkEventDaoDbImpl;
import com.ck.sdk.database.DBHelper;
import com.ck.sdk.example.GameActivity;
import com.ck.sdk.plugin.CKAd;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CKCache;
import com.ck.sdk.utils.GetCfgParamUtil;
import com.ck.sdk.utils.TelephonyInfo;
import com.ck.stubs.CkServerStub;
import com.ck.stubs.StubPayPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts each test from the application that Robolectric created through the manifest, and
 * clears the SDK's singletons afterwards (Robolectric keeps static fields between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected CkServerStub server;
    /**
     * JUnit builds a new instance for each test method, so each test gets an empty recorder.
     */
    protected final Recorder recorder = new Recorder();

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void resetSdk() throws Exception {
        // Stopped first so the fixed port is free for the next test.
        if (server != null) {
            server.stop();
        }
        // Each name must be a static field declared on that class, or getDeclaredField throws and
        // the teardown fails.
        clear(CKSDK.class, "instance");
        clear(CKUser.class, "instance");
        clear(CKPay.class, "instance");
        clear(CKAd.class, "instance");
        clear(CKShare.class, "instance");
        clear(PluginFactory.class, "instance");
        clear(GetCfgParamUtil.class, "instance");
        clear(CkEventDaoDbImpl.class, "sInstance");
        clear(DBHelper.class, "instance");
        clear(CKCache.class, "instance");
        clear(TelephonyInfo.class, "instance");
        // The flag is static, so it would otherwise carry into the next test.
        StubPayPlugin.setPaid(false);
    }

    /**
     * A null target works only for static fields; setAccessible lets the write reach fields that
     * are not public.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected void startServer() throws Exception {
        // DEFAULT_PORT is the port the shipped config names, so the SDK's requests reach this
        // server unchanged.
        server = new CkServerStub(CkServerStub.DEFAULT_PORT, "props-key").start();
    }

    /** Names plug-in classes in the application meta-data, as a channel package does, and restarts the SDK's app part. */
    protected void usePlugins(String... typeAndClass) throws Exception {
        // Arguments come in pairs of type and class: usePlugins("1", A, "6", B) writes CK_PLUGIN_1
        // = A and CK_PLUGIN_6 = B; an odd count fails on the last index.
        for (int i = 0; i < typeAndClass.length; i += 2) {
            // The meta-data bundle must already exist from the manifest.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("CK_PLUGIN_" + typeAndClass[i], typeAndClass[i + 1]);
        }
        // Called after the puts so the SDK reads the new entries when it attaches again.
        CKSDK.getInstance().onAppAttachBaseContext(app, app);
    }

    /** The game starts: its activity registers the recorder and calls CKSDK.init. */
    protected GameActivity startGame() {
        // Set before setup() so callbacks sent while the activity is created and resumed, such as
        // the init result, reach the recorder.
        CKSDK.getInstance().setSDKListener(recorder);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        return game;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background HTTP tasks post back to it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second wall-clock limit; each round runs due main-looper tasks, checks, then sleeps
        // 20 ms so background threads can post.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The rows of ck_sdk.db's event table, as their event JSON. */
    protected List<JSONObject> storedEvents() throws Exception {
        // Each entry is one row's event as a JSON string, parsed in the order the DAO returns
        // them.
        JSONArray rows = CkEventDaoDbImpl.getInstance(app).findAllEvents();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(new JSONObject(rows.getString(i)));
        }
        return list;
    }

    protected List<Integer> storedTypes() throws Exception {
        List<Integer> types = new ArrayList<Integer>();
        for (JSONObject event : storedEvents()) {
            types.add(event.getInt("type"));
        }
        return types;
    }

    /** Keeps each result the SDK hands to the game. */
    public static class Recorder implements ICKSDKListener {
        /**
         * Entries such as "result 5 <msg>" or "login <uid>", in arrival order; tests check
         * membership.
         */
        public final List<String> results = new ArrayList<String>();
        public LoginResult login;
        public PayResult pay;

        public void onResult(int code, String msg) {
            results.add("result " + code + " " + msg);
        }

        public void onInitResult(InitResult result) {
            results.add("init");
        }

        public void onLoginResult(LoginResult loginResult) {
            login = loginResult;
            results.add("login " + loginResult.getUid());
        }

        public void onSwitchAccount() {
            results.add("switch");
        }

        /**
         * Records nothing, unlike the no-argument overload, so tests cannot see it.
         */
        public void onSwitchAccount(LoginResult loginResult) {
        }

        public void onLogout() {
            results.add("logout");
        }

        public void onAuthResult(boolean isAuth, int authFlag, String message, String ext) {
        }

        public void onPayResult(PayResult payResult) {
            pay = payResult;
            results.add("pay " + payResult.getProductID());
        }
    }
}
