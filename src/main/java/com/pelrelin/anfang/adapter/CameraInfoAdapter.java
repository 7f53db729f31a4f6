/*
 * Backs the camera management list: one row per CameraInfo, plus a trailing "add camera" row while
 * fewer than four cameras exist. Each camera row offers unbind, monitoring and rename actions
 * through listener classes. Those listeners hold this adapter and the row position and report back
 * through sendMessage to the handler. Tapping a row toggles its operate panel. Renaming goes
 * through renameDialog and CameraRenameDialogListener, which share the inputDialog field.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.common.RenameDialog;
import com.pelrelin.anfang.common.RenameDialogListener;

import java.util.ArrayList;

/**
 * 摄像头的适配器
 */
public class CameraInfoAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;

	ArrayList cameras=null;
	
	/**
	 * The dialog last opened by renameDialog. CameraRenameDialogListener reads its type and name
	 * and dismisses it, so it must be set before that listener runs.
	 */
	RenameDialog inputDialog;
	Context context; 
	private Handler handler;
	
	ListView listView;

	public CameraInfoAdapter(Context dev, ArrayList cs, ListView listView, Handler dealer) {
		inflater = LayoutInflater.from(dev);
		cameras = cs;
		
		context = dev;
		this.listView = listView;
		handler = dealer;
	}

	/**
	 * 发送信息
	 */
	final void sendMessage(int msgType, Object data, int pos){
		// arg1 is set to pos on every message. obj is set only when data is non-null and is
		// otherwise left empty.
		Message msg = handler.obtainMessage(msgType);   
		if(data != null){
			msg.obj = data;
		}
		msg.arg1=pos;
        handler.sendMessage(msg);
	}
	
	@Override
	public int getCount() {

		// Example: a null list gives 1 row, the add row alone. Three cameras give 4 rows with the
		// add row last. Four or more give exactly the list size and no add row.
		int count=0;
		
		if(cameras==null)
		{
			return 1;
		}else{
			if(cameras.size()<4)
			{
				count++;
			}
		}
		
		count += cameras.size();
		
		return count;
	}

	@Override
	public Object getItem(int paramInt) {
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0L;
	}

	@Override
	public View getView(int position, View paramarg, ViewGroup viewgroup) {
		CameraInfoViewHolder holder;
		if (paramarg == null) {
			paramarg = inflater.inflate(R.layout.camera_info_list_item, null);
			holder = new CameraInfoViewHolder(this);
			paramarg.setTag(holder);
		} else {
			holder = (CameraInfoViewHolder) paramarg.getTag();
		}
		
		holder.cameraLayout =  (LinearLayout)paramarg.findViewById(R.id.camera_lin);
		holder.addCameraLayout = (LinearLayout)paramarg.findViewById(R.id.add_camera_lin);
		holder.operateLayout = (LinearLayout)paramarg.findViewById(R.id.operate_lin);
		holder.itemLayout = (LinearLayout)paramarg.findViewById(R.id.camera_info_item_lin);
	    // This listener is set for every row first; the add-row branch below replaces it, so a tap
	    // there never reaches CameraInfoItemClickListener with a position past the list.
	    holder.itemLayout.setOnClickListener(new CameraInfoItemClickListener(this, position));
		// Any position at or beyond the list size is the add row; with a null list that is
		// position 0.
		if (cameras == null || position >= cameras.size()) {
			holder.cameraLayout.setVisibility(View.GONE);
			holder.addCameraLayout.setVisibility(View.VISIBLE);
			holder.operateLayout.setVisibility(View.GONE);
		    holder.addCameraLayout.setOnClickListener(new AddRowClickListener(this));
		    // The row's padding lies outside addCameraLayout, so a tap there adds too.
		    holder.itemLayout.setOnClickListener(new AddRowClickListener(this));
		} else {	
			holder.cameraLayout.setVisibility(View.VISIBLE);
			holder.addCameraLayout.setVisibility(View.GONE);
		    // Alias, arrow and action views are looked up only for camera rows, so on an add row
		    // those holder fields keep whatever an earlier bind stored.
		    holder.aliasText =  (TextView)paramarg.findViewById(R.id.camera_alias);
		    holder.aliasText.setText(((CameraInfo)this.cameras.get(position)).alias);
		    holder.arrowImage =  (ImageView)paramarg.findViewById(R.id.camera_operate_arrow_image);
		    holder.unbindText =  (TextView)paramarg.findViewById(R.id.camera_manage_unbind_Txt);
		    holder.closeText =  (TextView)paramarg.findViewById(R.id.camera_manage_close_Txt);
		    // isOpen 1 offers the close action; any other value offers open.
		    if (((CameraInfo)this.cameras.get(position)).isOpen == 1)
		    	holder.closeText.setText(context.getString(R.string.camera_manage_close_monitoring));
		    else
		    	holder.closeText.setText(context.getString(R.string.camera_manage_open_monitoring));
		    holder.renameText =  (TextView)paramarg.findViewById(R.id.camera_manage_rename_Txt);
		    // Action listeners are rebuilt on each bind, so they follow the position the row
		    // currently shows.
		    holder.unbindText.setOnClickListener(new CameraUnbindClickListener(this,position));
		    holder.closeText.setOnClickListener(new CameraMonitorClickListener(this,position));
		    holder.renameText.setOnClickListener(new CameraRenameClickListener(this,position));
		}
		return paramarg;
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists before any
	 * rename dialog opens, even though it is declared after the methods.
	 */
	private RenameDialogListener dialogListener = new CameraRenameDialogListener(this);

	/**
	 * Opens the rename dialog for the camera at position; the dialog's type carries that index.
	 */
	public final void renameDialog(int position) {
		inputDialog = new RenameDialog(context, position, dialogListener);
		inputDialog.show();
		// The current alias fills the input; CameraRenameDialogListener compares the typed name
		// against it to skip unchanged names.
		inputDialog.setName(((CameraInfo) cameras.get(position)).alias);
	}

}
