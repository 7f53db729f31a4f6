/*
 * Handles system download manager broadcasts for the update package download whose id is stored
 * under "download_anfang_apk_id" in the "update_apk_pre" preferences. When that download completes
 * successfully, a notification is posted that opens the package installer on tap. When the user
 * taps the download manager's own notification, a finished download opens the installer directly
 * and an unfinished one opens the system downloads list. Both branches look up the stored id, read
 * the row's title and status, then close the cursor.
 */
package com.pelrelin.anfang.update;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.pelrelin.anfang.log.LogHelper;

import java.io.File;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        SharedPreferences sharedPreferences = context.getSharedPreferences("update_apk_pre", Context.MODE_PRIVATE);
        // -1 is the default when no id has been saved. Both branches require a saved id, so
        // without one the receiver does nothing.
        Long downloadId = Long.valueOf(sharedPreferences.getLong("download_anfang_apk_id", -1));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The download id carried by the broadcast is never read. Any completed download therefore
        // leads to a lookup of the stored id, whose status is then what decides the branch.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloadId != -1) {
            LogHelper.logDebug(UpdateReceiver.class, "ACTION_DOWNLOAD_COMPLETE");

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            LogHelper.logDebug(UpdateReceiver.class, "enqueue " + downloadId);
            Cursor c = downloadManager.query(query);
            // An empty cursor means the download manager has no row for the id. Nothing is shown
            // in that case, and the cursor is still closed below.
            if (c.moveToFirst()) {
                // The title is used as the file name. The success case appends it to the public
                // Downloads directory to form the file path used below Android N.
                String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                LogHelper.logDebug(UpdateReceiver.class, "COLUMN_TITLE " + fileName);

                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                LogHelper.logDebug(UpdateReceiver.class, "LOCAL_URI " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                LogHelper.logDebug(UpdateReceiver.class, "COLUMN_URI " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
                LogHelper.logDebug(UpdateReceiver.class, "MEDIAPROVIDER_URI) " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI)));
                // Only STATUS_SUCCESSFUL leads to an action here; failed, paused, pending and
                // running are just logged. PAUSED falls through into the PENDING case.
                switch (status) {
                    case DownloadManager.STATUS_FAILED:
                        {
                            LogHelper.logDebug(UpdateReceiver.class, "reason  " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                        }
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_FAILED");
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_PAUSED");//nobreak
                    case DownloadManager.STATUS_PENDING:
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_PENDING");
                        {
                            LogHelper.logDebug(UpdateReceiver.class, "STATUS_RUNNING");
                        }
                        break;
                    case DownloadManager.STATUS_RUNNING: {
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_RUNNING");
                    }
                    break;
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_SUCCESSFUL");
                        // For a title of "app.apk", the path is the public Downloads directory
                        // plus the separator and "app.apk".
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
                        LogHelper.logDebug(UpdateReceiver.class, "path " + path);

                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        //设置状态栏图标,显示文本.时间
                        long when = System.currentTimeMillis();

                        //设置通知信息
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? downloadManager.getUriForDownloadedFile(downloadId) : Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Request code 0 with FLAG_IMMUTABLE; the install intent is fixed when the
                        // notification is built.
                        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE);
                        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
                        // Android O and later refuse notifications without a channel. Creating a
                        // channel whose id already exists changes nothing, so repeating this call
                        // on every completion is harmless.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            manager.createNotificationChannel(new NotificationChannel("update_apk", "update", NotificationManager.IMPORTANCE_DEFAULT));
                            builder.setChannelId("update_apk");
                        }
                        Notification notification = builder
                                .setSmallIcon(android.R.drawable.stat_sys_download_done).setTicker("downLoad complete").setWhen(when)
                                .setContentTitle(fileName).setContentText("100% complete").setContentIntent(pi).build();
                        //通过manager发出通知
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        // Because id 1 is fixed, a later completion replaces this notification
                        // instead of adding a second one. Assigning FLAG_AUTO_CANCEL above
                        // replaces the builder's flags, so the notification is removed once
                        // tapped.
                        manager.notify(1, notification);
                    }
                    break;
                }
            }
            c.close();
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action) && downloadId != -1) {
            LogHelper.logDebug(UpdateReceiver.class, "ACTION_NOTIFICATION_CLICKED");
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            LogHelper.logDebug(UpdateReceiver.class, "enqueue " + downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                LogHelper.logDebug(UpdateReceiver.class, "COLUMN_TITLE " + fileName);
                LogHelper.logDebug(UpdateReceiver.class, "LOCAL_URI " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                LogHelper.logDebug(UpdateReceiver.class, "COLUMN_URI " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
                LogHelper.logDebug(UpdateReceiver.class, "MEDIAPROVIDER_URI " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI)));
                LogHelper.logDebug(UpdateReceiver.class, "COLUMN_STATUS " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                // PAUSED and PENDING fall through into RUNNING, so any unfinished download opens
                // the system list of downloads. A failure is only logged.
                switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    case DownloadManager.STATUS_FAILED:
                        {
                            LogHelper.logDebug(UpdateReceiver.class, "reason  " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                        }
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_FAILED");
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_PAUSED");//nobreak
                    case DownloadManager.STATUS_PENDING:
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_PENDING");//nobreak
                    case DownloadManager.STATUS_RUNNING:
                        //To display the list of All downloaded files and running files
                        Intent statusIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                        statusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(statusIntent);
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_RUNNING");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // This uses the same path and URI choice as the completion notification,
                        // but launches the installer immediately instead of through a
                        // notification.
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? downloadManager.getUriForDownloadedFile(downloadId) : Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(i);
                        LogHelper.logDebug(UpdateReceiver.class, "STATUS_SUCCESSFUL");
                        break;
                }
            }
            // The cursor is closed whether or not a row was found, matching the completion branch
            // above.
            c.close();
        }
    }
}
