/*
 * Shows and edits the settings of one camera, picked by the intent's "position" index into the
 * CameraManager singleton's list. onCreate reads the cached CameraInfo for that index and wires
 * the rows. onResume shows the cached motion, flip and quality texts, then opens a progress dialog
 * and starts a GetCameraInfoThread that reports to this activity's handler. The static methods
 * take the activity as an argument and work on its package-visible fields (shotFlip,
 * recordQuality, selectableCameras, progressDialog, handler, cameraListener). They send commands,
 * write replies back into the cached CameraInfo, refresh the texts, close the progress dialog and
 * unregister cameraListener once a result is handled; onPause also unregisters it.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.CameraConfig;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.task.CameraContext;
import com.pelrelin.anfang.camera.task.GetCameraInfoThread;
import com.pelrelin.anfang.camera.task.SetCameraConfigThread;
import com.pelrelin.anfang.camera.task.SyncCameraInfoThread;
import com.pelrelin.anfang.common.LiveVideoDialog;
import com.pelrelin.anfang.common.LiveVideoDialogListener;
import com.pelrelin.anfang.common.RenameDialog;
import com.pelrelin.anfang.common.RenameDialogListener;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

public class SingleCameraSetActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ImageButton refreshButton;
    ImageButton topbarButton;

    private TextView topbarTitle = null;
    private LinearLayout renameLayout;
    private LinearLayout wifiSetLayout;
    private LinearLayout remindLayout;
    private LinearLayout shotViewLayout;
    private LinearLayout recordQualityLayout;
    private LinearLayout monitorTimeLayout;
    private LinearLayout snapshotRecordLayout;
    private LinearLayout paramSyncLayout;

    private TextView remindText;
    private TextView flipText;
    private TextView recordQualityText;
    public static float[] zoomLevels = {0.5f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f};

    private String cameraId;

    Context context = null;
    HttpClient httpClient;
    /**
     * Pending flip index into R.array.shot_flip: onClick seeds it from the cache, applyShotFlip
     * sends it, and onShotFlipSetResult copies it into the cache on success, so it carries the
     * choice from send to reply.
     */
    int shotFlip;
    /**
     * Pending quality index into R.array.record_quality, used the same way by applyRecordQuality
     * and onRecordQualitySetResult.
     */
    int recordQuality;
    RenameDialog renameDialog;
    ImageButton imageButton = null;
    TextView aliasText = null;
    private String cameraSerial;
    private TextView uidText = null;
    String cameraUid;
    String cameraAlias;

    private Button unbindButton;
    private final int requestCode = 0x53;
    LiveVideoDialog unbindDialog;
    private boolean busy = false;
    Boolean settingsChanged = false;

    /**
     * Lazily builds one DefaultHttpClient per activity with 5000 ms connection, socket and
     * connection-manager timeouts, and caches it in httpClient so later calls reuse it.
     */
    static HttpClient getHttpClient(SingleCameraSetActivity activity, Context context) {
        if (activity.httpClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            ConnManagerParams.setTimeout(params, 5000L);
            activity.httpClient = new DefaultHttpClient(params);
        }
        return activity.httpClient;
    }

    /**
     * Reads the cached info at cameraPosition; motionDetect 0 shows the "close" text. Otherwise
     * sensitive picks a label, e.g. 1 formats remindLevels[1] into the detect string, and a value
     * outside 0..2 leaves the previous text.
     */
    final void refreshRemindText() {
        String[] remindLevels = getResources().getStringArray(R.array.motion_detect_sensitive);
        CameraInfo info = CameraManager.getInstance().getCameraInfoAt(cameraPosition);

        if (info.motionDetect == 0x00) {
            remindText.setText(R.string.close);
        } else {
            final int motionSensitivity = info.sensitive;

            if (motionSensitivity >= 0 && motionSensitivity < 3) {
                remindText.setText(String.format(context.getString(R.string.camera_manage_single_camera_detect), remindLevels[motionSensitivity]));
            }
        }
    }

    /**
     * Values above 3 fall back to 0, so 5 shows flipValues[0]; the clamped value also overwrites
     * the shotFlip field.
     */
    final void refreshShotFlipText() {
        final String[] flipValues = getResources().getStringArray(R.array.shot_flip);

        shotFlip = CameraManager.getInstance().getCameraInfoAt(cameraPosition).shotFlip;
        if (shotFlip > 3)
            shotFlip = 0;
        flipText.setText(flipValues[shotFlip]);
    }

    /**
     * Stream values above 2 fall back to 0, so 4 shows qualityValues[0]; the clamped value also
     * overwrites recordQuality.
     */
    final void refreshRecordQualityText() {
        final String[] qualityValues = getResources().getStringArray(R.array.record_quality);

        recordQuality = CameraManager.getInstance().getCameraInfoAt(cameraPosition).stream;
        if (recordQuality > 2)
            recordQuality = 0;
        recordQualityText.setText(qualityValues[recordQuality]);
    }

    /**
     * Only the uid goes in the intent, so the opened screen has to find the camera by uid rather
     * than by position.
     */
    private void startSettingActivity(Class<?> cls) {
        Intent intent = new Intent();

        intent.putExtra("uid", cameraUid);

        intent.setClass(context, cls);
        startActivity(intent);
    }


    /**
     * The thread reports to this activity's handler. When the uid is no longer in the manager,
     * message 26 is posted instead, the same id onCameraInfoResult posts when the reply fails to
     * parse.
     */
    private void requestCameraInfo() {
        CCamera c = CameraManager.getInstance().findCamera(cameraUid);

        if (c != null) {
            CameraContext cc = c.iotcCamera.context;
            new GetCameraInfoThread(cc, handler).start();
        } else {
            CommonUtils.sendHandlerMessage(handler, 26, null);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.topbar_return: {
                this.finish();
            }
            break;

            case R.id.topbar_refresh: {
                // The progress dialog opened here is closed by onCameraInfoResult on success and
                // on failure.
                requestCameraInfo();
                showProgress(R.string.refreshing);
            }
            break;

            case R.id.single_camera_rename_lin: {
                // The rename dialog is built once and reused; renameListener handles the entered
                // name.
                if (renameDialog == null) {
                    renameDialog = new RenameDialog(context,
                            R.style.InputDialog, renameListener);
                }

                // Title and alias are set on every open, after show(), so a reused dialog shows
                // the alias current at that time.
                renameDialog.show();
                renameDialog.setDialogTitle(context.getString(R.string.setting_camera_manage_renmae_title));
                renameDialog.setName(cameraAlias);

            }
            break;

            case R.id.single_camera_wifiset: //WiFi设置
            {
                // WiFi setup opens only when the camera's state is 1; it is passed the position,
                // not the uid, and any other state gives a toast asking to wait for the
                // connection.
                if (1 == CameraManager.getInstance().getCamera(cameraPosition).state) {
                    Intent intent = new Intent(this, WiFiSettingActivity.class);
                    intent.putExtra("position", cameraPosition);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.tips_wifi_wait_connected, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.setting_remind_lin: {
                startSettingActivity(SingleCameraMotionDetectActivity.class);
            }
            break;

            case R.id.setting_shot_view_lin: {
                // Nothing opens when the uid is missing from the cache. The dialog preselects the
                // cached flip, and shotViewListener handles the pick.
                final CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(cameraUid);

                if (info != null) {
                    shotFlip = info.shotFlip;
                    new AlertDialog.Builder(context).setTitle(R.string.setting_shot_view)
                            .setSingleChoiceItems(R.array.shot_flip, shotFlip, shotViewListener)
                            .show();
                }
            }
            break;

            case R.id.setting_record_quality_lin: {
                // Same as the flip dialog, but the value is taken from stream and
                // recordQualityListener handles the pick.
                final CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(cameraUid);

                if (info != null) {
                    recordQuality = info.stream;
                    new AlertDialog.Builder(context).setTitle(R.string.setting_record_sharpness)
                            .setSingleChoiceItems(R.array.record_quality, recordQuality, recordQualityListener)
                            .show();
                }
            }
            break;

            case R.id.setting_monitor_time_lin: {
                startSettingActivity(MonitorTimeActivity.class);
            }
            break;

            case R.id.setting_snapshot_record_lin: {
                startSettingActivity(SnapshotRecordSetOnBoxActivity.class);
            }
            break;

            case R.id.setting_param_sync_lin: {
                // Rebuilding the lists clears every selected flag, so each dialog starts with no
                // camera chosen.
                loadSelectableCameras();

                final int size = selectableCameras.size();

                if (size == 0) {
                    showToast(String.format(context.getString(R.string.set_list_zero), cameraAlias));
                } else {
                    final CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(cameraUid);

                    if (info != null) {
                        recordQuality = info.stream;

                        // The labels come from cameraAliases, which loadSelectableCameras keeps
                        // index-aligned with selectableCameras, so a checked row's index also
                        // finds its list item.
                        String[] array = new String[cameraAliases.size()];
                        cameraAliases.toArray(array);

                        new AlertDialog.Builder(context).setTitle(R.string.setting_title)
                                .setPositiveButton(R.string.common_positive_button, syncConfirmListener)
                                .setNegativeButton(R.string.common_negative_button, syncConfirmListener)
                                .setMultiChoiceItems(array, null, syncMultiChoiceListener)
                                .show();
                    }
                }
            }
            break;

            case R.id.setting_ubind_btn: {
                // Built once and reused; unbindCallback receives the answer to the unbind
                // question.
                if (unbindDialog == null) {
                    unbindDialog = new LiveVideoDialog(context,
                            R.style.InputDialog, unbindCallback);
                }

                unbindDialog.show();

                unbindDialog.setDialogTitle(context
                        .getString(R.string.setting_motion_detect_input_number_title));
                unbindDialog.setMessage(context.getString(R.string.is_unbind_the_camera));
            }
            break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Data is attached only when non-null, so msg.obj stays empty otherwise. handler is set to
     * null in onDestroy, so this must not run after it.
     */
    final void sendMessage(int msgId, Object data) {
        Message msg = handler.obtainMessage(msgId);

        if (data != null) {
            msg.obj = data;
        }
        handler.sendMessage(msg);
    }

    /**
     * A result char of '\0' counts as success: the pending shotFlip is written into the cached
     * info and the text refreshed. A missing cache entry or any other char gives the fail toast.
     * cameraListener is unregistered on every path.
     */
    static void onShotFlipSetResult(SingleCameraSetActivity activity, char result) {
        if (result == '\0') {
            Toast.makeText(activity.context, activity.getString(R.string.set_shot_flip_success), Toast.LENGTH_SHORT).show();
            CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(activity.cameraUid);
            if (info != null) {
                info.shotFlip = activity.shotFlip;
                activity.refreshShotFlipText();
            } else {
                Toast.makeText(activity.context, activity.getString(R.string.set_shot_flip_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.set_shot_flip_fail), Toast.LENGTH_SHORT).show();
        }
        CameraManager.getInstance().unregisterIOTCListener(activity.cameraListener);
    }

    /**
     * Here selected marks "reply received". Each success marks the matching uid, and the run ends
     * only when no other item is still unmarked. With items A, B and C, replies for A and B keep
     * waiting, and C's reply shows the success toast. Any non-zero result ends the run at once
     * with the fail toast.
     */
    static void onSyncResult(SingleCameraSetActivity activity, char result, String uid) {
        if (result == '\0') {
            boolean allDone = true;
            // The matching uid is marked done, and allDone reflects every item in the list.
            for (int i = 0; i < activity.selectableCameras.size(); i++) {
                CameraSelectItem item = activity.selectableCameras.get(i);
                if (item.name.equalsIgnoreCase(uid)) {
                    item.selected = true;
                    continue;
                }
                if (!item.selected) {
                    allDone = false;
                }
            }
            if (allDone) {
                activity.dismissProgress();
                CameraManager.getInstance().unregisterIOTCListener(activity.cameraListener);
                activity.showToast(String.format(activity.context.getString(R.string.set_success), activity.cameraAlias));
            }
            return;
        }
        activity.dismissProgress();
        CameraManager.getInstance().unregisterIOTCListener(activity.cameraListener);
        activity.showToast(String.format(activity.context.getString(R.string.set_fail), activity.cameraAlias));
    }

    /**
     * Gives static callers access to the private showProgress.
     */
    static void showProgressDialog(SingleCameraSetActivity activity, int textId) {
        activity.showProgress(textId);
    }

    /**
     * Runs the rename on its own thread, with the list position and the new alias.
     */
    static void startUpdateThread(SingleCameraSetActivity activity, int position, String alias) {
        new RenameCameraThread(activity, position, alias).start();
    }

    /**
     * On success the pending recordQuality becomes the cached stream and the text is refreshed.
     * When the uid has left the cache, message 16 is posted, the id applyRecordQuality uses for a
     * missing camera.
     */
    static void onRecordQualitySetResult(SingleCameraSetActivity activity, boolean success) {
        if (success) {
            CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(activity.cameraUid);
            if (info != null) {
                info.stream = activity.recordQuality;
                activity.refreshRecordQualityText();
                Toast.makeText(activity.context, activity.getString(R.string.set_success), Toast.LENGTH_SHORT).show();
            } else {
                activity.sendMessage(16, null);
            }
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a successful reply is parsed; either way the progress dialog closes. The motion and
     * quality texts are refreshed from the parsed info, but the flip text is not.
     */
    static void onCameraInfoResult(SingleCameraSetActivity activity, boolean success, String json) {
        if (success) {
            try {
                CameraInfo info = JsonParser.parseCameraInfo(json);
                if (info != null) {
                    CCamera camera = CameraManager.getInstance().findCamera(activity.cameraUid);
                    if (camera != null) {
                        // The reply carries no flip (only the camera reports it), so the cached one is kept.
                        info.shotFlip = camera.getCameraInfo().shotFlip;
                        camera.setCameraInfo(info);
                        activity.refreshRemindText();
                        activity.refreshRecordQualityText();
                    }
                }
                // Also reached when parsing returns null or the camera has left the manager;
                // nothing is cached in those cases.
                activity.dismissProgress();
            } catch (JSONException e) {
                e.printStackTrace();
                // This path leaves the progress dialog open and hands the error to the handler
                // through message 26.
                CommonUtils.sendHandlerMessage(activity.handler, 26, null);
            }
        } else {
            activity.dismissProgress();
        }
    }

    // checks that the new alias is not empty, not longer than 20 bytes and not used by another camera
    static boolean isAliasValid(SingleCameraSetActivity activity, String uid, String newAlias, int position) {
        // A null or empty alias gets the "is null" toast.
        if (newAlias != null && !newAlias.equals("")) {
            // getBytes uses the default charset, UTF-8 on Android, so seven three-byte characters
            // make 21 bytes and are rejected even though that is only seven characters.
            if (newAlias.getBytes().length <= 20) {
                final int count = CameraManager.getInstance().getCameraCount();
                for (int i = 0; i < count; i++) {
                    CameraInfo info = CameraManager.getInstance().getCameraInfoAt(i);
                    // The comparison is case-sensitive, and the entry at this camera's own
                    // position is skipped, so keeping the current alias passes.
                    if (info != null && newAlias.equals(info.alias) && position != i) {
                        Toast.makeText(activity.context,
                                activity.context.getString(R.string.camera_manage_rename_is_repeat), Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                }
                return true;
            }
            LogHelper.logDebug(SingleCameraSetActivity.class, "newAlias.getBytes().length:" + newAlias.getBytes().length);
            Toast.makeText(activity.context,
                    activity.context.getString(R.string.camera_manage_rename_is_more_than_limit_length),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.context, activity.context.getString(R.string.camera_manage_rename_is_null),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Stores the flip the camera reported into the cache; refreshShotFlipText then shows indexes
     * above 3 as index 0. The dialog closes and cameraListener is unregistered even when the uid
     * is not cached.
     */
    static void onShotFlipReceived(SingleCameraSetActivity activity, char flip) {
        CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(activity.cameraUid);
        if (info != null) {
            info.shotFlip = flip;
            activity.refreshShotFlipText();
        }
        activity.dismissProgress();
        CameraManager.getInstance().unregisterIOTCListener(activity.cameraListener);
    }

    static void showToastMessage(SingleCameraSetActivity activity, String s) {
        activity.showToast(s);
    }

    /**
     * Both outcomes close the progress dialog and format the camera alias into the toast.
     */
    static void onSettingResult(SingleCameraSetActivity activity, boolean success) {
        activity.dismissProgress();
        if (success) {
            activity.showToast(String.format(activity.context.getString(R.string.set_success), activity.cameraAlias));
        } else {
            activity.showToast(String.format(activity.context.getString(R.string.set_fail), activity.cameraAlias));
        }
    }

    // sends this camera's shot flip to the other cameras whose item is not yet marked as selected
    static void syncShotFlipToCameras(SingleCameraSetActivity activity) {
        // This clears every selected flag first, so the flip goes to each other camera that has a
        // list item. onSyncResult then marks them one by one as replies arrive.
        activity.loadSelectableCameras();
        CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(activity.cameraUid);
        if (info != null) {
            int flip = info.shotFlip;
            // Registered before any command goes out; onSyncResult unregisters it once every item
            // is marked or any reply fails.
            CameraManager.getInstance().registerIOTCListener(activity.cameraListener);
            final int count = CameraManager.getInstance().getCameraCount();
            for (int i = 0; i < count; i++) {
                CCamera camera = CameraManager.getInstance().getCamera(i);
                if (!camera.uid.equalsIgnoreCase(activity.cameraUid)) {
                    String uid = camera.uid;
                    CameraSelectItem item = null;
                    if (uid != null) {
                        for (int j = 0; j < activity.selectableCameras.size(); j++) {
                            CameraSelectItem candidate = activity.selectableCameras.get(j);
                            if (uid.equalsIgnoreCase(candidate.name)) {
                                item = candidate;
                                break;
                            }
                        }
                    }
                    if (item != null && !item.selected) {
                        camera.sendShotFlip(flip);
                    }
                }
            }
            return;
        }
        // Message 24 is posted when this camera's uid is not in the cache.
        CommonUtils.sendHandlerMessage(activity.handler, 24, null);
    }

    /**
     * cameraListener is registered before the query goes out and stays registered until
     * onShotFlipReceived, another result method or onPause unregisters it. A missing camera posts
     * message 26.
     */
    static void sendCameraQuery(SingleCameraSetActivity activity) {
        CCamera camera = CameraManager.getInstance().findCamera(activity.cameraUid);
        if (camera != null) {
            CameraManager.getInstance().registerIOTCListener(activity.cameraListener);
            camera.iotcCamera.task.query();
        } else {
            CommonUtils.sendHandlerMessage(activity.handler, 26, null);
        }
    }

    /**
     * Sends the pending shotFlip with the listener registered first. A missing camera posts
     * message 18 instead.
     */
    static void applyShotFlip(SingleCameraSetActivity activity) {
        CCamera camera = CameraManager.getInstance().findCamera(activity.cameraUid);
        if (camera != null) {
            CameraManager.getInstance().registerIOTCListener(activity.cameraListener);
            camera.sendShotFlip(activity.shotFlip);
        } else {
            activity.sendMessage(18, null);
        }
    }

    /**
     * The chosen quality travels in CameraConfig.state, and SetCameraConfigThread reports to the
     * handler. A missing camera posts message 16.
     */
    static void applyRecordQuality(SingleCameraSetActivity activity) {
        CCamera camera = CameraManager.getInstance().findCamera(activity.cameraUid);
        if (camera != null) {
            CameraConfig setting = new CameraConfig();
            setting.state = activity.recordQuality;
            Handler handler = activity.handler;
            CameraContext cc = camera.iotcCamera.context;
            if (setting != null) {
                new SetCameraConfigThread(cc, handler, setting).start();
            }
        } else {
            activity.sendMessage(16, null);
        }
    }

    /**
     * Here selected means "checked in the sync dialog". Each checked item's uid is placed at that
     * item's own index, unchecked slots stay null, and the array goes to SyncCameraInfoThread. An
     * empty list or a missing camera posts message 24.
     */
    static void syncParamsToCameras(SingleCameraSetActivity activity) {
        CCamera camera = CameraManager.getInstance().findCamera(activity.cameraUid);
        if (camera != null) {
            String[] uids = new String[activity.selectableCameras.size()];
            for (int i = 0; i < uids.length; i++) {
                if (activity.selectableCameras.get(i).selected) {
                    uids[i] = activity.selectableCameras.get(i).name;
                }
            }
            if (uids.length > 0) {
                Handler handler = activity.handler;
                CameraContext cc = camera.iotcCamera.context;
                if (uids != null) {
                    new SyncCameraInfoThread(cc, handler, uids).start();
                }
                return;
            }
            CommonUtils.sendHandlerMessage(activity.handler, 24, null);
            return;
        }
        CommonUtils.sendHandlerMessage(activity.handler, 24, null);
    }

    /**
     * Runs the unbind on its own thread with this activity.
     */
    static void startRequestThread(SingleCameraSetActivity activity) {
        new UnbindCameraThread(activity).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_single_camera_set2);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);

        // Registers this screen with the application object.
        MyApplication.getInstance().registerActivity(this);

        if (this.getResources().getBoolean(R.bool.only_protrait)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // With no "position" extra the index is -1. When no info is found for the index, uid,
        // alias and ids stay null.
        cameraPosition = getIntent().getIntExtra("position", -1);
        CameraInfo info = CameraManager.getInstance().getCameraInfoAt(cameraPosition);
        if (info != null) {
            cameraUid = info.uid;
            cameraSerial = info.id;
            cameraAlias = info.alias;
            cameraId = info.id;
            LogHelper.logDebug(SingleCameraSetActivity.class, "id:" + cameraId + ",alias:" + cameraAlias + ",mCameraPosition:" + cameraPosition);
        }
        // context must be set before the getString calls below and before onResume runs the
        // refresh methods, which use it.
        context = this;

        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarTitle.setText(context.getString(R.string.bottombar_equip_setting));

        topbarButton = (ImageButton) findViewById(R.id.topbar_return);
        topbarButton.setOnClickListener(this);
        topbarButton.setVisibility(View.VISIBLE);

        refreshButton = (ImageButton) findViewById(R.id.topbar_refresh);
        refreshButton.setOnClickListener(this);
        refreshButton.setVisibility(View.VISIBLE);

        aliasText = (TextView) findViewById(R.id.single_camera_alias_txt);
        // An empty alias shows a placeholder; any other alias, null included, goes to the view as
        // is.
        if (cameraAlias != null && cameraAlias.isEmpty()) {
            aliasText.setText(context.getString(R.string.setting_camera_name_is_null));
        } else {
            aliasText.setText(cameraAlias);
        }

        uidText = (TextView) findViewById(R.id.single_camera_uid_txt);
        uidText.setText(cameraUid);

        renameLayout = (LinearLayout) findViewById(R.id.single_camera_rename_lin);
        renameLayout.setOnClickListener(this);

        wifiSetLayout = (LinearLayout) findViewById(R.id.single_camera_wifiset);
        wifiSetLayout.setOnClickListener(this);

        remindLayout = (LinearLayout) findViewById(R.id.setting_remind_lin);
        remindLayout.setOnClickListener(this);

        remindText = (TextView) findViewById(R.id.single_remind_txt);

        shotViewLayout = (LinearLayout) findViewById(R.id.setting_shot_view_lin);
        shotViewLayout.setOnClickListener(this);

        flipText = (TextView) findViewById(R.id.single_flip_txt);

        recordQualityLayout = (LinearLayout) findViewById(R.id.setting_record_quality_lin);
        recordQualityLayout.setOnClickListener(this);

        recordQualityText = (TextView) findViewById(R.id.single_record_quality_txt);

        monitorTimeLayout = (LinearLayout) findViewById(R.id.setting_monitor_time_lin);
        monitorTimeLayout.setOnClickListener(this);

        snapshotRecordLayout = (LinearLayout) findViewById(R.id.setting_snapshot_record_lin);
        snapshotRecordLayout.setOnClickListener(this);

        paramSyncLayout = (LinearLayout) findViewById(R.id.setting_param_sync_lin);
        paramSyncLayout.setOnClickListener(this);


        // loadSelectableCameras calls equalsIgnoreCase on cameraUid, so it needs the uid set from
        // the cached info above. The sync row is hidden when no other camera exists.
        loadSelectableCameras();

        final int size = selectableCameras.size();
        if (size == 0) {
            paramSyncLayout.setVisibility(View.GONE);
        }
        unbindButton = (Button) findViewById(R.id.setting_ubind_btn);
        unbindButton.setOnClickListener(this);
    }

    /**
     * Does nothing until showProgress has created the dialog at least once.
     */
    final void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Drops the handler reference before the activity is destroyed.
        handler = null;

        super.onDestroy();
    }

    /**
     * One dialog is created lazily and then reused with a new message. It is indeterminate and
     * cancelable, and SingleCameraCancelListener handles a cancel.
     */
    private void showProgress(int textId) {

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(context, null, getString(textId),
                    true, true, new SingleCameraCancelListener(this));

        } else {
            progressDialog.setMessage(getString(textId));
            progressDialog.show();
        }
    }

    @Override
    protected void onPause() {
        // Stops camera callbacks while paused. onResume does not register the listener again; only
        // the command helpers register it.
        CameraManager.getInstance().unregisterIOTCListener(cameraListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached values show at once, then a fresh request runs behind the progress dialog on
        // every resume.
        refreshRemindText();
        refreshShotFlipText();
        refreshRecordQualityText();
        showProgress(R.string.refreshing);
        requestCameraInfo();
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    public final int progressCode = 0x38c;
    ProgressDialog progressDialog = null;
    /**
     * These listener objects are built at field initialization with this activity, so each one
     * works on this instance's fields.
     */
    Handler handler = new SingleCameraSetHandler(this);
    private RenameDialogListener renameListener = new SingleCameraSetClickListener(this);
    DialogInterface.OnClickListener shotViewListener = new ChoiceClickListener(this);
    IRegisterIOTCListener cameraListener = new CameraEventListener(this);
    DialogInterface.OnClickListener recordQualityListener = new SecondChoiceClickListener(this);
    DialogInterface.OnClickListener syncConfirmListener = new SyncConfirmListener(this);
    DialogInterface.OnMultiChoiceClickListener syncMultiChoiceListener = new MultiChoiceListener(this);
    private LiveVideoDialogListener unbindCallback = new ViewClickListener(this);
    /**
     * Index into CameraManager's list, read from the intent in onCreate.
     */
    int cameraPosition;
    /**
     * Dialog labels for the param-sync list, index-aligned with selectableCameras.
     */
    private ArrayList<String> cameraAliases;
    /**
     * Every camera except this one, each with a selected flag whose meaning depends on the
     * operation using it.
     */
    ArrayList<CameraSelectItem> selectableCameras;

    /**
     * Rebuilds both lists from scratch on each call, so any earlier selected flags are lost. It
     * skips null entries and this camera, matched by uid ignoring case, and uses the uid as label
     * when the alias is null or empty.
     */
    final void loadSelectableCameras() {
        if (selectableCameras == null)
            selectableCameras = new ArrayList<CameraSelectItem>();
        if (cameraAliases == null)
            cameraAliases = new ArrayList<String>();

        cameraAliases.clear();
        selectableCameras.clear();

        final int size = CameraManager.getInstance().getCameraCount();
        int current = 0;

        for (int i = 0; i < size; i++) {
            CameraInfo info = CameraManager.getInstance().getCameraInfoAt(i);

            if (info == null)
                continue;

            if (!cameraUid.equalsIgnoreCase(info.uid)) {
                CameraSelectItem item = new CameraSelectItem(this, (byte) 0);
                item.name = info.uid;
                item.selected = false;
                selectableCameras.add(item);

                String alias = info.alias;

                if (alias == null || alias.isEmpty()) {
                    alias = info.uid;
                }

                // When this camera is one of the size entries, at most size - 1 others exist and
                // current stays below size - 1 at each add. Every other alias is then kept, and
                // both lists stay the same length.
                if (current < size - 1) {
                    cameraAliases.add(alias);
                }
                current++;
            }
        }
    }
}
