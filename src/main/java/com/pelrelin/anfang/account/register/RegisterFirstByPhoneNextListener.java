/*
 * Handles the Next button on the first phone registration screen. It hides the keyboard and
 * validates the typed mobile number and verification code, then opens RegisterSecondByPhone and
 * finishes this screen.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class RegisterFirstByPhoneNextListener
  implements View.OnClickListener
{
  final RegisterFirstByPhone activity;

  RegisterFirstByPhoneNextListener(RegisterFirstByPhone activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (localInputMethodManager.isActive())
    {
      IBinder localIBinder = this.activity.verifyCodeEdit.getWindowToken();
      localInputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
    }
    // The raw mobile text is stored on the activity before validation, so the field is set even
    // when the number is rejected.
    this.activity.mobile=this.activity.phoneEdit.getText().toString();
    if (RegisterFirstByPhone.isValidMobile(this.activity, this.activity.mobile))
    {
      // Only the code is trimmed; the mobile number is validated exactly as typed.
      boolean bool = RegisterFirstByPhone.isValidVerifyCode(this.activity, this.activity.verifyCodeEdit.getText().toString().trim());
      if (bool)
      {
        // Mode 0 is MODE_PRIVATE. The values forwarded are the ones saved under registerMobile and
        // registerVerityCode, not the text typed here, and a missing key forwards an empty string.
        SharedPreferences localSharedPreferences = this.activity.context.getSharedPreferences("login_info", 0);
        String  registerMobile = localSharedPreferences.getString("registerMobile", "");
        String registerVerityCode=localSharedPreferences.getString("registerVerityCode", "");
        Intent localIntent = new Intent();
        localIntent.putExtra("mobile", registerMobile);
        localIntent.putExtra("verifyCode", registerVerityCode);
        localIntent.setClass(this.activity.context, RegisterSecondByPhone.class);
        this.activity.startActivity(localIntent);
        this.activity.finish();
      }
    }
  }
}
