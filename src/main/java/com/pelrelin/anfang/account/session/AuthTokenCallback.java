/*
 * Fills the AccountManager callback slot while keeping only the AccountHelper. Since run leaves
 * the future untouched, whatever result the future holds must be taken by the code that holds it.
 */
package com.pelrelin.anfang.account.session;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

/**
 * Callback of AccountHelper.getAuthToken, which blocks on the future itself: nothing to do here.
 */
final class AuthTokenCallback implements AccountManagerCallback<Bundle> {
	final AccountHelper helper;

	AuthTokenCallback(AccountHelper helper, AuthCallback callback) {
		this.helper = helper;
	}

	@Override
	public final void run(AccountManagerFuture<Bundle> future) {
	}
}
