/*
 * Background worker that asks the server to destroy the account for the given username and
 * password, then posts the outcome to the activity's handler. A JSON reply with result 0 becomes
 * code 0 and resets AccountStorage. Any other result, an empty reply, an IOException or a
 * JSONException becomes code 1. If the cancelled flag is already set, no request is made and code
 * -1 is sent.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class DestroyAccountThread extends Thread
{
    final DestroyAccount activity;
    private String password;
    private String username;

    public DestroyAccountThread(DestroyAccount account, String user, String pwd)
    {
        super();
        activity = account;
        username = null;
        password = null;
        username = user;
        password = pwd;
    }

    @Override
    public final void run()
    {
        AccountHelper account = AccountHelper.getInstance(activity.context);
        // Stores the account uid on the activity before the cancel check, so it is set even when
        // the request is skipped.
        activity.uid = account.getAccountUid();
        Message msg = new Message();
        if(!activity.cancelled)
        {
            try
            {
                Context context = activity.context;
                String result = NetworkUtilities.destroyAccount(username, password);
                Log.e("DestroyAccount", String.valueOf(result));
                // A null or empty reply is reported like a network failure, with the
                // account_server_error text.
                if(result == null || result.length() == 0)
                {
                    msg.what = 1;
                    msg.obj = activity.getString(R.string.account_server_error);
                } else
                {
                    JSONObject object = new JSONObject(result);
                    int resultCode = object.getInt("result");
                    String responseMessage = object.getString("message");
                    if(resultCode == 0)
                    {
                        msg.what = 0;
                        msg.obj = responseMessage;
                        AccountStorage.reset(activity.context);
                    } else
                    {
                        msg.what = 1;
                        msg.obj = responseMessage;
                    }
                }
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
                msg.what = 1;
                msg.obj = activity.getString(R.string.account_server_error);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                msg.what = 1;
                msg.obj = activity.getString(R.string.account_server_error);
            }
        } else
        {
            // Clears the flag so the next destroy attempt is not skipped as well.
            activity.cancelled = false;
            msg.what = -1;
        }
        // The progress dialog is dismissed from this worker thread on every path, before the
        // message is sent.
        if(activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            DestroyAccount.clearProgressDialog(activity, null);
        }
        activity.handler.sendMessage(msg);
    }
}
