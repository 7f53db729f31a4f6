/*
 * Non-cancelable input dialog with a title and one text field; its confirm and cancel image
 * buttons both pass the clicked view to a RenameDialogListener. The integer given at construction
 * is kept unchanged and returned by getDialogType, so a listener shared by several dialogs can
 * tell them apart. getName, setName and setDialogTitle use views found in onCreate, so the dialog
 * must be created before they are called.
 */
package com.pelrelin.anfang.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.R;

public final class RenameDialog extends Dialog
  implements View.OnClickListener
{
  private int dialogType;
  private ImageButton ensureButton;
  private ImageButton cancelButton;
  public TextView titleView;
  private EditText nameEdit;
  private RenameDialogListener listener;

  public RenameDialog(Context paramContext, int paramInt, RenameDialogListener paramRenameDialogListener)
  {
    super(paramContext, R.style.InputDialog);
    this.listener = paramRenameDialogListener;
    this.dialogType = paramInt;
  }

  public final String getName()
  {
    // Returns the text as typed, without trimming.
    return this.nameEdit.getText().toString();
  }

  public final void setDialogTitle(String paramString)
  {
    this.titleView.setText(paramString);
  }

  public final int getDialogType()
  {
    return this.dialogType;
  }

  public final void setName(String paramString)
  {
    // Replaces the field's whole text.
    this.nameEdit.setText(paramString);
  }

  public final void onClick(View paramView)
  {
    this.listener.onRenameClicked(paramView);
  }

  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.input_rename_dialog_layout);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    this.ensureButton = ((ImageButton)findViewById(R.id.input_ensure_imagebtn));
    this.cancelButton = ((ImageButton)findViewById(R.id.input_cancel_imagebtn));
    this.titleView = ((TextView)findViewById(R.id.input_title_txt));
    this.nameEdit = ((EditText)findViewById(R.id.input_edit));
    this.ensureButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
  }
}
