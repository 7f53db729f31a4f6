/*
 * Drives the camera and box setting screens and checks that each change reaches StandInServer's
 * box and cameras. The screens cover motion detection, rename, record quality, settings copy,
 * unbind, reminders, storage days, weekly schedule, snapshot interval, flip, Wi-Fi and the
 * Settings tab. Before each test, a new process is simulated and the server is reset. An account
 * with one box of two bound cameras is made, the prefs a login leaves are written, and
 * CameraManager is reloaded until it holds both cameras. Most steps finish off the main thread, so
 * waitFor polls and drains the main looper, and toastAfter reads the toast that reports each
 * result.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.request.NetworkFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInBox;
import standin.StandInServer;

/** The camera and box setting screens against the stand-in box. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Base URL returned by StandInServer.start(); the port written to prefs is parsed from it.
     */
    static String server;
    StandInServer.Account account;
    StandInBox box;
    StandInBox.Camera door, yard;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    /** The state the app holds after login: the account, its box and the box's cameras. */
    @Before
    public void signedInWithABoxOfTwoCameras() throws Exception {
        // A new process and a reset server come first, so the account, box and cameras below are
        // the only ones present.
        Screens.newProcess();
        StandInServer.reset();
        account = StandInServer.addAccount("13800000000", "secret");
        box = StandInServer.addBox("BOX1", account);
        door = box.addCamera("CAMUID0000000001", "Door", true);
        yard = box.addCamera("CAMUID0000000002", "Yard", true);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo_pre", 0).edit().putString("uid", account.uid)
                .putString("username", "13800000000").commit();
        // The box prefs point host and port at the server. The port is the text after the last
        // ':', so a base URL ending in ':8123' gives 8123.
        app.getSharedPreferences("MY_PREF_equipment_1", 0).edit().putString("name", "BOX1")
                .putString("host", "127.0.0.1").putInt("port", Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)))
                .commit();
        // The relay form of the base URL: its path ends in the box name and the account uid joined
        // by a dot.
        NetworkFactory.baseUrl = "http://mr.relay-service.example/webMessageRelayService/BOX1." + account.uid;
        // release then refresh drops any cameras CameraManager held and loads this box's two.
        CameraManager.getInstance().release();
        CameraManager.getInstance().refresh();
        waitFor(() -> CameraManager.getInstance().getCameraCount() == 2);
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each round so results posted
     * by background threads are delivered. The condition is checked before the deadline, so a
     * condition true on the last round passes. One still false after the deadline fails with
     * 'timed out'.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass replaces whatever component the intent had, so an intent captured from a
        // started activity can be replayed here to build the real screen.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the next toast after an action and returns its text. */
    static String toastAfter(Runnable action) throws Exception {
        // Clearing recorded toasts first means a toast from an earlier step cannot be returned.
        // The text returned is whichever toast is latest when the first one appears.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void motionDetectionIsSwitchedAndItsSensitivitySet() throws Exception {
        // SingleCameraSetActivity opens it with the camera's uid
        SingleCameraMotionDetectActivity a = start(SingleCameraMotionDetectActivity.class, new Intent().putExtra("uid", door.uid));
        // The sensitivity text starts at entry 1 of motion_detect_sensitive.
        assertEquals(a.getResources().getStringArray(R.array.motion_detect_sensitive)[1], text(a, R.id.single_sensitive_txt));
        assertEquals(a.getString(R.string.setting_motion_detect_set_success),
                toastAfter(() -> a.findViewById(R.id.abnormal_switch_btn).performClick()));
        assertEquals(0, door.motionDetect);
        assertEquals(0, CameraManager.getInstance().getCameraInfoByUid(door.uid).motionDetect);

        // A second press turns detection on again; only then is the sensitivity row pressed and
        // entry 2 chosen from the list dialog.
        a.findViewById(R.id.abnormal_switch_btn).performClick();
        waitFor(() -> door.motionDetect == 1);
        a.findViewById(R.id.remind_sensitive_lin).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        toastAfter(() -> shadowOf(choice).clickOnItem(2));
        assertEquals(2, door.sensitive);
        assertEquals(a.getResources().getStringArray(R.array.motion_detect_sensitive)[2], text(a, R.id.single_sensitive_txt));
    }

    /** Started as SettingActivity.openSingleCameraSet starts it: the camera's list position. */
    static SingleCameraSetActivity openCamera(int position) {
        return start(SingleCameraSetActivity.class, new Intent().putExtra("position", position));
    }

    @Test
    public void oneCameraRefreshesItsInfoIsRenamedAndGetsARecordQuality() throws Exception {
        // Set on the box before the screen opens, so the quality text can only show entry 2 after
        // the screen has fetched the camera's info.
        door.stream = 2;
        SingleCameraSetActivity a = openCamera(0);
        assertEquals("Door", text(a, R.id.single_camera_alias_txt));
        assertEquals(door.uid, text(a, R.id.single_camera_uid_txt));
        String[] qualities = a.getResources().getStringArray(R.array.record_quality);
        // waitFor is needed because that fetch answers after setup has returned.
        waitFor(() -> qualities[2].equals(text(a, R.id.single_record_quality_txt)));

        a.findViewById(R.id.single_camera_rename_lin).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.input_edit)).setText("Porch");
        // The dialog's ensure button saves the alias on the box and updates the alias text on the
        // screen.
        assertEquals(String.format(a.getString(R.string.camera_manage_rename_success), "Porch"),
                toastAfter(() -> rename.findViewById(R.id.input_ensure_imagebtn).performClick()));
        assertEquals("Porch", door.alias);
        assertEquals("Porch", text(a, R.id.single_camera_alias_txt));

        // Choosing entry 1 of the record-quality list sets the box camera's stream to 1.
        a.findViewById(R.id.setting_record_quality_lin).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.set_success), toastAfter(() -> shadowOf(choice).clickOnItem(1)));
        assertEquals(1, door.stream);
        assertEquals(qualities[1], text(a, R.id.single_record_quality_txt));
    }

    @Test
    public void aRenameToAnEmptyTooLongOrTakenNameIsRefused() throws Exception {
        SingleCameraSetActivity a = openCamera(0);
        a.findViewById(R.id.single_camera_rename_lin).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.input_edit);
        // Each refusal is checked through its toast, and the alias stays Door. Yard is the other
        // camera's name, the next text is 30 characters long, and two spaces hold no visible name.
        name.setText("Yard");
        assertEquals(a.getString(R.string.camera_manage_rename_is_repeat),
                toastAfter(() -> rename.findViewById(R.id.input_ensure_imagebtn).performClick()));
        name.setText("A name much longer than twenty");
        assertEquals(a.getString(R.string.camera_manage_rename_is_more_than_limit_length),
                toastAfter(() -> rename.findViewById(R.id.input_ensure_imagebtn).performClick()));
        name.setText("  ");
        assertEquals(a.getString(R.string.device_manage_pelrelin_nickname_length_null),
                toastAfter(() -> rename.findViewById(R.id.input_ensure_imagebtn).performClick()));
        assertEquals("Door", door.alias);
    }

    @Test
    public void settingsAreCopiedToTheTickedCameraAndTheCameraIsUnbound() throws Exception {
        // The three values to copy, set on the box before the screen opens.
        door.motionDetect = 0;
        door.sensitive = 2;
        door.interval = 90;
        SingleCameraSetActivity a = openCamera(0);
        a.findViewById(R.id.setting_param_sync_lin).performClick();
        AlertDialog targets = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking the first target in the multi-choice dialog and pressing positive copies motion
        // detection, sensitivity and interval onto Yard.
        shadowOf(targets).clickOnItem(0);
        toastAfter(() -> targets.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(0, yard.motionDetect);
        assertEquals(2, yard.sensitive);
        assertEquals(90, yard.interval);

        // The unbind confirmation is a custom dialog, so its button is found by id.
        a.findViewById(R.id.setting_ubind_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(String.format(a.getString(R.string.camera_manage_unbind_success), door.uid),
                toastAfter(() -> confirm.findViewById(R.id.live_video_ensure_imagebtn).performClick()));
        // After unbinding, the camera is marked not added on the box, the screen finishes, and
        // CameraManager holds one camera.
        assertFalse(door.added);
        assertTrue(a.isFinishing());
        assertEquals(1, CameraManager.getInstance().getCameraCount());
    }

    @Test
    public void alarmRemindersAreSwitchedOnAndTheirPhonesSaved() throws Exception {
        org.robolectric.android.controller.ActivityController<CameraRemindWaySetActivity> screen =
                Robolectric.buildActivity(CameraRemindWaySetActivity.class, new Intent()).setup();
        // The controller is kept so the screen can be paused and resumed later.
        CameraRemindWaySetActivity a = screen.get();
        assertEquals(a.getString(R.string.remind_way_set_success),
                toastAfter(() -> a.findViewById(R.id.remind_way_switch_btn).performClick()));
        // Switching reminders on sets the box's alarm status to 1.
        assertEquals(1, box.alarmStatus);

        android.widget.ListView phones = (android.widget.ListView) a.findViewById(R.id.remind_phone_number_list);
        shadowOf(phones).populateItems();
        // With no phone saved, the list holds one row showing the none string; pressing it starts
        // the editor with isemails false.
        assertEquals(a.getString(R.string.none), ((TextView) phones.getChildAt(0).findViewById(R.id.item_txt)).getText().toString());
        phones.getChildAt(0).findViewById(R.id.remind_way_item_lin).performClick();
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertFalse(edit.getBooleanExtra("isemails", true));

        // The captured intent is replayed, so CameraRemindWayInfo gets the extras the list sent.
        CameraRemindWayInfo info = start(CameraRemindWayInfo.class, edit);
        ((EditText) info.findViewById(R.id.set_the_remind_info_txt1)).setText("13812345678");
        assertEquals(info.getString(R.string.set_success),
                toastAfter(() -> info.findViewById(R.id.remind_ensure_btn).performClick()));
        // Saving writes the number to the box's mobiles and finishes the editor.
        assertEquals(Arrays.asList("13812345678"), box.mobiles);
        assertTrue(info.isFinishing());

        // back on the list, which loads the saved phone again; a layout pass comes before the loader's message
        screen.pause().resume();
        // Resuming starts a RemindSettingsLoader thread. Every live one found in a snapshot of all
        // threads is joined before the layout below.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof RemindSettingsLoader) {
                t.join();
            }
        }
        // Growing the bottom by one pixel changes the list's size, so a new layout pass runs; the
        // count must then reach 2.
        phones.layout(phones.getLeft(), phones.getTop(), phones.getRight(), phones.getBottom() + 1);
        waitFor(() -> phones.getCount() == 2);
    }

    @Test
    public void anInvalidReminderPhoneIsRefusedAndNothingSaved() throws Exception {
        // The editor is opened with one phone already in listdata, as the list passes it.
        box.mobiles.add("13900000000");
        Intent edit = new Intent().putExtra("isemails", false)
                .putStringArrayListExtra("listdata", new ArrayList<String>(box.mobiles));
        CameraRemindWayInfo info = start(CameraRemindWayInfo.class, edit);
        ((EditText) info.findViewById(R.id.set_the_remind_info_txt1)).setText("12345");
        assertEquals(info.getString(R.string.account_register_mobile_illegal),
                toastAfter(() -> info.findViewById(R.id.remind_ensure_btn).performClick()));
        // The sleep and idle give any later toast a chance to appear. The latest toast must still
        // be the refusal, the box keeps only its earlier phone, and the editor stays open.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(info.getString(R.string.account_register_mobile_illegal), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("13900000000"), box.mobiles);
        assertFalse(info.isFinishing());
    }

    @Test
    public void theBoxKeepsFilesForTheChosenNumberOfDays() throws Exception {
        FileSaveTimeSetActivity a = start(FileSaveTimeSetActivity.class, new Intent());
        // Waits for the box to hold 7 days. Spinner entry 4 must then set 15 days on the box,
        // store 4 under file_save_time in the prefs named by the account uid, and toast the 15.
        waitFor(() -> box.storageDays == 7);
        ((android.widget.Spinner) a.findViewById(R.id.file_save_time_spin)).setSelection(4);
        waitFor(() -> box.storageDays == 15);
        waitFor(() -> a.getSharedPreferences(account.uid, 0).getInt("file_save_time", -1) == 4
                && String.format(a.getString(R.string.setting_file_save_time_success), 15).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the picker of one range, turns its four wheels to the given times and presses OK. */
    static void pick(MonitorTimeActivity a, int row, int sh, int sm, int eh, int em) {
        // Row 0 opens the first range's picker; any other value opens the second.
        a.findViewById(row == 0 ? R.id.duration1_txt : R.id.duration2_txt).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Hours turn on a cycle of 24 and minutes on a cycle of 60, so each wheel can wrap past
        // its end.
        turn((ScrollView) picker.findViewById(R.id.start_hour_sv), sh, 24);
        turn((ScrollView) picker.findViewById(R.id.start_min_sv), sm, 60);
        turn((ScrollView) picker.findViewById(R.id.end_hour_sv), eh, 24);
        turn((ScrollView) picker.findViewById(R.id.end_min_sv), em, 60);
        picker.findViewById(R.id.setBtn).performClick();
    }

    /** Drags a wheel as a finger would, the shorter way round, until its middle row shows the value. */
    static void turn(ScrollView wheel, int value, int cycle) {
        // Each wheel is a ScrollView around one TextView with one value per line; the line at the
        // wheel's vertical middle is the value shown.
        TextView values = (TextView) wheel.getChildAt(0);
        Layout rows = values.getLayout();
        int middle = rows.getLineForVertical(wheel.getScrollY() + wheel.getHeight() / 2);
        int shown = Integer.parseInt(values.getText().subSequence(rows.getLineStart(middle), rows.getLineEnd(middle)).toString());
        // by is the signed number of steps the shorter way round. For cycle 24, shown 0 and value
        // 8, it is floorMod(8 - 0 + 12, 24) - 12 = 8. For value 23, it is floorMod(35, 24) - 12 =
        // -1, one row back.
        int by = Math.floorMod(value - shown + cycle / 2, cycle) - cycle / 2;
        // The finger moves from y 50 by one line height per step, upward for forward steps. One
        // touch slop is added in the direction of travel, because ScrollView does not scroll the
        // first slop pixels of a drag.
        float to = 50 - by * values.getLineHeight() - Integer.signum(by) * ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, to, 0));
        // Advancing one second of looper time runs the callbacks the wheel posts after the drag,
        // before the next wheel is turned.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void theWeeklyScheduleIsSetWithTwoRanges() throws Exception {
        MonitorTimeActivity a = start(MonitorTimeActivity.class, new Intent().putExtra("uid", door.uid));
        // A new schedule shows the whole day in the first range and no second range.
        assertEquals("00:00~23:59", text(a, R.id.duration1_txt));
        assertEquals(a.getString(R.string.set_time), text(a, R.id.duration2_txt));
        pick(a, 0, 8, 0, 12, 0);
        pick(a, 1, 13, 30, 18, 0);
        assertEquals("13:30~18:00", text(a, R.id.duration2_txt));
        // Pressing day 6 clears it, which is why the saved week lists 0 to 5.
        a.findViewById(R.id.monitor_day_6).performClick();
        assertEquals(a.getString(R.string.set_success), toastAfter(() -> a.findViewById(R.id.setting_duration_btn).performClick()));
        // Ranges are saved as minutes of the day: 8:00 is 8 x 60 = 480, 12:00 is 720, 13:30 is 810
        // and 18:00 is 1080.
        assertEquals("[480, 720]", Arrays.toString(door.r1));
        assertEquals("[810, 1080]", Arrays.toString(door.r2));
        assertEquals("[0, 1, 2, 3, 4, 5]", Arrays.toString(door.week));
    }

    @Test
    public void aRangeUnderTenMinutesEndingBeforeItsStartOrOverlappingIsRefused() throws Exception {
        MonitorTimeActivity a = start(MonitorTimeActivity.class, new Intent().putExtra("uid", door.uid));
        // 8:00 to 8:05 lasts five minutes, under ten.
        pick(a, 0, 8, 0, 8, 5);
        assertEquals(a.getString(R.string.setRecordTimeLessTen), toastAfter(() -> a.findViewById(R.id.setting_duration_btn).performClick()));
        // 9:00 to 8:00 ends before it starts.
        pick(a, 0, 9, 0, 8, 0);
        assertEquals(a.getString(R.string.setRecordTimeError), toastAfter(() -> a.findViewById(R.id.setting_duration_btn).performClick()));
        pick(a, 0, 8, 0, 12, 0);
        // 8:00 to 12:00 and 11:00 to 13:00 share the hour from 11:00.
        pick(a, 1, 11, 0, 13, 0);
        assertEquals(a.getString(R.string.setRecordTimeErrorTime), toastAfter(() -> a.findViewById(R.id.setting_duration_btn).performClick()));
        // Nothing was saved: the first range is still the whole day, 0 to 23 x 60 + 59 = 1439.
        assertEquals("[0, 1439]", Arrays.toString(door.r1));
    }

    @Test
    public void snapshotsAndRecordingAreSwitchedOffAndTheIntervalChosen() throws Exception {
        door.interval = 60;
        // Refreshing CameraManager after changing the box makes the screen start from interval 60.
        CameraManager.getInstance().refresh();
        waitFor(() -> CameraManager.getInstance().getCameraInfoByUid(door.uid).interval == 60);
        SnapshotRecordSetOnBoxActivity a = start(SnapshotRecordSetOnBoxActivity.class, new Intent().putExtra("uid", door.uid));
        // Switching snapshots off sets the interval to 0; switching recording off clears record.
        assertEquals(a.getString(R.string.set_success), toastAfter(() -> a.findViewById(R.id.snapshot_switch_btn).performClick()));
        assertEquals(0, door.interval);
        assertEquals(a.getString(R.string.set_success), toastAfter(() -> a.findViewById(R.id.record_switch_btn).performClick()));
        assertFalse(door.record);

        a.findViewById(R.id.snapshot_time_interval_lin).performClick();
        // The interval screen is built from the intent this press started.
        Intent next = shadowOf(a).getNextStartedActivity();
        SnapshotIntervalActivity b = start(SnapshotIntervalActivity.class, next);
        // Only the 360 box ends up ticked; the self-defined box is unticked.
        assertEquals(a.getString(R.string.set_success), toastAfter(() -> b.findViewById(R.id.interval_360).performClick()));
        assertEquals(360, door.interval);
        assertTrue(((android.widget.CheckBox) b.findViewById(R.id.interval_360)).isChecked());
        assertFalse(((android.widget.CheckBox) b.findViewById(R.id.interval_self_define)).isChecked());
    }

    @Test
    public void aCustomSnapshotIntervalUnderTenMinutesIsRefused() throws Exception {
        SnapshotIntervalActivity b = start(SnapshotIntervalActivity.class, new Intent().putExtra("uid", door.uid));
        b.findViewById(R.id.self_define_interval_txt).performClick();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0, minute 45 gives 45 minutes, which is applied once the self-defined box is
        // ticked.
        picker.updateTime(0, 45);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(b.getString(R.string.set_success), toastAfter(() -> b.findViewById(R.id.interval_self_define).performClick()));
        assertEquals(45, door.interval);

        b.findViewById(R.id.self_define_interval_txt).performClick();
        android.app.TimePickerDialog again = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // Five minutes is under ten, so OK on the picker itself is refused and the interval stays
        // at 45.
        again.updateTime(0, 5);
        assertEquals(b.getString(R.string.set_fail), toastAfter(() -> again.getButton(Dialog.BUTTON_POSITIVE).performClick()));
        assertEquals(45, door.interval);
    }

    /** The camera list tab connects the box's cameras over the camera SDK. */
    static void connectCameras() throws Exception {
        // Waits for the first camera to reach state 1 before a screen that talks to the camera is
        // opened.
        CameraManager.getInstance().reconnectAll();
        waitFor(() -> CameraManager.getInstance().getCamera(0).state == 1);
    }

    @Test
    public void theFlipIsSetOverTheIoControlAndReadBack() throws Exception {
        connectCameras();
        SingleCameraSetActivity a = openCamera(0);
        String[] flips = a.getResources().getStringArray(R.array.shot_flip);
        a.findViewById(R.id.setting_shot_view_lin).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Entry 2 of shot_flip is chosen, and its success is checked through the toast.
        assertEquals(a.getString(R.string.set_shot_flip_success), toastAfter(() -> shadowOf(choice).clickOnItem(2)));
        assertEquals(flips[2], text(a, R.id.single_flip_txt));

        // Zeroing the cached flip before the query shows that the 2 comes back from the camera,
        // not from the cache.
        CameraManager.getInstance().getCameraInfoByUid(door.uid).shotFlip = 0;
        SingleCameraSetActivity.sendCameraQuery(a);
        waitFor(() -> CameraManager.getInstance().getCameraInfoByUid(door.uid).shotFlip == 2);
        assertEquals(flips[2], text(a, R.id.single_flip_txt));

        // reopened, the screen refreshes the camera's info from the box, whose reply has no flip
        SingleCameraSetActivity again = openCamera(0);
        // openCamera returns before the info refresh ends, and the progress dialog closing marks
        // its end. A new screen must still show flip entry 2, so a reply without a flip keeps the
        // cached value.
        waitFor(() -> !again.progressDialog.isShowing());
        assertEquals(flips[2], text(openCamera(0), R.id.single_flip_txt));
    }

    @Test
    public void theCameraListsItsWifiNetworksAndJoinsTheChosenOne() throws Exception {
        // The camera reports these two networks to the Wi-Fi screen.
        door.networks = new String[] {"HomeNet", "Office"};
        connectCameras();
        SingleCameraSetActivity a = openCamera(0);
        a.findViewById(R.id.single_camera_wifiset).performClick();
        // The Wi-Fi screen is built from the intent the button started.
        WiFiSettingActivity w = start(WiFiSettingActivity.class, shadowOf(a).getNextStartedActivity());
        android.widget.Spinner networks = (android.widget.Spinner) w.findViewById(R.id.sp_wifiset);
        waitFor(() -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2);
        assertEquals(w.getString(R.string.tips_wifi_disconnect), text(w, R.id.txtWiFiStatus));

        networks.setSelection(1);
        ((EditText) w.findViewById(R.id.edit_wifiset)).setText("secret");
        w.findViewById(R.id.btn_wifiset).performClick();
        // The status turns to connecting at once. Looper time is then advanced 30 seconds so
        // delayed callbacks run, and the status must reach connected with Office as the SSID.
        assertEquals(w.getString(R.string.tips_wifi_connecting), text(w, R.id.txtWiFiStatus));
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> w.getString(R.string.tips_wifi_connected).equals(text(w, R.id.txtWiFiStatus)));
        assertEquals("Office", text(w, R.id.txtWiFiSSID));
    }

    /** The account as the login leaves it in the system's account service. */
    void signInOnTheSystem() {
        android.accounts.AccountManager am = android.accounts.AccountManager.get(RuntimeEnvironment.getApplication());
        android.accounts.Account signedIn = new android.accounts.Account("13800000000", "com.pelrelin.android.anfang.account");
        // The system account is stored under the username with the account's password, and its uid
        // is saved as account_uid user data.
        am.addAccountExplicitly(signedIn, account.password, null);
        am.setUserData(signedIn, "account_uid", account.uid);
        box.versionCode = "2.2.0"; // a box that hands out no access token
    }

    @Test
    public void theSettingsTabShowsTheAccountBoxVersionAndCamerasChecksForUpdateAndLogsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signInOnTheSystem();
        app.getSharedPreferences("MY_PREF_equipment_1", 0).edit().putString("nickname", "Home box").commit();
        box.nickName = "Home box";

        // a tab of the main screen, started without extras
        SettingActivity a = start(SettingActivity.class, new Intent());
        // Username, box nickname and version text come from the account, the prefs and the
        // resources; the version text starts with two spaces.
        assertEquals("13800000000", text(a, R.id.setting_username));
        assertEquals("Home box", text(a, R.id.setting_boxname));
        assertEquals("  " + String.format(a.getString(R.string.app_current_version), a.getString(R.string.version)),
                text(a, R.id.setting_app_version_txt));
        android.widget.ListView rows = (android.widget.ListView) a.findViewById(R.id.monitor_device_list);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getAdapter().getCount());
        // The camera row shows the alias in brackets.
        assertEquals("(Yard)", ((TextView) rows.getChildAt(1).findViewById(R.id.camera_uid)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.camera_setting_item).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleCameraSetActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("position", -1));
        // a row that the list recycles for another camera opens that camera
        rows.getAdapter().getView(0, rows.getChildAt(1), rows).findViewById(R.id.camera_setting_item).performClick();
        ShadowLooper.idleMainLooper();
        // Rebinding row 1's view for position 0 must make its click open position 0, so the click
        // listener has to follow the latest bind.
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("position", -1));

        // With no release on the server, the update check reports no new version.
        StandInServer.setRelease(null, false);
        assertEquals(a.getString(R.string.update_no_new_version),
                toastAfter(() -> a.findViewById(R.id.setting_check_update_lin).performClick()));

        // leaving the tab (another tab or screen in front) stops it cleanly
        Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy();

        // Logout finishes the tab and starts LoginActivity with the username filled in. CLEAR_TOP
        // is checked through a mask, so other flags may also be set.
        a.findViewById(R.id.setting_account_logout_btn).performClick();
        waitFor(() -> a.isFinishing());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000000", login.getStringExtra("username"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void anUnreachableBoxUnbindsNothingAndAFailedReminderSwitchIsReverted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Port 1 points the box prefs away from the server, so the unbind call cannot reach the
        // box.
        app.getSharedPreferences("MY_PREF_equipment_1", 0).edit().putInt("port", 1).commit();
        SingleCameraSetActivity a = openCamera(0);
        a.findViewById(R.id.setting_ubind_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.live_video_ensure_imagebtn).performClick();
        // The failure shows as an alert with login_check_local_failed; the camera stays bound and
        // the screen stays open.
        waitFor(() -> a.getString(R.string.login_check_local_failed)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(door.added);
        assertFalse(a.isFinishing());

        CameraRemindWaySetActivity r = start(CameraRemindWaySetActivity.class, new Intent());
        // The box goes offline after the reminder screen opened, so the switch press fails, the
        // switch state is reverted, and the box's alarm status stays 0.
        box.online = false;
        assertEquals(r.getString(R.string.remind_way_set_failed),
                toastAfter(() -> r.findViewById(R.id.remind_way_switch_btn).performClick()));
        assertFalse(r.switchOn);
        assertEquals(0, box.alarmStatus);
    }

    @Test
    public void withNoCameraTheTabsOnlyRowSearchesTheLanAndAddsTheUnboundCameras() throws Exception {
        // Both cameras are unbound and CameraManager released, so the tab has no camera rows.
        door.added = false;
        yard.added = false;
        CameraManager.getInstance().release();
        signInOnTheSystem();
        SettingActivity a = start(SettingActivity.class, new Intent());
        android.widget.ListView rows = (android.widget.ListView) a.findViewById(R.id.monitor_device_list);
        shadowOf(rows).populateItems();
        // The single row is the search entry. Pressing it binds both cameras found on the LAN, and
        // CameraManager then holds two.
        assertEquals(1, rows.getAdapter().getCount());
        rows.getChildAt(0).findViewById(R.id.camera_setting_item).performClick();
        waitFor(() -> door.added && yard.added);
        waitFor(() -> CameraManager.getInstance().getCameraCount() == 2);
    }
}
