/*
 * Static helpers over SharedPreferences, every file opened in private mode (0). Login data lives
 * in the "userinfo_pre" file, and each user's own settings live in a file named after the uid
 * stored there. getIntPref, getStringPref and an unnamed saveSwitch therefore depend on
 * getUserInfo("uid") having been saved first. The selected camera is kept in a separate
 * "select_camera_pre" file, and writes use commit, which writes synchronously.
 */
package com.pelrelin.anfang.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class PreferenceUtils
{
  public static int getIntPref(Context paramContext, String paramString1, String paramString2)
  {
    // Returns -1 when the key is absent.
    return paramContext.getSharedPreferences(getUserInfo(paramContext, "uid"), 0).getInt(paramString1, -1);
  }

  public static String getUserInfo(Context paramContext, String paramString)
  {
    // Returns null when the key has never been saved.
    return paramContext.getSharedPreferences("userinfo_pre", 0).getString(paramString, null);
  }

  public static void saveSelectedCamera(Context paramContext, int paramInt, String paramString)
  {
    // Stores both the list position and the ID of the selected camera in one commit.
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("select_camera_pre", 0).edit();
    localEditor.putInt("key_select_camera_position", paramInt);
    localEditor.putString("key_select_camera_ID", paramString);
    localEditor.commit();
  }

  /**
   * Every key and value in the map must be a String; each pair is cast and written, then all are
   * committed together, and an empty map commits no changes.
   */
  public static final void saveUserInfo(Context paramContext, Map paramMap)
  {
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("userinfo_pre", 0).edit();
    Iterator localIterator = paramMap.keySet().iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        localEditor.commit();
        return;
      }
      String str = (String)localIterator.next();
      localEditor.putString(str, (String)paramMap.get(str));
    }
  }

  /**
   * Stores the flag under the fixed key "switch", so different file names keep independent flags.
   */
  public static final void saveSwitch(Context paramContext, boolean paramBoolean, String paramString)
  {
    Object localObject;
    // Fall back to the current user's preferences when no name is given
    if ((paramString != null) && (!paramString.equalsIgnoreCase("")))
      localObject = paramContext.getSharedPreferences(paramString, 0);
    else
      localObject = paramContext.getSharedPreferences(getUserInfo(paramContext, "uid"), 0);
    SharedPreferences.Editor localEditor = ((SharedPreferences)localObject).edit();
    localEditor.putBoolean("switch", paramBoolean);
    localEditor.commit();
  }

  public static String getStringPref(Context paramContext, String paramString)
  {
    // Returns null when absent, which PhoneNumberInputDialog treats like an empty value.
    return paramContext.getSharedPreferences(getUserInfo(paramContext, "uid"), 0).getString(paramString, null);
  }
}
