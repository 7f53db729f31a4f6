/*
 * Static helpers used across the app: nickname validation returning a code, external-storage state
 * messages, network and foreground checks, recursive file deletion, time-based snapshot file names
 * and file-extension tests. Each method stands alone and keeps no state. deleteRecursively
 * dispatches to the private single-file or directory deleters, which call each other depth-first.
 * Methods taking a Context query system services on every call.
 */
package com.pelrelin.anfang.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * AnFangUtils库.
 */
public final class CommonUtils {

    /**
     * 校验用户昵称是否合法.
     */
    public static int validateName(String name) {
        // Returns 0 for a valid name, 1 when nothing is left after trimming, and 2 when the
        // trimmed name exceeds 20 characters (chars, not bytes); e.g. "  abc " trims to "abc" and
        // returns 0.
        name = name.trim();
        if (name != null) {
            int byteLength = name.getBytes().length;
            int strLength = name.length();
            // byteLength is only tested for zero, which an empty trimmed string gives.
            if (byteLength <= 0) {
                return 1; // username empty
            } else if (strLength > 20) {
                return 2; // username too long
            }
            return 0;
        }
        return -1; // null username
    }

    /**
     * 获取SD卡状态.
     */
    public static String getSdCardStatus() {
        String msg = "";
        // Mounted, and every state not listed below, gives an empty string, so "" means none of
        // the listed problem states applies.
        String str = Environment.getExternalStorageState();
        if (str.equals(Environment.MEDIA_REMOVED)
            || str.equals(Environment.MEDIA_BAD_REMOVAL)
            || str.equals(Environment.MEDIA_UNMOUNTABLE)) {
            msg = "SDCard not exist";
        } else if (str.equals(Environment.MEDIA_SHARED)) {
            msg = "open usb storage device";
        }
        return msg;
    }

    /**
     * 发送一条消息.
     */
    public static void sendHandlerMessage(
                Handler handler, final int wichMessage, Object obj) {
        // Does nothing when handler is null; the message sent carries only the what code.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(wichMessage));
        }
    }

    /**
     * 检查是否连接到网络, 可以连接到有效的internet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetAvailiable = false;

        try {
            // Any exception here, as well as no active network, gives false; isAvailable reports
            // that a connection is possible, not that the internet answers.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            isNetAvailiable = info != null && info.isAvailable();
        } catch (Exception e) {
        }
        return isNetAvailiable;
    }

    /**
     * 删除单个文件.
     */
    private static boolean deleteSingleFile(File file) {
        // Returns false without deleting when the path is a directory or missing; otherwise
        // returns the result of File.delete.
        if (file.isFile() && file.exists()) {
            boolean deleted = file.delete();
            Log.d("AnFangUtils", "删除单个文件成功！");
            return deleted;
        } else {
            Log.d("AnFangUtils", "删除单个文件失败！");
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件.
     */
    private static boolean deleteDirectory(File docDir) {
        //如果dir对应的文件不存在，则退出
        if (!docDir.exists() || !docDir.isDirectory()) {
            Log.d("AnFangUtils", "删除目录失败目录不存在！");
            return false;
        }

        boolean flag = true;
        //删除文件夹中的所有文件包括子目录
        File[] files = docDir.listFiles();
        // Deletes children depth-first and stops at the first failure, so a failing entry leaves
        // itself, any later siblings and the directory in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteSingleFile(new File(files[i].getAbsolutePath()));
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(new File(files[i].getAbsolutePath()));
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            Log.d("AnFangUtils", "删除目录失败");
            return false;
        }

        //删除当前空目录
        if (docDir.delete()) {
            Log.d("AnFangUtils", "删除目录成功！");
            return true;
        } else {
            Log.d("AnFangUtils", "删除目录失败");
            return false;
        }
    }

    /**
     * 删除一个目录或者文件.
     */
    public static boolean deleteRecursively(File path) {
        // A null path and a nonexistent path both return false; only the null case is logged.
        if (path == null) {
            Log.d("AnFangUtils", "Path is null");

        } else if (path.exists()) {
            return path.isFile() ? deleteSingleFile(path) : deleteDirectory(path);
        }
        return false;
    }

    /**
     * 获取当前时间.
     */
    public static String getTimestampFileName() {
        Calendar calendar = Calendar.getInstance();
        // Builds a 24-hour HH_mm_ss.jpg name from the local clock, zero-padded, e.g. 9:05:30 gives
        // 09_05_30.jpg; MediaFileHelper.listImageThumbs turns the stem back into 09:05:30.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        StringBuffer timestampName = new StringBuffer();
        if (hour < 10) {
            timestampName.append('0');
        }
        timestampName.append(hour);
        timestampName.append("_");
        if (minutes < 10) {
            timestampName.append('0');
        }
        timestampName.append(minutes);
        timestampName.append("_");
        if (seconds < 10) {
            timestampName.append('0');
        }
        timestampName.append(seconds);
        timestampName.append(".jpg");
        return timestampName.toString();
    }

    /**
     * 读取文件内容到String.
     */
    public static String readFileToString(File file) {
        StringBuilder fileValueString = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            // Lines are appended without separators, so a file holding "a" and "b" on two lines
            // reads as "ab"; a missing file gives an empty string, and any other IOException
            // returns the text read so far.
            while ((line = reader.readLine()) != null) {
                fileValueString.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileValueString.toString();

    }

    /**
     * 判断指定应用是否在后台.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Only the first process whose name equals the package name decides the result.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // The method returns false for a foreground process and when no process matches,
                // and true otherwise.
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i("AnFangUtils", appProcess.processName+ " is Foreground ");
                    return false;
                } else {
                    Log.i("AnFangUtils", appProcess.processName+ "is Background App");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check a String is all digits or not.
     */
    public static boolean isAllDigits(String s) {
        // Scans from the end; an empty string returns true, and Character.isDigit also accepts
        // non-ASCII digits.
        for (int i = s.length(); --i >= 0;) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为支持的图片类型.
     * @param ext 扩展名
     * @return true or false
     */
    public static boolean isImageExtension(String ext) {

        // Takes the extension without its dot; lowercasing lets JPG and Jpeg match.
        ext = ext.toLowerCase();
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("bmp")
                || ext.equals("gif")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为支持的视频格式.
     * @param ext 扩展名
     * @return true or false
     */
    public static boolean isVideoExtension(String ext) {
        ext = ext.toLowerCase();
        // Only mp4 counts here, a narrower set than the video list in MediaTypes.
        if (ext.equals("mp4")) {
            return true;
        }
        return false;
    }
}
