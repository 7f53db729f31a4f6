/*
 * Fetches the account's box list, records whether any boxes exist, stores the list through
 * parseBoxList and posts 0 or 1 to the manager's messageHandler, where EquipmentHandler acts on 0.
 * The manager field must be assigned before start(), since run reads its loginPending, username,
 * password and messageHandler. When loginPending is set no fetch happens, and the message is sent
 * with its default what of 0.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class EquipmentCheckThread extends Thread {
    EquipmentManager manager;

    EquipmentCheckThread() {
        super();
    }

    @Override
    public final void run() {
        Message message = new Message();
        if (manager.loginPending) {
            manager.loginPending = true;
        } else {
            try {
                String process = EquipmentManager.fetchEquipmentInfo(EquipmentManager.appContext);
                // An empty reply is routed into the JSONException handler, so it ends as message 1
                // just like a parse error.
                if (process == null || process.length() == 0) {
                    message.what = 1;
                    throw new JSONException("empty equipment info");
                }
                org.json.JSONObject jSONObject = new JSONObject(process);
                // Only a positive count sets hasBoxes and the persisted "hasbox" flag; a count of
                // zero leaves both as they were.
                if (jSONObject.getInt("count") > 0) {
                    EquipmentManager.hasBoxes = true;
                    EquipmentManager.appContext.getSharedPreferences("equipment_info", Context.MODE_PRIVATE).edit().putBoolean("hasbox", true).commit();
                }
                boolean isOK = jSONObject.getInt("result") == 0;

                // On result 0, the account uid and auth token are kept in username and password
                // for EquipmentHandler to pass on.
                if (isOK) {
                    AccountHelper accountUtils = AccountHelper.getInstance(EquipmentManager.appContext);
                    accountUtils.getAccountName();
                    manager.username = accountUtils.getAccountUid();
                    manager.password = accountUtils.getAuthToken((AuthCallback) null);
                    message.what = 0;
                } else {
                    message.what = 1;
                }


                // The list is stored even when result is not 0; parseBoxList then finds no entries
                // and replaces the stored boxes with an empty list.
                if (!TextUtils.isEmpty(process))
                    EquipmentManager.parseBoxList(EquipmentManager.appContext, process);


            } catch (IOException ioException) {
                ioException.printStackTrace();
                message.what = 1;
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                message.what = 1;
            }
        }

        manager.messageHandler.sendMessage(message);
    }
}
