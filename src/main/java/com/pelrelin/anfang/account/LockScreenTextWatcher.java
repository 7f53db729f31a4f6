/*
 * Copies the buffer into the four boxes one character each. Once four characters are present, it
 * compares them with lockScreenPassword from the login_info preferences.
 */
package com.pelrelin.anfang.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Timer;

final class LockScreenTextWatcher implements TextWatcher {
	final AccountLockScreenActivity activity;

	LockScreenTextWatcher(AccountLockScreenActivity lockScreenActivity)
	{
	  activity = lockScreenActivity;
	}

	public final void afterTextChanged(Editable editable)
	{
	  // Precondition: the buffer holds at most four characters, since character i is written to
	  // passwordFields at index i.
	  int j = activity.bufferInput.getText().length();
	  activity.password = activity.bufferInput.getText().toString();
	  int i = 0;
	  while (i < j)
	  {
	    ((EditText)activity.passwordFields.get(i)).setText(activity.password.substring(i, i + 1));
	    i += 1;
	  }
	  int k = j;
	  while (k < 4)
	  {
	    ((EditText)activity.passwordFields.get(k)).setText("");
	    k += 1;
	  }
	  // A match sets RESULT_OK (-1) and finishes, and an empty saved password never matches.
	  // Otherwise a check task is scheduled 200 ms later, cancelling any pending one, and it
	  // reports the failure through the handler.
	  if (j == 4)
	  {
	    String savedPassword = activity.getSharedPreferences("login_info", 0).getString("lockScreenPassword", "");
	    if (!TextUtils.isEmpty(savedPassword))
		  if (!TextUtils.isEmpty(activity.password))
		    if (savedPassword.equals(activity.password))
		    {
		      activity.setResult(-1);
		      activity.finish();
		      return;
		    }  
	    activity.timer = new Timer();
	    if (activity.timer != null)
	    {
	      if (activity.checkTask != null)
	      {
	        activity.checkTask.cancel();
	      }
	      activity.checkTask = new PasswordCheckTask(activity);
	      activity.timer.schedule(activity.checkTask, 200);
	    }
	  }
	}

	public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
	}

	public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
	}
}
