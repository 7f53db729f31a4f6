/*
 * Builds and shows an AlertDialog with a title, a message, a confirm button wired to the first
 * listener and a cancel button with no listener.
 */
package com.pelrelin.anfang.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelrelin.anfang.R;

public final class AlertUtils
{
  public static void showAlertDialog(Context paramContext, String paramString1, String paramString2, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2)
  {
    AlertDialog localAlertDialog = null;
    // With a null context nothing is shown; if building or showing throws, a dialog that was
    // already created is dismissed and the exception is dropped.
    if (paramContext != null)
      try
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
        localAlertDialog = localBuilder.setTitle(paramString1).setMessage(paramString2).setNeutralButton(paramContext.getString(R.string.alt_define), paramOnClickListener1).setNegativeButton(paramContext.getString(R.string.alt_cancel), null).create();
        localAlertDialog.show();
        return;
      }
      catch (Exception localException)
      {
        if (localAlertDialog != null)
          localAlertDialog.dismiss();
      }
  }
}
