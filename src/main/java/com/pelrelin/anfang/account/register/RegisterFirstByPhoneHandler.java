/*
 * Drives the first phone registration step from background results: 0 after a code is sent, 1 for
 * errors, and 10 to move on to the second step.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.R;

final class RegisterFirstByPhoneHandler extends Handler
{
  final RegisterFirstByPhone activity;

  RegisterFirstByPhoneHandler(RegisterFirstByPhone activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
      case 0:
      {
          // On 0 the countdown starts, the activity is told the code went out, and a success toast
          // is shown.
          this.activity.countDownTimer.start();
          this.activity.onVerifyCodeSent();
          String msg = this.activity.getString(R.string.account_register_get_verify_code_success);
          RegisterFirstByPhone.showToast(this.activity, msg);
          break;
      }
      case 1:
          RegisterFirstByPhone.showErrorDialog(this.activity,(String)paramMessage.obj);
          break;
      case 10:
      {
          // This path passes the activity's current mobile and verifyCode fields to
          // RegisterSecondByPhone and finishes this screen. The Next button instead reads the
          // saved values from preferences.
          Intent localIntent = new Intent();
          localIntent.putExtra("mobile", this.activity.mobile);
          localIntent.putExtra("verifyCode", this.activity.verifyCode);
          localIntent.setClass(this.activity.context, RegisterSecondByPhone.class);
          this.activity.startActivity(localIntent);
          this.activity.finish();
          break;
      }
    }
   
  }
}
