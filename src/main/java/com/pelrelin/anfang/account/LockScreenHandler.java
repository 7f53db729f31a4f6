/*
 * Handles the wrong-password message from PasswordCheckTask on this handler's thread: code 1
 * clears the buffer and all four boxes and shows an error toast, and other codes are ignored.
 */
package com.pelrelin.anfang.account;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrelin.anfang.R;

final class LockScreenHandler extends Handler {
	
	final AccountLockScreenActivity activity;

	LockScreenHandler(AccountLockScreenActivity lockScreenActivity)
	{
	  activity = lockScreenActivity;
	}

	public final void handleMessage(Message message)
	{
	  switch (message.what)
	  {
	    default:
	        break;
	    case 1:
	    	// Clearing the buffer fires the watcher, which already empties the boxes; the loop
	    	// then clears them again.
	    	activity.bufferInput.setText("");
	        int i = 0;
	        for (;;)
	        {
	          if (i >= 4)
	          {
	        	  Toast.makeText(activity, R.string.input_locked_screen_password_error, Toast.LENGTH_SHORT).show();
	              break;
	          }
	          ((EditText)activity.passwordFields.get(i)).setText("");
	          i += 1;
	        }
	  }
	  super.handleMessage(message);
	}
}
