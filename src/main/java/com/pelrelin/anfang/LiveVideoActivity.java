/*
 * Shows a live preview of the current camera in a PreviewView placed inside surfaceContainer. The
 * view is rebuilt on resume, on refresh and after each snapshot, and it is detached on pause.
 * Camera state comes from the CameraManager singleton, and the current camera's listener supplies
 * the frames used for snapshots. It also supplies the last-frame cache that is written on Back and
 * read by updateLoadingView to choose a progress layout. onResume posts handler messages 900 and
 * 905 and onPause removes them, while onCreate and onDestroy register and unregister iotcListener.
 * onCreate must run first because it sets context, the views and preferences.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.search.PreviewView;
import com.pelrelin.anfang.common.LiveVideoDialog;
import com.pelrelin.anfang.common.LiveVideoDialogListener;
import com.pelrelin.anfang.common.ResolutionChooseDialog;
import com.pelrelin.anfang.common.ResolutionChooseListener;
import com.pelrelin.anfang.log.LogHelper;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class LiveVideoActivity extends Activity implements View.OnClickListener {
    LiveVideoDialog inputDialog;
	/**
	 * Receives messages 900 and 905, which this class posts and removes; their handling is in
	 * LiveVideoHandler.
	 */
	Handler handler = new LiveVideoHandler(this);
    private LinearLayout surfaceContainer;
    ImageView networkStatusIcon;
    private TextView cameraNameText;
    private ImageView loadingImage;
    private LinearLayout progressLayout;
    private LinearLayout firstProgressLayout;
    private AnimationDrawable loadingAnimation;
    private SoundPool soundPool;
    private int shutterSoundId;
    ImageButton snapshotButton;
    ImageButton qualityButton;
    ResolutionChooseDialog qualityDialog;
    PreviewView videoView;
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;
    boolean isPaused;
    int videoQuality;
    /**
     * Set to true each time a preview is started in onResume or by the refresh button.
     */
    boolean isRefreshing;
    ImageButton refreshButton;
    /**
     * Read once in onCreate; refreshButton is only looked up in portrait, so it stays null in
     * landscape.
     */
    int orientation;
    Context context;
    private LiveVideoDialogListener qualityListener = new LiveVideoViewClickListener(this);
    ResolutionChooseListener sessionListener = new ResolutionDialogClickListener(this);

    
    /**
     * Registered with CameraManager in onCreate and unregistered in onDestroy, so it lives for the
     * whole activity.
     */
    IRegisterIOTCListener iotcListener = new LiveVideoIotcListener(this);

    /**
     * When showing, a decodable cached last frame for the current uid selects progressLayout;
     * otherwise the animated firstProgressLayout is shown. Hiding clears both layouts and stops
     * the animation if one was started.
     */
    final void updateLoadingView(boolean show) {
    	if (show) {
    		// Must match the path written in onKeyDown: external storage,
    		// Android/data/<package>/cache/lastframeicon/<uid>/lastframeicon.
    		String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Android/data/" + context.getPackageName() + "/" + "cache/lastframeicon" + "/" + CameraManager.getInstance().getCurrentCamera().uid;
    		Bitmap bit = BitmapFactory.decodeFile(cachePath + "/" + "lastframeicon");
    		if (bit != null) {
    			progressLayout.setVisibility(View.VISIBLE);
    			firstProgressLayout.setVisibility(View.GONE);
    		} else {
    			// The cast requires loadingImage's drawable to be an AnimationDrawable.
    			loadingAnimation = (AnimationDrawable)loadingImage.getDrawable();
    			loadingAnimation.start();
	    		firstProgressLayout.setVisibility(View.VISIBLE);
	    		progressLayout.setVisibility(View.GONE);
    		}
    	} else {
    		progressLayout.setVisibility(View.GONE);
    		firstProgressLayout.setVisibility(View.GONE);
    		// loadingAnimation is only assigned on the no-cached-frame branch, so it can still be
    		// null here.
    		if (loadingAnimation != null) {
    			loadingAnimation.stop();
    		}
    	}
    }

	/**
	 * Writes the bitmap as JPEG at quality 90, replacing any existing file, and returns false for
	 * a null or empty path or any failure while writing. After a successful write it adds a
	 * MediaStore row holding the file path and the image/jpeg type.
	 */
	private boolean saveBitmap(String path, Bitmap bmp)
	{
		if(path == null || path.length() <= 0)
		{
			return false;
		}
		boolean exception = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path, false);
			bmp.compress(CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			exception = true;
			System.out.println("saveImage(.): "+e.getMessage());
		}
		finally{
			// The early return in finally only happens after a caught exception; on success
			// execution falls through to the MediaStore insert.
			if(exception)
			{
				if(fos != null)
				{
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		}
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(android.provider.MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try{
			// Insert failures are swallowed, so the return value reflects only the file write.
			getContentResolver().insert(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
		}catch(Exception e){
		}
		return true;
	}

	/**
	 * Looks up the session for the current camera's uid; it can return null, so callers check
	 * before attachCamera.
	 */
	static CCamera getCurrentSession() {
		String uid = CameraManager.getInstance().getCurrentCamera().uid;
		return CameraManager.getInstance().findCamera(uid);
	}

	/**
	 * The dialog is created once and reused, and its title and message are set again after every
	 * show().
	 */
	protected final void showInputDialog()
    {
    	if (inputDialog == null)
    	{
    		inputDialog = new LiveVideoDialog(context, R.style.InputDialog, qualityListener);
    	}
    	inputDialog.show();
    	inputDialog.setDialogTitle(context.getString(R.string.setting_motion_detect_input_number_title));
    	inputDialog.setMessage(context.getString(R.string.live_video_not_penentrate));
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.local_snapshot_btn:
			{
				// The shutter sound plays before any check, so it also sounds when the snapshot is
				// refused.
				soundPool.play(shutterSoundId, 1, 1, 0, 0, 1);
				if (videoView != null) {
					String sdCardDir = Environment.getExternalStorageDirectory().getPath();
					StatFs sf = new StatFs(sdCardDir);
					long blockSize = sf.getBlockSize();
					long availCount = sf.getAvailableBlocks();
					// Free space in MB, rounded down: 4096-byte blocks × 512 available = 2,097,152
					// bytes = 2 MB, which is still refused because of <= 2.
					if(blockSize * availCount / 1024 / 1024 <= 2){
						Toast.makeText(context, getText(R.string.sdcard_havent_enough_space),
				                Toast.LENGTH_SHORT).show();
						break;
					}
					String sdcardState = CommonUtils.getSdCardStatus();
					// Any non-empty status string is shown as the message and the snapshot is
					// abandoned.
					if (!sdcardState.equals(""))
					{
						Toast.makeText(context, sdcardState, Toast.LENGTH_LONG).show();
			    		return;
			    	}
					// The preview is paused before the frame is taken.
					videoView.pause();
					String basePath = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath());
					String filepath = basePath + "/CloudMonitor/snapshot/";
					File file = new File(filepath);
					if (!file.exists())
					{
						file.mkdirs();
					}
					basePath = String.valueOf(file.getAbsolutePath());
					
					Calendar mCal = Calendar.getInstance();        
					int year = mCal.get(Calendar.YEAR);   
					// Calendar.MONTH is zero-based, hence the +1.
					int month = mCal.get(Calendar.MONTH) + 1; 
					int date = mCal.get(Calendar.DATE);
					String mYear;
					String mMonth;
					mYear = String.valueOf(year);
					
					// Snapshots are grouped in a folder per day (yyyy-MM-dd)
					StringBuffer sb = new StringBuffer();
					sb.append(String.valueOf(mYear));
					sb.append("-");
					// Month 3 and day 5 become "03" and "05" so folder names sort in date order.
					if(month<10){
						sb.append('0');
					}
					sb.append(month);
					sb.append("-");
					if(date<10){
						sb.append('0');
					}
					sb.append(date);
					mMonth = sb.toString();
					
					filepath = basePath +"/"+ mMonth;
					
					File file1 = new File(filepath);

					if(!file.exists()){
						try {
							file.mkdir();
						} catch (SecurityException ex) {
						}
					}
					if(!file1.exists()){
						try {
							file1.mkdir();
						} catch (SecurityException ex) {
						}
					}
					// Each snapshot gets a timestamped name inside the per-day folder.
					filepath = file1.getAbsoluteFile() + "/" + CommonUtils.getTimestampFileName();
					Bitmap bmp = CameraManager.getInstance().getCurrentCamera().listener.getFrame();
					// Short-circuit: saveBitmap is not called when no frame is available.
					boolean saved = bmp != null && saveBitmap(filepath, bmp);
					// The paused view is thrown away and a fresh PreviewView is attached to the
					// current session, whether or not the save succeeded.
					videoView.detachCamera();
					surfaceContainer.removeAllViews();
					videoView = new PreviewView(this);
					surfaceContainer.addView(videoView);
					CCamera current = getCurrentSession();
					if (current != null) {
						videoView.attachCamera(current.iotcCamera.task.getCamera(), 0);
					}
					if (saved) {
						MediaScannerConnection.scanFile(this, new String[]{filepath}, new String[]{"image/*"}, new SnapshotScanListener(this));
						Toast.makeText(context, getString(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
						break;
					}
					// On failure any partly written file is removed so no broken image is left in
					// the folder.
					File f = new File(filepath);
					if (f.exists()) {
						f.delete();
					}
					Toast.makeText(context, getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.video_quality_set_btn:
				// A new dialog is built on every click, seeded with the current videoQuality; the
				// choice is reported to sessionListener.
				qualityDialog = new ResolutionChooseDialog(context, sessionListener, videoQuality);
				qualityDialog.show();
				break;
			case R.id.topbar_refresh:
				// The buttons are disabled while the camera reconnects.
				refreshButton.setEnabled(false);
				snapshotButton.setEnabled(false);
				qualityButton.setEnabled(false);
				videoView.detachCamera();
				// The camera is reconnected and its listener restarted before the new view is
				// attached.
				CameraManager.reconnectCamera(CameraManager.getInstance().getCurrentCamera(), null);
				CameraManager.getInstance().getCurrentCamera().listener.onStart();
				surfaceContainer.removeAllViews();
				isRefreshing = true;
				// Removing the pending 905 first keeps only one 30-second timer queued across
				// repeated refreshes.
				handler.removeMessages(905);
				handler.sendEmptyMessageDelayed(905, 30000);
				updateLoadingView(true);
				videoView = new com.pelrelin.anfang.camera.search.PreviewView(this);				
				surfaceContainer.addView(videoView);
				CCamera session = LiveVideoActivity.getCurrentSession();
				if(session != null)
					videoView.attachCamera(session.iotcCamera.task.getCamera(),0);
				break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("RemindWaySetting",MODE_PRIVATE);
        orientation = getResources().getConfiguration().orientation;
        // requestWindowFeature must come before setContentView; portrait gets the custom title bar
        // and landscape gets none.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        else
        {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_live_video);
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
	        // setFeatureInt only works after setContentView, which is why the title bar is filled
	        // in here.
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);
	        ((TextView)findViewById(R.id.topbar_title)).setText(R.string.bottombar_monitoring);
	        refreshButton = (ImageButton)findViewById(R.id.topbar_refresh);
	        refreshButton.setVisibility(View.VISIBLE);
	        refreshButton.setOnClickListener(this);
        }
        MyApplication.getInstance().registerActivity(this);
        loadingImage = (ImageView)findViewById(R.id.live_video_loading_text);
        networkStatusIcon = (ImageView)findViewById(R.id.live_video_network_status);
        cameraNameText = (TextView)findViewById(R.id.live_video_camera_name);
        
        surfaceContainer = (LinearLayout)findViewById(R.id.surface_container);

        snapshotButton = (ImageButton)findViewById(R.id.local_snapshot_btn);
        snapshotButton.setOnClickListener(this);
        qualityButton = (ImageButton)findViewById(R.id.video_quality_set_btn);
        qualityButton.setOnClickListener(this);
        // The quality button starts disabled.
        qualityButton.setEnabled(false);
        progressLayout = (LinearLayout)findViewById(R.id.live_video_pb);
        firstProgressLayout = (LinearLayout)findViewById(R.id.live_video_pb_first);

        // Up to 10 streams on the system stream; the shutter sound is loaded once here and played
        // on each snapshot.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // context is first assigned here; the methods above use it, so they rely on onCreate
        // having run.
        context = this;
        shutterSoundId = soundPool.load(context, R.raw.shutter, 1);
        CameraManager.getInstance().registerIOTCListener(iotcListener);
    }

    @Override
	protected void onDestroy()
    {
    	CameraManager.getInstance().unregisterIOTCListener(iotcListener);
    	super.onDestroy();
    }

    /**
     * On Back, the current frame is cached for the next loading screen, and the key is then always
     * passed to super so normal back handling still happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		if (videoView != null) {
    			String sdcardState = CommonUtils.getSdCardStatus();
    			if (!sdcardState.equals(""))
    			{
    				Toast.makeText(context, sdcardState, Toast.LENGTH_LONG).show();
    			} else {
    				// Keep the last frame so the next start can show it while loading
    				videoView.pause();
    				String uid = CameraManager.getInstance().getCurrentCamera().uid;
    				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
        					+ "/" + "Android/data/" 
        					+ context.getPackageName() 
        					+ "/" + "cache/lastframeicon" 
        					+ "/" + uid);
    				// mkdirs creates the whole cache directory chain for this uid.
    				if (!file.exists()) 
    				{
    					file.mkdirs();
    				}
        			String filepath = file.getAbsoluteFile() + "/lastframeicon";
        			Bitmap bmp = CameraManager.getInstance().getCurrentCamera().listener.getFrame();
    				if (bmp != null) {
        				// The same file name is reused, so only the latest frame per camera uid is
        				// kept.
        				if (saveBitmap(filepath, bmp)) {
        					MediaScannerConnection.scanFile(this, new String[]{filepath}, new String[]{"image/*"}, new LastFrameScanListener(this));
        				}
    				}
    			}
    		}
    	}
		return super.onKeyDown(keyCode, event);
    }

    /**
     * Both pending messages are cancelled. Nulling videoView makes onKeyDown skip the frame cache
     * until onResume builds a new view.
     */
    @Override
    protected void onPause()
    {
    	handler.removeMessages(900);
    	handler.removeMessages(905);
    	videoView.detachCamera();
    	videoView = null;
    	super.onPause();
    }	

    @Override
    protected void onResume() {
    	// send_time is written only once, on the first resume that finds it unset (-1).
    	editor = preferences.edit();
    	if (-1 == preferences.getLong("send_time",-1) )
		{
			editor.putLong("send_time", System.currentTimeMillis());
			editor.commit();
		}
    	String uid = CameraManager.getInstance().getCurrentCamera().uid;
        CCamera session = CameraManager.getInstance().findCamera(uid);
        // Session modes 0 and 2 count as low quality; 1, 3, any other value, or no session count
        // as not low.
        boolean islowQ = false;
        if (session != null)
        {
        	int sessionMode = session.getSessionMode();
        	LogHelper.logDebug(LiveVideoActivity.class, "SessionMode : " + String.valueOf(sessionMode));
	        switch (sessionMode)
	        {
	        	case 0:
	        		islowQ = true;
	        		break;
	        	case 1:
	        		islowQ = false;
	        		break;
	        	case 2:
	        		islowQ = true;
	        		break;
	        	case 3:
	        		islowQ = false;
	        		break;
	        	default:
	        		islowQ = false;
	        		break;
	        }
        }
        // Message 900 is sent now if 3 minutes have passed since send_time. Otherwise it is sent
        // after the rest of that time: with send_time 60 s ago, the delay is 180000 − 60000 =
        // 120000 ms.
        if (!islowQ && !preferences.getBoolean("isContinue", false)) {
        	if(System.currentTimeMillis() - preferences.getLong("send_time", -1) >= 3 * 60 *1000){
    			handler.sendEmptyMessage(900);
    		}
    		else
    		{
    			handler.sendEmptyMessageDelayed(900, 3 * 60 * 1000 - (System.currentTimeMillis() - preferences.getLong("send_time", -1)) );
    		}
        }
    	CameraManager.getInstance().getCurrentCamera().listener.onStart();
    	String deviceName = CameraManager.getInstance().getCurrentCamera().getCameraInfo().alias;
        // An empty alias shows a placeholder name instead of a blank label.
        if (deviceName.isEmpty())
        {
        	cameraNameText.setText(context.getString(R.string.setting_camera_name_is_null));
        }
        else
        {
        	cameraNameText.setText(deviceName);
        }
        surfaceContainer.removeAllViews();
        isRefreshing = true;
        // The 30-second 905 timer starts with every preview; onPause removed any earlier one.
        handler.sendEmptyMessageDelayed(905, 30000);
        updateLoadingView(true);
        videoView = new PreviewView(this);
        surfaceContainer.addView(videoView);
        CCamera current = getCurrentSession();
        if(current != null){
        	videoView.attachCamera(current.iotcCamera.task.getCamera(),0);
        }
        super.onResume();
    }
    
    @Override
    protected void onStop() {
    	// Pairs with the listener.onStart calls in onResume and on refresh.
    	CameraManager.getInstance().getCurrentCamera().listener.onStop();
    	super.onStop();
    }
}
