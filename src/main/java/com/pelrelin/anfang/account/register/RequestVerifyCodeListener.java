/*
 * Handles the request-code button on the first phone registration screen: if an input method is
 * active it hides the keyboard, then calls RegisterFirstByPhone.requestVerifyCode.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class RequestVerifyCodeListener
  implements View.OnClickListener
{
  final RegisterFirstByPhone activity;

  RequestVerifyCodeListener(RegisterFirstByPhone activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (localInputMethodManager.isActive())
    {
      // Any view in the window supplies a usable token; phoneEdit's is used here.
      IBinder localIBinder = this.activity.phoneEdit.getWindowToken();
      localInputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
    }
    RegisterFirstByPhone.requestVerifyCode(this.activity);
  }
}
