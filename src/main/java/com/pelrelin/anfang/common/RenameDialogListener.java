/*
 * Receives the clicked view from RenameDialog; confirm and cancel both arrive here.
 */
package com.pelrelin.anfang.common;

import android.view.View;

public abstract interface RenameDialogListener
{
  public abstract void onRenameClicked(View paramView);
}
