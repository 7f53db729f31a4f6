/*
 * Click handler for a row's bind button in UnbindCameraAdapter. The button label decides the
 * action. When the label matches the add text, it posts message 7 with the row's item to the
 * adapter's handler and marks the item bound. Otherwise it opens a confirmation dialog whose
 * confirm action is UnbindConfirmListener. It reaches the adapter's context, items and handler
 * directly through owner.
 */
package com.pelrelin.anfang.adapter;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.Structure;
import com.pelrelin.anfang.common.AlertUtils;

final class AddCameraClickListener implements View.OnClickListener
{
        final UnbindCameraAdapter owner;
        private final int position;
        private final Structure.CameraListItem item;

        AddCameraClickListener(UnbindCameraAdapter adapter, int positionArg, Structure.CameraListItem itemArg)
        {
                owner = adapter;
                position = positionArg;
                item = itemArg;
        }

        @Override
        public final void onClick(View v)
        {
                // the button label tells whether this tap adds the camera or asks to unbind it
                Button button = (Button) v;
                if (button.getText().equals(owner.context.getString(R.string.add_camera_btn_text)))
                {
                        // The row object is read from the adapter's list at click time. A null
                        // entry still sends message 7, only with obj left unset.
                        Object obj = owner.items.get(position);
                        // message 7 asks the handler to bind the camera item
                        Message message = owner.handler.obtainMessage(7);
                        if (obj != null)
                        {
                                message.obj = obj;
                        }
                        owner.handler.sendMessage(message);
                        // State 1 is set right after posting. UnbindCameraAdapter.getView draws
                        // the added label from this state the next time it draws the row.
                        item.setBindState(1);
                }
                else
                {
                        // Unbinding is only requested from the dialog's confirm action, never
                        // straight from this tap.
                        UnbindConfirmListener unbindListener= new UnbindConfirmListener(owner,position);
                        String title = owner.context.getString(R.string.common_prompt_title);
                        String content = owner.context.getString(R.string.is_unbind_the_camera);
                        AlertUtils.showAlertDialog(owner.context, title, content, unbindListener, null);
                }
        }

}
