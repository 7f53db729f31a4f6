/*
 * Stand-in for the camera SDK's (com.tutk.IOTC) LAN search result: one device's UID and IP.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;

    st_LanSearchInfo(String uid, String ip) {
        UID = uid.getBytes();
        IP = ip.getBytes();
    }
}
