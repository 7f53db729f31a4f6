package com.pelrelin.anfang.account;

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
	    ((InputMethodManager)activity.context.getSystemService("input_method")).showSoftInput(activity.bufferInput, 0);
	  }
}
