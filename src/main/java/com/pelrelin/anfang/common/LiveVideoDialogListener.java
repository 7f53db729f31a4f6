/*
 * Receives the clicked view from LiveVideoDialog; confirm and cancel both arrive here.
 */
package com.pelrelin.anfang.common;

import android.view.View;

public abstract interface LiveVideoDialogListener
{
  public abstract void onLiveVideoClicked(View paramView);
}
