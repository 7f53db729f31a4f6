/*
 * A dialog click listener whose body is empty, so pressing its button does nothing beyond the
 * dialog's own default handling.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final SurfaceVideoActivity activity;

	NoOpClickListener(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
