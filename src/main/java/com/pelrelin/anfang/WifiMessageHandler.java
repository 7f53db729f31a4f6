/*
 * Decodes Wi-Fi replies from the camera, each carrying a byte array under the bundle key "data",
 * and shows them on WiFiSettingActivity. The list reply refills the static activeList and the
 * activity's apList in the same order and installs a new spinner adapter, so spinner positions
 * serve as activeList indices for ConnectWifiClickListener and WifiItemSelectedListener. The two
 * status replies take an SSID from the first 32 bytes and a status byte at a fixed offset. A set
 * reply schedules WifiScanRestartTask to request the list again.
 */
package com.pelrelin.anfang;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.anfang.adapter.WifiListAdapter;
import com.pelrelin.anfang.bean.Session;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

final class WifiMessageHandler extends Handler {
  final WiFiSettingActivity activity;

  WifiMessageHandler(WiFiSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    Bundle bundle = msg.getData();
    // getData creates an empty Bundle when none is set, but the array is null when the key is
    // absent; the status cases break on null, while the list case expects an array.
    byte[] byteArray = bundle.getByteArray("data");
    switch (msg.what) {
      // list of access points seen by the camera
      case 833:
        // The entry count is read little-endian from the first 4 bytes; entries start at imask = 4
        // and are spaced iTotalSize apart.
        int vWifiListSize = Packet.byteArrayToInt_Little(byteArray, 0);
        int imask = 4;
        int iTotalSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
        // The list and views are reset first, so they show none and disconnected unless some entry
        // reports status 1 to 4.
        WiFiSettingActivity.activeList.clear();
        activity.ssidView.setText( activity.getText(R.string.none) );
        activity.ssidView.setTypeface(null, Typeface.BOLD);
        activity.statusView.setText( activity.getText(R.string.tips_wifi_disconnect) );
        if (vWifiListSize > 0) {
          // 40 is the 4-byte count plus the 36 bytes read from one entry, so at least one entry
          // must fit.
          if (byteArray.length >= 40) {

            for (int i=0; i<vWifiListSize; ++i) {
              // The count comes from the payload and can exceed what is present; the loop stops at
              // the first entry whose 36 bytes would run past the end, e.g. i = 1 needs length >=
              // iTotalSize + 40.
              if ((i*iTotalSize)+imask+36 > byteArray.length)
                break;
              // Each entry holds 32 bytes of SSID, then mode, enctype, signal and status at
              // offsets 32 to 35; any bytes beyond that, up to iTotalSize, are skipped.
              byte[] ssid = new byte[32];
              System.arraycopy(byteArray, (i*iTotalSize)+imask, ssid, 0, 32);
              byte mode = byteArray[(i*iTotalSize)+imask+32];
              byte enctype = byteArray[(i*iTotalSize)+imask+33];
              byte signal = byteArray[(i*iTotalSize)+imask+34];
              byte status = byteArray[(i*iTotalSize)+imask+35];

              // Entries whose SSID converts to null or an empty string are dropped and never reach
              // activeList or the spinner.
              if (WiFiSettingActivity.bytesToString(ssid) == null || "".equals(WiFiSettingActivity.bytesToString(ssid)))
                continue;

              AVIOCTRLDEFs.SWifiAp ap = new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status);
              WiFiSettingActivity.activeList.add(ap);

              // Later entries overwrite earlier ones, so the last entry with status 1 to 4 decides
              // the SSID and label shown; other statuses change nothing.
              if (status == 1){
            	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid) );
            	  activity.ssidView.setTypeface(null, Typeface.BOLD);
            	  activity.statusView.setText( activity.getText(R.string.tips_wifi_connected) );
              }else if (status == 2){
            	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid) );
            	  activity.ssidView.setTypeface(null, Typeface.BOLD);
            	  activity.statusView.setText( activity.getText(R.string.tips_wifi_wrongpassword) );
              }
              else if (status == 3){
            	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid) );
            	  activity.ssidView.setTypeface(null, Typeface.BOLD);
            	  activity.statusView.setText( activity.getText(R.string.tips_wifi_weak_signal) );
              }
              else if (status == 4){
            	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid) );
            	  activity.ssidView.setTypeface(null, Typeface.BOLD);
            	  activity.statusView.setText( activity.getText(R.string.tips_wifi_ready) );
              }
            }
          }
        }

        // With nothing parsed, the apply button is disabled and the method returns, which skips
        // super.handleMessage; the spinner keeps its previous adapter.
        if(WiFiSettingActivity.activeList.size() == 0) {
          activity.applyButton.setEnabled(false);
          return;
        } else {
          Toast.makeText(activity, R.string.txtWiFiList, Toast.LENGTH_SHORT).show();
          activity.applyButton.setEnabled(true);
          activity.wifiPasswordEdit.setEnabled(true);
          // apList is rebuilt index for index from activeList, which is what lets spinner
          // positions be used as activeList indices.
          activity.apList.clear();
          int connectedIndex = -1;
          for(int j = 0; j < WiFiSettingActivity.activeList.size(); j++) {
            Session session = new Session( WiFiSettingActivity.bytesToString(WiFiSettingActivity.activeList.get(j).ssid) );
            // Status 1 or 3 marks the row with markExpired(true) and records its index; with
            // several such entries, the last one is selected.
            if(WiFiSettingActivity.activeList.get(j).status == 1 || WiFiSettingActivity.activeList.get(j).status == 3) {
              session.markExpired(true);
              connectedIndex = j;
            }
            activity.apList.add(session);
          }

          // A new adapter and item listener are installed on every list reply, replacing the
          // previous ones.
          activity.wifiConfig = new WifiListAdapter(activity.apList,activity.context);
          activity.securitySpinner.setAdapter(activity.wifiConfig);
          activity.securitySpinner.setOnItemSelectedListener(new WifiItemSelectedListener(WifiMessageHandler.this));

          if(-1 != connectedIndex) {
            activity.securitySpinner.setSelection(connectedIndex);
          }
        }

        break;
      // current connection status, status byte at offset 67
      case 837:
        int iTotalSize2 = AVIOCTRLDEFs.SWifiAp.getTotalSize();
        // Index 67 is read, so at least 68 bytes are needed; a 67-byte array leaves the views
        // unchanged.
        if (byteArray == null || byteArray.length <= 67)
          break;

        byte[] ssid2 = new byte[32];
        System.arraycopy(byteArray, 0, ssid2, 0, 32);
        byte status2 = byteArray[67];

        if (status2 == 0){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid2) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_disconnect) );
        }else if (status2 == 1){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid2) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_connected) );
        }else if (status2 == 2){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid2) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_wrongpassword) );
        }
        else if (status2 == 3){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid2) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_weak_signal) );
        }
        else if (status2 == 4){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid2) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_ready) );
        }
        break;
      // reply to a set request: ask for the list again after 30 seconds
      case 835:
    	  // Posted on the activity's handler, not this one. Each set reply adds another delayed
    	  // task, so two quick replies lead to two list requests.
    	  activity.handler.postDelayed(new WifiScanRestartTask(
    			  WifiMessageHandler.this),30000);
    	  break;
      // current connection status, status byte at offset 99
      case 839:
        AVIOCTRLDEFs.SWifiAp.getTotalSize();
        // Same layout as the 837 case but reading index 99, so at least 100 bytes are needed.
        if (byteArray == null || byteArray.length <= 99)
          break;

        byte[] ssid3 = new byte[32];
        System.arraycopy(byteArray, 0, ssid3, 0, 32);
        byte status3 = byteArray[99];

        if (status3 == 0){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid3) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_disconnect) );
        }else if (status3 == 1){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid3) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_connected) );
        }else if (status3 == 2){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid3) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_wrongpassword) );
        }
        else if (status3 == 3){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid3) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_weak_signal) );
        }
        else if (status3 == 4){
      	  activity.ssidView.setText( WiFiSettingActivity.bytesToString(ssid3) );
      	  activity.ssidView.setTypeface(null, Typeface.BOLD);
      	  activity.statusView.setText( activity.getText(R.string.tips_wifi_ready) );
        }
        break;
    }
    super.handleMessage(msg);
  }
}
