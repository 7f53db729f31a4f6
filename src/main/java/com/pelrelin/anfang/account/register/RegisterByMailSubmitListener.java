/*
 * Submit-button listener for email registration: it hides the keyboard, starts the submit flow
 * through RegisterByMail.submit, then calls a_2.a with the activity and the tag register_email.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.a.a_2;

final class RegisterByMailSubmitListener
  implements View.OnClickListener
{
  final RegisterByMail activity;

  RegisterByMailSubmitListener(RegisterByMail activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (localInputMethodManager.isActive())
    {
      // emailEdit's window token identifies the window whose keyboard is hidden; the isActive
      // check avoids the call when no input method is in use.
      IBinder localIBinder = this.activity.emailEdit.getWindowToken();
      localInputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
    }
    RegisterByMail.submit(this.activity);
    a_2.a(this.activity, "register_email");
  }
}
