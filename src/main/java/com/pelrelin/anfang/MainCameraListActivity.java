/*
 * Shows the camera list tab and turns every callback from the shared CameraManager into a numbered
 * message on its own CameraListHandler. The search, list and status results, and the IOTC
 * listener's events, all become these messages. onCreate registers this activity and its IOTC
 * listener with the manager, and onDestroy removes both. Each onResume installs the handler as the
 * application's main handler, so the main screen's top bar clicks arrive there. It also resets two
 * reminder preferences, picks the empty-list text from network and equipment state, and posts 99.
 * A click on a row stores the row index in CameraManager.currentIndex and opens LiveVideoActivity.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.adapter.CameraListAdapter;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.PrefsHelper;
import com.pelrelin.anfang.util.RequestThrottle;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.search.CameraSearchListener;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;

/**
 * 主摄像机列表
 */
public class MainCameraListActivity extends Activity implements AdapterView.OnItemClickListener, CameraSearchListener {
    /**
     * Context上下文对象
     */
    Context context;

    /**
     * The list is hidden in onCreate. The empty text view explains why no cameras are shown.
     */
    ListView cameraList;

    TextView emptyView;

    CameraListAdapter adapter;

    PrefsHelper equipmentStore;

    ProgressDialog progressDialog;
    private boolean loaded = false;
    RequestThrottle controller;

    Handler handler;

    /**
     * The handler is built at construction, so callbacks can post to it as soon as they are
     * registered in onCreate.
     */
    public MainCameraListActivity() {
        this.controller = RequestThrottle.getInstance();
        this.handler = new CameraListHandler(this);
    }

    private void postMessage(int what, Object o) {
        Message msg = handler.obtainMessage(what);
        if (o != null) {
            msg.obj = o;
        }
        handler.sendMessage(msg);
    }

    /**
     * Nulling the field makes the next showProgress build a fresh dialog.
     */
    static void dismissProgress(MainCameraListActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    // 显示可取消的等待对话框，已存在时只更新提示文字
    static void showProgress(MainCameraListActivity activity, int resId) {
        // The dialog can be cancelled with the back key but not by touching outside it. Cancelling
        // goes to CameraListCancelListener.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            String message = activity.getString(resId);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setMessage(message);
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.setOnCancelListener(new CameraListCancelListener(activity));
        } else {
            activity.progressDialog.setMessage(activity.getString(resId));
        }
        activity.progressDialog.show();
    }

    // 参数不被使用，总是发送消息0
    static void postResetMessage(MainCameraListActivity activity, int what, Object o) {
        activity.postMessage(0, null);
    }

    /**
     * Registered with CameraManager in onCreate next to this activity, and removed in onDestroy.
     */
    IRegisterIOTCListener cameraListener = new CameraListIOTCListener(this);


    @Override
    public final void onCameraStatus(String uid, boolean found, boolean finish) {
        // One call can post two messages. For example, a missing uid with finish true posts 34
        // carrying the uid, then 33.
        if (!found) {
            postMessage(34, uid);
        }
        if (finish) {
            postMessage(33, null);
        }
    }

    @Override
    public final void onCameraListResult(ArrayList result, int errorCode) {
        // A null or non-empty list gives 35. An empty list gives 36 with errorCode boxed in
        // msg.obj. For example, an empty list with code 5 posts 36 carrying 5.
        if (result == null || (result != null && result.size() > 0)) {
            postMessage(35, null);
        } else if (result.size() == 0) {
            postMessage(36, errorCode);
        }
    }

    @Override
    public final void onCameraSearchResult(ArrayList result, final int errorCode) {
        // Only the search this tab started (its code 100) is answered here; the Settings tab
        // answers its own.
        if (!RequestThrottle.isRunning("MainCameraListActivity", "searchCameraAndAdd")) {
            return;
        }
        // Here -1 marks success and sends the result list as 31. Any other code, including 0,
        // gives 32 with no object.
        if (errorCode != -1) {
            postMessage(32, null);
        } else {
            postMessage(31, result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogHelper.logDebug(MainCameraListActivity.class, "onCreate");
        setContentView(R.layout.activity_main_camera_list);

        this.context = this;
        // Preferences file read in onResume for the "online" flag, which counts as true when
        // unset.
        this.equipmentStore = new PrefsHelper(context, "equipment_1");
        cameraList = (ListView) findViewById(R.id.main_camera_list);
        cameraList.setVisibility(View.GONE);
        cameraList.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.camera_list_zero_lin);
        this.adapter = new CameraListAdapter(this.context);
        cameraList.setAdapter(adapter);

        CameraManager.getInstance().registerCameraListListener(this);

        CameraManager.getInstance().registerIOTCListener(this.cameraListener);

    }

    @Override
    protected void onDestroy() {
        LogHelper.logDebug(MainCameraListActivity.class, "onDestroy");

        CameraManager.getInstance().unregisterCameraListListener(this);
        CameraManager.getInstance().unregisterIOTCListener(this.cameraListener);

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Positions at or past the manager's camera count are ignored. For example, with three
        // cameras, position 3 does nothing.
        if (i >= CameraManager.getInstance().getCameraCount()) {
            return;
        }

        // The intent carries no extras. The selection travels only through this shared field, set
        // before the activity starts.
        CameraManager.getInstance().currentIndex = i;

        Intent livevideo = new Intent();
        livevideo.setClass(context, LiveVideoActivity.class);
        startActivity(livevideo);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogHelper.logDebug(MainCameraListActivity.class, "onResume");

        // This runs on every resume, so top bar clicks from the main screen go to this tab's
        // handler.
        MyApplication.getInstance().setMainHandler(handler);


        // Clears the reminder send time and continue flag each time the list is shown. commit
        // writes synchronously.
        SharedPreferences sp = getSharedPreferences(
                "RemindWaySetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("send_time", -1);
        editor.putBoolean("isContinue", false);
        editor.commit();

        // Order decides the message: no network first, then a stored offline flag, otherwise the
        // plain empty-list text.
        if (!CommonUtils.isNetworkAvailable(context)) {
            emptyView.setText(R.string.network_not_available);
        }
        // 待检查设备触发提示语句显示摄像头处于离线状态
        else if (!equipmentStore.getBoolean("online", true)) {
            emptyView.setText(R.string.error_server_resource_offline);
        } else {
            emptyView.setText(R.string.camera_list_zero);
        }

        // Posted on every resume, after the empty text is chosen.
        postMessage(99, null);

        super.onResume();
    }

    @Override
    protected void onStop() {

        LogHelper.logDebug(MainCameraListActivity.class, "onStop");

        super.onStop();
    }

}
