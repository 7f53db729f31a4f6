/*
 * Hosts the app's main screen as a tab host with four tabs: camera list, history, settings and a
 * four-camera viewer. The bottom radio group picks the tab, and onCheckedChanged sets the title
 * bar to match. Top bar clicks are not handled here. They are posted to whatever handler the
 * application holds as its main handler, and MainCameraListActivity installs its own there on each
 * resume. onCreate installs this activity's handler as the session handler and registers a
 * broadcast receiver. onDestroy undoes the receiver registration and the activity registration and
 * resets the shared request throttle.
 */
package com.pelrelin.anfang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrelin.anfang.common.AlertUtils;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.tutk.P2PCam264.P2PCamera;
import com.pelrelin.anfang.update.BaseUpdateTabActivity;
import com.pelrelin.anfang.util.RequestThrottle;

/**
 * 主页面
 *
 */
public class MainBottomMenuActivity extends BaseUpdateTabActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Bottom radio group. The checked button id, not a tab widget, decides which tab is shown.
     */
    RadioGroup tabGroup;
    ImageButton refreshButton, moreButton;
    /**
     * 顶部标题
     */
    TextView titleView;

    /**
     * 选项卡1
     */
    RadioButton monitoringButton, historyButton,
            // 设置选项卡
            settingButton;

    /**
     * Assigned to this activity in onCreate. dispatchKeyEvent reads the exit prompt strings
     * through it.
     */
    private Context context;
    /**
     * tabhost管理器类
     */
    private TabHost tabHost;
    /**
     * 视频监控activity
     */
    private Intent monitoringIntent;
    /**
     * 查看全部摄像机视频
     */
    private Intent historyIntent;
    private Intent settingIntent;
    /**
     * 四路摄像机视频
     */
    private Intent videoIntent;
    /**
     * Shared throttle singleton. It is reset in onDestroy.
     */
    private RequestThrottle controller = RequestThrottle.getInstance();

    /**
     * Installed as the application session handler in onCreate, before any tab activity is added.
     */
    private Handler handler = new MainMenuHandler(this);

    /**
     * Looks up the application's main handler on each call. If none is set, the message is dropped
     * without error.
     */
    private static void postMessage(int what, Object o) {
        if (MyApplication.getInstance().getMainHandler() != null) {
            Message msg = MyApplication.getInstance().getMainHandler().obtainMessage(what);
            if (o != null) {
                msg.obj = o;
            }
            MyApplication.getInstance().getMainHandler().sendMessage(msg);
        }
    }

    BroadcastReceiver receiver = new MainMenuStatusReceiver(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEvent;
        // Only the release of the back key opens the exit prompt. Returning true keeps that event
        // from reaching super. Every other key event, including the back key's ACTION_DOWN, goes
        // through the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {

            MainBottomMenuClickListener mainBottomMenuClickListener = new MainBottomMenuClickListener(this);

            AlertUtils.showAlertDialog(
                    this,
                    context.getString(R.string.setting_exit_prompt_title),
                    context.getString(R.string.setting_exit_prompt_msg),
                    mainBottomMenuClickListener, null);
            return true;

        } else {
            dispatchKeyEvent = super.dispatchKeyEvent(event);
        }
        return dispatchKeyEvent;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sets the title bar and then switches tab by tag. The tags must match the ones
        // given to newTabSpec in onCreate, or the switch finds no tab.
        switch (checkedId) {
            case R.id.radio_btn_monitoring:
                // On the camera list, More shows the add-camera icon. On history it shows the
                // generic more icon.
                moreButton.setImageResource(R.drawable.select_topbutton_add_camera);
                moreButton.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.bottombar_cameralist));
                refreshButton.setVisibility(View.VISIBLE);
                tabHost.setCurrentTabByTag("monitoring");
                break;
            case R.id.radio_btn_history:
                moreButton.setImageResource(R.drawable.select_topbutton_more);
                moreButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.bottombar_history));
                tabHost.setCurrentTabByTag("history");
                break;
            case R.id.radio_btn_setting:
                /* 设置 */
                moreButton.setVisibility(View.GONE);
                titleView.setText(getString(R.string.bottombar_setting));
                refreshButton.setVisibility(View.VISIBLE);
                tabHost.setCurrentTabByTag("setting");
                break;
            case R.id.radio_btn_video:
                // The viewer hides and shows More itself (97/96); it has no refresh.
                titleView.setText(getString(R.string.bottombar_monitoring));
                refreshButton.setVisibility(View.GONE);
                tabHost.setCurrentTabByTag("video");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both buttons forward to the main handler. The more button passes itself as msg.obj,
        // while refresh passes no object. The four-camera viewer takes More as 98 (its popup).
        switch (i) {
            case R.id.topbar_refresh:
                // Refresh posts 94 with msg.obj left unset.
                postMessage(94, null);
                break;
            case R.id.topbar_more:
                // Example: on the history tab the current tag is "history", so 100 is posted with
                // the button as msg.obj.
                postMessage("video".equals(tabHost.getCurrentTabTag()) ? 98 : 100, v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView. setFeatureInt for the
        // custom title only works after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_bottom_menu_tabhost);
        // 设置顶部title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.setting_title);
        //显示屏尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen metrics are used only for the two debug log lines below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //输出屏幕分辨率
        //1.屏幕宽像素
        final int screenWidth = displayMetrics.widthPixels;
        //2.屏幕高像素
        final int screenHeight = displayMetrics.heightPixels;
        //3.屏幕密度
        final float density = displayMetrics.density;
        final int dpi = displayMetrics.densityDpi;
        LogHelper.logDebug(MainBottomMenuActivity.class, "屏幕宽像素：" + screenWidth + "\n屏幕高像素：" + screenHeight + "\n屏幕密度：" + density);
        // Converts pixels to density-independent units. For example, 1080 px wide at density 3.0
        // logs 360.
        LogHelper.logDebug(MainBottomMenuActivity.class, "屏幕宽设备像素：" + (screenWidth / density) + "\n屏幕高设备像素：" + (screenHeight / density));
        //设置全局handler
        MyApplication.getInstance().setSessionHandler(handler);
        MyApplication.getInstance().registerActivity(this);
        context = this;
        P2PCamera.init();
        Class<?> c = MainBottomMenuActivity.class;
        // Falls back to -1 when the launching intent has no "code" extra. Only the camera list and
        // video tabs receive it.
        int code = getIntent().getIntExtra("code", -1);
        LogHelper.logDebug(c, "loginErrorcode:" + code);

        tabGroup = (RadioGroup) findViewById(R.id.main_tab);
        tabGroup.setOnCheckedChangeListener(this);
        tabHost = getTabHost();

        monitoringIntent = new Intent(this, MainCameraListActivity.class);
        monitoringIntent.putExtra("code", code);

        // The first tab added becomes the current one, so the camera list activity is started
        // here.
        tabHost.addTab(tabHost
                .newTabSpec("monitoring")
                .setIndicator(null, null)
                .setContent(monitoringIntent));
        LogHelper.logDebug(getClass(), tabHost.getCurrentTabTag());
        // 查看全部摄像机视频
        historyIntent = new Intent(this, CameraFileListsActivity.class);
        tabHost.addTab(tabHost
                .newTabSpec("history")
                .setIndicator(null, null)
                .setContent(historyIntent));
        settingIntent = new Intent(this, SettingActivity.class);
        tabHost.addTab(tabHost
                .newTabSpec("setting")
                .setIndicator(null, null)
                .setContent(settingIntent));
        // The four-camera viewer gets the code as the camera list tab does.
        videoIntent = new Intent(this, SurfaceVideoActivity.class);
        videoIntent.putExtra("code", code);
        tabHost.addTab(tabHost
                .newTabSpec("video")
                .setIndicator(null, null)
                .setContent(videoIntent));

        monitoringButton = (RadioButton) findViewById(R.id.radio_btn_monitoring);
        historyButton = (RadioButton) findViewById(R.id.radio_btn_history);
        settingButton = (RadioButton) findViewById(R.id.radio_btn_setting);

        refreshButton = (ImageButton) findViewById(R.id.topbar_refresh);
        refreshButton.setOnClickListener(this);
        moreButton = (ImageButton) findViewById(R.id.topbar_more);
        moreButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.topbar_title);

        // Checking this button fires onCheckedChanged, which sets the title and the top buttons.
        // It must stay after those views are found and the tabs are added, or that callback hits
        // null fields or unknown tags.
        monitoringButton.setChecked(true);
        // 实例化过滤器并设置要过滤的广播
        IntentFilter filter = new IntentFilter("alex.broadcast.action");
        // This is paired with unregisterReceiver in onDestroy. A receiver that is not registered
        // would make that call throw.
        registerReceiver(receiver, filter);
        // 注册广播
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(this);
        // Clears all state kept by the shared throttle when the main screen goes away.
        controller.resetAll();
        unregisterReceiver(receiver);
    }


}
