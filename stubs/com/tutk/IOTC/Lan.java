/*
 * Part of the camera SDK stand-in (com.tutk.IOTC): the LAN it reaches. Its devices are the stand-in
 * box's cameras; each keeps its own state (stream quality, video mode, Wi-Fi) across sessions.
 */
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInBox;

final class Lan {
    static final class Device {
        final String uid;
        String ip;
        String password;
        String mft;
        String hw;
        String ver;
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

    /** The cameras of the boxes that are on the LAN now, as the box holds them. */
    static List<Device> devices() {
        List<Device> found = new ArrayList<Device>();
        synchronized (StandInBox.class) {
            for (StandInBox box : StandInBox.BOXES.values()) {
                if (!box.onLan) {
                    continue;
                }
                for (StandInBox.Camera c : box.cameras) {
                    Device d;
                    synchronized (known) {
                        d = known.get(c.uid);
                        if (d == null) {
                            d = new Device(c.uid);
                            known.put(c.uid, d);
                        }
                    }
                    d.ip = c.ip == null ? "" : c.ip;
                    d.password = c.password;
                    d.mft = c.factoryInfo;
                    d.hw = c.hardware;
                    d.ver = c.version;
                    found.add(d);
                }
            }
        }
        return found;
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
