/*
 * Lists cameras on a settings screen. Row count and row content come from the CameraManager
 * singleton, not from the cameras list passed in; that list and the handler serve
 * CameraSettingClickListener. With no cameras, a single placeholder row shows a prompt text. Each
 * row's tap goes through a CameraSettingClickListener that is rebuilt on every bind.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.camera.search.CameraManager;

import java.util.ArrayList;

/**
 * 设置的相机适配器
 */
public final class CameraSettingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Read only by CameraSettingClickListener, which uses it to choose between loading cameras and
	 * opening one.
	 */
	ArrayList cameras;
	Handler handler;
	Context context;
	private ListView listView;

	public CameraSettingAdapter(Context paramContext,ArrayList paramArrayList,ListView listView, Handler paramHandler) {
        this.cameras = paramArrayList;
        this.inflater = LayoutInflater.from(paramContext);
        this.context = paramContext;
        this.listView = listView;
        this.handler = paramHandler;
	}

	@Override
	public final int getCount() {
        // Zero cameras still yields one row, the add-camera placeholder.
        int count = CameraManager.getInstance().getCameraCount();
        if(count == 0)
        	return 1;
		return count;
	}

	@Override
	public final Object getItem(int paramInt) {
		return null;
	}

	@Override
	public final long getItemId(int paramInt) {
		return 0L;
	}

	@Override
	public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
		CameraSettingViewHolder localViewHolder;
		// Views are found once at inflation and kept in the holder tag for later binds.
		if (paramView == null) {
			localViewHolder = new CameraSettingViewHolder();
			paramView = this.inflater.inflate(R.layout.camera_setting_item,null);
			localViewHolder.itemLayout = (LinearLayout)paramView.findViewById(R.id.camera_setting_item);
			localViewHolder.iconImage = (ImageView)paramView.findViewById(R.id.camera_icon);
			localViewHolder.uidText = (TextView)paramView.findViewById(R.id.camera_uid);
			localViewHolder.settingButton = (ImageButton)paramView.findViewById(R.id.camera_setting);
			localViewHolder.nameText = (TextView)paramView.findViewById(R.id.camera_name);
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (CameraSettingViewHolder)paramView.getTag();
		}
		// Set on every bind, so a recycled row opens the camera it now shows.
		localViewHolder.itemLayout.setOnClickListener(new CameraSettingClickListener(this, position));

		// Example with 3 cameras: position 0 gets the top background, 1 the middle and 2 the
		// bottom. With one camera or none, this block sets no background.
		int count = CameraManager.getInstance().getCameraCount();
		if(count > 1)
		{
			if (position == 0){
				localViewHolder.itemLayout.setBackgroundResource(R.drawable.select_set_top_bg);
			}else if(position == (count - 1)){
				localViewHolder.itemLayout.setBackgroundResource(R.drawable.select_set_bottom_bg);
			}else{
				localViewHolder.itemLayout.setBackgroundResource(R.drawable.select_set_middle_bg);
			}
		}
		// The placeholder row uses uidText for a fixed prompt and hides nameText.
		if (count == 0){
			localViewHolder.uidText.setText("添加监控摄像头");
			localViewHolder.nameText.setVisibility(View.GONE);
		} else {
			// A null result leaves the row's texts as they were.
			CameraInfo localCameraInfo = CameraManager.getInstance().getCameraInfoAt(position);
			if (localCameraInfo != null){
				String name = String.format(this.context.getString(R.string.camera_name_format),localCameraInfo.alias);
				// Falls back to the uid when formatting gives null, an empty string or exactly
				// "()"; otherwise the formatted name goes into uidText. nameText is hidden in both
				// cases.
				if ((name == null) || (name.equals("()")) || (name.equals(""))){
					localViewHolder.uidText.setText(localCameraInfo.uid);
					localViewHolder.nameText.setVisibility(View.GONE);
				} else {
					localViewHolder.uidText.setText(name);
					localViewHolder.nameText.setVisibility(View.GONE);
				}
			}
		}
		return paramView;
	}

}
