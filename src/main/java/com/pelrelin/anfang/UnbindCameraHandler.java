/*
 * Handles UI messages from the camera unbind flow on the activity's thread. What 0 reports
 * success, wipes the stored settings for that camera and closes the screen. What 1 shows a failure
 * toast, 2 dismisses the progress dialog and 3 reports a wrong password. Any other code is
 * ignored.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.anfang.common.PreferenceUtils;

final class UnbindCameraHandler
  extends Handler
{
  final UnbindCameraActivity activity;

  UnbindCameraHandler(UnbindCameraActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * 解绑操作 界面消息处理
   */
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:/*解绑成功*/
    {
      Toast.makeText(this.activity.context, 
				String.format(this.activity.getString(R.string.camera_manage_unbind_success), 
						new Object[] {this.activity.cameraAlias }), 1).show();
    	/** 解绑摄像头成功，清除该摄像头的配置，返回摄像头列表 */
	      Context context = this.activity.context;
	      String uid = this.activity.cameraUid;

	      // Camera settings live in a preferences file named after the camera uid; with a null or
	      // empty uid, the file named by the user's stored "uid" value is cleared instead.
	      if ((uid != null) && (!uid.equalsIgnoreCase(""))) {
	        SharedPreferences sharedPres = context
	          .getSharedPreferences(uid, 0);

	        SharedPreferences.Editor localEditor = sharedPres.edit();
	        localEditor.clear();
	        // commit writes synchronously, so the cleared file is on disk before the activity
	        // finishes.
	        localEditor.commit();
	      } else {
	        SharedPreferences sharedPres = context.getSharedPreferences(
	          PreferenceUtils.getUserInfo(context,"uid"), 0);

	        SharedPreferences.Editor localEditor = sharedPres.edit();
	        localEditor.clear();
	        localEditor.commit();
	      }

	      // -1 is Activity.RESULT_OK, so the calling screen learns the unbind succeeded.
	      this.activity.setResult(-1);
	      this.activity.finish();
      break;
    }
    case 1: /*解绑失败*/
 	   Toast.makeText(this.activity.context,
 	  		 String.format(this.activity.getString(R.string.camera_manage_unbind_fail), 
				 new Object[] { this.activity.cameraAlias }), 1).show();
    	break; /*提示解绑失败*/
   
    case 2:/*关闭进度对话框*/
    	// Dismissal is skipped when no dialog exists.
    	if(this.activity.progressDialog!=null){
    		this.activity.progressDialog.dismiss();
    	}
		break;
    case 3: /*密码错误*/
    	Toast.makeText(this.activity.context, this.activity.getString(R.string.unbing_camera_password_error), Toast.LENGTH_LONG).show();//密码错误
    	break;
    }
  }
}
