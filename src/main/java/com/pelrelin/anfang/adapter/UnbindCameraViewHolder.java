/*
 * Holds the UID text and bind button of one UnbindCameraAdapter row. getView reassigns both on
 * every call, so the holder mainly ties the row view to its tag.
 */
package com.pelrelin.anfang.adapter;

import android.widget.Button;
import android.widget.TextView;

public final class UnbindCameraViewHolder
{
        final UnbindCameraAdapter owner;
        public TextView nameText;
        public Button bindButton;

        public UnbindCameraViewHolder(UnbindCameraAdapter adapter)
        {
                owner = adapter;
                nameText = null;
                bindButton = null;
        }
}
