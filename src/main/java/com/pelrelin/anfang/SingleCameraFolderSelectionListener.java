/*
 * Keeps activity.selected in step with item selection changes. It sets the delete button's enabled
 * state and label from the selection count.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.VersionInfo;

/**
 * 单个文件项状态变化事件监听器
 **/
final class SingleCameraFolderSelectionListener implements FolderSelectionListener {
    final SingleCameraFolderActivity activity;

    SingleCameraFolderSelectionListener(SingleCameraFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged(boolean selected, VersionInfo item) {
        if (selected) {
            // The contains check keeps an item from being added twice when it is selected again.
            if (!activity.selected.contains(item)) {
                activity.selected.add(item);
            }
        } else {
            activity.selected.remove(item);
        }
        // With one or more items, the label is the delete text followed by device_status formatted
        // with the count, so 3 selected puts 3 into that format. With none, the button is disabled
        // and shows the plain delete text.
        if (activity.selected.size() > 0) {
            activity.deleteButton.setEnabled(true);
            activity.deleteButton.setText((new StringBuilder(String
                    .valueOf(activity.getString(R.string.common_delete_button)))).append(
                    String.format(activity.getString(R.string.device_status), Integer
                            .valueOf(activity.selected.size()))).toString());
        } else {
            activity.deleteButton.setEnabled(false);
            activity.deleteButton.setText(activity.getString(R.string.common_delete_button));
        }
    }
}
