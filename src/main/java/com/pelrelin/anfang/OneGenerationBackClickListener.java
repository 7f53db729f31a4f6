/*
 * Finishes OneGenerationActivity when the view it is attached to is clicked.
 */
package com.pelrelin.anfang;

import android.view.View;

final class OneGenerationBackClickListener implements View.OnClickListener {
	final OneGenerationActivity activity;

	OneGenerationBackClickListener(OneGenerationActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		activity.finish();
	}
}
