/*
 * Answers account-manager requests for the app's account type and launches AuthenticatorActivity
 * whenever the user must type credentials. addAccount, getAuthToken and updateCredentials each
 * return a bundle holding an intent for that activity, and the intent carries the caller's
 * response object so the activity can report its result. getAuthToken first tries a silent login
 * with the stored password, and returns that password as the token when the server's JSON "result"
 * is 0. A second account is refused by sending message 1 to the handler that AuthenticationService
 * supplies; its ServiceHandler then shows a toast.
 */
package com.pelrelin.anfang.account.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelrelin.anfang.account.api.NetworkUtilities;

import org.json.JSONException;
import org.json.JSONObject;

/* The Authenticator handles the actual details of interfacing with
 * the server for the account manager.
 */
final class AccountAuthenticatorImpl extends AbstractAccountAuthenticator {

    /**
     * Used to build the activity intents and to send the removal broadcast.
     */
    private final Context context;

    /**
     * Receives message 1 when addAccount finds an account already present; it comes from the
     * creating service.
     */
    private Handler handler;

    public AccountAuthenticatorImpl(final Context context, final Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        accountManager = AccountManager.get(context);
    }

    /**
     * Obtained in the constructor from the same context; every lookup of stored accounts and
     * passwords goes through it.
     */
    public AccountManager accountManager;

    @Override
    public final Bundle addAccount(
            final AccountAuthenticatorResponse response,
            final String accountType,
            final String authTokenType,
            final String[] requiredFeatures,
            final Bundle options) {
    	Bundle bundle;
    	// Only one account of this type is allowed. If one exists, an empty bundle is returned, so
    	// no activity starts and the toast is the only feedback.
    	Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.anfang.account");
    	if(accounts.length > 0){
    		handler.sendEmptyMessage(1);
    		bundle = new Bundle();        
    	}else{
    		Log.v("Authenticator", "Authenticator addAccount...");
            // Passing the response lets the activity deliver the new account's details back to the
            // account manager when it finishes.
            final Intent intent = new Intent(context, AuthenticatorActivity.class);
            intent.putExtra(
            		AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                    response);

            bundle = new Bundle();
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    	}
        return bundle;
    }

    
    @Override
    public final Bundle confirmCredentials(
            final AccountAuthenticatorResponse response,
            final Account account,
            final Bundle options) {
    	Log.v("Authenticator", "confirmCredentials()");
        return null;
    }


    @Override
    public final Bundle editProperties(
            final AccountAuthenticatorResponse response,
            final String accountType) {
        Log.v("Authenticator", "editProperties()");
        throw new UnsupportedOperationException();
    }


    /**
     * Broadcasts the removal of an account of this type.
     */
    @Override
    public final Bundle getAccountRemovalAllowed(final AccountAuthenticatorResponse response, final Account account) throws NetworkErrorException {
    	// Only accounts of this app's type trigger the broadcast; whether removal is allowed is
    	// always left to the base class.
    	if (account.type.equals("com.pelrelin.android.anfang.account")) {
			Intent broadIntent = new Intent();
			broadIntent.setAction("com.pelrelin.anfang.account.remove");
			context.sendBroadcast(broadIntent);
		}
        return super.getAccountRemovalAllowed(response, account);
    }

    
    @Override
    public final Bundle getAuthToken(
            final AccountAuthenticatorResponse response,
            final Account account, 
            final String authTokenType,
            final Bundle options) {
        Log.v("Authenticator", "getAuthToken()");    
        
        Bundle bundle;
        
        // Check the data type
        if (!authTokenType.equals(
                "com.pelrelin.android.anfang.authtoken")) {
            // Only the one token type is served; any other type yields an error-message bundle and
            // makes no network call.
            bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return bundle;
        }
        // Check to see if the stored password is still accepted by the server.
        String password = accountManager.getPassword(account);
        // The stored password is the MD5 hash that AuthenticatorActivity saved, and it is sent as
        // it is.
        if (password != null) {
            Context context = this.context;
            String acountName = account.name;
            String result = null;
            // This login call blocks the calling thread until the server replies.
            result = NetworkUtilities.login(acountName, password);
        	try {
				JSONObject resultObj = new JSONObject(result);
				int ret = resultObj.getInt("result");    
		        // Only a "result" of 0 counts as success, and the token handed out is the stored
		        // password itself. Any other code, or a JSON parse failure, falls through to the
		        // prompt below.
		        if( 0 == ret){
		        	bundle = new Bundle();
		        	bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.pelrelin.android.anfang.account");
		            bundle.putString(AccountManager.KEY_AUTHTOKEN, password);
		            return bundle;
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        // If not, then we need to authenticate the user first.
        final Intent intent = new Intent(context, AuthenticatorActivity.class);
        intent.putExtra("username", account.name);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);

        return bundle;
    }


    @Override
    public final String getAuthTokenLabel(final String authTokenType) {
        Log.v("Authenticator", "getAuthTokenLabel()");
        return null;
    }


    @Override
    public final Bundle hasFeatures(
            final AccountAuthenticatorResponse response,
            final Account account, 
            final String[] features) {
        Log.v("Authenticator", "hasFeatures()");  
        final Bundle result = new Bundle();
        // No features are supported, so every feature query answers false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }


    @Override
    public final Bundle updateCredentials(
            final AccountAuthenticatorResponse response,
            final Account account,
            final String authTokenType, 
            final Bundle options) {
        Log.v("Authenticator", "updateCredentials()");
        
        final Bundle bundle = new Bundle();
        // Unlike getAuthToken, no token type extra is added, so the activity only sees the account
        // name.
        final Intent intent = new Intent();
        intent.setClass(context, AuthenticatorActivity.class);
        intent.putExtra("username", account.name);
        intent.putExtra(
                AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);        
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
}
