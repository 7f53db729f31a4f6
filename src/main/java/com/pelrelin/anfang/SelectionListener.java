/*
 * Callback reporting that one image-wall item was selected or deselected.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;

public interface SelectionListener
{
    void onSelectionChanged(boolean selected, ImageWallThumbsBean imageWallThumbsBean);
}
