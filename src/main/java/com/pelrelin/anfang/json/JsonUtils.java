/*
 * Null-tolerant readers for org.json objects: optInt returns 0 and optString returns "" when the
 * key is missing or JSON null, and optString also treats the text "null", in any case, as absent.
 */
package com.pelrelin.anfang.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取rawJson的工具类。
 */
public final class JsonUtils {

  public static int optInt(JSONObject json, String key) throws JSONException {
    if (!json.isNull(key)) {
      return json.getInt(key);
    }
    return 0;
  }

  public static String optString(JSONObject json, String key) throws JSONException {
    if (!json.isNull(key)) {
      String value = json.getString(key);
      if (!value.equalsIgnoreCase("null")) {
        return value;
      }
    }
    return "";
  }
}
