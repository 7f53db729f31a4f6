/*
 * Click handler for a folder row's share text. It posts message 6 to the FolderListAdapter's
 * handler with that row's VersionInfo as the payload.
 */
package com.pelrelin.anfang.adapter;

import android.os.Message;
import android.view.View;

final class FolderShareClickListener implements View.OnClickListener
{
        final FolderListAdapter owner;
        private final int position;

        FolderShareClickListener(FolderListAdapter adapter, int positionArg)
        {
                owner = adapter;
                position = positionArg;
        }

        @Override
        public final void onClick(View v)
        {
                // message 6 hands the folder item to the handler for sharing
                Object obj = owner.items.get(position);
                Message message = owner.handler.obtainMessage(6);
                // A null list entry still sends message 6, only with obj left unset.
                if (obj != null)
                {
                        message.obj = obj;
                }
                owner.handler.sendMessage(message);
        }

}
