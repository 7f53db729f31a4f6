/*
 * Shows one help image per page. newInstance stores the page index in the arguments and onCreate
 * reads it back. onCreateView finds the image view and the start button. onActivityCreated, which
 * runs after both, sets the image from HelpDetailActivity.introImages and shows the start button
 * only when that image equals the array's last entry. onDestroy clears the drawable.
 */
package com.pelrelin.anfang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public final class ImageDetailFragment extends Fragment
{
    /**
     * Index into HelpDetailActivity.introImages, or -1 when no arguments were set.
     */
    private int imageIndex;
    private ImageView imageView;
    private Button startButton;

    /**
     * The Integer is unboxed, so a null index throws.
     */
    public static ImageDetailFragment newInstance(final Integer index)
    {
        final ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
        final Bundle arguments = new Bundle();
        Log.i("ImageDetailFragment", "imageresids " + index);
        // The index is the only state passed in, and onCreate reads it back under the same key.
        arguments.putInt("extra_image_data", index.intValue());
        imageDetailFragment.setArguments(arguments);
        return imageDetailFragment;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState)
    {
        final View inflate = layoutInflater.inflate(R.layout.help_detail_fragment, viewGroup, false);
        this.imageView = (ImageView)inflate.findViewById(R.id.imageView);
        this.startButton = (Button)inflate.findViewById(R.id.start_anfang_journal_button);
        return inflate;
    }

    @Override
    public final void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        int imageIndex;
        if (this.getArguments() != null)
        {
            imageIndex = this.getArguments().getInt("extra_image_data");
        }
        else
        {
            // Without arguments the index is -1. onActivityCreated needs a non-negative index to pick an image.
            imageIndex = -1;
        }
        this.imageIndex = imageIndex;
    }

    @Override
    public final void onActivityCreated(final Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // Resource ids are compared, not positions, so any page whose id equals the last entry's
        // id shows the button.
        final int intValue = HelpDetailActivity.introImages[this.imageIndex];
        final int intValue2 = HelpDetailActivity.introImages[HelpDetailActivity.introImages.length - 1];
        if (intValue == intValue2)
        {
            this.startButton.setVisibility(View.VISIBLE);
            // Clicking the start button leads to LoginRedirectClickListener, which may open the
            // login screen and then finishes the host activity.
            this.startButton.setOnClickListener(new LoginRedirectClickListener(this));
        }
        else
        {
            this.startButton.setVisibility(View.GONE);
        }
        this.imageView.setImageResource(intValue);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // imageView is null if onCreateView never ran. Clearing it drops the view's reference to
        // the drawable.
        if (this.imageView != null)
        {
            this.imageView.setImageDrawable(null);
        }
    }
}
