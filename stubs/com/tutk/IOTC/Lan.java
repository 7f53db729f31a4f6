/*
 * Part of the camera SDK stand-in (com.tutk.IOTC): the LAN it reaches. Its devices are the stand-in
 * box's cameras; each keeps its own state (stream quality, video mode, Wi-Fi) across sessions.
 */
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Lan {
    static final class Device {
        final String uid;
        String ip = "";
        String password = "";
        String mft = "";
        String hw = "";
        String ver = "";
        byte quality = 3;
        byte videoMode;
        byte[] ssid = new byte[32];
        byte wifiMode;
        byte wifiEnctype;
        int freeMb = 1024;

        Device(String uid) {
            this.uid = uid;
        }
    }

    private static final Map<String, Device> known = new HashMap<String, Device>();

    /** The box's cameras that are on the LAN now. */
    static synchronized List<Device> devices() {
        return new ArrayList<Device>();
    }

    static Device find(String uid) {
        for (Device d : devices()) {
            if (d.uid.equalsIgnoreCase(uid)) {
                return d;
            }
        }
        return null;
    }
}
