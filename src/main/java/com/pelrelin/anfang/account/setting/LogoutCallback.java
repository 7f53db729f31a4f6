/*
 * Turns AccountManager's removal result into message 1 (removed) or 2 (not removed) on the
 * settings page's handler. Any exception from getResult, such as cancellation or an I/O failure,
 * counts as not removed.
 */
package com.pelrelin.anfang.account.setting;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/** Reports the removal of the system account to the settings page: what 1 when removed, 2 when not. */
final class LogoutCallback implements AccountManagerCallback<Boolean> {
	final LogoutClickListener listener;

	LogoutCallback(LogoutClickListener listener) {
		this.listener = listener;
	}

	public final void run(AccountManagerFuture<Boolean> future) {
		boolean removed = false;
		try {
			removed = future.getResult().booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.accountSetting.handler.sendEmptyMessage(removed ? 1 : 2);
	}
}
