/*
 * A timer task that runs on the Timer's thread and posts message 1 to the activity's handler,
 * which moves the wrong-password response back to that handler's thread.
 */
package com.pelrelin.anfang.account;

import android.os.Message;

import java.util.TimerTask;

final class PasswordCheckTask extends TimerTask {
	  final AccountLockScreenActivity activity;

	  PasswordCheckTask(AccountLockScreenActivity lockScreenActivity)
	  {
	    activity = lockScreenActivity;
	  }

	  public final void run()
	  {
	    Message message = new Message();
	    message.what = 1;
	    activity.handler.sendMessage(message);
	  }
}
