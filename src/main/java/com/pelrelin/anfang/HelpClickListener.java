/*
 * Opens HelpDetailActivity with an explicit intent from AuthenticatorActivity when the attached
 * view is clicked; no extras are passed.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.register.HelpDetailActivity;

final class HelpClickListener implements View.OnClickListener {
  final AuthenticatorActivity activity;

  HelpClickListener(AuthenticatorActivity authenticatorActivity) {
    activity = authenticatorActivity;
  }

  @Override
  public final void onClick(View v) {
	  Intent i1 = new Intent(activity, HelpDetailActivity.class);
	  activity.startActivity(i1);
  }
}
