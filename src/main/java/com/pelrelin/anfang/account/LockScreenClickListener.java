/*
 * Click listener for the four password boxes: whichever box is tapped, it asks the input method
 * service to show the keyboard for the buffer field, so typing always lands in the buffer.
 */
package com.pelrelin.anfang.account;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class LockScreenClickListener implements View.OnClickListener {
	final AccountLockScreenActivity activity;

	  LockScreenClickListener(AccountLockScreenActivity lockScreenActivity)
	  {
	    activity = lockScreenActivity;
	  }

	  public final void onClick(View view)
	  {
	    ((InputMethodManager)activity.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.bufferInput, 0);
	  }
}
