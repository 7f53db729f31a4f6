/*
 * Shows or hides the main screen's tab group from the boolean "data" extra of each received
 * broadcast.
 */
package com.pelrelin.anfang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MainMenuStatusReceiver extends BroadcastReceiver{
    final MainBottomMenuActivity activity;
    MainMenuStatusReceiver(MainBottomMenuActivity activity){
        this.activity = activity;
    }
    
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Bundle.getBoolean returns false when "data" is absent, so such broadcasts show the tab
        // group.
        boolean isHideTabGroup = bundle.getBoolean("data");
        if(isHideTabGroup){
        	activity.tabGroup.setVisibility(View.GONE);
        }else{
        	activity.tabGroup.setVisibility(View.VISIBLE);
        }
    }
}
