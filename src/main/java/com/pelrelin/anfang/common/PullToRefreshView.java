/*
 * Adapts the list mode's CancelCallback and RetryCallback to the gallery parent's listener types.
 * A footer refresh calls onCancel and a header refresh calls onRetry, each through a small
 * anonymous wrapper that holds the given callback.
 */
package com.pelrelin.anfang.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh frame of the list mode: the gallery one, whose footer and header listeners
 * are a CancelCallback and a RetryCallback.
 */
public class PullToRefreshView extends GalleryThumbPullToRefreshView {

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFooterRefreshListener(final CancelCallback listener) {
		setOnFooterRefreshListener(new ActionCallback() {
			public void onAction() {
				listener.onCancel();
			}
		});
	}

	public void setOnHeaderRefreshListener(final RetryCallback listener) {
		setOnHeaderRefreshListener(new DismissCallback() {
			public void onDismiss() {
				listener.onRetry();
			}
		});
	}
}
