/*
 * Plays one recording from the box through VideoPlayerController and lets the user delete it.
 * onCreate resolves the path and host from the Intent and wires the title bar, the volume bar and
 * the controller. It also warns when no network is available. A confirmed delete shows a progress
 * dialog and starts DeleteMediaThread. The package-private sendUiMessage, dismissProgress,
 * showToast and replay give that work a way back to this screen.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.util.CommonUtils;

/**
 * Plays one box recording, <host>/mediaPlay?path=<path>, through VideoPlayerController, with a
 * volume bar and a delete button. Extras: "paramsAnd" or "path" (the box path), "host" (the box
 * base URL, else the current one) and "position" (sent back after a delete).
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener {
	String filePath;
	String serverUrl;
	/**
	 * The list position from the Intent, or -1 when absent.
	 */
	int position;
	Context context;
	AudioManager audioManager;
	private VideoPlayerController controller;
	private ProgressDialog progressDialog;
	/**
	 * Every message from sendUiMessage goes to this VideoDeleteHandler, built with this activity.
	 */
	private final Handler handler = new VideoDeleteHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_video_play);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);

		position = getIntent().getIntExtra("position", -1);
		// paramsAnd takes precedence over path. One of them must be set, because the title line
		// below calls substring on filePath.
		filePath = getIntent().getStringExtra("paramsAnd");
		if (filePath == null) {
			filePath = getIntent().getStringExtra("path");
		}
		serverUrl = getIntent().getStringExtra("host");
		if (serverUrl == null) {
			NetworkFactory.getInstance();
			serverUrl = NetworkFactory.baseUrl;
		}
		((TextView) findViewById(R.id.topbar_title)).setText(filePath.substring(filePath.lastIndexOf('/') + 1));
		findViewById(R.id.topbar_return).setOnClickListener(this);
		// The title bar's refresh button is reused as the delete button, which is why onClick
		// treats any view other than return as a delete request.
		ImageButton deleteButton = (ImageButton) findViewById(R.id.topbar_refresh);
		deleteButton.setImageResource(R.drawable.topbutton_delete_selector);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The hardware volume keys then adjust the music stream while this screen is shown. The
		// seek bar is scaled to that stream's maximum and starts at its current level.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SeekBar volume = (SeekBar) findViewById(R.id.volume_progress);
		volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		volume.setOnSeekBarChangeListener(new VideoVolumeSeekListener(this));

		controller = new VideoPlayerController(findViewById(R.id.vod_fram), this, serverUrl, filePath, 0, 0, 0);
		// The network check only warns; the controller is created regardless.
		if (!CommonUtils.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this).setMessage(R.string.alt_network_unavailable)
					.setPositiveButton(R.string.ok, new VideoNetworkRetryListener(this))
					.setNegativeButton(R.string.cancel, null).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_return) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.video_delete_title)
				.setMessage(R.string.media_delete_yes_or_not)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is kept in a field so dismissProgress can close it
						// later.
						progressDialog = ProgressDialog.show(context, null, getString(R.string.deleting));
						new DeleteMediaThread(VideoPlayActivity.this).start();
					}
				}).show();
	}

	final void sendUiMessage(int what, Object obj) {
		Message msg = handler.obtainMessage(what);
		if (obj != null) {
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a second call a no-op.
			progressDialog = null;
		}
	}

	final void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** Starts playback again, as the play button does. */
	final void replay() {
		controller.onClick(findViewById(R.id.vod_play));
	}

	@Override
	protected void onDestroy() {
		controller.release();
		super.onDestroy();
	}
}
