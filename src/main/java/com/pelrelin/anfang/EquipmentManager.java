/*
 * Keeps the account's list of boxes and the currently selected box. loadBoxesAsync runs loadBoxes
 * on a worker thread, which clears the repository and fetches the list. parseBoxList then stores
 * every box in EquipmentRepository and copies the selected one into the "equipment_1" preferences,
 * and syncCurrentBox caches nicknames and the selected index. After that, token settings are
 * prepared and a status code goes to callbackHandler, while the getters read the selected box back
 * from "equipment_1". The static fields appContext, hasBoxes and equipmentKey are shared with
 * EquipmentCheckThread and EquipmentHandler, and applyEquipment rewrites NetworkFactory.baseUrl
 * from equipmentKey.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;
import com.pelrelin.anfang.bean.ViewSettings;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.database.EquipmentRepository;
import com.pelrelin.anfang.json.JsonUtils;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.AppLogger;
import com.pelrelin.anfang.util.AuthException;
import com.pelrelin.anfang.util.PrefsHelper;
import com.pelrelin.anfang.util.SharedStrings;
import com.pelrelin.anfang.util.TokenManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentManager {

    /**
     * Set to true once any box is seen; nothing in this class sets it back to false.
     */
    static boolean hasBoxes = false;
    static Context appContext;
    private EquipmentCheckThread checkThread = null;
    /**
     * Index of the selected box in the list loaded by syncCurrentBox, or -1 until one is found.
     */
    private static int currentIndex = -1;
    /**
     * Built as the box name, a dot, then the account uid; for example, "box7" and "42" give
     * "box7.42".
     */
    public static String equipmentKey = "";

    String username;
    String password;
    /**
     * Read by EquipmentCheckThread; when it is true, the thread skips the fetch.
     */
    boolean loginPending = false;
    Handler callbackHandler;
    Handler messageHandler = new EquipmentHandler(this);

    /**
     * Each construction replaces the static appContext for every instance, and messageHandler is
     * created at the same time, so the calling thread needs a Looper.
     */
    public EquipmentManager(Context ctx, Handler callback) {
        appContext = ctx;
        callbackHandler = callback;
    }


    public static String getEquipmentName(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getString("name", "");
    }

    /**
     * Copies one parsed box into the "equipment_1" preferences, making it the selected box, and
     * recomputes equipmentKey from its name and the account uid.
     */
    private static void applyEquipment(Context ctx, ViewSettings setting) {
        PrefsHelper info = new PrefsHelper(ctx, "equipment_1");
        info.putString("nickname", setting.label);
        info.putInt("uid", setting.mode);
        info.putInt("type", setting.columns);
        info.putString("name", setting.title);
        info.putString("host", setting.hint);
        info.putInt("port", setting.maxWidth);
        info.putString("nathost", setting.tip);
        info.putInt("natport", setting.maxHeight);
        info.putString("hardwareVersion", setting.key);
        info.putBoolean("online", setting.enabled);
        info.putString("versioncode", setting.tag);

        AccountHelper au = AccountHelper.getInstance(ctx);
        String ownner = au.getAccountUid();

        String previous = equipmentKey;
        equipmentKey = setting.title + "." + ownner;

        // baseUrl is rebuilt only when it is empty or when the key changed, compared ignoring
        // case, so re-applying the same box keeps the current URL.
        if (NetworkFactory.baseUrl.isEmpty() || !equipmentKey.equalsIgnoreCase(previous)) {
            NetworkFactory.baseUrl = "http://mr.service.example/webMessageRelayService/" + equipmentKey;
        }

        AppLogger.debug(EquipmentManager.class, "HOST_URL: " + NetworkFactory.baseUrl);
    }


    public static void setNickname(Context ctx, String name) {
        new PrefsHelper(ctx, "equipment_1").putString("nickname", name);
    }

    public static String getNickname(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getString("nickname", "");
    }

    /**
     * Parses the box list reply and replaces the stored boxes with it. Any exception is caught and
     * logged, and the finally block still runs with whatever was parsed so far. As a result, a
     * null or malformed reply, or a result other than 0, leaves the repository empty.
     */
    public static void parseBoxList(Context ctx, String JSONResult) {
        ArrayList eqps = new ArrayList();

        try {
            org.json.JSONObject jSONObject = new org.json.JSONObject(JSONResult);
            int result = JsonUtils.optInt(jSONObject, "result");

            if (result == 0) {
                JSONArray jSONArray = jSONObject.getJSONArray("data");

                for (int i = 0; i < jSONArray.length(); i++) {
                    ViewSettings dev = new ViewSettings();
                    org.json.JSONObject tmp = jSONArray.getJSONObject(i);
                    dev.mode = JsonUtils.optInt(tmp, "id");
                    // A missing or null "online" value counts as offline.
                    dev.enabled = tmp.isNull("online") ? false : tmp.getBoolean("online");
                    dev.title = JsonUtils.optString(tmp, "name");
                    dev.label = JsonUtils.optString(tmp, "nickName");
                    dev.columns = JsonUtils.optInt(tmp, "type");
                    dev.hint = JsonUtils.optString(tmp, "localIP");
                    dev.maxWidth = JsonUtils.optInt(tmp, "localPort");
                    dev.tip = JsonUtils.optString(tmp, "natIP");
                    dev.maxHeight = JsonUtils.optInt(tmp, "natPort");
                    dev.key = JsonUtils.optString(tmp, "hardwareVersion"); //hardwareVersion
                    dev.tag = JsonUtils.optString(tmp, "versionCode"); //versioncode
                    eqps.add(dev);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            PrefsHelper info = new PrefsHelper(ctx, "equipment_1");
            EquipmentRepository dbHelper = new EquipmentRepository(ctx);
            dbHelper.replaceAll(eqps);

            // A single box is applied even when no box was selected before; with two boxes and no
            // selection, none is applied here.
            if (eqps.size() == 1) {
                applyEquipment(ctx, (ViewSettings) eqps.get(0));
            }

            Class class3 = EquipmentManager.class;
            String name = getEquipmentName(ctx);

            LogHelper.logDebug(class3, "Current ParserEquipment is " + name);

            // The stored name is read after the single-box case. With list [A] and no prior
            // selection, A is applied, its name becomes current, and this loop applies A a second
            // time; with list [A, B] and stored name B, only B is applied.
            if (name != null && name.length() > 0) {
                for (int i = 0; i < eqps.size(); i++) {
                    ViewSettings dev = (ViewSettings) eqps.get(i);

                    if (dev.title.equals(name)) {
                        LogHelper.logDebug(HttpRequest.class, "update EquimentBase:" + dev.title);
                        applyEquipment(ctx, dev);
                        break;
                    }
                }
            }

            // Runs even after a parse failure, working from the repository that was just replaced.
            syncCurrentBox(ctx);
        }

        return;
    }

    /**
     * These getters read the selected box. When no box has been applied, they return port 80,
     * natport 80, hardwareVersion "100", online false, and empty strings.
     */
    public static String getHost(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getString("host", "");
    }

    public static int getPort(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getInt("port", 80);
    }

    public static String getNatHost(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getString("nathost", "");
    }

    public static int getNatPort(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getInt("natport", 80);
    }

    public static String getHardwareVersion(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getString("hardwareVersion", "100");
    }

    public static boolean isOnline(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getBoolean("online", false);
    }


    public static String getVersionCode(Context ctx) {
        return new PrefsHelper(ctx, "equipment_1").getString("versioncode", "");
    }

    /**
     * Empties the repository before the request, so if the request throws, the stored boxes stay
     * empty until a later parseBoxList. It sends the auth token from AccountHelper, whereas
     * loadBoxes sends the stored uid and password.
     */
    public static String fetchEquipmentInfo(Context ctx) throws IOException {
        EquipmentRepository dbHelper = new EquipmentRepository(ctx);
        dbHelper.clearAll();

        AccountHelper account = AccountHelper.getInstance(ctx);
        String result = NetworkUtilities.listAccounts(ctx, account.getAccountUid(), account.getAuthToken((AuthCallback) null));

        Log.e("EquipmentPlus", String.valueOf(result));

        return result;
    }


    /**
     * Returns false when no box is selected. Otherwise it rebuilds equipmentKey without touching
     * baseUrl, walks the stored boxes, and reports whether any exist.
     */
    private static boolean syncCurrentBox(Context ctx) {
        AccountHelper accountutils = AccountHelper.getInstance(ctx);
        String name = getEquipmentName(ctx);
        String nickName = getNickname(ctx);
        int type = new PrefsHelper(ctx, "equipment_1").getInt("type", 0);


        if (name != null && name.length() > 0) {
            ArrayList<ViewSettings> devices;

            EquipmentRepository dbHelper = new EquipmentRepository(ctx);
            dbHelper.isOnline(name);
            String account = accountutils.getAccountUid();
            EquipmentManager.equipmentKey = name + "." + account;

            SharedPreferences shared2 = ctx.getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
            int i = 0;

            devices = dbHelper.loadAll();

            // cache each box's nickname and remember the index of the current box
            while (i < devices.size()) {
                ViewSettings device = (ViewSettings) devices.get(i);
                // Nicknames are cached in "equipment_info" keyed by box name, and each is written
                // only when it differs from the cached value.
                if (!shared2.getString(device.title, "").equals(device.label)) {
                    shared2.edit().putString(device.title, device.label).commit();
                }

                // The selected index is kept both in the static field and per account in
                // AccountStorage, stored as a string.
                if (device.title.equals(name)) {
                    currentIndex = i;
                    AccountStorage.putValue(ctx, account, "currentBox", String.valueOf(i));
                }

                i++;
            }

            // A non-empty list sets both the persisted flag and hasBoxes, while an empty list
            // clears only the persisted flag.
            if (devices.size() > 0) {
                shared2.edit().putBoolean("hasbox", true).commit();
                return hasBoxes = true;
            }

            shared2.edit().putBoolean("hasbox", false).commit();
            return false;
        } else {
            return false;
        }
    }

    /**
     * Loads the box list using the uid and password from PreferenceUtils and returns the reply's
     * result code. It throws JSONException on an empty reply or on a reply without "result". A
     * result other than 0 skips parseBoxList, which leaves the repository cleared.
     */
    public final int loadBoxes(Context ctx) throws JSONException, IOException, AuthException {
        new EquipmentRepository(ctx).clearAll();

        Class class3 = EquipmentManager.class;
        AccountHelper accountutils = AccountHelper.getInstance(ctx);
        String uid = PreferenceUtils.getUserInfo(ctx, "uid");
        String pwd = PreferenceUtils.getUserInfo(ctx, "password");
        LogHelper.logDebug(class3, "accountUtils:" + accountutils + ",uid:" + uid);
        Class class4 = EquipmentManager.class;

        String jSONResult = NetworkUtilities.listAccounts(ctx, uid, pwd);

        LogHelper.logDebug(class4, "getBoxList jsonResult:" + jSONResult);
        if (TextUtils.isEmpty(jSONResult)) {
            throw new JSONException("empty box list");
        }
        org.json.JSONObject jSONObject = new org.json.JSONObject(jSONResult);
        int result = jSONObject.getInt("result");
        if (result == 0 && !TextUtils.isEmpty(jSONResult)) {
            parseBoxList(ctx, jSONResult);


        }


        // Token setup runs only when the selected box stored a non-empty version code.
        String equipmentVersion = getVersionCode(ctx);
        if (equipmentVersion.length() > 0) {
            TokenManager.serialNo = getEquipmentName(ctx);
            // client id: cached value, else device serial, else android id, else a stored random UUID
            String clientId;
            // Each fallback that yields a value stores it in SharedStrings.cachedValue so later
            // calls reuse it. The random UUID is also kept in the "CLIENT_ID" preferences, so it
            // stays the same across runs.
            if (!TextUtils.isEmpty(SharedStrings.cachedValue)) {
                clientId = SharedStrings.cachedValue;
            } else {
                clientId = Build.SERIAL;
                if (!TextUtils.isEmpty(clientId) && !"unknown".equals(clientId)) {
                    SharedStrings.cachedValue = clientId;
                } else {
                    clientId = Settings.System.getString(ctx.getContentResolver(), "android_id");
                    if (!TextUtils.isEmpty(clientId)) {
                        SharedStrings.cachedValue = clientId;
                    } else {
                        SharedPreferences sharedPreferences = ctx.getSharedPreferences("CLIENT_ID", 0);
                        String uuid = sharedPreferences.getString("uuid", "");
                        if (TextUtils.isEmpty(uuid)) {
                            uuid = UUID.randomUUID().toString();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("uuid", uuid);
                            editor.commit();
                        }
                        SharedStrings.cachedValue = uuid;
                        // Only the UUID fallback overwrites TokenManager.serialNo, replacing the
                        // box name set above.
                        TokenManager.serialNo = uuid;
                        clientId = SharedStrings.cachedValue;
                    }
                }
            }
            TokenManager.clientId = clientId;
            String[] _tmp = equipmentVersion.split("\\.");
            // Version 2.3 or later enables refresh: "2.3.1" splits into 2 and 3 and passes, while
            // "2.2" fails. "3" passes on its major part alone, but a bare "2" fails because it has
            // no minor part, and a non-numeric part throws NumberFormatException.
            boolean cmd = Integer.valueOf(_tmp[0]) > 2 || Integer.valueOf(_tmp[0]) == 2 && _tmp.length > 1 && Integer.valueOf(_tmp[1]) >= 3;
            TokenManager manager = new TokenManager(MyApplication.getInstance());
            if (cmd) {
                manager.requestRefresh();
            } else {
                TokenManager.resetState();
            }
        }


        // Status codes are checked in this order: 19996 when the reply has a count of 0 or less,
        // 19997 when the hardware version is at most 1.0, 19999 when the box is online, and 19998
        // otherwise. With no box applied, the default "100" skips 19997 and the offline default
        // gives 19998.
        if (jSONObject.has("count") && jSONObject.getInt("count") <= 0) {
            callbackHandler.sendEmptyMessage(19996);
        } else if (Float.parseFloat(getHardwareVersion(ctx)) <= 1.0F) {
            callbackHandler.sendEmptyMessage(19997);
        } else if (isOnline(ctx)) {
            callbackHandler.sendEmptyMessage(19999);
        } else {
            callbackHandler.sendEmptyMessage(19998);
        }

        return result;
    }

    /**
     * Returns at once; results arrive only as callbackHandler messages, sent from the worker
     * thread.
     */
    public final void loadBoxesAsync(Context ctx) {
        new Thread(new EquipmentLoadTask(this, ctx)).start();

        return;
    }
}
