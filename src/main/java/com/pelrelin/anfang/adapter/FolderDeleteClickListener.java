/*
 * Click handler for a folder row's delete text. It shows a prompt dialog through AlertUtils and
 * hands it a DeleteConfirmListener bound to the same position. The delete message is posted only
 * when that dialog's confirm action runs, never by the tap itself.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.common.AlertUtils;

final class FolderDeleteClickListener implements View.OnClickListener
{
        final FolderListAdapter owner;
        private final int position;

        /**
         * The position is fixed when getView creates this listener for the row.
         */
        FolderDeleteClickListener(FolderListAdapter adapter, int positionArg)
        {
                owner = adapter;
                position = positionArg;
        }

        @Override
        public final void onClick(View arg0)
        {
                // ask for confirmation before deleting
                DeleteConfirmListener deleteListener = new DeleteConfirmListener(owner, position);
                String title = owner.context.getString(R.string.delete_prompt_title);
                String content = owner.context.getString(R.string.delete_prompt_msg);
                AlertUtils.showAlertDialog(owner.context, title, content, deleteListener, null);
        }

}
