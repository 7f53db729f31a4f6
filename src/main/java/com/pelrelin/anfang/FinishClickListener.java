/*
 * Closes the Wi-Fi settings screen by finishing WiFiSettingActivity when the attached view is
 * clicked.
 */
package com.pelrelin.anfang;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  final WiFiSettingActivity activity;

  FinishClickListener(WiFiSettingActivity wiFiSettingActivity) {
    activity = wiFiSettingActivity;
  }

  @Override
  public final void onClick(View v) {
      activity.finish();
  }
}
