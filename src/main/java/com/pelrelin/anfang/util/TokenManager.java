/*
 * Fetches an access token from the server with the stored account credentials and keeps it in a
 * static field shared by all callers. fetchAccessToken posts username, password, target type,
 * serialNo and clientId, which must be set beforehand, and stores the returned token. A reply with
 * result 3 or 9 also removes the Android account and posts message 1 to the application's handler.
 * clearToken and resetState drop the token, and requestRefresh flags a refresh and fetches at
 * once.
 */
package com.pelrelin.anfang.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.pelrelin.anfang.MyApplication;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;
import com.pelrelin.anfang.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {

    /**
     * Returns an instance of TokenManager.
     */
    public static TokenManager getInstance() {
        // Lazily creates one instance bound to the application context; later calls return that
        // same instance.
        if (instance == null) {
            instance = new TokenManager(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Creates a TokenManager bound to the given context.
     * @param context the applicaiton context.
     */
    public TokenManager(Context context) {
        this.context = context;
    }

    public Context context;

    /**
     * Set only by requestRefresh and cleared only by resetState.
     */
    private static boolean refreshRequested = false;

    public static TokenManager instance = null;

    private static String token = null;

    public static String serialNo;
    public static String clientId;

    /**
     * Returns the current access token.
     * @return the access token
     */
    public static String getToken() {
        return token;
    }

    /**
     * Clears the current token (refresh is needed).
     */
    public static void clearToken() {
        token = null;
    }

    /**
     * Reset the TokenManager to its initial state.
     */
    public static void resetState() {
        token = null;
        refreshRequested = false;
    }

    /**
     * Returns true if a token refresh has been requested.
     * @return true if a token refresh has been requested
     */
    public static boolean isRefreshRequested() {
        return refreshRequested;
    }

    /**
     * Requests a token refresh and fetches a new token right away.
     */
    public final void requestRefresh() throws AuthException {
        // The flag stays set even if the fetch that follows fails or throws.
        refreshRequested = true;
        fetchAccessToken();
    }

    /**
     * synchronized serializes fetches on the same instance, and the result also lands in the
     * static token read by getToken.
     */
    public final synchronized String fetchAccessToken() throws AuthException {
        String newToken = null;
        AccountHelper account = AccountHelper.getInstance(context);

        String username = account.getAccountUid();
        AuthCallback callBack = null;
        String pwd = account.getAuthToken(callBack);

        String deviceId = TokenManager.serialNo;
        String jId = TokenManager.clientId;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", pwd));
        params.add(new BasicNameValuePair("targetType", "1"));
        params.add(new BasicNameValuePair("serialNo", deviceId));//序列号
        params.add(new BasicNameValuePair("clientID", jId));

        String response = NetworkUtilities.postRequest("/accounts/getAccessToken", params);

        LogHelper.logDebug(TokenManager.class,
                "getAccessToken response received, empty: " + TextUtils.isEmpty(response));

        // An empty or null response returns null and leaves token unchanged.
        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject object = new JSONObject(response);
                // Result 0 with a token field stores that token; any other result sets token to
                // null. E.g. {"result":0,"token":"t1"} returns t1.
                if (object.getInt("result") == 0) {
                    newToken = object.getString("token");
                } else {

                    int tmp = object.getInt("result");
                    // 用户不存在或用户名密码不匹配时移除账号并通知应用
                    if (tmp == 3
                            || tmp == 9)
                    {
                        Account defaultAccount = AccountHelper.getInstance(context).getAccount();
                        AccountManager.get(context).removeAccount(
                                defaultAccount, null, null);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = context;
                        MyApplication.defaultHandler.sendMessage(msg);
                    }
                }
                token = newToken;
            } catch (JSONException ex) {
                // On a malformed reply the previous token is kept and returned.
                ex.printStackTrace();
            }
            // Returns the stored token rather than newToken; the two differ only after a JSON
            // error.
            newToken = token;
        }

        return newToken;
    }

}
