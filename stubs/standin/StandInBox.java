package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the home box (a device): its state, held in memory. The box's HTTP API in
 * StandInServer and the camera SDK stand-in read and change it.
 */
public final class StandInBox {

    /** A camera on the box's LAN; added ones belong to the box. */
    public static final class Camera {
        public String uid, id, alias, ip, deviceId, password = "admin";
        public String type = "1", factoryInfo = "stand-in", hardware = "1.0", version = "1.0.0";
        public boolean added, open = true, live = true, record = true;
        public int motionDetect = 1, sensitive = 1, interval = 5, stream = 1, daysTime = 7;
        public int[] week = {0, 1, 2, 3, 4, 5, 6}, r1 = {0, 1439}, r2 = {};
        /** The Wi-Fi networks in the camera's range (the camera SDK stand-in lists them). */
        public String[] networks = {};
        public final Map<String, String> config = new LinkedHashMap<String, String>();
    }

    /** A file kept by the box, e.g. /records/CAM1/2026-12-15/Warning_08_30_00.jpg. */
    public static final class File {
        public final String path;
        public final byte[] data;
        public final long createTime;

        File(String path, byte[] data, long createTime) {
            this.path = path;
            this.data = data;
            this.createTime = createTime;
        }
    }

    public static final Map<String, StandInBox> BOXES = new LinkedHashMap<String, StandInBox>();

    public final String name;
    public String owner, nickName;
    public int id, type = 1;
    public boolean online = true, onLan = true;
    public String hardwareVersion = "2.0", versionCode = "2.3.0";
    public int alarmStatus, storageDays = 30;
    public final List<String> mobiles = new ArrayList<String>(), emails = new ArrayList<String>();
    public final List<Camera> cameras = new ArrayList<Camera>();
    public final TreeMap<String, File> files = new TreeMap<String, File>();

    private StandInBox(String name) {
        this.name = name;
        this.nickName = name;
        this.id = BOXES.size() + 1;
    }

    /** The box with this serial number, made (not bound to any account) when new. */
    public static synchronized StandInBox get(String name) {
        StandInBox box = BOXES.get(name);
        if (box == null) {
            box = new StandInBox(name);
            BOXES.put(name, box);
        }
        return box;
    }

    public static synchronized StandInBox find(String name) {
        return BOXES.get(name);
    }

    /** The camera with this uid on any box, or null. */
    public static synchronized Camera findCamera(String uid) {
        for (StandInBox box : BOXES.values()) {
            Camera camera = box.camera(uid);
            if (camera != null) {
                return camera;
            }
        }
        return null;
    }

    /** A camera on the box's LAN, added to the box or not. */
    public synchronized Camera addCamera(String uid, String alias, boolean added) {
        Camera camera = new Camera();
        camera.uid = uid;
        camera.id = String.valueOf(cameras.size() + 1);
        camera.deviceId = uid;
        camera.alias = alias;
        camera.ip = "127.0.0." + (cameras.size() + 2);
        camera.added = added;
        cameras.add(camera);
        return camera;
    }

    /** The camera whose uid, id or alias is the given key. */
    public synchronized Camera camera(String key) {
        for (Camera camera : cameras) {
            if (key != null && (key.equals(camera.uid) || key.equals(camera.id) || key.equals(camera.alias))) {
                return camera;
            }
        }
        return null;
    }

    /** A recording of the camera: a small JPEG picture or MP4 video named after the time. */
    public synchronized File addFile(Camera camera, String day, String name) {
        byte[] data = name.endsWith(".mp4") ? mp4(name) : jpeg(name);
        File file = new File("/records/" + camera.uid + "/" + day + "/" + name, data, System.currentTimeMillis());
        files.put(file.path, file);
        return file;
    }

    /** A small JPEG picture, its colour taken from the name. */
    static byte[] jpeg(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 12, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 12; y++) {
                image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A minimal MP4 (ftyp and an empty mdat box carrying the name). */
    static byte[] mp4(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        byte[] text = name.getBytes();
        int size = text.length + 8;
        out.write(size >>> 24); out.write(size >>> 16); out.write(size >>> 8); out.write(size);
        out.write('m'); out.write('d'); out.write('a'); out.write('t');
        out.write(text, 0, text.length);
        return out.toByteArray();
    }
}
