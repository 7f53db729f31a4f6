/*
 * Click listener that calls finish on the About instance passed to its constructor.
 */
package com.pelrelin.anfang;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
	  AboutCloseListener(About param) { about = param; }
	  
	  @Override
	  public final void onClick(View view) {
	    this.about.finish();
	  }

	  final About about;
	}
