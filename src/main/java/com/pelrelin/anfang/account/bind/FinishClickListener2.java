package com.pelrelin.anfang.account.bind;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
	final BindByPhone activity;

	FinishClickListener2(final BindByPhone activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
