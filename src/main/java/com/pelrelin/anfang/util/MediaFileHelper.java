/*
 * Scans snapshot folders on storage and decodes images for display. listDateFolders walks the
 * subfolders of a directory that are named as three dash-separated numbers and, through
 * countMediaFiles, records their image and video counts in VersionInfo beans. listImageThumbs
 * turns the image files of one folder into ImageWallThumbsBean items. The two decode methods load
 * a bitmap either subsampled and resized to a 450-pixel square or at full size; isImageFile is the
 * shared extension test.
 */
package com.pelrelin.anfang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Helper class for finding various media files.
 */
public class MediaFileHelper {

    /**常量 2图片尺寸 2.
     */
    private static final int THUMB_SIZE_2 = 450;
    /**
     * Computed once at class load from the external storage root; the trailing slash lets callers
     * append a folder or file name directly.
     */
    public static final String SNAPSHOT_DIR = Environment.getExternalStorageDirectory().toString()
            + "/CloudMonitor/snapshot/";


    /**
     * Decodes the image file subsampled to roughly THUMB_SIZE_2 and returns it scaled to
     * THUMB_SIZE_2 x THUMB_SIZE_2. The requested width and height are not used.
     */
    public static Bitmap decodeScaledBitmap(String path, int requestedWidth, int reuqestHeight) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, opts);
        float scale1 = 0;
        float scale2 = 0;
        float scale = 0;
        // Images within 450 on both sides keep scale 0, and a sample size below 1 decodes at full
        // size; e.g. 1800x900 gives ratios 4 and 2, so sample 4 and a 450x225 decode before
        // stretching. The int cast truncates, and the decoder rounds a value like 3 down to a
        // power of two.
        if (opts.outWidth > THUMB_SIZE_2 || opts.outHeight > THUMB_SIZE_2) {
            scale1 = (float) opts.outWidth / THUMB_SIZE_2;
            scale2 = (float) opts.outHeight / THUMB_SIZE_2;
        }
        opts.inJustDecodeBounds = false;
        scale = Math.max(scale1, scale2);
        opts.inSampleSize = (int) scale;
        // Create the bitmap from file related.
        final WeakReference<Bitmap> ref = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path,
                opts));
        Bitmap bitmap = ref.get();
        // Stretches the image to a 450x450 square, so the aspect ratio is not kept. A file that
        // can't be decoded (or is gone) gives null, which the callers show as their default.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, THUMB_SIZE_2, THUMB_SIZE_2, true);
    }

    /**
     * Find all date folders in specified directory.
     * @return Date folder list.
     */
    public static ArrayList listDateFolders(String dir) {
        // Returns null when dir is missing and an empty list when it holds no matching folder, so
        // callers must handle both.
        ArrayList dateFolderList = null;
        File folder = new File(dir);
        if (!folder.exists()) {
            return dateFolderList;
        } else {
            dateFolderList = new ArrayList();
        }

        File f = null;
        String fileAbsolutePath = null;

        folder = new File(dir);
        if (!folder.exists()) {
            return dateFolderList;
        }

        File[] files = folder.listFiles();
        int length = files.length;
        if (length <= 0) {
            return dateFolderList;
        }

        for (int i = 0; i < length; i++) {
            f = files[i];
            fileAbsolutePath = f.getPath();
            boolean fileFolder = new File(fileAbsolutePath).isDirectory();
            if (fileFolder) {

                VersionInfo version = new VersionInfo();
                // url holds the folder name, and channel and name hold its full path and last path
                // segment, so VersionInfo fields carry folder data here.
                version.mandatory = true;
                version.url = f.getName();
                version.channel = f.getPath();
                version.name = f.getPath().substring(f.getPath().lastIndexOf("/") + 1);
                // Only folders whose name splits on dashes into exactly three all-digit parts are
                // kept, e.g. 12-34-56; an empty part counts as digits, so 1--2 also passes.
                String[] arr = f.getName().split("-");
                if(arr != null ){
                    if(arr.length == 3) {
                        boolean isVersionName = false;
                        for (int m = 0; m < arr.length; m++) {
                            if (!CommonUtils.isAllDigits(arr[m])) {
                                isVersionName = true;
                                break;
                            }
                        }
                        if(!isVersionName) {
                            // Parts are stored in order as minor, major and patch; versionCode
                            // receives the folder's image count and buildNumber its video count.
                            version.minor = arr[0];
                            version.major = arr[1];
                            version.patch = arr[2];
                            int[] count = countMediaFiles(f.getPath());
                            version.versionCode = count[0];
                            version.buildNumber = count[1];
                            dateFolderList.add(version);
                        }
                    }
                }

            }
        }
        LogHelper.logDebug(
                MediaFileHelper.class, "mDateFolderList.size:" + dateFolderList.size());
        return dateFolderList;
    }

    /**
     * Lists the image files in specified directory as thumbnail beans.
     *
     * @return Image thumbnail list.
     */
    public static ArrayList listImageThumbs(String dir) {
        // A missing folder gives an empty list, never null, unlike listDateFolders.
        ArrayList dateFolderList = new ArrayList();
        File f = null;
        String fileAbsolutePath = null;

        File folder = new File(dir);
        if (!folder.exists()) {
            return dateFolderList;
        }
        File[] files = folder.listFiles();
        LogHelper.logDebug(MediaFileHelper.class, "files.length:" + files.length);
        int length = files.length;
        for (int i = 0; i < length; i++) {
            f = files[i];
            fileAbsolutePath = f.getPath();
            // Only files with an image extension become items; all others are skipped.
            if (isImageFile(fileAbsolutePath)) {
                ImageWallThumbsBean image = new ImageWallThumbsBean();
                image.setUrl(f.getName());
                image.setPath("");
                // Size, timestamp, page index and name are fixed values not read from the file,
                // and checked starts true.
                image.setSize(22500L);
                image.setTimestamp(0L);
                image.setDescription(fileAbsolutePath);
                // The stem before the last dot, with underscores turned into colons, becomes both
                // subtitle and imageUrl; 09_05_30.jpg shows as 09:05:30, matching names from
                // CommonUtils.getTimestampFileName.
                String strTime = f.getName().substring(0, f.getName().lastIndexOf("."));
                strTime = strTime.replace("_", ":");
                image.setSubtitle(strTime);
                image.setImageUrl(strTime);
                image.setPageIndex(1);
                image.setName("jpg");
                image.checked = true;
                dateFolderList.add(image);
            }
        }
        return dateFolderList;
    }

    /**
     * Decodes the file at full size; a missing file or undecodable data gives null, and the stream
     * is closed in finally either way.
     */
    @SuppressWarnings(value = {"resource" })
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Returns {images, videos} for the files directly inside dir, skipping subfolders; a missing
     * dir gives {0, 0}. Videos count only for mp4, 3gp and rmvb.
     */
    private static int[] countMediaFiles(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            return new int[] { 0, 0 };
        }

        int imgCount = 0;
        int videoCount = 0;

        File[] files = folder.listFiles();
        File f = null;
        int length = files.length;
        for (int i = 0; i < length; i++) {
            f = new File(files[i].getPath());
            if (f.isDirectory()) {
                continue;
            }
            if (isImageFile(f.getName())) {
                imgCount++;
            } else {

                // 判断每个文件的后缀名
                String fName = f.getName();
                int pos = fName.lastIndexOf(".");
                // A name without a dot yields the whole name as its extension, which matches none
                // of the video types.
                String ext = fName.substring(pos + 1, fName.length()).toLowerCase();

                if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("rmvb")) {
                    videoCount++;
                }

            }
        }

        return new int[] { imgCount, videoCount };
    }

    /**
     * Takes the text after the last dot, lowercased, so a.b.PNG counts as an image; a name with no
     * dot is compared whole.
     */
    private static boolean isImageFile(String fName) {
        int pos = fName.lastIndexOf(".");
        String ext = fName.substring(pos + 1, fName.length()).toLowerCase();

        if (ext.equals("jpg") || ext.equals("gif") || ext.equals("png") || ext.equals("jpeg")
                || ext.equals("bmp")) {
            return true;
        }
        return false;
    }

}
