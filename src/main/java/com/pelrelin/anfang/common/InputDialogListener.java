/*
 * Receives the clicked view from PhoneNumberInputDialog, whose confirm and cancel buttons both
 * report here.
 */
package com.pelrelin.anfang.common;

import android.view.View;

public abstract interface InputDialogListener
{
  public abstract void onInputClicked(View paramView);
}
