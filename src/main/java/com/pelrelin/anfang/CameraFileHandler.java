/*
 * Routes messages posted by number to the owning CameraFileListsActivity and turns each one into a
 * change to that screen: selecting a camera, showing errors or toasts, entering or leaving batch
 * mode, refreshing, sorting or pruning file lists, and starting shares or deletes. Each case reads
 * or writes the activity's fields directly or calls its static helpers with the activity as the
 * first argument. Because the Handler is built without a Looper argument, messages are handled on
 * the thread that created it.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.Choice;
import com.pelrelin.anfang.bean.DeviceConfig;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.util.ErrorCodeMapper;

import java.util.ArrayList;
import java.util.Collections;

final class CameraFileHandler extends Handler {
	
	/**
	 * Every case reaches the screen through this reference, so queued messages act on whatever
	 * state the activity holds when they are handled.
	 */
	final CameraFileListsActivity activity;

	CameraFileHandler(CameraFileListsActivity activity) {
		this.activity = activity;
	}

	/**
	 * The cases assume a type for message.obj: a boxed Integer for most, a Choice for 6, a
	 * DeviceConfig for 7 and a View for 100. A different type throws ClassCastException, and a
	 * null Integer throws NullPointerException on intValue.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			this.activity.fileListView.setVisibility(View.VISIBLE);
			// obj is an index into pendingList, and the camera's uid is stored together with that
			// index. An index outside pendingList makes get throw before the preference is saved.
			this.activity.lastPosition = ((Integer) message.obj).intValue();
			PreferenceUtils.saveSelectedCamera(this.activity.context,
					this.activity.lastPosition,
					((CameraInfo) this.activity.pendingList.get(this.activity.lastPosition)).uid);
			this.activity.showListView();
			break;
		case 1:
			int failReason = ((Integer) message.obj).intValue();
			CameraFileListsActivity.displayError(this.activity, failReason);
			break;
		case 2:
			// This case shows the error first but still records the selection, unlike case 0. It
			// does not reveal or refresh the list.
			CameraFileListsActivity.displayError(this.activity, 2);
			this.activity.lastPosition = ((Integer) message.obj).intValue();
			PreferenceUtils.saveSelectedCamera(this.activity.context,
					this.activity.lastPosition,
					((CameraInfo) this.activity.pendingList.get(this.activity.lastPosition)).uid);
			break;
		case 5:
			int videoPosition = ((Integer) message.obj).intValue();
			CameraFileListsActivity.startDelete(this.activity, videoPosition);
			break;
		case 6:
			// Sharing is only started when the local tab is not active. On the local tab the user
			// gets a toast instead.
			if (!this.activity.localTab) {
				Choice choice = (Choice) message.obj;
				CameraFileListsActivity.startShare(this.activity, choice);
			} else {
				CameraFileListsActivity.showLongToast(this.activity, this.activity.context.getResources()
						.getString(R.string.cant_share_local_files));
			}
			break;
		case 7:
			CameraFileListsActivity.dismissProgress(this.activity);
			DeviceConfig config = (DeviceConfig) message.obj;
			// A config with a null URL closes the progress dialog without any message to the user.
			if (config.getUrl() != null) {
				this.activity.shareLink(config);
			}
			break;
		case 8:
			CameraFileListsActivity.dismissProgress(this.activity);
			int errorCode = ((Integer) message.obj).intValue();
			int errorMessage = ErrorCodeMapper.errorCodeToStringRes(errorCode);
			// -1 is the mapper's result when it has no string for the code. For example, an
			// unmapped code gives -1, so the generic share_failed text is shown.
			if (errorMessage != -1) {
				String str = this.activity.getString(errorMessage);
				CameraFileListsActivity.showLongToast(this.activity, str);
			} else {
				String defaultError = this.activity
						.getString(R.string.share_failed);
				CameraFileListsActivity.showLongToast(this.activity, defaultError);
			}
			break;
		case 9:
			CameraFileListsActivity.dismissProgress(this.activity);
			// Batch mode is turned off before the toast, so the screen leaves selection mode
			// whichever message is shown.
			CameraFileListsActivity.setBatchMode(this.activity, false);
			int errorCode1 = ((Integer) message.obj).intValue();
			int errorMessage1 = ErrorCodeMapper.errorCodeToStringRes(errorCode1);
			if (errorMessage1 != -1) {
				String str = this.activity.getString(errorMessage1);
				CameraFileListsActivity.showLongToast(this.activity, str);
			} else {
				String defaultError = this.activity
						.getString(R.string.video_delete_failed);
				CameraFileListsActivity.showLongToast(this.activity, defaultError);
			}
			break;
		case 10:
			CameraFileListsActivity.dismissProgress(this.activity);
			CameraFileListsActivity.setBatchMode(this.activity, false);
			CameraFileListsActivity.showLongToast(this.activity, this.activity
					.getString(R.string.delete_file_success_msg));
			// After a successful batch delete the whole list is reloaded rather than pruned,
			// unlike case 11.
			this.activity.refreshFileList();
			break;
		case 11:
			CameraFileListsActivity.dismissProgress(this.activity);
			// Only the row at the index in obj is removed, and the adapter is then told to redraw.
			// The index must match the adapter's current data.
			this.activity.pelrelinFiles.remove(((Integer) message.obj).intValue());
			this.activity.pelrelinAdapter.notifyDataSetChanged();
			CameraFileListsActivity.showLongToast(this.activity, this.activity
					.getString(R.string.delete_file_success_msg));
			break;
		case 12:
			CameraFileListsActivity.dismissProgress(this.activity);
			int errorCode2 = ((Integer) message.obj).intValue();
			int errorMessage2 = ErrorCodeMapper.errorCodeToStringRes(errorCode2);
			if (errorMessage2 != -1) {
				String str2 = this.activity.getString(errorMessage2);
				CameraFileListsActivity.showLongToast(this.activity, str2);
			} else {
				String defaultError2 = this.activity
						.getString(R.string.video_delete_failed);
				CameraFileListsActivity.showLongToast(this.activity, defaultError2);
			}
			break;
		case 23:
			// downloadFiles is sorted in place. The adapter may not exist yet, so it is only
			// notified when present.
			Collections.sort(this.activity.downloadFiles,
					new FolderFileComparator(this));
			if (this.activity.downloadAdapter != null) {
				this.activity.downloadAdapter.notifyDataSetChanged();
			}
			break;
		case 24:
			CameraFileListsActivity.displayError(this.activity, 24);
			break;
		case 25:
			@SuppressWarnings("unused")
			Context context = this.activity.context;
			@SuppressWarnings("unused")
			ArrayList list = this.activity.pendingList;
			break;
		case 26:
			this.activity.loadingProgress.setVisibility(View.GONE);
			break;
		case 27:
			int reason = ((Integer) message.obj).intValue();
			// A reason of -1 means no error and simply ends batch mode. Any other value shows the
			// error and leaves batch mode as it is.
			if (reason != -1) {
				CameraFileListsActivity.displayError(this.activity, reason);
				break;
			}
			CameraFileListsActivity.setBatchMode(this.activity, false);
			break;
		case 28:
			// Files are reloaded only while the first tab button is checked. On any other tab the
			// message is ignored.
			if (this.activity.filesTab.getCheckedRadioButtonId() == this.activity.tabButtonIds[0]) {
				this.activity.loadPelrelinFiles();
				break;
			}
			break;
		case 29:
			CameraFileListsActivity.displayError(this.activity, 2);
			break;
		case 30:
			CameraFileListsActivity.displayError(this.activity, ((Integer) message.obj).intValue());
			break;
		case 31:
			this.activity.batchDeleteButton.setEnabled(false);
			break;
		case 32:
			this.activity.batchDeleteButton.setEnabled(true);
			break;
		case 33:
			CameraFileListsActivity.setBatchMode(this.activity, false);
			break;
		case 34:
			CameraFileListsActivity.setBatchMode(this.activity, true);
			break;
		case 94:// 刷新列表
			CameraFileListsActivity.refreshRecords(this.activity);
			break;
		case 99:
			this.activity.refreshFileList();
			break;
		case 100:
			CameraFileListsActivity.showMorePopup(this.activity, (View) message.obj);
			break;
		case 19996:
			CameraFileListsActivity.dismissProgress(this.activity);
			CameraFileListsActivity.displayError(this.activity, 10017);
			break;
		case 19997:
			CameraFileListsActivity.dismissProgress(this.activity);
			// The progress dialog is closed, then OneGenerationActivity is opened and this
			// activity is finished, so this screen is not left in the back stack.
			Intent intent = new Intent();
			intent.setClass(this.activity.context,
					OneGenerationActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
			break;
		case 19998:
			CameraFileListsActivity.dismissProgress(this.activity);
			CameraFileListsActivity.displayError(this.activity, 20);
			break;
		case 19999:
			CameraFileListsActivity.dismissProgress(this.activity);
			CameraFileListsActivity.reloadRecords(this.activity);
			break;
		// All three codes lead to the same record refresh.
		case 20000:
		case 20001:
		case 20002:
			CameraFileListsActivity.refreshRecords(this.activity);// 刷新文件列表
			break;
		default:
			break;
		}
		// The base handler is called after every case, including unmatched codes.
		super.handleMessage(message);
	}
}
