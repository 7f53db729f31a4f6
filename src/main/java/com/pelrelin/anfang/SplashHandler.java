/*
 * Drives the splash screen's navigation on the main thread: each code either opens the next screen
 * and finishes the activity, or starts a step whose outcome returns as a later code. Codes 1 and 3
 * lead to LoginActivity, and AccountLoadThread posts both. Codes 20 and 19999 start the equipment
 * load and the penetration check, each given the activity's handler. Codes 19998 and 20000 to
 * 20002 open the main menu with the code as an extra.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.update.UpdateManager;
import com.pelrelin.anfang.util.CommonUtils;

final class SplashHandler extends Handler {

	final SplashActivity activity;
	
	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Intent intent1 = new Intent();
			intent1.setClass(activity.context, MainBottomMenuActivity.class);
			activity.startActivity(intent1);
			activity.finish();
			break;
		case 1:
			if (CommonUtils.isNetworkAvailable(activity.context)) {
				// Created only when online and never stored, so only its constructor's work takes
				// effect.
				new UpdateManager(activity.context.getApplicationContext(), null);
			}
			AccountHelper accountHelper = AccountHelper.getInstance(activity.context);
			// The name is read again here and may be null; uid goes as an empty string and no
			// password extra is added.
			activity.pendingDataValue = accountHelper.getAccountName();
			Intent intent2 = new Intent();
			intent2.putExtra("isCheckAppUpdate", false);
			intent2.putExtra("uid", "");
			intent2.putExtra("username", activity.pendingDataValue);
			intent2.setClass(activity.context, LoginActivity.class);
			activity.startActivity(intent2);
			activity.finish();
			break;
		case 3:
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				// Cleared after dismissal so that a repeated code 3 skips the null-checked
				// dismiss.
				activity.progressDialog = null;
			}
			Intent intent3 = new Intent();
			intent3.putExtra("isCheckAppUpdate", true);
			intent3.putExtra("uid", activity.pendingDataKey);
			intent3.putExtra("username", activity.pendingDataValue);
			intent3.putExtra("password", activity.pendingDataExtra);
			intent3.setClass(activity.context, LoginActivity.class);
			activity.startActivity(intent3);
			activity.finish();
			break;
		case 5:
			Intent intent4 = new Intent();
			intent4.setClass(activity.context, HelpDetailActivity.class);
			activity.startActivity(intent4);
			activity.finish();
			break;
		case 20:
			SplashActivity.dismissLoadingDialog(activity);
			SplashActivity.showLoadingDialog(activity, R.string.login_get_equipment_info);
			// The loading text is swapped first, then the box load starts with the activity's
			// handler for its reply.
			new EquipmentManager(activity.context, activity.handler).loadBoxesAsync(activity.context);
			break;
		case 21:
			// Reposting code 1 runs the login path as a separate message rather than inline.
			activity.handler.sendEmptyMessage(1);
			break;
		case 19997:
			Intent intent5 = new Intent();
			intent5.setClass(activity.context, OneGenerationActivity.class);
			// Unlike the other launches, this one does not finish the splash activity, so it stays
			// in the back stack.
			activity.startActivity(intent5);
			break;
		case 19998:
			Intent intent6 = new Intent();
			// The message code travels as an int extra. 19998 and 20000 to 20002 differ only in
			// that code.
			intent6.putExtra("code", 19998);
			intent6.setClass(activity.context, MainBottomMenuActivity.class);
			activity.startActivity(intent6);
			activity.finish();
			break;
		case 19999:
			SplashActivity.dismissLoadingDialog(activity);
			SplashActivity.showLoadingDialog(activity, R.string.login_check_penetrate);
			PenetrateDetector detector = new PenetrateDetector(activity.handler);
			// A new detector is made for each message, reset runs before startDetect, and the
			// detector holds this handler for its result.
			detector.reset();
			detector.startDetect(activity.context);
			break;
		case 20000:
			SplashActivity.dismissLoadingDialog(activity);
			Intent intent7 = new Intent();
			intent7.putExtra("code", 20000);
			intent7.setClass(activity.context, MainBottomMenuActivity.class);
			activity.startActivity(intent7);
			activity.finish();
			break;
		case 20001:
			SplashActivity.dismissLoadingDialog(activity);
			Intent intent8 = new Intent();
			intent8.putExtra("code", 20001);
			intent8.setClass(activity.context, MainBottomMenuActivity.class);
			activity.startActivity(intent8);
			activity.finish();
			break;
		case 20002:
			SplashActivity.dismissLoadingDialog(activity);
			Intent intent9 = new Intent();
			intent9.putExtra("code", 20002);
			intent9.setClass(activity.context, MainBottomMenuActivity.class);
			activity.startActivity(intent9);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
