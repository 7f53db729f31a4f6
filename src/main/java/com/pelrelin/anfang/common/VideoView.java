/*
 * Plays one URI on this surface through a MediaPlayer and implements MediaPlayerControl so an
 * optional MediaController can drive it. setVideoURI stores the URI and calls openVideo, which
 * releases any old player, attaches the handler objects and prepares asynchronously. Those
 * handlers write back into this view's package-private fields, such as the video size, buffer
 * percentage, isPrepared and errorDialogShown, and then call the client listeners. start and
 * seekTo issued before preparation are kept in startWhenPrepared and seekWhenPrepared and applied
 * by PreparedHandler.
 */
package com.pelrelin.anfang.common;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.pelrelin.anfang.log.LogHelper;

import java.io.IOException;

public class VideoView
        extends SurfaceView
        implements MediaController.MediaPlayerControl {
    private Uri uri;
    /**
     * Cached duration in ms; -1 means unknown and is set on each open and whenever getDuration
     * runs without a prepared player.
     */
    private int duration;
    /**
     * Last value from BufferingHandler; reset to 0 on each open.
     */
    int bufferPercentage;
    String tag = "VideoView";
    /**
     * Video size from the player, 0 until reported; onMeasure uses it as the default size.
     */
    int videoWidth;
    int videoHeight;
    Context context;
    public boolean stateFlag = false;
    /**
     * Set by ErrorHandler and cleared by ErrorDialogClickListener so at most one error dialog is
     * up at a time.
     */
    boolean errorDialogShown = false;
    private MediaPlayer.OnCompletionListener completionHandler =
            new CompletionHandler(this);
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedHandler =
            new VideoSizeChangedHandler(this);
    /**
     * Client listeners set through the setters; the handler objects call them.
     */
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    AsyncCallback resizeListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnPreparedListener preparedHandler =
            new PreparedHandler(this);
    private MediaPlayer.OnErrorListener errorHandler = new ErrorHandler(this);
    private MediaPlayer.OnBufferingUpdateListener bufferingHandler =
            new BufferingHandler(this);
    SurfaceHolder.Callback surfaceCallback = new VideoViewSurfaceCallback(this);
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    MediaController mediaController;
    /**
     * False from openVideo until PreparedHandler runs; getters and controls check it together with
     * a non-null mediaPlayer.
     */
    boolean isPrepared;
    public int seekWhenPrepared;  // recording the seek position while preparing
    /**
     * Compared with the newly prepared size in PreparedHandler to decide whether pending seek and
     * start are applied there.
     */
    int lastVideoWidth;
    int lastVideoHeight;
    public boolean startWhenPrepared;  // start playback once prepared

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();

    }

    public VideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    /**
     * Registers surfaceCallback for surface events and makes the view focusable so onKeyDown
     * receives keys.
     */
    private void initVideoView() {
        LogHelper.logDebug(VideoView.class, "initVideoView");
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    final void openVideo() {
        LogHelper.logError(VideoView.class, "surfaceCreated mMediaPlayer:" + mediaPlayer + ",mUri:" + uri);
        // Opening needs both a URI and a surface holder; until both exist this returns without
        // creating a player.
        if ((uri == null) || (surfaceHolder == null)) {
            return;
        }

        // Tell the music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        // Any earlier player is reset and released first, so at most one player belongs to this
        // view.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();
            // Listeners are attached before setDataSource and prepareAsync so no callback of the
            // new player is missed.
            mediaPlayer.setOnPreparedListener(preparedHandler);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedHandler);
            isPrepared = false;
            Log.v(tag, "reset duration to -1 in openVideo");
            duration = -1;
            mediaPlayer.setOnCompletionListener(completionHandler);
            mediaPlayer.setOnErrorListener(errorHandler);
            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; PreparedHandler later sets isPrepared and applies any
            // pending seek or start.
            mediaPlayer.prepareAsync();
            if ((mediaPlayer != null) && (mediaController != null)) {
                mediaController.setMediaPlayer(this);
                // Anchored to the parent when it is a View, else to this view; the controller
                // stays disabled until prepared since isPrepared is false here.
                View anchorView = this.getParent() instanceof View ? (View) this
                        .getParent() : this;
                mediaController.setAnchorView(anchorView);
                mediaController.setEnabled(isPrepared);
            }
        } catch (IOException ex) {
            // Failures are only logged: the unprepared player stays assigned, so getters return 0
            // or -1 and start only sets startWhenPrepared.
            Log.w(tag, "Unable to open content: " + uri, ex);

        } catch (IllegalArgumentException ex) {
            Log.w(tag, "Unable to open content: " + uri, ex);

        }
    }

    /**
     * Callers must ensure mediaController is non-null; each caller here checks it first.
     */
    private void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    public final int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Requires existing layout params; getLayoutParams returns null on a view that has none, and
     * the assignment would then throw.
     */
    public final void setLayoutSize(int x, int y) {
        LogHelper.logDebug(VideoView.class, "width:" + x + ",height:" + y);
        ViewGroup.LayoutParams viewparams = this.getLayoutParams();
        viewparams.height = y;

        viewparams.width = x;
        this.setLayoutParams(viewparams);

    }

    /**
     * Register a callback to be invoked when playback of the media file
     * completes.
     */
    public final void setOnCompletionListener(
            MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * Register a callback to be invoked when the media file is loaded and ready
     * to go.
     */
    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Sets the video URI and opens it for playback.
     *
     * @param muri The URI of an video clip.
     */
    public final void setVideoURI(Uri muri) {
        // Clearing both flags before opening drops any start or seekTo called before the URI was
        // set.
        uri = muri;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public final void setResizeListener(AsyncCallback l) {
        resizeListener = l;
    }

    /**
     * Sets video path.
     *
     * @param path The path of the video.
     */
    public final void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public final int getVideoHeight() {
        return videoHeight;
    }

    /**
     * isPrepared is left unchanged, but the getters still return defaults because they first check
     * for a null player.
     */
    public final void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * MediaController reads these three to disable its pause and seek buttons.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if ((mediaPlayer != null) && isPrepared) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Example: before preparation it returns -1; after it, a first reading of 90000 is cached and
     * returned later, while a reading of 0 or less is fetched again next call.
     */
    @Override
    public int getDuration() {
        if ((mediaPlayer != null) && isPrepared) {
            // keep the first positive duration reported by the player
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    @Override
    public boolean isPlaying() {
        if ((mediaPlayer != null) && isPrepared) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Acts only when prepared with a player and controller, and never on back, volume, menu or
     * call keys. Headset hook and play/pause toggle playback and consume the key; stop pauses a
     * playing video, while stop when not playing or any other key toggles the controller, both
     * still passing the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyCodeSupported = (isPrepared)
                && (keyCode != KeyEvent.KEYCODE_BACK)
                && (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
                && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
                && (keyCode != KeyEvent.KEYCODE_MENU)
                && (keyCode != KeyEvent.KEYCODE_CALL)
                && (keyCode != KeyEvent.KEYCODE_ENDCALL)
                && (mediaPlayer != null)
                && (mediaController != null);
        if (isKeyCodeSupported) {
            if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
                    || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleMediaController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only under an UNSPECIFIED spec; AT_MOST and EXACTLY
        // give the spec size instead.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Returning false leaves the touch unconsumed, so the view normally gets only the down event
     * of a gesture and toggles the controller once per gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isPrepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isPrepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    /**
     * Also cancels a start requested before preparation, since startWhenPrepared is cleared even
     * without a player.
     */
    @Override
    public void pause() {
        LogHelper.logDebug(VideoView.class, "pause() mIsPrepared:" + isPrepared);
        if (mediaPlayer != null) {
            // A player that is not playing is left as it is, so a later start() can play it.
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    /**
     * Before preparation the position is stored, e.g. seekTo(5000) sets seekWhenPrepared to 5000
     * for PreparedHandler; a second call overwrites the first.
     */
    @Override
    public void seekTo(int seekpos) {
        if ((mediaPlayer != null) && isPrepared) {
            mediaPlayer.seekTo(seekpos);
        } else {
            seekWhenPrepared = seekpos;
        }
    }

    /**
     * Without a prepared player this only records the request; PreparedHandler starts playback
     * later.
     */
    @Override
    public void start() {
        if ((mediaPlayer != null) && isPrepared) {
            mediaPlayer.start();
            startWhenPrepared = false;
        } else {
            startWhenPrepared = true;
        }
    }


}
