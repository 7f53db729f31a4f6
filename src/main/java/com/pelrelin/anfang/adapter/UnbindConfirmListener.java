/*
 * Confirm action of the unbind dialog opened by AddCameraClickListener. It sets the row's item to
 * state 0 and posts message 8 to the adapter's handler with the item's UID.
 */
package com.pelrelin.anfang.adapter;

import android.content.DialogInterface;
import android.os.Message;

import com.pelrelin.anfang.bean.Structure;

final class UnbindConfirmListener implements
        android.content.DialogInterface.OnClickListener
{
        final UnbindCameraAdapter owner;
        private final int position;

        UnbindConfirmListener(UnbindCameraAdapter adapter, int positionArg)
        {
                owner = adapter;
                position = positionArg;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
                ((Structure.CameraListItem) owner.items.get(position)).setBindState(0);
                // State 0 is set before the message goes out. UnbindCameraAdapter.getView shows
                // the add label from it on the row's next draw.
                Object obj = ((Structure.CameraListItem) owner.items.get(position)).getUid();
                // message 8 asks the handler to unbind the camera with this UID
                Message message = owner.handler.obtainMessage(8);
                // A null UID still sends message 8, only with obj left unset.
                if (obj != null)
                {
                        message.obj = obj;
                }
                owner.handler.sendMessage(message);
        }

}
