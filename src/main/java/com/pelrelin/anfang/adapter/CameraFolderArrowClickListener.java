/*
 * Toggles a folder row's operate panel when its arrow is tapped, and toggles the row opened before
 * it as well. The open state is kept in the Choice's enabled flag and in the adapter's
 * expandedPosition. Views are reached through the ListView's visible children and their holder
 * tags.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.Choice;

final class CameraFolderArrowClickListener implements View.OnClickListener {
    private final int position;
    final CameraFolderAdapter adapter;

    CameraFolderArrowClickListener(CameraFolderAdapter cameraFolderAdapter, int position) {
        this.adapter = cameraFolderAdapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View paramView) {
    	// getChildAt indexes visible children, so the adapter position is offset by the first
    	// visible position. A row that is off screen gives null, and then its enabled flag is left
    	// unchanged.
    	View layout = adapter.listView.getChildAt(position - adapter.listView.getFirstVisiblePosition());
    	if(layout != null)
    	{
    		CameraFolderViewHolder cameraHolder = (CameraFolderViewHolder)layout.getTag();
    		// The enabled flag records whether the panel is open; panel visibility, arrow drawable
    		// and flag always change together.
    		if((((Choice)adapter.cameraFolders.get(position)).enabled == true))
    		{
    			cameraHolder.operateLayout.setVisibility(View.GONE);
				cameraHolder.arrowImage.setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.manage_arrow_down));
				((Choice)adapter.cameraFolders.get(position)).enabled = false;
    		}else
    		{
				cameraHolder.operateLayout.setVisibility(View.VISIBLE);
				cameraHolder.arrowImage.setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.manage_arrow_up));
				((Choice)adapter.cameraFolders.get(position)).enabled = true;
    		}
    	}
    	
        // Example: with expandedPosition at -1, tapping row 2 opens it and records 2. Tapping row
        // 5 then opens 5, toggles row 2 shut and records 5. Tapping 5 again closes it and resets
        // the value to -1.
        if (adapter.expandedPosition == position){
        	adapter.expandedPosition = -1;
        }else{
        	if (-1 != adapter.expandedPosition){
            	// Uses the same visible-child offset, here for the previously recorded row; if
            	// that row is off screen, only expandedPosition moves.
            	layout = adapter.listView.getChildAt(adapter.expandedPosition - adapter.listView.getFirstVisiblePosition());
            	if(layout != null)
            	{
            		CameraFolderViewHolder cameraHolder = (CameraFolderViewHolder)layout.getTag();
            		if((((Choice)adapter.cameraFolders.get(adapter.expandedPosition)).enabled == true))
            		{
            			cameraHolder.operateLayout.setVisibility(View.GONE);
    					cameraHolder.arrowImage.setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.manage_arrow_down));
    					((Choice)adapter.cameraFolders.get(adapter.expandedPosition)).enabled = false;
            		}else
            		{
    					cameraHolder.operateLayout.setVisibility(View.VISIBLE);
    					cameraHolder.arrowImage.setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.manage_arrow_up));
    					((Choice)adapter.cameraFolders.get(adapter.expandedPosition)).enabled = true;
            		}
            	}
            }
            adapter.expandedPosition = position;
        }
    }
}
