/*
 * Click listener that closes the unbind-by-phone screen by finishing the activity it was built
 * with.
 */
package com.pelrelin.anfang.account.unbind;

import android.view.View;

final class UnbindByPhoneBackListener implements View.OnClickListener
{
  final UnbindByPhone phone;

  UnbindByPhoneBackListener(UnbindByPhone unbindByPhone)
  {
    this.phone = unbindByPhone;
  }

  @Override
  public final void onClick(View view)
  {
    this.phone.finish();
  }
}
