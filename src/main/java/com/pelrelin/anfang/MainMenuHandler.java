/*
 * Shows or hides the main screen's top-right button from message codes: 95 and 96 pick its icon
 * and make it visible, and 97 hides it. Any other code is ignored.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MainMenuHandler extends Handler {
    final MainBottomMenuActivity activity;
    MainMenuHandler(MainBottomMenuActivity activity){
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 95:
            activity.moreButton.setImageResource(R.drawable.select_topbutton_more);
            activity.moreButton.setVisibility(View.VISIBLE);
            break;
        case 96:
            activity.moreButton.setImageResource(R.drawable.select_topbutton_add_camera);
            activity.moreButton.setVisibility(View.VISIBLE);
            break;
        case 97:
            activity.moreButton.setVisibility(View.GONE);
            break;
        }
    }
}
