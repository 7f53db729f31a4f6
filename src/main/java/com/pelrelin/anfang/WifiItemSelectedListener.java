/*
 * Keeps the activity's selectedAp in step with the spinner. The position indexes the static
 * activeList, which is in the same order as the adapter's items, and clearing the selection leaves
 * selectedAp unchanged.
 */
package com.pelrelin.anfang;

import android.view.View;
import android.widget.AdapterView;

final class WifiItemSelectedListener implements AdapterView.OnItemSelectedListener {
  final WifiMessageHandler handler;

  WifiItemSelectedListener(WifiMessageHandler wifiMessageHandler) {
    handler = wifiMessageHandler;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    handler.activity.selectedAp = WiFiSettingActivity.activeList.get(position);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {

  }
}
