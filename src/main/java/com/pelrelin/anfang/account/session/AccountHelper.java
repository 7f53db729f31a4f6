/*
 * Process-wide singleton over AccountManager for accounts of type
 * "com.pelrelin.android.anfang.account". Each getter uses the first account of that type, so with
 * several accounts only one is seen. getAuthToken waits on the AccountManagerFuture, so it blocks
 * the calling thread until the authenticator answers.
 */
package com.pelrelin.anfang.account.session;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class AccountHelper {

	private AccountManager accountManager;

	private AccountHelper(Context ctx) {
		accountManager = AccountManager.get(ctx);
	}

	private static AccountHelper instance = null;

	public static AccountHelper getInstance(Context ctx) {
		if (instance == null)
			instance = new AccountHelper(ctx.getApplicationContext());
		return instance;
	}

	public final Account getAccount() {
		Account[] accArray = accountManager
				.getAccountsByType("com.pelrelin.android.anfang.account");
		// Returns null when no account of the type exists, and the getters below pass that null
		// through.
		return (accArray.length > 0) ? accArray[0] : null;
	}

	/**
	 * Requests the token with notifyAuthFailure false and waits on getResult. Cancellation,
	 * authenticator and I/O failures are printed and give null, as does having no account.
	 */
	public final String getAuthToken(AuthCallback callback) {
		String authtoken = null;
		if (getAccount() != null) {
			AccountManagerFuture<Bundle> accFut = accountManager.getAuthToken(
					getAccount(), "com.pelrelin.android.anfang.authtoken", false,
					new AuthTokenCallback(this, null), null);
			Bundle authTokenBundle;
			try {
				authTokenBundle = accFut.getResult();
				authtoken = authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN);
			} catch (OperationCanceledException e) {
				e.printStackTrace();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return authtoken;
	}

	public final void updatePassword(String passWord) {
		Account account = getAccount();
		if (account != null) {
			accountManager.setPassword(account, passWord);
		}
	}

	public final String getAccountName() {
		Account account = getAccount();
		return (account != null) ? account.name : null;
	}

	public final String getAccountUid() {
		Account account = getAccount();
		// Reads the uid stored as user data under "account_uid"; this is null if the key was never
		// set.
		return (account != null) ? accountManager.getUserData(account,
				"account_uid") : null;
	}

}
