/*
 * Sends the chosen access point and the typed password to the camera as a set-Wi-Fi request, then
 * shows that network as connecting.
 */
package com.pelrelin.anfang;

import android.graphics.Typeface;
import android.view.View;

final class ConnectWifiClickListener implements View.OnClickListener {
  final WiFiSettingActivity activity;

  ConnectWifiClickListener(WiFiSettingActivity wiFiSettingActivity) {
    activity = wiFiSettingActivity;
  }

  @Override
  public final void onClick(View v) {
    // Disabled before anything else and re-enabled only when WifiMessageHandler gets a non-empty
    // list; with no session or no selection it stays disabled.
    activity.applyButton.setEnabled(false);
    String password = activity.wifiPasswordEdit.getText().toString();
    // The spinner position indexes activeList directly, since WifiMessageHandler fills the adapter
    // in the same order.
    activity.selectedAp = WiFiSettingActivity.activeList.get(activity.securitySpinner.getSelectedItemPosition());
    if(activity.wifiSession != null && activity.selectedAp != null) {
      activity.wifiSession.iotcCamera.task.setWifi(activity.selectedAp.ssid, password.getBytes(), activity.selectedAp.mode, activity.selectedAp.enctype);
      activity.ssidView.setText( WiFiSettingActivity.bytesToString(activity.selectedAp.ssid) );
      activity.ssidView.setTypeface(null, Typeface.BOLD);
      activity.statusView.setText( activity.getText(R.string.tips_wifi_connecting) );
    }

  }
}
