/*
 * Background thread that calls the mobile unbind endpoint and sends exactly one Message to the
 * activity's handler. A what of 0 carries the server message and clears the stored mobile. A what
 * of 1 carries an error text for an empty reply, a network or parse failure, or a nonzero result.
 * A what of -1 means the request was cancelled before it began. Unlike the mail flow, the number
 * is sent as given, without case changes.
 */
package com.pelrelin.anfang.account.unbind;

import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.session.AccountHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class UnbindByPhoneRequestThread extends Thread
{
  final UnbindByPhone phone;
  private String mobile = null;
  private String password = null;
  private String username = null;

  public UnbindByPhoneRequestThread(UnbindByPhone unbindByPhone, String userName, String passWord, String mobileNumber)
  {
    this.phone = unbindByPhone;
    this.username = userName;
    this.password = passWord;
    this.mobile = mobileNumber;
  }

  @Override
  public final void run()
  {
    // Overwrites the activity's uid with the value from AccountHelper; the stored mobile is
    // cleared below under this uid.
    this.phone.uid = AccountHelper.getInstance(this.phone.context).getAccountUid();
    Message message = new Message();
    // A request cancelled before it started only resets the flag
    if (!this.phone.cancelled)
    {
      try
      {
        String resultString = NetworkUtilities.unbindMobile(this.username, this.password, this.mobile);
        // Logged before the null check; String.valueOf turns a null reply into the text null
        // instead of throwing.
        Log.e("UnbindByPhone", String.valueOf(resultString));
        // A null or empty reply counts as a server error. This path sends its own message and
        // returns, which skips the final send.
        if ((resultString == null) || (resultString.length() == 0))
        {
          message.what = 1;
          message.obj = this.phone.getString(R.string.account_server_error);
          this.phone.handler.sendMessage(message);
          return;
        }
        JSONObject object = new JSONObject(resultString);
        // A missing result or message key throws JSONException and leads to the server-error
        // branch.
        int result = object.getInt("result");
        String msg = object.getString("message");
        if (result == 0)
        {
          message.what = 0;
          message.obj = msg;
          AccountStorage.putValue(this.phone.context, this.phone.uid, "mobile", "");
        }
        else
        {
          message.what = 1;
          // Two codes get local text: 27 shows the email-not-verified string and 9 the
          // password-error string. Any other nonzero code shows the server message.
          if (result == 27)
          {
            message.obj = this.phone.getString(R.string.account_email_not_verifyed);
          }
          else if (result == 9)
          {
            message.obj = this.phone.context.getResources().getString(R.string.account_client_passwore_error);
          }
          else
          {
            message.obj = msg;
          }
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        message.what = 1;
        message.obj = this.phone.getString(R.string.account_server_error);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        message.what = 1;
        message.obj = this.phone.getString(R.string.account_server_error);
      }
    }
    else
    {
      // Resetting the flag lets the next submit run; a what of -1 matches no handler case, so
      // nothing is shown.
      this.phone.cancelled = false;
      message.what = -1;
    }
    this.phone.handler.sendMessage(message);
  }
}
