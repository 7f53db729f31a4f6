/*
 * Handles check changes on a folder row's check box. It stores the new state in the row's
 * VersionInfo.hidden flag, then reports it to the adapter's FolderSelectionListener if one is set.
 */
package com.pelrelin.anfang.adapter;

import android.widget.CompoundButton;

import com.pelrelin.anfang.bean.VersionInfo;

final class FolderItemCheckListener implements CompoundButton.OnCheckedChangeListener
{
        final FolderListAdapter owner;
        private final int position;

        FolderItemCheckListener(FolderListAdapter adapter, int positionArg)
        {
                owner = adapter;
                position = positionArg;
        }

        @Override
        public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked)
        {
                // hidden carries the edit-mode check state, and FolderListAdapter.getView restores
                // the box from it when the row is redrawn.
                if (isChecked)
                {
                        ((VersionInfo) owner.items.get(position)).hidden = true;

                }
                else
                {
                        ((VersionInfo) owner.items.get(position)).hidden = false;
                }
                // The callback is optional; with none set, only the hidden flag changes.
                if (owner.callback != null)
                {
                        owner.callback.onSelectionChanged(isChecked, (VersionInfo) owner.items.get(position));
                }
        }
}
