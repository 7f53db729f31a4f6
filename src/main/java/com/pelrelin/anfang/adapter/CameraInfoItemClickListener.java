/*
 * Toggles a camera row's operate panel and arrow when the row is tapped, and mirrors that state in
 * CameraInfo.expanded.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.CameraInfo;

/**
 * Click事件侦听器
 */
final class CameraInfoItemClickListener implements View.OnClickListener {
    private final int position;
    final CameraInfoAdapter adapter;

    CameraInfoItemClickListener(CameraInfoAdapter cameraInfoAdapter, int position) {
        this.adapter = cameraInfoAdapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View paramView) {
        boolean flag;
    	// The position is offset by the first visible position to index visible children. If the
    	// row is off screen this gives null and nothing changes, including the expanded flag.
    	View layout = this.adapter.listView.getChildAt(position - this.adapter.listView.getFirstVisiblePosition());
    	if(layout != null)
    	{
    		CameraInfoViewHolder cameraHolder = (CameraInfoViewHolder)layout.getTag();
    		// expanded true means the panel is open: the tap hides it and shows the down arrow.
    		// False opens it and shows the up arrow.
    		if ((((CameraInfo)this.adapter.cameras.get(this.position)).expanded)){
    			cameraHolder.operateLayout.setVisibility(View.GONE);
    			cameraHolder.arrowImage.setBackgroundDrawable(this.adapter.context.getResources().getDrawable(R.drawable.manage_arrow_down));
    		} else {
    			cameraHolder.operateLayout.setVisibility(View.VISIBLE);
    			cameraHolder.arrowImage.setBackgroundDrawable(this.adapter.context.getResources().getDrawable(R.drawable.manage_arrow_up));
    		}
    		// The flag is flipped only after the views are updated, and only when the row view was
    		// found.
    		flag = !((CameraInfo)this.adapter.cameras.get(this.position)).expanded;
    		((CameraInfo)this.adapter.cameras.get(this.position)).expanded=flag;
    	}
    }
}
