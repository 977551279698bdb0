/*
 * Checks the event store in ck_sdk.db and the upload pass that init schedules on the main looper.
 * Rows are posted in batches to the stub server's /event path, deleted after a successful reply
 * and kept when the server answers 500. Tests advance the main looper's clock to fire the
 * scheduled task, then poll, because the post itself runs on another thread. Rows are read back
 * through storedEvents and storedTypes from the shared base.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ck.sdk.bean.CkEventBean;
import com.ck.sdk.database.CkEventDaoDbImpl;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

/** Events kept in ck_sdk.db and uploaded in batches on the init schedule. */
public class EventUploadTest extends SdkTestBase {

    /** The upload task that init scheduled runs 2 s later. */
    private void runScheduledUpload() {
        // Moving the main looper's clock forward fires the task without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void uploadDeletesSentRowsAndStoresTheInterval() throws Exception {
        startServer();
        startGame();
        // Eleven equipment events plus the init event make 12 rows.
        for (int i = 0; i < 11; i++) {
            CKUser.getInstance().getEquipment("sword" + i, 1);
        }
        assertEquals(12, storedEvents().size());
        runScheduledUpload();
        // The stub's reply carries an interval of 5, which replaces the stored event_interval.
        waitFor(() -> SPUtil.getInt(app, "event_interval", -1) == 5);
        waitFor(() -> server.events.size() == 12);
        // a full batch of 10 continues with the rest; nothing is left once both were answered
        assertEquals(Arrays.asList(10, 2), Arrays.asList(
                new org.json.JSONArray(server.bodies("/event").get(0)).length(),
                new org.json.JSONArray(server.bodies("/event").get(1)).length()));
        waitFor(() -> {
            try {
                return storedEvents().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPassStartedWhileOneWaitsOnTheServerSendsNothingTwice() throws Exception {
        startServer();
        // The stub holds its reply for 1 s, so a later pass can start while the first is still
        // waiting.
        server.eventDelayMillis = 1000;
        startGame();
        CKUser.getInstance().getEquipment("sword", 1);
        runScheduledUpload();
        // Ten simulated minutes fire further passes while the first post is in flight; none may
        // send the same row again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> {
            try {
                return storedEvents().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Extra real time lets a duplicate post arrive before the count is checked.
        Thread.sleep(500);
        assertEquals(1, server.bodies("/event").size());
    }

    @Test
    public void serverErrorKeepsTheRows() throws Exception {
        startServer();
        // With status 500, the init event row stays and uploadTime is never written.
        server.eventStatus = 500;
        startGame();
        runScheduledUpload();
        waitFor(() -> !server.bodies("/event").isEmpty());
        Thread.sleep(500);
        assertEquals(Arrays.asList(1), storedTypes());
        assertEquals(0L, SPUtil.getLong(app, "uploadTime", 0L));
    }

    @Test
    public void eventsOlderThanSevenDaysArePurgedWithTheirSession() throws Exception {
        startGame();
        CkEventBean old = new CkEventBean();
        old.sid = "old-session";
        // Eight days before now, past the seven-day limit.
        old.occur_time = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        old.event_data = "{\"type\":10}";
        // This recent row shares the old row's session and is purged with it; only the init event,
        // type 1, remains.
        CkEventBean sameSession = new CkEventBean();
        sameSession.sid = "old-session";
        sameSession.occur_time = System.currentTimeMillis();
        sameSession.event_data = "{\"type\":11}";
        CkEventDaoDbImpl.getInstance(app).addCkEvent(old);
        CkEventDaoDbImpl.getInstance(app).addCkEvent(sameSession);
        runScheduledUpload();
        waitFor(() -> {
            try {
                return storedTypes().equals(Arrays.asList(1));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
