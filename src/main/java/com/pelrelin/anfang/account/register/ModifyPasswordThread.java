/*
 * Sends a password change request off the UI thread and reports the outcome to a Handler as a
 * single Message. what 0 means success, with the text in obj. what 1 means failure, with either
 * text in obj or a string resource id in arg1 and obj left null. A cancelled flag, set from
 * another thread through cancel, is checked before the request and before each send, so a
 * cancelled task usually posts nothing.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class ModifyPasswordThread extends Thread
{
  final ModifyPassword activity;
  private Handler handler;
  private String oldPassword;
  private String newPassword;
  private String username;
  private boolean cancelled;

  public ModifyPasswordThread( ModifyPassword activity, final String username, final String oldPassword, final String newPassword, final Handler handler)
  {
	this.activity = activity;
    this.username = username;
    this.oldPassword = oldPassword;
    this.newPassword = newPassword;
    this.handler = handler;
    this.cancelled = false;
  }

  public final void cancel()
  {
    this.cancelled = true;
    // Interrupting does not end run by itself; run only stops reporting through its checks of the
    // flag.
    interrupt();
  }
  
  public final void run()
  {
	  Message localMessage = new Message();
	  if(!this.cancelled)	  
		  try
		  {
			  String response = NetworkUtilities.modifyPassword(this.username, this.oldPassword, this.newPassword);
			  Log.d("ModifyPassword", String.valueOf(response)); 
			  if(!this.cancelled)
			  {
				 if(response == null || response.length()==0)
				 {
				    // An empty body is treated as a server error and sent at once, skipping the
				    // final send below.
				    localMessage.what=1;
				    localMessage.arg1=R.string.account_server_error;
				    if (!this.cancelled)
				        this.handler.sendMessage(localMessage);
				    return;
				 }
				 JSONObject json = new JSONObject(response);
				 int result = json.getInt("result");
				 String message = json.getString("message");
				 // Example: a reply with result 9 yields what 1 with the old-password error text,
				 // while an unlisted code such as 3 passes the server's own message through in
				 // obj.
				 if(result == 0)
				 {
				   localMessage.what=0;
				   localMessage.obj = this.activity.getString(R.string.account_modify_password_sucess);
				 }
				 else if (result == 1)
				 {
			       localMessage.what=1;
			       localMessage.obj=this.activity.getString(R.string.account_get_verification_code_error);
				 }
				 else if (result == 9)
				 {
				   localMessage.what=1;
				   localMessage.obj=this.activity.getString(R.string.account_setting_modify_oldpassword_error);			
				 }
				 else
				 {
					localMessage.what=1;
					localMessage.obj = message;
				 }
			   }
		   }
		   catch (IOException localIOException)
		   {
			   localIOException.printStackTrace();
			   localMessage.what = 1;
			   localMessage.arg1=R.string.forget_pw_reset_password_fail;
		   }
		   catch (JSONException e)
		   {
			   localMessage.what=1;
			   localMessage.arg1=R.string.forget_pw_reset_password_fail;
			   e.printStackTrace(); 
		   }
		   if (!this.cancelled)
		       this.handler.sendMessage(localMessage);
	  
  }
}
