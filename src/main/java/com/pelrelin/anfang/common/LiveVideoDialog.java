/*
 * Non-cancelable dialog with a title, a message and confirm and cancel image buttons. Both buttons
 * forward the clicked view to one LiveVideoDialogListener, which tells them apart by the view.
 * Views are looked up in onCreate, so setDialogTitle and setMessage work only after the dialog has
 * been created, for example by show().
 */
package com.pelrelin.anfang.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.R;

public final class LiveVideoDialog extends Dialog
  implements View.OnClickListener
{
  private ImageButton ensureButton;
  private ImageButton cancelButton;
  public TextView titleView;
  private TextView messageView;
  private LiveVideoDialogListener listener;

  public LiveVideoDialog(Context paramContext, int paramInt, LiveVideoDialogListener paramLiveVideoDialogListener)
  {
    super(paramContext, R.style.InputDialog);
    this.listener = paramLiveVideoDialogListener;
  }

  public final void setDialogTitle(String paramString)
  {
    this.titleView.setText(paramString);
  }

  public final void setMessage(String paramString)
  {
    this.messageView.setText(paramString);
  }

  public final void onClick(View paramView)
  {
    this.listener.onLiveVideoClicked(paramView);
  }

  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.live_video_dialog);
    // Neither an outside touch nor the back key closes the dialog, so closing it must be done in
    // code, such as in the listener.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    this.ensureButton = ((ImageButton)findViewById(R.id.live_video_ensure_imagebtn));
    this.cancelButton = ((ImageButton)findViewById(R.id.live_video_cancel_imagebtn));
    this.titleView = ((TextView)findViewById(R.id.live_video_title_txt));
    this.messageView = ((TextView)findViewById(R.id.live_video_msg));
    this.ensureButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
  }
}
