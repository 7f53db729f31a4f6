/*
 * Keeps the activity's selectedItems in step with selection changes and relabels the batch action
 * button. The label is download or delete depending on isDownloadMode, with the selection count
 * appended when items are selected. The button is disabled when nothing is selected.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;

final class ImageWallSelectionListener implements SelectionListener
{
    final ImageWallActivity activity;

    ImageWallSelectionListener(final ImageWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged(final boolean selected, final ImageWallThumbsBean imageWallThumbsBean)
    {
        if (selected)
        {
            // The contains check keeps duplicates out; removing an item that is not in the list
            // does nothing.
            if (!this.activity.selectedItems.contains(imageWallThumbsBean))
            {
                this.activity.selectedItems.add(imageWallThumbsBean);
            }
        }
        else
        {
            this.activity.selectedItems.remove(imageWallThumbsBean);
        }
        int textRes;
        if (this.activity.isDownloadMode)
        {
            textRes = R.string.button_download;
        }
        else
        {
            textRes = R.string.common_delete_button;
        }
        final String s = this.activity.getString(textRes);
        // For example, 3 selected items give the label followed by the count formatted through
        // device_status. With 0 the plain label is shown and the button is disabled.
        if (this.activity.selectedItems.size() > 0)
        {
            this.activity.batchDeleteButton.setEnabled(true);
            this.activity.batchDeleteButton.setText(s + String.format(this.activity.getString(R.string.device_status), this.activity.selectedItems.size()));
        }
        else
        {
            this.activity.batchDeleteButton.setEnabled(false);
            this.activity.batchDeleteButton.setText(s);
        }
    }
}
