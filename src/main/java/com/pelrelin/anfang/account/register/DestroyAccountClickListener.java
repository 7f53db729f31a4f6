/*
 * Handles the account-destroy button: if an input method is active it hides the soft keyboard,
 * then hands off to DestroyAccount.submitDestroy.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DestroyAccountClickListener
  implements View.OnClickListener
{
  final DestroyAccount activity;

  DestroyAccountClickListener(DestroyAccount activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (localInputMethodManager.isActive())
    {
      // Any view in the activity's window supplies a usable token; passwordEdit's is used here,
      // and flags 0 hides the keyboard with no extra conditions.
      IBinder localIBinder = this.activity.passwordEdit.getWindowToken();
      localInputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
    }
    DestroyAccount.submitDestroy(this.activity);
  }
}
