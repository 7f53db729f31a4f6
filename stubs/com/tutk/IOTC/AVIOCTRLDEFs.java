/*
 * Stand-in for the camera SDK's (com.tutk.IOTC) IO-control structures: the requests the app builds
 * and the Wi-Fi and time records it reads. IO types are the app's own literals; a reply's type is
 * the request's plus one.
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

    /** channel (int), 4 reserved bytes; answered by 803. */
    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            byte[] b = new byte[8];
            Packet.intToByteArray_Little(channel, b, 0);
            return b;
        }
    }

    /** channel (int), quality (byte, 1 best .. 5 lowest), 3 reserved; answered by 801. */
    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            byte[] b = new byte[8];
            Packet.intToByteArray_Little(channel, b, 0);
            b[4] = quality;
            return b;
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    /** One access point of a Wi-Fi list reply (833): 32-byte SSID, mode, enctype, signal, status. */
    public static class SWifiAp {
        public byte[] ssid;
        public byte mode;
        public byte enctype;
        public byte signal;
        public byte status;

        public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
            this.ssid = ssid;
            this.mode = mode;
            this.enctype = enctype;
            this.signal = signal;
            this.status = status;
        }

        public static int getTotalSize() {
            return 36;
        }
    }

    /** An event time: year (little-endian short), month, day, week day, hour, minute, second. */
    public static class STimeDay {
        public int year;
        public int month;
        public int day;
        public int wday;
        public int hour;
        public int minute;
        public int second;

        public STimeDay(byte[] data) {
            year = (data[0] & 0xff) | (data[1] & 0xff) << 8;
            month = data[2];
            day = data[3];
            wday = data[4];
            hour = data[5];
            minute = data[6];
            second = data[7];
        }
    }
}
