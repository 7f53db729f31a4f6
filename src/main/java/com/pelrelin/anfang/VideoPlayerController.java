package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkRequest;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.common.VideoView;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.util.AuthException;
import com.pelrelin.anfang.util.TokenManager;

/**
 * Drives a VideoView that streams a server-side recording, together with its buffering indicator,
 * play and pause buttons, seek bar and time labels. playState is the shared state machine: 0 not
 * started, 1 playing or buffering toward play, 2 paused, 4 finished. onClick, playAt, onCompletion
 * and VideoPreparedListener move it between these values. prepareSource must run before
 * startPlayback, since it builds the URL and installs the prepared and completion listeners.
 * Progress comes from progressUpdater, which reposts itself on handler every 200 ms until release
 * or a pause removes it.
 */
public class VideoPlayerController implements MediaPlayer.OnCompletionListener, View.OnClickListener
{
    /**
     * Position in ms to resume from; getCurrentPosition also falls back to it.
     */
    private int startPosition;
    private int pausePosition;
    private int mediaType;
    private String mediaPath;
    private ImageView bufferImage;
    private ProgressBar bufferProgress;
    private String baseUrl;
    FrameLayout videoFrame;
    public VideoView videoView;
    SeekBar progressBar;
    TextView totalTime;
    private Context context;
    private ImageButton vodPlayButton;
    private ImageButton playImageButton;
    private int playState = 0;
    private String playUrl;
    private TextView divideSign;
    TextView playTime;
    Handler handler = new Handler();

    private MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new VideoProgressSeekListener(this);

    Runnable progressUpdater = new VideoProgressUpdater(this);

    public VideoPlayerController(View paramView, Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3)
    {
      this.videoView = ((VideoView)paramView.findViewById(R.id.videoView));
      this.baseUrl = paramString1;
      this.mediaPath = paramString2;//视频路径
      this.mediaType = paramInt1;//视频类型
      this.startPosition = paramInt2;//设置播放位置
      this.playState = paramInt3;
      this.context = paramContext;
      this.bufferImage = ((ImageView)paramView.findViewById(R.id.buffer_image));
      this.bufferProgress = ((ProgressBar)paramView.findViewById(R.id.buffer_progress));
      this.playTime = ((TextView)paramView.findViewById(R.id.play_time));
      this.totalTime = ((TextView)paramView.findViewById(R.id.total_time));
      this.divideSign = ((TextView)paramView.findViewById(R.id.divide_sign));
      this.progressBar = ((SeekBar)paramView.findViewById(R.id.play_progress));
      this.progressBar.setOnSeekBarChangeListener(this.seekListener);
      this.playImageButton = ((ImageButton)paramView.findViewById(R.id.play_image_btn));
      this.playImageButton.setOnClickListener(this);
      this.vodPlayButton = ((ImageButton)paramView.findViewById(R.id.vod_play));
      this.vodPlayButton.setVisibility(View.VISIBLE);
      this.vodPlayButton.setOnClickListener(this);
      this.videoFrame = ((FrameLayout)paramView.findViewById(R.id.vod_fram));
      LogHelper.logDebug(VideoPlayerController.class, "this.flag:" + this.playState);
      // Construction itself starts loading when a positive resume position is given; with 0, the
      // player waits for a click.
      playAt(this.startPosition, this.playState);
    }
    /**
     * 准备播放视频
     *
     */
    private void prepareSource() {
	      // When the token manager requests a refresh, the token and client id are appended to
	      // mediaPath. An empty cached token triggers a fetch, and a failed fetch is only logged.
	      if (TokenManager.getInstance().isRefreshRequested()) {
	        String token = TokenManager.getInstance().getToken();
	        if (TextUtils.isEmpty(token)) {
	          try {
	            token = TokenManager.getInstance().fetchAccessToken();
	          } catch (AuthException localAuthException) {
	            localAuthException.printStackTrace();
	          }
	        }
	        this.mediaPath =mediaPath+"&token_id="+token+"&client_id="+TokenManager.clientId;
	      }
	      // With baseUrl B and mediaPath P, the string B/mediaPlay?path=P is passed through
	      // NetworkRequest.route to get the play URL.
	      this.playUrl = NetworkRequest.route(this.baseUrl + "/mediaPlay?path=" + this.mediaPath);
	      LogHelper.logDebug(VideoPlayerController.class, this.playUrl);
	      
	      Uri uri = Uri.parse(this.playUrl);
	      // Completion and prepared listeners are set around setVideoURI so both events reach this
	      // controller and VideoPreparedListener.
	      videoView.setOnCompletionListener(this);
	      videoView.setVideoURI(uri);
	      videoView.setOnPreparedListener(this.preparedListener);
    }
    public final void startPlayback()
    {
      this.videoView.start();//开始视频
      // The first progress refresh comes 200 ms later; VideoProgressUpdater then keeps
      // rescheduling itself.
      this.handler.postDelayed(this.progressUpdater, 200L);
    }

    public final void playAt(int startPosition, int flag)
    {
      // Only a positive position loads media here. Flag 2 restores a paused view by seeking
      // without starting, and any other flag seeks and plays.
      if (startPosition > 0)
      {
        showBuffering();
        prepareSource();
        if (flag == 2) {
          this.videoView.seekTo(startPosition);
          this.handler.postDelayed(this.progressUpdater, 200L);
          this.playState = 2;
        } else {
          this.videoView.seekTo(this.startPosition);
          startPlayback();
          this.playState = 1;
        }
      }
      // The resize listener is set in every case, so VideoSizeCallback can fit the view once the
      // video's dimensions are known.
      this.videoView.setResizeListener(new VideoSizeCallback(this));
    }

    public final void release()
    {
      // The updater is removed first so it stops polling the view that is being stopped.
      this.handler.removeCallbacks(this.progressUpdater);
      if (this.videoView != null)
        this.videoView.stopPlayback();
    }

    public final void showBuffering()
    {
      this.bufferImage.setVisibility(View.VISIBLE);
      this.bufferProgress.setVisibility(View.VISIBLE);
      this.vodPlayButton.setVisibility(View.GONE);
    }

    public final void showPlaying()
    {
      this.bufferImage.setVisibility(View.GONE);
      this.bufferProgress.setVisibility(View.GONE);
      this.playImageButton.setImageResource(R.drawable.video_pause);
      this.vodPlayButton.setVisibility(View.GONE);
      this.playTime.setVisibility(View.VISIBLE);
      this.totalTime.setVisibility(View.VISIBLE);
      this.divideSign.setVisibility(View.VISIBLE);
    }

    public final int getCurrentPosition()
    {
      int currentPosition = this.videoView.getCurrentPosition();
      // Before preparation the view can report 0, so the saved start position is returned instead,
      // e.g. 0 from the view with startPosition 30000 yields 30000.
      if (currentPosition <= 0)
      {
        currentPosition = this.startPosition;
      }
      return currentPosition;
    }

    public final int getPlayState()
    {
      return this.playState;
    }

    public void onClick(View v)
    {
      switch (v.getId())
      {
      case R.id.vod_play:
      case R.id.play_image_btn:
    	  if(playState == 0){	/*如果是未开始播放状态*/
    			// Penetrate mode 0 only adds a warning toast; playback is still attempted.
    			if (PenetrateDetector.getPenetrateMode() == 0)
    				//网络无法播放 Toast提示
    		        Toast.makeText(context, context.getString(R.string.network_not_allow_play), Toast.LENGTH_LONG).show();
    			showBuffering();//播放准备
    			prepareSource();//准备播放源
    			startPlayback();//开始视频
    			playState = 1;//开始播放状态
    			break;
    		}else if (playState == 1) {	/*如果是播放状态*/
    			playImageButton.setImageResource(R.drawable.video_play);//设置播放图片，（在停止按钮 中 播放按钮 切换）
    			vodPlayButton.setVisibility(View.VISIBLE);//播放按钮 显示
    			// Playing: remember where it stopped, pause and stop the progress updates.
    			if(videoView.isPlaying()){
    				pausePosition = videoView.getCurrentPosition();/*如果是正在播放的*/
    				videoView.pause();//视频暂停播放
    				handler.removeCallbacks(progressUpdater);//停止进度更新
    				playState = 2;//	停止播放标志
    			} else{
    				// Still buffering: clearing startWhenPrepared, together with playState 2 being
    				// checked in VideoPreparedListener, keeps the video from starting once it is
    				// ready.
    				videoView.startWhenPrepared = false;	/*还在缓冲的：准备好后不开始播放*/
    				handler.removeCallbacks(progressUpdater);//停止进度更新
    				bufferImage.setVisibility(View.GONE);
    				bufferProgress.setVisibility(View.GONE);
    			}
    			playState = 2;//停止播放标志
    			break;
    		}else if (playState == 4) {
    			// After completion the source is reloaded from playUrl; because playState becomes
    			// 1, VideoPreparedListener starts playback when it is ready.
    			showBuffering();
    			videoView.setVideoPath(playUrl);
    			playState = 1;
    			break;
    		}else {/*停止了的后一个状态*/
    			// Remaining state, normally 2 (paused): resume from the paused position without
    			// reloading.
    			playImageButton.setImageResource(R.drawable.video_pause);//按钮设置为暂停播放图标
    			vodPlayButton.setVisibility(View.GONE);//隐藏播放按钮
    			startPlayback();//开始视频
    			playState = 1;//播放状态标志改为1
    			break;
    		}
      default:
    	  break;
      }
    }

    public void onCompletion(MediaPlayer player)
    {
      this.bufferImage.setVisibility(View.GONE);
      this.bufferProgress.setVisibility(View.GONE);
      this.playTime.setVisibility(View.GONE);
      this.totalTime.setVisibility(View.GONE);
      this.divideSign.setVisibility(View.GONE);
      this.playImageButton.setImageResource(R.drawable.video_play);//设置播放图片，（在停止按钮 中 播放按钮 切换）
      this.vodPlayButton.setVisibility(View.VISIBLE);
      // State 4 makes the next click reload the video rather than resume it.
      this.playState = 4;
    }
}
