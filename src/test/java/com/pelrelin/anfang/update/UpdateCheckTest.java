/*
 * Checks update checking against the release that StandInServer.setRelease publishes. Constructing
 * UpdateManager starts a check by itself. A newer version starts UpdateActivity with the version,
 * force flag and download link, and an equal version reports 101 to the caller's handler. Setting
 * up About starts UpdateService, which checks again when the process comes back from the
 * background unless saveCheckDate recorded a check today. Because checks run in the background,
 * idleUntil and nextStarted poll while idling the main looper.
 */
package com.pelrelin.anfang.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelrelin.anfang.About;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private Application app;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the background check is done. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 200 rounds of 25 ms with a "timed out" failure rather than hanging.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent nextStarted() throws InterruptedException {
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent, because getNextStartedActivity
        // removes it from the queue and a second call would not return it.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Replaces the process list the ActivityManager reports with one entry for this app, so its
     * importance can be switched between foreground and background.
     */
    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), null);
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void aNewerVersionOnTheFeedOpensTheUpdateDialog() throws Exception {
        StandInServer.setRelease("9.0.0", true);
        // No handler is passed, so the result can only be seen through the started activity.
        new UpdateManager(app, null);
        Intent dialog = nextStarted();
        assertEquals(UpdateActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("9.0.0", dialog.getStringExtra("version"));
        assertTrue(dialog.getBooleanExtra("isForce", false));
        // The download link must name the apk of the published version.
        assertTrue(dialog.getStringExtra("codebase").contains("fileName=anfang-9.0.0.apk"));
    }

    @Test
    public void noNewerVersionIsReportedToTheCaller() throws Exception {
        // Publishing the app's own version string means the release is not newer.
        StandInServer.setRelease(app.getString(com.pelrelin.anfang.R.string.version), false);
        final List<Integer> replies = new ArrayList<Integer>();
        new UpdateManager(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });
        idleUntil(() -> !replies.isEmpty());
        // Exactly one message, 101, arrives, and no activity is started.
        assertEquals(Collections.singletonList(101), replies);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backFromTheBackgroundTheUpdateServiceChecksUnlessPutOffToday() throws Exception {
        StandInServer.setRelease("9.0.0", false);
        ActivityController<About> about = Robolectric.buildActivity(About.class).setup();
        // About's setup starts UpdateService. The service is then built from that intent and only
        // created.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        final UpdateService updates = Robolectric.buildService(UpdateService.class, service).create().get();

        // The order matters: the process is marked background before the stop and foreground
        // before the restart.
        setForeground(false);
        about.pause().stop();
        setForeground(true);
        about.restart();
        Intent dialog = nextStarted();
        assertEquals(UpdateActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("9.0.0", dialog.getStringExtra("version"));

        // "Later" today: the next return from the background stays quiet
        UpdateManager.saveCheckDate(app);
        setForeground(false);
        about.stop();
        setForeground(true);
        about.restart();
        // Waiting for updateTask to finish ensures the absence of a started activity is checked
        // after the service's work is done.
        idleUntil(() -> updates.updateTask.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
