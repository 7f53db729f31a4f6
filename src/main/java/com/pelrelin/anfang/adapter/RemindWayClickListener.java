/*
 * Passes the adapter's phoneWay flag to notifyWay, so a tap on a phone list asks for message 3 and
 * a tap on a mail list asks for message 4, both subject to messageEnabled.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

final class RemindWayClickListener implements View.OnClickListener {
    final RemindWayAdapter adapter;

    RemindWayClickListener(RemindWayAdapter remindWayAdapter) {
        this.adapter = remindWayAdapter;
    }
    
    
    @Override
    public final void onClick(View paramView) {
        adapter.notifyWay(adapter.phoneWay);
      }
}
