/*
 * Shows, on the UI thread, the file list fetched by GetFilesListThread. On message 0 it refreshes
 * the existing adapter, or on first use creates a FileListAdapter over activity.files and attaches
 * it to the list view.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.adapter.FileListAdapter;

final class FileFolderListHandler extends Handler
{
    final FileFolderListActivity activity;

    FileFolderListHandler(final FileFolderListActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        switch (message.what)
        {
            case 0:
                // An empty list leaves the view untouched, so whatever was shown before stays
                // visible.
                if (activity.files.size() > 0)
                {
                    if (activity.fileAdapter != null)
                    {
                        activity.fileAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // The adapter is created only once; later messages just notify it of
                        // changes.
                        activity.fileAdapter = new FileListAdapter(activity.context, activity.files);
                        activity.fileList.setAdapter(activity.fileAdapter);
                    }
                }
                break;
            default:
                break;
        }
    }
}
