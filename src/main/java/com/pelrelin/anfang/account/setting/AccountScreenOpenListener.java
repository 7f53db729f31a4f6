/*
 * Each click builds a new explicit intent to the screen class given at construction. The uid comes
 * from AccountHelper at click time, not when the listener was made, so it always reflects the
 * account signed in at that moment.
 */
package com.pelrelin.anfang.account.setting;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.session.AccountHelper;

/** Opens an account screen (change password, delete account) with the account's uid as "uid". */
final class AccountScreenOpenListener implements View.OnClickListener {
	final AccountSetting accountSetting;
	final Class screen;

	AccountScreenOpenListener(AccountSetting act, Class screen) {
		this.accountSetting = act;
		this.screen = screen;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(accountSetting.context, screen);
		intent.putExtra("uid", AccountHelper.getInstance(accountSetting.context).getAccountUid());
		accountSetting.startActivity(intent);
	}
}
