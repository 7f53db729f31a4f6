/*
 * Confirm action of the delete dialog opened by FolderDeleteClickListener. It posts message 5 to
 * the FolderListAdapter's handler with the row position as the payload.
 */
package com.pelrelin.anfang.adapter;

import android.content.DialogInterface;
import android.os.Message;

final class DeleteConfirmListener implements
        android.content.DialogInterface.OnClickListener
{
        final FolderListAdapter owner;
        private final int position;

        DeleteConfirmListener(FolderListAdapter adapter, int positionArg)
        {
                owner = adapter;
                position = positionArg;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
                // message 5 asks the handler to delete the folder at this position
                Message message = owner.handler.obtainMessage(5);
                // The int position is autoboxed to an Integer. The handler receives an index into
                // the adapter's items, not the VersionInfo itself.
                message.obj = position;
                owner.handler.sendMessage(message);
        }

}
