/*
 * Turns server response strings into app beans. Each parse method builds a JSONObject, reads
 * either a "data" array or object or a set of top-level keys, and copies values into bean fields
 * or setters whose names often differ from the JSON keys. The camera parsers copy only keys that
 * are present and leave the rest at CameraInfo's defaults, using parseTimeRange and parseWeek to
 * fill its schedule arrays. The other parsers read their keys unconditionally, so a missing
 * required key throws JSONException to the caller.
 */
package com.pelrelin.anfang.network;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.Choice;
import com.pelrelin.anfang.bean.DeviceConfig;
import com.pelrelin.anfang.bean.FileRecord;
import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.bean.KeyValue;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.AppLogger;
import com.pelrelin.anfang.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json-parser is responsible for parse network data in String type.
 */
public class JsonParser {

  /**
   * Returns -1 when str is null or has no errCode key; text that is not a JSON object still
   * throws.
   */
  public static int parseErrCode(String str) throws JSONException {
    int result = -1;
    LogHelper.logDebug(JsonParser.class, "json:" + str);
    if (str != null) {
      JSONObject commonResponse = new JSONObject(str);
      if (commonResponse.has("errCode")) {
        result = commonResponse.getInt("errCode");
      }
    }
    return result;
  }

  /**
   * Throws when the key is missing or its value cannot be read as an int.
   */
  public static int getInt(String str, String key) throws JSONException {
    LogHelper.logDebug(JsonParser.class, "json:" + str);
    JSONObject json = new JSONObject(str);
    return (json.getInt(key));
  }

  /**
   * Each array entry is a day index; only 0 to 6 set a flag, other values are skipped, and flags
   * are only ever set to true, never cleared. Any failure, such as a missing key or a non-integer
   * entry, is printed and leaves the flags set so far.
   */
  private static void parseWeek(JSONObject json, CameraInfo cameraInfo, String key) {
    if (json == null || cameraInfo == null) {
      return;
    }
    try {
      JSONArray jsonarray = json.getJSONArray(key);
      for (int i = 0; i < jsonarray.length(); i++) {
        int j = jsonarray.getInt(i);
        if (j >= 0 && j < 7) {
          cameraInfo.weekDays[j] = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Only slots 0 and 1 are filled, and only from an array of exactly two minute-of-day values;
   * other lengths are ignored. For [510, 1080], 510 / 60 = 8 and 510 % 60 = 30 give a start of
   * 8:30, and 1080 gives an end of 18:00.
   */
  private static void parseTimeRange(JSONObject json, CameraInfo cameraInfo, String key, int index) {
    if (json == null || cameraInfo == null) {
      return;
    }
    if (index < 0 || index > 1) {
      return;
    }
    try {
      JSONArray jsonarray = json.getJSONArray(key);
      if (jsonarray != null && jsonarray.length() == 2) {
        cameraInfo.timeRanges[index].startHour = jsonarray.getInt(0) / 60;
        cameraInfo.timeRanges[index].startMinute = jsonarray.getInt(0) % 60;
        cameraInfo.timeRanges[index].endHour = jsonarray.getInt(1) / 60;
        cameraInfo.timeRanges[index].endMinute = jsonarray.getInt(1) % 60;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Throws when the key is missing; the value read is logged before it is returned.
   */
  public static String getString(String str, String key) throws JSONException {
    JSONObject json = new JSONObject(str);
    str = json.getString(key);
    LogHelper.logDebug(JsonParser.class, str);
    return str;
  }

  /**
   * Each element of "data" becomes one CameraInfo, in array order; a response without "data" gives
   * an empty list, and an element that is not an object throws ClassCastException.
   */
  public static ArrayList parseCameraList(String str) throws JSONException {
    JSONObject json = new JSONObject(str);
    ArrayList cameraList = new ArrayList();
    if (json.has("data")) {
      JSONArray arr = json.getJSONArray("data");
      for (int i = 0; i < arr.length(); i++) {
        JSONObject jsonObject = (JSONObject) arr.get(i);
        CameraInfo cameraInfo = new CameraInfo();
        if (jsonObject.has("uid")) {
          cameraInfo.uid = jsonObject.getString("uid");
        }

        if (jsonObject.has("deviceId")) {
          cameraInfo.deviceId = jsonObject.getString("deviceId");
        }

        if (jsonObject.has("id")) {
          cameraInfo.id = jsonObject.getString("id");
        }
        if (jsonObject.has("ip")) {
          cameraInfo.ip = jsonObject.getString("ip");
        }

        if (jsonObject.has("alias")) {
          cameraInfo.alias = jsonObject.getString("alias");
        }

        if (jsonObject.has("is_added")) {
          cameraInfo.isAdded = jsonObject.getInt("is_added");
        }

        if (jsonObject.has("islive")) {
          cameraInfo.isLive = jsonObject.getInt("islive");
        }

        if (jsonObject.has("is_available")) {
          cameraInfo.isAvailable = jsonObject.getInt("is_available");
        }

        if (jsonObject.has("is_open")) {
          cameraInfo.isOpen = jsonObject.getInt("is_open");
        }

        if (jsonObject.has("records")) {
          cameraInfo.records = jsonObject.getString("records");
        }

        if (jsonObject.has("hls")) {
          cameraInfo.hls = jsonObject.getString("hls");
        }

        // r1 fills time range slot 0 and r2 fills slot 1.
        if (jsonObject.has("r1")) {
          parseTimeRange(jsonObject, cameraInfo, "r1", 0);
        }

        if (jsonObject.has("r2")) {
          parseTimeRange(jsonObject, cameraInfo, "r2", 1);
        }

        if (jsonObject.has("week")) {
          parseWeek(jsonObject, cameraInfo, "week");
        }

        if (jsonObject.has("daystime")) {
          cameraInfo.daysTime = jsonObject.getInt("daystime");
        }

        if (jsonObject.has("interval")) {
          cameraInfo.interval = jsonObject.getInt("interval");
        }

        if (jsonObject.has("motiondetect")) {
          cameraInfo.motionDetect = jsonObject.getInt("motiondetect");
        }

        if (jsonObject.has("sensitive")) {
          cameraInfo.sensitive = jsonObject.getInt("sensitive");
        }

        // Any nonzero value counts as true.
        if (jsonObject.has("record")) {
          int value = jsonObject.getInt("record");
          if (value == 0) {
            cameraInfo.record = false;
          } else {
            cameraInfo.record = true;
          }
        }

        if (jsonObject.has("type")) {
          cameraInfo.type = jsonObject.getString("type");
        }

        cameraList.add(cameraInfo);
      }
    }
    return cameraList;
  }

  /**
   * Maps the single "data" object with the same keys as parseCameraList, except that deviceId and
   * type are not read and stream is; without "data" a CameraInfo with its defaults is returned.
   */
  public static CameraInfo parseCameraInfo(String str) throws JSONException {
    JSONObject json = new JSONObject(str);
    CameraInfo cameraInfo = new CameraInfo();
    if (json.has("data")) {
      JSONObject jsonObject = json.getJSONObject("data");
      if (jsonObject.has("uid")) {
        cameraInfo.uid = jsonObject.getString("uid");
      }
      if (jsonObject.has("id")) {
        cameraInfo.id = jsonObject.getString("id");
      }
      if (jsonObject.has("ip")) {
        cameraInfo.ip = jsonObject.getString("ip");
      }
      if (jsonObject.has("alias")) {
        cameraInfo.alias = jsonObject.getString("alias");
      }

      if (jsonObject.has("is_added")) {
        cameraInfo.isAdded = jsonObject.getInt("is_added");
      }

      if (jsonObject.has("islive")) {
        cameraInfo.isLive = jsonObject.getInt("islive");
      }

      if (jsonObject.has("is_available")) {
        cameraInfo.isAvailable = jsonObject.getInt("is_available");
      }

      if (jsonObject.has("is_open")) {
        cameraInfo.isOpen = jsonObject.getInt("is_open");
      }

      if (jsonObject.has("records")) {
        cameraInfo.records = jsonObject.getString("records");
      }

      if (jsonObject.has("hls")) {
        cameraInfo.hls = jsonObject.getString("hls");
      }

      if (jsonObject.has("r1")) {
        parseTimeRange(jsonObject, cameraInfo, "r1", 0);
      }
      if (jsonObject.has("r2")) {
        parseTimeRange(jsonObject, cameraInfo, "r2", 1);
      }


      if (jsonObject.has("week")) {
        parseWeek(jsonObject, cameraInfo, "week");
      }

      if (jsonObject.has("daystime")) {
        cameraInfo.daysTime = jsonObject.getInt("daystime");
      }

      if (jsonObject.has("interval")) {
        cameraInfo.interval = jsonObject.getInt("interval");
      }

      if (jsonObject.has("motiondetect")) {
        cameraInfo.motionDetect = jsonObject.getInt("motiondetect");
      }

      if (jsonObject.has("sensitive")) {
        cameraInfo.sensitive = jsonObject.getInt("sensitive");
      }

      //record
      if (jsonObject.has("record")) {
        int value = jsonObject.getInt("record");
        if (value == 0) {
          cameraInfo.record = false;
        } else {
          cameraInfo.record = true;
        }
      }

      //stream
      if (jsonObject.has("stream")) {
        cameraInfo.stream = jsonObject.getInt("stream");
      }

    }
    return cameraInfo;
  }

  public static ArrayList parseImageWall(String rawJson) throws JSONException {
    // Both formatters use the default time zone and locale, and are created per call.
    SimpleDateFormat timeFormatHM = new SimpleDateFormat("HH:mm");
    SimpleDateFormat timeFormatYMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    JSONObject json = new JSONObject(rawJson);
    ArrayList list = new ArrayList();
    if (json.has("data")) {
      JSONArray arr = json.getJSONArray("data");
      for (int i = 0; i < arr.length(); i++) {
        JSONObject jsonObject = (JSONObject) arr.get(i);
        String fileType = jsonObject.getString("ext");
        String lowerType = fileType.toLowerCase();
        boolean showVideoControllerView =
            lowerType.equals("jpg") || lowerType.equals("mp4") ? true : false;
        // Only entries whose extension is jpg or mp4, in any case, are kept; all others are
        // skipped.
        if (!showVideoControllerView) {
          continue;
        }
        // createTime is read as epoch milliseconds and formatted twice: HH:mm for display and
        // yyyy-MM-dd HH:mm, stored in imageUrl, as a sortable key.
        String date = timeFormatHM.format(jsonObject.getLong("createTime"));
        String dateToSort = timeFormatYMDHM.format(jsonObject.getLong("createTime"));

        String fileName = jsonObject.getString("name");
        // 0 marks a file whose name starts with "Warning_" or "warning_"; every other file keeps
        // -1.
        int isWarning = -1; // -1: not a warning
        if (fileName != null &&
            (fileName.startsWith("Warning_") || fileName.startsWith("warning_"))) {
          isWarning = 0; // is warning
        }
        boolean isVideo = CommonUtils.isVideoExtension(fileType);
        // Bean fields are reused: url holds the file name, name the extension, pageIndex the
        // warning flag and pageCount 1 for video or 0 otherwise.
        ImageWallThumbsBean bean = new ImageWallThumbsBean();
        bean.setUrl(fileName);
        bean.setPath(jsonObject.getString("path"));
        bean.setSize((long) jsonObject.getInt("size"));
        bean.setTimestamp(jsonObject.getLong("modifyTime"));
        bean.setName(jsonObject.getString("ext"));
        bean.setSubtitle(date);
        bean.setImageUrl(dateToSort);
        bean.setPageIndex(isWarning);
        bean.setPageCount(isVideo ? 1 : 0);
        list.add(bean);
        AppLogger.debug(JsonParser.class, "date >>>> " + bean.getSubtitle());
      }
    }
    return list;
  }

  /**
   * Reads every element of "data"; name goes into key and path into value, and a non-string value
   * throws ClassCastException.
   */
  public static ArrayList parseFileEntries(String rawJson) throws JSONException {
    JSONObject json = new JSONObject(rawJson);
    ArrayList fileEntries = new ArrayList();
    JSONArray arr = json.getJSONArray("data");
    for (int i = 0; i < arr.length(); i++) {
      KeyValue keyValue = new KeyValue();
      JSONObject jsonObject = (JSONObject) arr.get(i);
      keyValue.setKey((String) jsonObject.get("name"));
      keyValue.setValue((String) jsonObject.get("path"));
      fileEntries.add(keyValue);
    }
    return fileEntries;
  }

  /**
   * All five top-level keys are required and stored in differently named fields: fileDownloadUrl
   * in title, fileUploadUrl in url, reqKey in path, message in md5 and result in length.
   */
  public static FileRecord parseFileUrls(String rawJson) throws JSONException {
    JSONObject json = new JSONObject(rawJson);
    FileRecord fileRecord = new FileRecord();
    fileRecord.title = json.getString("fileDownloadUrl");
    fileRecord.url = json.getString("fileUploadUrl");
    fileRecord.path = json.getString("reqKey");
    fileRecord.md5 = json.getString("message");
    fileRecord.length = json.getInt("result");
    return fileRecord;
  }

  /***
   * Parses the "folders" array (entries with "path", "photos" and "videos").
   * Only folders whose name consists of three numeric parts separated by '-' are kept.
   */
  public static ArrayList parseFolders(String rawJson) throws JSONException {
    JSONObject json = new JSONObject(rawJson);
    ArrayList folders = new ArrayList();
    JSONArray arr = json.getJSONArray("folders");
    for (int i = 0; i < arr.length(); i++) {
      VersionInfo vi = new VersionInfo();
      JSONObject jsonObject = (JSONObject) arr.get(i);
      String folder = jsonObject.getString("path");
      vi.versionCode = jsonObject.getInt("photos");
      vi.buildNumber = jsonObject.getInt("videos");
      vi.channel = folder;
      // The name is the text after the last '/', or the whole path when there is none; for
      // "/a/3-14-159" it is "3-14-159".
      vi.name = folder.substring(folder.lastIndexOf("/") + 1);
      String[] parts = vi.name.split("-");
      // split drops trailing empty parts, so "1-2-" yields two parts and is skipped like any name
      // without exactly three.
      if (parts == null || parts.length != 3) {
        continue;
      } else {
        boolean isInValid = false;
        for (int ii = 0; ii < parts.length; ii++) {
          String s = parts[ii];
          // The flag reflects the part just checked and the loop stops at the first part that is
          // not all digits, so a folder is kept only when all three parts pass.
          isInValid = !CommonUtils.isAllDigits(s);
          if (isInValid) {
            break;
          }
        }
        if (isInValid) {
          continue;
        } else {
          // For "3-14-159" this stores minor "3", major "14" and patch "159".
          vi.minor = parts[0];
          vi.major = parts[1];
          vi.patch = parts[2];
          folders.add(vi);
        }
      }
    }
    return folders;
  }

  /**
   * Every key is required and mapped onto a differently named setter, such as allowpublicaccess to
   * rotation, isdir to width and isvalid to height.
   */
  public static DeviceConfig parseShareInfo(String rawJson) throws JSONException {
    JSONObject json = new JSONObject(rawJson);
    DeviceConfig dc = new DeviceConfig();
    dc.setRotation(json.getInt("allowpublicaccess"));
    dc.setName(json.getString("id"));
    dc.setWidth(json.getInt("isdir"));
    dc.setHeight(json.getInt("isvalid"));
    dc.setFormat(json.getString("location"));
    dc.setUrl(json.getString("url"));
    dc.setCodec(json.getString("name"));
    return dc;
  }

  /**
   * Unlike parseFileEntries, name goes into value and path into label; a non-string value throws
   * ClassCastException.
   */
  public static ArrayList parsePathItems(String rawJson) throws JSONException {
    JSONObject json = new JSONObject(rawJson);
    ArrayList pathItems = new ArrayList();
    JSONArray arr = json.getJSONArray("data");
    for (int i = 0; i < arr.length(); i++) {
      Choice choice = new Choice();
      JSONObject jsonObject = (JSONObject) arr.get(i);
      choice.value = (String) jsonObject.get("name");
      choice.label = (String) jsonObject.get("path");
      pathItems.add(choice);
    }
    return pathItems;
  }
}
