/*
 * Shows one media item of the detail pager. It reads the bean, path and position from its
 * arguments, inflates an image view and a play button that is visible only for video names, and
 * once the activity exists fills the image from a local decode, from the host activity's
 * ImageFetcher, or with a placeholder. The play button opens VideoPlayActivity through
 * VideoPlayClickListener, which reads position and bean from this fragment. On destroy it cancels
 * pending loads for its image view, and on detach it drops the fetcher.
 */
package com.pelrelin.anfang;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.MediaFileHelper;
import com.pelrelin.anfang.image.fetch.ImageFetcher;
import com.pelrelin.anfang.image.fetch.ImageWorker;

public final class MediaDetailFragment extends Fragment {
	
	/**
	 * position and bean are package-private because VideoPlayClickListener reads them.
	 */
	int position;
	ImageWallThumbsBean bean;
	private String imageUrl;
	private ImageFetcher imageFetcher;
	private ImageView imageView;
	private ImageButton playButton;
	

    /**
     * The framework recreates fragments through this public no-argument constructor, and the
     * fragment then gets its state back from the saved arguments.
     */
    public MediaDetailFragment() {
    }

    /**
     * The bean, its path and the position travel in a Bundle. onCreate reads them back under the
     * same three keys, so a key must be renamed in both places.
     */
    public static MediaDetailFragment newInstance(ImageWallThumbsBean paramImageWallThumbsBean1, int paramInt) {
        MediaDetailFragment localMediaDetailFragment = new MediaDetailFragment();
        Bundle localBundle = new Bundle();
        localBundle.putParcelable("imagewallbean", paramImageWallThumbsBean1);
        localBundle.putString("extra_image_data", paramImageWallThumbsBean1.getPath());
        localBundle.putInt("position", paramInt);
        localMediaDetailFragment.setArguments(localBundle);
        return localMediaDetailFragment;
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Without arguments, position becomes 0 and bean null, yet onActivityCreated calls
        // bean.getName() when hosted by a MediaDetailActivity, so arguments are required there.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("extra_image_data");
        } else {
        	imageUrl = null;
        }
        if ( getArguments() != null) {
            position = getArguments().getInt("position");
        } else {
        	position = 0;
        }
        if ( getArguments() != null) {
            bean = (ImageWallThumbsBean)getArguments().getParcelable("imagewallbean");
        } else {
            bean = null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the returned view itself.
        View localView = paramLayoutInflater.inflate(R.layout.media_detail_fragment, paramViewGroup, false);
        this.imageView = ((ImageView)localView.findViewById(R.id.imageView));
        playButton = ((ImageButton)localView.findViewById(R.id.video_play));
        // With a null bean the play button keeps its layout visibility but still gets its click
        // listener below.
        if (bean != null) {
            if (CommonUtils.isVideoExtension(bean.getName()))
                playButton.setVisibility(View.VISIBLE);
            else
            	playButton.setVisibility(View.GONE);
        }
        playButton.setOnClickListener(new VideoPlayClickListener(this));
        return localView;
    }

    @Override
    public final void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // Images are loaded only when getActivity() is a MediaDetailActivity, because the fetcher comes from
        // it.
        if (MediaDetailActivity.class.isInstance(getActivity())) {
        	imageFetcher = ((MediaDetailActivity)getActivity()).getImageLoader();
            if (CommonUtils.isImageExtension(bean.getName())) {
	        	// As in MediaDetailDeleteConfirmListener, checked marks a local item; its bitmap
	        	// is decoded from the file named by the bean's description instead of being
	        	// fetched.
	        	if (bean.checked) {
	        		Bitmap bitmap = MediaFileHelper.decodeBitmap(bean.getDescription());
	        		imageView.setImageBitmap(bitmap);
	        	} else {
	        		imageFetcher.loadImage(bean, imageView);
	        	}
            } else if (CommonUtils.isVideoExtension(bean.getName())) {
            	// Video thumbnails are looked up by the bean's author value; when
            	// loadVideoThumbnail returns false, the placeholder is shown.
            	if (!imageFetcher.loadVideoThumbnail(bean.getAuthor(), imageView)) {
            		imageView.setImageResource(R.drawable.empty_photo);
            	}
            } else {
            	imageView.setImageResource(R.drawable.empty_photo);
            }
            LogHelper.logDebug(MediaDetailActivity.class, "File ext :" + bean.getName());
        }
        // The image view gets getActivity() as its click listener only when getActivity() implements
        // View.OnClickListener.
        if ((View.OnClickListener.class.isInstance(getActivity())) && (Build.VERSION.SDK_INT >= 8)) {
            imageView.setOnClickListener((View.OnClickListener)getActivity());
        }
    }

    @Override
    public final void onDestroy() {
    	// Pending loads for this view are cancelled and the drawable is cleared before super.onDestroy()
    	// runs.
    	if (imageView != null) {
	        ImageWorker.cancelWork(imageView);
	        imageView.setImageDrawable(null);
    	}
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
    	// The fetcher reference is dropped before super.onDetach() runs.
    	imageFetcher = null;
        super.onDetach();
    }
}
