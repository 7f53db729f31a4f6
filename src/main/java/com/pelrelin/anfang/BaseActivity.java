/*
 * Base class for the app's activities: on creation each instance adds a weak reference to itself
 * to a static list, and on pause and resume it passes itself to a static helper's a and b methods.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseActivity extends Activity {

	/**
	 * Weak references let this list name activities without keeping them alive after they are
	 * destroyed.
	 */
	private static ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityRefs.add(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

}
