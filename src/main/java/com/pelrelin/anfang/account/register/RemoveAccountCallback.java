/*
 * Called by AccountManager when removal of the system account completes. It only sends message 5
 * to the handler of the DestroyAccount activity reached through the confirm listener, without
 * reading the future's result.
 */
package com.pelrelin.anfang.account.register;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/** Tells DestroyAccount that the system account is gone (what 5). */
final class RemoveAccountCallback implements AccountManagerCallback<Boolean> {
	final DestroyAccountConfirmListener listener;

	RemoveAccountCallback(DestroyAccountConfirmListener listener) {
		this.listener = listener;
	}

	public final void run(AccountManagerFuture<Boolean> future) {
		listener.activity.handler.sendEmptyMessage(5);
	}
}
