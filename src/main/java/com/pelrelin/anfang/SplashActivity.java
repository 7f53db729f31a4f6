/*
 * Start screen that fades in the splash image over three seconds and reads the loginFlag
 * preference. startAccountLoad then chooses the next step: message 5 to SplashHandler when
 * loginFlag is null, message 1 plus a toast when there is no network, otherwise an
 * AccountLoadThread. The static helpers take the activity as a parameter and manage the
 * progressDialog, loadingDialog and loadTask fields. The back key is swallowed while this screen
 * is shown.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.common.PreferenceUtils;

public class SplashActivity extends Activity {
    String  pendingDataKey;
    String  pendingDataValue;  
    String  pendingDataExtra;
    private ImageView splashImage;
    private int orientation;
    ProgressDialog  progressDialog;
    ProgressDialog  loadingDialog;
    /**
     * Read once in onCreate; a null value sends startAccountLoad straight to message 5.
     */
    String loginFlag;
    private boolean finished = false;
    AccountLoadThread   loadTask = null;
    Handler     handler = new SplashHandler(this);
    Context context;
    
    // 显示可取消的等待对话框
    static void showLoadingDialog(SplashActivity activity, int messageId)
    {
        new ProgressDialog(activity.context);
        // Built on the activity so the dialog belongs to its window.
        ProgressDialog dialog = new ProgressDialog(activity);
        String message = activity.getString(messageId);
        // The dialog can be canceled with back but not by touching outside it. Cancel goes to
        // SplashCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new SplashCancelListener(activity));
        activity.loadingDialog = dialog;
        dialog.show();
    }

    /**
     * Only drops the reference; the dialog itself is not dismissed here.
     */
    static void clearProgressDialog(SplashActivity activity, ProgressDialog dialog)
    {
        activity.progressDialog = null;
    }

    static void dismissLoadingDialog(SplashActivity activity)
    {
        // The null check makes a repeated call do nothing, and clearing the field keeps the same
        // dialog from being dismissed twice.
        if (activity.loadingDialog != null)
        {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }

    // 未登录或无网络时通知Handler，否则启动加载线程
    static void startAccountLoad(SplashActivity activity)
    {
        // The login check comes first, so with loginFlag null message 5 is sent without checking
        // the network or showing the toast.
        if (activity.loginFlag == null)
        {
            Message message = new Message();
            message.what = 5;
            activity.handler.sendMessage(message);
        }
        else if (!CommonUtils.isNetworkAvailable(activity.context))
        {
            Toast.makeText(activity.context, R.string.alt_network_unavailable, Toast.LENGTH_LONG).show();
            Message message = new Message();
            message.what = 1;
            activity.handler.sendMessage(message);
        }
        else
        {
            activity.loadTask = new AccountLoadThread(activity, (byte) 0);
            activity.loadTask.start();
        }
    }

    // 屏幕方向改变时重新加载布局
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int newOrientation = getResources().getConfiguration().orientation;
        // The layout is reloaded only when the orientation value actually differs from the one
        // saved in onCreate.
        if (newOrientation != orientation)
        {
            orientation = newOrientation;
            setContentView(R.layout.splash);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().registerActivity(this);
		context = this;
		orientation = getResources().getConfiguration().orientation;
		// When the only_protrait resource is true, the screen is locked to portrait.
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		loginFlag = PreferenceUtils.getUserInfo(context, "loginFlag");
		
		setContentView(R.layout.splash);
		splashImage =  (ImageView) findViewById(R.id.splash);
	    // Alpha goes from 0.1 to fully opaque over 3000 ms; SplashAnimationListener gets the
	    // animation callbacks.
	    AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
	    animation.setDuration(3000L);
	    animation.setAnimationListener(new SplashAnimationListener(this));
	    splashImage.startAnimation(animation);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerActivity in onCreate.
        MyApplication.getInstance().unregisterActivity(this);
    }

    // 屏蔽back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	return false;
        }
        return super.onKeyDown(keyCode,event);
    }
    // 在页面结束的时候调用此方法 ，用于统计页面
    @Override
    protected void onPause()
    {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    // 在页面开始的时候调用此方法 ，用于统计页面
    @Override
    protected void onResume()
    {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }
    
}
