/*
 * Receives the clicked view from ResolutionChooseDialog; confirm and cancel both arrive here.
 */
package com.pelrelin.anfang.common;

import android.view.View;

public abstract interface ResolutionChooseListener
{
  public abstract void onResolutionClicked(View paramView);
}
