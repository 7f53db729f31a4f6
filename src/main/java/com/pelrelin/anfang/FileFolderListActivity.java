/*
 * Lists the contents of the folder given in the "path" extra. onCreate creates an empty list and
 * starts a GetFilesListThread that holds this activity and the path, and the handler also holds
 * this activity. Registration with the application in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.pelrelin.anfang.adapter.FileListAdapter;
import com.pelrelin.anfang.util.AppLogger;

import java.util.ArrayList;

public class FileFolderListActivity extends Activity {

	/**
	 * Created empty in onCreate before the loader thread starts, so it is not null while that
	 * thread runs.
	 */
	public ArrayList files;

	FileListAdapter fileAdapter;

	ListView fileList;

	Context context;

	private Thread loadThread;

	private String path;

	boolean isLoading = false;

	Handler handler = new FileFolderListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);

		Bundle bundle = this.getIntent().getExtras();
		path = bundle.getString("path");

		// Logs the requested path at error level.
		AppLogger.error(FileFolderListActivity.class, "mPath:" + path);
		files = new ArrayList();
		setContentView(R.layout.file_folder_list);
		fileList = (ListView) findViewById(R.id.file_folder_list);
		loadThread = new GetFilesListThread(this, path);
		loadThread.start();
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

}
