/*
 * Shows one help image chosen by page index, plus, on the final page only, a button that closes
 * the hosting activity. newInstance stores the index in the arguments bundle and onCreate reads it
 * back. onCreateView finds the views, and onActivityCreated, which runs after both, resolves the
 * drawable and sets up the button. onDestroyView drops the drawable.
 */
package com.pelrelin.anfang.account.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrelin.anfang.R;

public final class ImageDetailFragment extends Fragment
{
  private ImageView imageView;
  private Button button;
  private int imageResId;

  /**
   * The argument is a page position, not a resource id. It is saved under extra_image_data in the
   * arguments, which survive fragment recreation.
   */
  public static ImageDetailFragment newInstance(Integer imageResIds)
  {
    ImageDetailFragment localImageDetailFragment = new ImageDetailFragment();
    Bundle localBundle = new Bundle();
    Log.i("ImageDetailFragment", "imageresids " + imageResIds);
    localBundle.putInt("extra_image_data", imageResIds.intValue());
    localImageDetailFragment.setArguments(localBundle);
    return localImageDetailFragment;
  }

  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState)
  {
    View localView = layoutInflater.inflate(R.layout.help_detail_fragment, paramViewGroup, false);
    this.imageView = ((ImageView)localView.findViewById(R.id.imageView));
    this.button = ((Button)localView.findViewById(R.id.account_regiter_help_button));
    return localView;
  }

  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.imageResId = getArguments() != null ? getArguments().getInt("extra_image_data") : -1;
  }

  public final void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    int i = HelpDetailActivity.imageIds[this.imageResId];
    // The id is compared by value with the last array entry. For a four-image array only position
    // 3 shows the button, unless an earlier entry holds the same id.
    if(i == HelpDetailActivity.imageIds[HelpDetailActivity.imageIds.length - 1])
    {
        this.button.setVisibility(View.VISIBLE);
        this.button.setOnClickListener(new HelpButtonClickListener(this));
    }
    else
    {
        this.button.setVisibility(View.GONE);
    }
    this.imageView.setImageResource(i);
  }

  public final void onDestroyView()
  {
    super.onDestroyView();
    if (this.imageView != null)
      this.imageView.setImageDrawable(null);
  }
}
