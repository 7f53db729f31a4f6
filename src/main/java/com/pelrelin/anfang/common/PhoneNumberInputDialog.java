/*
 * Non-cancelable dialog for entering a phone number, with confirm and cancel image buttons that
 * both hand the clicked view to an InputDialogListener. On creation the field is prefilled with
 * the "mobile" value from the current user's preferences when one is stored and not empty.
 */
package com.pelrelin.anfang.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pelrelin.anfang.R;

public final class PhoneNumberInputDialog extends Dialog
  implements View.OnClickListener
{
  Context context;
  private ImageButton ensureButton;
  private ImageButton cancelButton;
  private EditText phoneEdit;
  private InputDialogListener listener;

  protected PhoneNumberInputDialog()
  {
    super(null);
  }

  public final String getPhoneNumber()
  {
    // Reads the field's current text, so onCreate must have run first.
    return this.phoneEdit.getText().toString();
  }

  public final void onClick(View paramView)
  {
    this.listener.onInputClicked(paramView);
  }

  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.input_phone_number_dialog_layout);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    this.ensureButton = ((ImageButton)findViewById(R.id.input_ensure_imagebtn));
    this.cancelButton = ((ImageButton)findViewById(R.id.input_cancel_imagebtn));
    this.phoneEdit = ((EditText)findViewById(R.id.input_edit));
    this.ensureButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    // Read from the preferences file named by the stored uid; a null or empty result leaves the
    // field as the layout defines it.
    String str = PreferenceUtils.getStringPref(this.context, "mobile");
    if ((str != null) && (!str.equals("")))
      this.phoneEdit.setText(str);
  }
}
