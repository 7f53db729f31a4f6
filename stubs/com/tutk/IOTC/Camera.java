/*
 * Stand-in for the camera SDK's (com.tutk.IOTC) Camera: a peer-to-peer session with one IP camera,
 * with only the members the app calls. The cameras it reaches are the stand-in box's (see Lan).
 * connect/start report session and channel states (2 connected, 4 unknown device, 5 wrong
 * password); startShow delivers generated frames; sendIOCtrl answers a request of type T
 * with a reply of type T+1 built from the request and the camera's state.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
    static final int CONNECTING = 1, CONNECTED = 2, UNKNOWN_DEVICE = 4, WRONG_PASSWORD = 5;
    private static final int FRAME_MS = 100;

    public String mDevUID;
    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
    private final Set<Integer> channels = new HashSet<Integer>();
    private final Set<Integer> showing = new HashSet<Integer>();
    private volatile Lan.Device device;
    private volatile int session;
    private volatile Bitmap lastFrame;
    private Thread frames;

    /**
     * Does nothing in this stub; in the SDK, Camera.init initializes the IOTC and AV modules and
     * must run before any connection.
     */
    public static void init() {
    }

    public static st_LanSearchInfo[] SearchLAN() {
        List<Lan.Device> devices = Lan.devices();
        st_LanSearchInfo[] found = new st_LanSearchInfo[devices.size()];
        for (int i = 0; i < found.length; i++) {
            found[i] = new st_LanSearchInfo(devices.get(i).uid, devices.get(i).ip);
        }
        return found;
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    public void connect(String uid) {
        mDevUID = uid;
        sessionInfo(CONNECTING);
        device = Lan.find(uid);
        sessionInfo(device == null ? UNKNOWN_DEVICE : CONNECTED);
    }

    public void start(int avChannel, String viewAccount, String viewPassword) {
        Lan.Device d = device;
        int result;
        if (session != CONNECTED || d == null) {
            return; // no session: the channel never opens, and nothing is reported
        }
        if (!d.password.equals(viewPassword == null ? "" : viewPassword)) {
            result = WRONG_PASSWORD;
        } else {
            synchronized (channels) {
                channels.add(avChannel);
            }
            result = CONNECTED;
        }
        for (IRegisterIOTCListener l : listeners) {
            l.receiveChannelInfo(this, avChannel, result);
        }
    }

    public void disconnect() {
        synchronized (channels) {
            channels.clear();
            showing.clear();
        }
        session = 0;
        device = null;
    }

    public boolean isSessionConnected() {
        return session == CONNECTED;
    }

    /** -1 without a session, 2 for a camera reached on the LAN, 1 through the relay. */
    public int getSessionMode() {
        Lan.Device d = device;
        return session != CONNECTED || d == null ? -1 : d.ip.isEmpty() ? 1 : 2;
    }

    public boolean isChannelConnected(int avChannel) {
        synchronized (channels) {
            return channels.contains(avChannel);
        }
    }

    public void startShow(int avChannel) {
        synchronized (channels) {
            showing.add(avChannel);
            if (frames == null) {
                frames = new Thread(this::deliverFrames, "frames " + mDevUID);
                frames.setDaemon(true);
                frames.start();
            }
        }
    }

    public void stopShow(int avChannel) {
        synchronized (channels) {
            showing.remove(avChannel);
        }
    }

    /**
     * Empty in this stub, so there is no audio to stop; in the SDK, stopSpeaking and stopListening
     * end the threads that send audio to and receive audio from the channel.
     */
    public void stopSpeaking(int avChannel) {
    }

    public void stopListening(int avChannel) {
    }

    public Bitmap Snapshot(int avChannel) {
        Bitmap frame = lastFrame;
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    public boolean sendIOCtrl(int avChannel, int type, byte[] data) {
        Lan.Device d = device;
        if (d == null || !isChannelConnected(avChannel)) {
            return false;
        }
        byte[] reply = answer(d, type, data);
        if (reply != null) {
            for (IRegisterIOTCListener l : listeners) {
                l.receiveIOCtrlData(this, avChannel, type + 1, reply);
            }
        }
        return true;
    }

    private void sessionInfo(int state) {
        session = state;
        for (IRegisterIOTCListener l : listeners) {
            l.receiveSessionInfo(this, state);
        }
    }

    /** The camera's side of an IO control: its reply, or null for a type it does not answer. */
    private static byte[] answer(Lan.Device d, int type, byte[] req) {
        int channel = Packet.byteArrayToInt_Little(req, 0);
        byte[] r;
        synchronized (d) {
            switch (type) {
            case 800: // set stream quality: result 0, or -1 for a quality outside 1..5
                boolean ok = req[4] >= 1 && req[4] <= 5;
                if (ok) {
                    d.quality = req[4];
                }
                r = new byte[8];
                Packet.intToByteArray_Little(ok ? 0 : -1, r, 0);
                return r;
            case 802: // get stream quality
                return withByte(channel, d.quality);
            case 816: // device info: model, vendor, version, channel, total and free MB
                r = new byte[48];
                put(d.hw, r, 0, 16);
                put(d.mft, r, 16, 16);
                Packet.intToByteArray_Little(d.ver.replaceAll("\\D", "").isEmpty() ? 0
                        : Integer.parseInt(d.ver.replaceAll("\\D", "")), r, 32);
                Packet.intToByteArray_Little(1, r, 36);
                Packet.intToByteArray_Little(1024, r, 40);
                Packet.intToByteArray_Little(d.freeMb, r, 44);
                return r;
            case 832: // Wi-Fi list: the networks the camera sees, status 1 on the one it is on
                String on = new String(d.ssid).trim();
                standin.StandInBox.Camera held = standin.StandInBox.findCamera(d.uid);
                List<String> seen = new java.util.ArrayList<String>();
                seen.addAll(java.util.Arrays.asList(held == null ? new String[0] : held.networks));
                if (on.length() > 0 && !seen.contains(on)) {
                    seen.add(on);
                }
                r = new byte[4 + seen.size() * AVIOCTRLDEFs.SWifiAp.getTotalSize()];
                Packet.intToByteArray_Little(seen.size(), r, 0);
                for (int i = 0; i < seen.size(); i++) {
                    int at = 4 + i * AVIOCTRLDEFs.SWifiAp.getTotalSize();
                    put(seen.get(i), r, at, 32);
                    r[at + 32] = d.wifiMode;
                    r[at + 33] = d.wifiEnctype;
                    r[at + 34] = 100;
                    r[at + 35] = (byte) (seen.get(i).equals(on) ? 1 : 0);
                }
                return r;
            case 834: // set Wi-Fi: 32-byte SSID, 32-byte password, mode, enctype
                System.arraycopy(req, 0, d.ssid, 0, 32);
                d.wifiMode = req[64];
                d.wifiEnctype = req[65];
                return new byte[8];
            case 880: // set video mode (flip)
                d.videoMode = req[4];
                return withByte(channel, (byte) 0); // result 0: set
            case 882: // get video mode
                return withByte(channel, d.videoMode);
            case 896: // format the storage card
                d.freeMb = 1024;
                return withByte(channel, (byte) 0);
            default:
                return null;
            }
        }
    }

    private static byte[] withByte(int channel, byte value) {
        byte[] r = new byte[8];
        Packet.intToByteArray_Little(channel, r, 0);
        r[4] = value;
        return r;
    }

    private static void put(String s, byte[] to, int at, int max) {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, to, at, Math.min(b.length, max));
    }

    /** Frames while a channel is shown and connected; their size follows the stream quality. */
    private void deliverFrames() {
        int count = 0;
        long bytes = 0;
        while (true) {
            int channel;
            synchronized (channels) {
                if (showing.isEmpty()) {
                    frames = null;
                    return;
                }
                channel = showing.iterator().next();
            }
            Lan.Device d = device;
            if (d != null && isChannelConnected(channel)) {
                int scale = d.quality <= 2 ? 4 : d.quality <= 4 ? 2 : 1;
                Bitmap frame = Bitmap.createBitmap(160 * scale, 90 * scale, Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xff000000 | (d.uid.hashCode() + count * 0x040404) & 0xffffff);
                lastFrame = frame;
                count++;
                bytes += frame.getByteCount();
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveFrameData(this, channel, frame);
                    if (count % 10 == 1) {
                        l.receiveFrameInfo(this, channel, bytes * 8 / count, 1000 / FRAME_MS, 1, count, 0);
                    }
                }
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
