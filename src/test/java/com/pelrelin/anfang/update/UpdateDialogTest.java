/*
 * Robolectric tests of the update-offer screen. Each test builds an offer Bundle, hands it to
 * UpdateManager.startUpdateActivity, takes the Intent that call starts and builds UpdateActivity
 * from it, then drives the screen's buttons. The first test links the Later button to the
 * last-check date in the "userinfo_pre" preferences, and to DateChangeReceiver, which keeps that
 * date on the same day and clears it on another. The second follows Update now to a
 * DownloadManager request and on to the completion notification. The third checks that a forced
 * offer ignores Back and that its pause reaches the MobclickAgent log.
 */
package com.pelrelin.anfang.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;


import com.pelrelin.anfang.R;
import com.pelrelin.anfang.broadcast.DateChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * Builds the extras the screen is opened with; force picks a forced or an optional offer. The
     * tests later look for these values: "2.0.0" is shown as "Version 2.0.0", and the codebase URI
     * must come back as the download request's URI.
     */
    private static Bundle offer(boolean force) {
        Bundle b = new Bundle();
        b.putString("codebase", "http://upgrade.example/apk?fileName=anfang.apk");
        b.putString("hash", "h");
        b.putString("updateMsg", "Faster\u3000login\uff01");
        b.putString("version", "2.0.0");
        b.putBoolean("isForce", force);
        b.putLong("size", 10L);
        return b;
    }

    /**
     * Opens the screen the way the app does rather than building UpdateActivity directly, so the
     * test also covers the Intent that startUpdateActivity makes; setup() then runs the lifecycle
     * from create through resume. If the call starts nothing, started is null and the test stops
     * at getComponent.
     */
    private static UpdateActivity open(Bundle offer) {
        Application app = RuntimeEnvironment.getApplication();
        UpdateManager.startUpdateActivity(app, offer);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateActivity.class, started).setup().get();
    }

    @Test
    public void laterStoresTodayAndTheNextDayMakesTheCheckDueAgain() {
        UpdateActivity dialog = open(offer(false));
        assertEquals("Version 2.0.0", ((TextView) dialog.findViewById(R.id.version_number)).getText().toString());
        // full-width space and exclamation mark shown half-width
        assertEquals("Faster login!", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button later = dialog.findViewById(R.id.negativeButton);
        assertEquals(dialog.getString(R.string.dialog_update_cancel), later.getText().toString());
        // Fresh preferences hold no last-check date, so the check is due before Later is pressed.
        assertTrue(UpdateManager.isUpdateDue(dialog));

        later.performClick();
        assertTrue(dialog.isFinishing());
        SharedPreferences sp = dialog.getSharedPreferences("userinfo_pre", Context.MODE_PRIVATE);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the stored month is one higher: for March, Calendar
        // gives 2 and "lastCheckUpdateMonth" must hold 3.
        assertEquals(now.get(Calendar.YEAR), sp.getInt("lastCheckUpdateYear", 0));
        assertEquals(now.get(Calendar.MONTH) + 1, sp.getInt("lastCheckUpdateMonth", 0));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), sp.getInt("lastCheckUpdateDay", 0));
        // With today's date stored, no check is due until the date changes.
        assertFalse(UpdateManager.isUpdateDue(dialog));

        // the same day: the date stays; another day: it is cleared and the check is due again
        new DateChangeReceiver().onReceive(dialog, new Intent(Intent.ACTION_DATE_CHANGED));
        assertFalse(UpdateManager.isUpdateDue(dialog));
        // Moving the stored day back by one makes the stored date differ from today, so the next
        // date-change broadcast must clear it; on the first of a month the day becomes 0, which
        // still differs from today.
        sp.edit().putInt("lastCheckUpdateDay", now.get(Calendar.DAY_OF_MONTH) - 1).commit();
        new DateChangeReceiver().onReceive(dialog, new Intent(Intent.ACTION_DATE_CHANGED));
        // The year is expected as 0 rather than the -1 default, so clearing writes 0 instead of
        // removing the key.
        assertEquals(0, sp.getInt("lastCheckUpdateYear", -1));
        assertTrue(UpdateManager.isUpdateDue(dialog));
    }

    @Test
    public void updateNowDownloadsTheApkAndItsCompletionIsNotified() {
        UpdateActivity dialog = open(offer(false));
        ((Button) dialog.findViewById(R.id.positiveButton)).performClick();
        assertTrue(dialog.isFinishing());
        // The click must have stored the download's id under "update_apk_pre"; with no id, the -1
        // default finds no request and the next check fails.
        long id = dialog.getSharedPreferences("update_apk_pre", Context.MODE_PRIVATE).getLong("download_anfang_apk_id", -1);
        DownloadManager downloads = (DownloadManager) dialog.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://upgrade.example/apk?fileName=anfang.apk", shadowOf(request).getUri().toString());
        // the download service finishes it, titled with the file name
        request.setTitle("anfang.apk");
        // Marks the shadow request as finished, so a query for it reports success when the
        // broadcast is handled.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries no download-id extra, so the test passes only if the completion
        // handling finds the download without one.
        dialog.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Runs the queued broadcast on the main looper; without this step the notification is not
        // yet posted when the checks below run.
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) dialog.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals("anfang.apk", shadowOf(done).getContentTitle().toString());
        assertEquals("update_apk", done.getChannelId());
        // The notification's PendingIntent must open the downloaded file itself, so its intent's
        // data is the URI that DownloadManager gives for this id.
        assertEquals(downloads.getUriForDownloadedFile(id), shadowOf(done.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void aForcedUpdateCannotBeLeftWithBackAndItsPauseIsReportedAsAPause() {
        UpdateActivity dialog = open(offer(true));
        // A forced offer labels its negative button with the forced-update text instead of the
        // ordinary cancel text.
        assertEquals(dialog.getString(R.string.dialog_force_update_cancel),
                ((Button) dialog.findViewById(R.id.negativeButton)).getText().toString());
        // Back must leave a forced offer on screen.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        // open() keeps no controller for the first activity, so a second one is built from the
        // same intent to drive onPause.
        Robolectric.buildActivity(UpdateActivity.class, dialog.getIntent()).setup().pause();
        List<ShadowLog.LogItem> pages = ShadowLog.getLogsForTag("MobclickAgent");
        // MobclickAgent.onPause logs "pause " plus the activity's simple class name under this
        // tag, so the newest entry must name UpdateActivity.
        assertEquals("pause UpdateActivity", pages.get(pages.size() - 1).msg);
    }
}
