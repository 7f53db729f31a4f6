package com.pelrelin.anfang;

import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for an unbind verification code for boxId using the account's auth token, then
 * posts one Message to UnBindBox's handler. Success posts what 100550 with the server message;
 * failure posts 100551 with a prompt, the server message or null. On success the returned
 * verifyCode is stored in box.sentCode. cancel() sets a flag checked before and after the network
 * call and before posting, so a cancelled run posts nothing.
 */
final class UnbindBoxThread extends Thread
{
    final UnBindBox box;

    private String boxId = null;

    private String token = null;

    private boolean cancelled;

    public UnbindBoxThread(UnBindBox paramUnBindBox, String paramString1, String paramString2)
    {
        this.box = paramUnBindBox;
        this.boxId = paramString1;
        this.token = paramString2;
        this.cancelled = false;
    }

    public final void cancel()
    {
        this.cancelled = true;
        interrupt();
    }

    public final void run()
    {
        String str2=null;
        // The token is fetched with a null callback; if cancel ran meanwhile, the thread stops
        // before sending any request.
        String authToken = AccountHelper.getInstance(this.box.context).getAuthToken((AuthCallback) null);
       
        if (this.cancelled)
            return;

        Message localMessage = new Message();
        try
        {
            String str1 = NetworkUtilities.sendUnbindBoxVerifyCode(boxId, authToken);//str1=<JSONObject>
           
            Log.e("UnBindBox", String.valueOf(str1));
            if (this.cancelled)
                return;
            else if((str1==null)||(str1.length()==0)){		//数据为空
            	localMessage.what = 100551;  
				str2 = this.box.getString(R.string.server_error);
				localMessage.obj=str2;
            } else {
            JSONObject jsonObject=new JSONObject(str1);
            int errorCode=jsonObject.getInt("result");
			// getString throws JSONException when "message" is absent, which lands in the catch
			// below as a failure with no text.
			String errorMsg=jsonObject.getString("message");
			if(errorCode==0){			//成功
				localMessage.what=100550;
				localMessage.obj=errorMsg;
				// optString leaves sentCode null when the reply has no verifyCode.
				this.box.sentCode = jsonObject.optString("verifyCode", null);
				
			}else{						//失败
				// Error 59 gets a local prompt instead of the server text; every other nonzero
				// result shows the server message as is.
				if(errorCode==59){
				localMessage.what=100551;
				str2 = this.box.getString(R.string.unbind_unbind_box_internal_prompt);
				localMessage.obj=str2;
				}
				else{
					localMessage.what=100551;
					localMessage.obj=errorMsg;
				}	
			}
            }
			
        }
        catch(IOException e){
			// Network or parse failures post 100551 with a null obj, so no text travels with the
			// failure.
			localMessage.what=100551;
			e.printStackTrace();
        } catch (JSONException e) {
        	localMessage.what=100551;
			e.printStackTrace();
		}
        
        // A cancel that arrives during the request suppresses the message entirely.
        if (this.cancelled)
            return;
        this.box.handler.sendMessage(localMessage);
    }
}
