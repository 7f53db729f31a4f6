/*
 * Enables or disables the activity's submit button as the text in its input field changes,
 * depending on whether a 16-character code is present. onTextChanged stores the new text, and
 * afterTextChanged, which Android calls after it for the same edit, reads that stored text.
 */
package com.pelrelin.anfang;

import android.text.Editable;
import android.text.TextWatcher;

final class ActivationBarCodeTextWatcher implements TextWatcher
{
    /**
     * Text passed to the latest onTextChanged call. It stays null until the first edit, so
     * afterTextChanged depends on onTextChanged having run first.
     */
    private CharSequence lastText;
    final ActivationSecondByBarCode activity;

    ActivationBarCodeTextWatcher(final ActivationSecondByBarCode activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable editable)
    {
        // The button is left as it is while the field holds exactly 16 characters.
        if (this.activity.inputEdit.getText().toString().length() != 16)
        {
            // Gray and disabled unless the stored text has 16 characters; otherwise it gets the
            // login-style background and is enabled.
            if (this.lastText.length() != 16)
            {
                this.activity.submitButton.setEnabled(false);
                this.activity.submitButton.setBackgroundResource(R.drawable.account_botton_gray);
            }
            else
            {
                this.activity.submitButton.setBackgroundResource(R.drawable.button_login_selector);
                this.activity.submitButton.setEnabled(true);
            }
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after)
    {
    }

    @Override
    public final void onTextChanged(final CharSequence lastText, final int start, final int before, final int count)
    {
        this.lastText = lastText;
    }
}
