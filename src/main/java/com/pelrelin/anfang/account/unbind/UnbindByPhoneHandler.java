/*
 * Runs on the thread that created it and turns the request thread's results into dialogs. A what
 * of 0 closes the progress dialog, shows a success dialog whose button finishes the screen, and
 * calls a_2.a with the tag unbind_success. A what of 1 closes the progress dialog and shows obj,
 * which must be a String, with a button that only closes the dialog. Any other what, such as the
 * -1 sent after a cancel, is ignored.
 */
package com.pelrelin.anfang.account.unbind;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.umeng.a.a_2;

final class UnbindByPhoneHandler extends Handler
{
  final UnbindByPhone phone;

  UnbindByPhoneHandler(UnbindByPhone unbindByPhone)
  {
    this.phone = unbindByPhone;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      this.phone.dismissProgress();
      AlertDialog.Builder builder = new AlertDialog.Builder(this.phone.context);
      builder.setTitle(R.string.account_unbind_unbind_title);
      // The server message in obj is not shown; the success text comes from resources.
      builder.setMessage(this.phone.getString(R.string.account_unbind_unbind_mobile_message_success));
      builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive, new UnbindByPhoneFinishListener(this.phone));
      builder.show();
      a_2.a(this.phone.context, "unbind_success");
      break;
    case 1:
      this.phone.dismissProgress();
      AlertDialog.Builder builder2 = new AlertDialog.Builder(this.phone.context);
      builder2.setTitle(R.string.account_register_get_verify_code_title_alert);
      builder2.setMessage((String)message.obj);
      builder2.setPositiveButton(R.string.account_register_get_verify_code_button_positive, new UnbindByPhoneDismissListener(this.phone));
      builder2.show();
      break;
    default:
      break;
    }
  }
}
