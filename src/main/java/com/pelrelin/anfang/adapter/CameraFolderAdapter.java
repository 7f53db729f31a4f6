/*
 * Lists camera folder rows from a list of Choice entries; each Choice.value is a camera uid that
 * is looked up through CameraManager to get its alias. getView rebinds every row and attaches new
 * arrow, delete and share listeners that carry the row's position. Those listeners read this
 * adapter's list, context, handler and ListView directly. Which rows are expanded is tracked by
 * each Choice's enabled flag together with expandedPosition, and CameraFolderArrowClickListener
 * updates both. Delete and share requests go out as handler messages.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.Choice;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;

import java.util.ArrayList;

public final class CameraFolderAdapter extends BaseAdapter {
	/**
	 * Raw list of Choice objects, stored by reference from the constructor, so the caller's later
	 * changes show up on the next refresh.
	 */
	ArrayList cameraFolders;
	
	private LayoutInflater inflater = null;

	private boolean firstExpanded = false;
	
	Context context; 
	Handler handler;
	
	/**
	 * Position of the row whose operate panel the arrow last opened, or -1 when no row is
	 * recorded.
	 */
	int expandedPosition = -1;
	ListView listView;

	/**
	 * Only the first entry's checked flag is read here; a null or empty list leaves firstExpanded
	 * false.
	 */
	public CameraFolderAdapter(Context dev, Handler dealer,ListView listView, ArrayList ci_list) {
		context = dev;
		inflater = LayoutInflater.from(dev);
	
		cameraFolders = ci_list;
		handler = dealer;
		this.listView = listView;
		
		if(ci_list != null && ci_list.size() > 0)
		{
			Choice item = (Choice)ci_list.get(0);
			if(item.checked == true)
			{
				firstExpanded = true;
			}
		}
	}
	
	//重写getCount方法
	@Override
	public final int getCount() {
		// The result equals the list size, so an empty list gives 0 rows.
		int count = 0;
		Log.d("CameraFoldersListAdapter","mCameraFolersList.size() "+cameraFolders.size());
		if(cameraFolders.size()>0)
		{
			count =cameraFolders.size();
		}
		Log.d("CameraFoldersListAdapter","size() "+count);
		return count;

	}
	
	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	//重写getView方法
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Choice Camera_folder = (Choice)cameraFolders.get(position);
		// Looked up by uid; the result is null when the manager has no such camera, and the name
		// branch below handles that case.
		CCamera camera = CameraManager.getInstance().findCamera(Camera_folder.value);
		
		CameraFolderViewHolder holder; 
		// A newly inflated row stores its holder as the view tag; a recycled row gets its holder
		// back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.camera_folder_list_item, null);
			holder = new CameraFolderViewHolder(this);
			convertView.setTag(holder);
		} else {
			holder = (CameraFolderViewHolder) convertView.getTag();
		}

		//获得了id为camera_folder_lin的LinearLayout的对象
		holder.cameraLayout = (LinearLayout)convertView.findViewById(R.id.camera_folder_lin);
		// Views are looked up on every bind, not only at inflation, so the holder's fields always
		// belong to convertView.
		holder.operateLayout = (LinearLayout)convertView.findViewById(R.id.operate_lin);
		holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.camera_folder_item_lin);
		holder.arrowLayout = (RelativeLayout)convertView.findViewById(R.id.camera_folder_operate_arrow_image_relativeLayout);
		// Listeners are rebuilt on each bind, so a recycled row acts on the position it now shows
		// and not on an earlier one.
		holder.arrowLayout.setOnClickListener(new CameraFolderArrowClickListener(this, position));
		holder.arrowImage = (ImageView)convertView.findViewById(R.id.camera_folder_operate_arrow_image);
		holder.uidText = (TextView)convertView.findViewById(R.id.camera_folder_uid);
		holder.nameText = (TextView)convertView.findViewById(R.id.camera_folder_name);
		
		// An unknown camera or an empty alias both fall back to the "name is null" string, passed
		// through the same camera_name_format pattern.
		if(camera != null && !camera.getCameraInfo().alias.isEmpty())
		{
			holder.nameText.setText(String.format(context.getString(R.string.camera_name_format), camera.getCameraInfo().alias));
		}else
		{
			holder.nameText.setText(String.format(context.getString(R.string.camera_name_format), context.getString(R.string.setting_camera_name_is_null)));
		}
		
		Log.d("CameraFoldersListAdapter","camerainfo.uid" +Camera_folder.value);
		// The uid comes straight from the Choice, even when the camera lookup failed.
		holder.uidText.setText(Camera_folder.value);
		holder.deleteText = (TextView)convertView.findViewById(R.id.camera_folder_delete);
		holder.deleteText.setOnClickListener(new CameraFolderDeleteClickListener(this, position));
		holder.shareText = (TextView)convertView.findViewById(R.id.camera_folder_share);
		holder.shareText.setOnClickListener(new CameraFolderShareClickListener(this, position));
		
		return convertView;
	}
	
}
