/*
 * Sets the submit button's enabled state and background from the length of the text last reported
 * by onTextChanged, tested against 16 characters. Android calls onTextChanged before
 * afterTextChanged, so the text field holds the latest sequence by the time afterTextChanged reads
 * it.
 */
package com.pelrelin.anfang;

import android.text.Editable;
import android.text.TextWatcher;

final class BarCodeTextWatcher implements TextWatcher {
    final ActivationSecondByBarCode activity;
    private CharSequence text;

    BarCodeTextWatcher(ActivationSecondByBarCode activity_) {
        activity = activity_;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The button is changed only while the edit field's own text is not 16 characters long; at
        // exactly 16 this method leaves the button as it is.
        if (activity.scanResultEdit.getText().toString().length() != 16) {
            if (text.length() == 16) {
                activity.submitButton.setBackgroundResource(R.drawable.button_login_selector);
                activity.submitButton.setEnabled(true);
            } else {
                activity.submitButton.setEnabled(false);
                activity.submitButton.setBackgroundResource(R.drawable.account_botton_gray);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3) {
        text = charSequence;
    }
}
