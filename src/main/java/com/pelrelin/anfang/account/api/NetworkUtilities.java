/*
 * Wraps each account-service call in a form POST and returns the trimmed response body as a
 * string. post turns an alternating key, value argument list into form pairs. send resolves the
 * full URL through NetworkFactory.createRequest, encodes the pairs as UTF-8 and executes the
 * request with a new NetworkClient. It returns null for any status other than 200.
 */
package com.pelrelin.anfang.account.api;

import android.content.Context;

import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.request.NetworkFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Calls to the account service: form POSTs to http://my.service.example/accounts/..., each
 * answering one JSON line ({"result": 0, ...}). A reply other than 200 gives null.
 */
public final class NetworkUtilities {

    /**
     * Passed to createRequest in place of NetworkFactory.baseUrl, so account calls do not follow
     * the base URL used for the other requests.
     */
    private static final String HOST = "http://my.service.example";

    private NetworkUtilities() {
    }

    private static String post(String path, String... keysAndValues) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Example: ("a", "1", "b") gives the single pair a=1; the unpaired trailing key is dropped
        // because i + 1 must stay in range. No arguments give an empty form.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
        return send(path, params);
    }

    private static String send(String path, List<NameValuePair> params) throws IOException {
        // Only the host-and-path string of the created request is used; the form body goes in the
        // entity below.
        HttpPost post = new HttpPost(NetworkFactory.createRequest(HOST, path, "POST", null, null).getHostAndPath());
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpResponse response = new NetworkClient().execute(post);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // The body is drained before returning null, which with Apache HttpClient frees the
            // connection for reuse.
            response.getEntity().consumeContent();
            return null;
        }
        // trim removes surrounding whitespace such as a trailing newline, so callers get just the
        // JSON line.
        return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
    }

    /** Posts the form to the account service; null when the server cannot be reached. */
    public static String postRequest(String path, List<NameValuePair> params) {
        // An IOException here gives null, as a non-200 status does, so callers cannot tell the two
        // apart.
        try {
            return send(path, params);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * login goes through postRequest, so unlike the other calls it never throws IOException.
     */
    public static String login(String username, String password) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        return postRequest("/accounts/login", params);
    }

    public static String sendVerifyEmail(String username, String password) throws IOException {
        return post("/accounts/sendVerifyEmail", "username", username, "password", password);
    }

    /** By phone (mobile, password, code) or by mail (mail, password, null). */
    public static String register(String username, String password, String verifyCode) throws IOException {
        if (verifyCode == null) {
            return post("/accounts/register", "email", username, "password", password);
        }
        return post("/accounts/register", "mobile", username, "verifyCode", verifyCode, "password", password);
    }

    public static String sendVerifyCode(String mobile) throws IOException {
        return post("/accounts/sendVerifyCode", "mobile", mobile);
    }

    public static String checkVerifyCode(Context context, String verifyCode, String mobile) throws IOException {
        // The context argument is not used; only mobile and verifyCode are posted.
        return post("/accounts/checkVerifyCode", "mobile", mobile, "verifyCode", verifyCode);
    }

    public static String sendResetPasswordVerifyCode(String mobile) throws IOException {
        return post("/accounts/sendResetPasswordVerifyCode", "mobile", mobile);
    }

    public static String sendResetPwdVerifyCodeByEmail(String email) throws IOException {
        return post("/accounts/sendResetPwdVerifyCodeByEmail", "email", email);
    }

    /** Sets a new password with the code sent by mail. */
    public static String saveNewPassword(String username, String newPassword, String verifyCode) throws IOException {
        return post("/accounts/resetPassword", "username", username, "newPassword", newPassword, "verifyCode", verifyCode);
    }

    /** Sets a new password with the code sent to the mobile. */
    public static String listAccounts(String mobile, String newPassword, String verifyCode) throws IOException {
        // Sends the same resetPassword request as saveNewPassword, with the mobile placed in the
        // username field.
        return post("/accounts/resetPassword", "username", mobile, "newPassword", newPassword, "verifyCode", verifyCode);
    }

    public static String modifyPassword(String username, String oldPassword, String newPassword) throws IOException {
        // The old password is posted as "password" and the new one as "newPassword".
        return post("/accounts/modifyPassword", "username", username, "password", oldPassword, "newPassword", newPassword);
    }

    public static String destroyAccount(String username, String password) throws IOException {
        return post("/accounts/destroyAccount", "username", username, "password", password);
    }

    public static String bindEmail(String username, String password, String email) throws IOException {
        return post("/accounts/bindEmail", "username", username, "password", password, "email", email);
    }

    public static String unbindEmail(String username, String password, String email) throws IOException {
        return post("/accounts/unbindEmail", "username", username, "password", password, "email", email);
    }

    public static String bindMobile(String username, String password, String mobile, String verifyCode) throws IOException {
        return post("/accounts/bindMobile", "username", username, "password", password, "mobile", mobile, "verifyCode", verifyCode);
    }

    public static String unbindMobile(String username, String password, String mobile) throws IOException {
        return post("/accounts/unbindMobile", "username", username, "password", password, "mobile", mobile);
    }

    public static String getUserInfo(Context context, String username, String password) throws IOException {
        // The context argument is not used.
        return post("/accounts/getUserInfo", "username", username, "password", password);
    }

    public static String fetchSecurityQuestions(Context context) throws IOException {
        // No fields are given, so the form and the request body are empty.
        return post("/accounts/getSecurityQuestions");
    }

    /** Each answer is "questionId,answer". */
    public static String saveUserSecurityQuestions(String username, String password, ArrayList answers) throws IOException {
        // Built by hand instead of through post because the answers key repeats once per entry.
        // Example: answers "1,x" and "2,y" are encoded as answers=1%2Cx&answers=2%2Cy.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        for (Object answer : answers) {
            // String.valueOf turns a null entry into the text "null".
            params.add(new BasicNameValuePair("answers", String.valueOf(answer)));
        }
        return send("/accounts/saveSecurityQuestions", params);
    }

    /** The boxes bound to the account: {result, count, data:[...]}. */
    public static String listAccounts(Context context, String username, String password) throws IOException {
        // The Context argument is unused; it is the only thing that sets this overload apart from
        // the three-String listAccounts.
        return post("/accounts/getBoxList", "username", username, "password", password);
    }

    public static String activateBox(String username, String password, String serialNo) throws IOException {
        return post("/accounts/activateBox", "username", username, "password", password, "serialNo", serialNo);
    }

    public static String renameResourceNickname(String username, String password, String name, String nickName) throws IOException {
        return post("/accounts/renameBox", "username", username, "password", password, "name", name, "nickName", nickName);
    }

    public static String sendUnbindBoxVerifyCode(String username, String password) throws IOException {
        return post("/accounts/sendUnbindBoxVerifyCode", "username", username, "password", password);
    }

    public static String unbindBox(String username, String password, String serialNo, String verifyCode) throws IOException {
        return post("/accounts/unbindBox", "username", username, "password", password, "serialNo", serialNo, "verifyCode", verifyCode);
    }
}
