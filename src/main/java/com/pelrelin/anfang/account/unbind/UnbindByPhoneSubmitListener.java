/*
 * Validates the password and starts the mobile unbind request. The soft keyboard is hidden first.
 * A password that is empty after trimming shows a toast and stops, and so does a missing network.
 * Otherwise a progress dialog with the cancel listener is shown, and a new request thread is
 * stored in unbindTask and started.
 */
package com.pelrelin.anfang.account.unbind;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;

final class UnbindByPhoneSubmitListener implements View.OnClickListener
{
  final UnbindByPhone phone;

  UnbindByPhoneSubmitListener(UnbindByPhone unbindByPhone)
  {
    this.phone = unbindByPhone;
  }

  @Override
  public final void onClick(View view)
  {
    InputMethodManager imm = (InputMethodManager)this.phone.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive())
      imm.hideSoftInputFromWindow(this.phone.passwordInput.getWindowToken(), 0);
    String password = this.phone.passwordInput.getText().toString().trim();
    // Acts as a boolean: 1 means the input passed, and 0 means a toast has already been shown.
    int valid = 1;
    if (password.length() == 0)
    {
      this.phone.showToast(R.string.account_register_password_not_null);
      valid = 0;
    }
    if (valid != 0)
    {
      if (!CommonUtils.isNetworkAvailable(this.phone.context))
      {
        this.phone.showToast(R.string.account_network_unavailable);
        return;
      }
      this.phone.progressDialog = ProgressDialog.show(this.phone.context, null, null, true, false, new UnbindByPhoneCancelListener(this.phone));
      // The stored uid is passed as the user name argument, and the number read in initViews as
      // the mobile.
      this.phone.unbindTask = new UnbindByPhoneRequestThread(this.phone, this.phone.uid, password, this.phone.mobile);
      this.phone.unbindTask.start();
    }
  }
}
