/*
 * Holds a reference to the camera management activity and implements Listable without declaring
 * methods of its own.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.Listable;

final class CameraManageListener implements Listable {
    final CameraManageActivity activity;

    CameraManageListener(CameraManageActivity activity_) {
        activity = activity_;
    }

}
