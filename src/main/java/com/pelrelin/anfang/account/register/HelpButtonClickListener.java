/*
 * Listener for the button on the last help page; clicking it finishes the activity hosting the
 * ImageDetailFragment.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class HelpButtonClickListener
  implements View.OnClickListener
{
  final ImageDetailFragment fragment;

  HelpButtonClickListener(ImageDetailFragment paramImageDetailFragment)
  {
    this.fragment = paramImageDetailFragment;
  }

  public final void onClick(View paramView)
  {
    this.fragment.getActivity().finish();
  }
}
