/*
 * Plays a live stream through a KSYTextureView and reports playback metrics to the server.
 * setConfig must run first: it stores the view, picks the decode mode and binds this object as the
 * view's listener. setMainStream then prepares the URL and starts a heartbeat task on a single
 * background thread. Player callbacks start rendering, time load and buffering delays, reload the
 * stream and set the shared playing flag that the heartbeat reads. onRelease stops the heartbeat
 * and frees the view, after which the null-checked methods do nothing.
 */
package cn.brivarix.live.player.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.brivarix.live.bean.req.PlayMonitorReq;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.player.Player;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerImpl  implements  Player, IMediaPlayer.OnCompletionListener,
		 IMediaPlayer.OnErrorListener,  IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
	private KSYTextureView textureView;
	private LoadingListener loadingListener;

	/**
	 * Start stamp of the current buffering stall in milliseconds; 0 means no stall is being timed.
	 */
	private long bufferingStartTime = 0;
	private long bufferingEndTime = 0;
	/**
	 * Time at which setMainStream or a reload began, used to report startup delay once per load;
	 * it is reset to 0 after reporting.
	 */
	private long loadStartTime = 0;

	/**
	 * Volatile because the heartbeat thread reads it while player callbacks and lifecycle methods
	 * write it.
	 */
	private volatile boolean playing = false;
	private boolean released = false;
	private long roomId;
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public PlayerImpl(Context context) {

	}



	private void bindListeners() {
		textureView.setOnCompletionListener(this);
		textureView.setOnPreparedListener(this);
		textureView.setOnInfoListener(this);
		textureView.setOnErrorListener(this);
	}
	@Override
	public void setMainStream(String mainUrl) {
		Logger.e("setMainStream:" + mainUrl);
		// An empty or null URL is ignored, so no loading callback or heartbeat starts.
		if(!TextUtils.isEmpty(mainUrl)) {
			if (loadingListener != null) {
				loadingListener.loadingStart();
			}
			try {
				textureView.setDataSource(mainUrl);
				loadStartTime = Calendar.getInstance().getTimeInMillis();
				textureView.prepareAsync();


				// The flag is set before the stream is prepared, so heartbeats are sent during
				// loading too.
				playing = true;
				// Each call submits another HeartBeatTask. The executor has one thread and the
				// first task loops until release, so later tasks wait in the queue until
				// shutdownNow drops them.
				startHeartBeat();

			}catch (IOException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setConfig(KSYTextureView textureView, long roomId) {
		this.textureView=textureView;
		// The one device model string matched here is forced to software decoding; all other
		// devices use automatic mode.
		if("m2 note".equals(Build.MODEL)){
			this.textureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
		}else{
			this.textureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
		}

		this.roomId = roomId;
		bindListeners();
	}

	@Override
	public void onStop() {
		if(textureView != null) {
			textureView.stop();
			playing = false;
		}
	}

	@Override
	public void resetChannel(long newId) {

	}

	@Override
	public void stopStream() {

	}

	@Override
	public void onRelease() {
		loadingListener = null;
		released = true;
		playing = false;
		// shutdownNow interrupts the sleeping heartbeat, which catches the interruption, loops
		// once more, sees released and exits.
		executor.shutdownNow();
		if(textureView != null) {
			textureView.stop();
			textureView.release();
			this.textureView = null;
		}
	}

	@Override
	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	@Override
	public boolean isPlaying() {
		// Asks the view directly instead of the playing flag, so it returns false after release.
		return textureView != null && textureView.isPlaying()  ;
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		Logger.i("onCompletion");
		if(textureView != null){
			// Reloading the same source on completion keeps a live stream going. playing then
			// stays false until a rendering-start or reload-success info event sets it again.
			reload();
		}
		playing = false;
	}

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
		Logger.i("onPrepared");
		if(textureView != null) {
			textureView.setVideoScalingMode(2);
			textureView.start();
		}
	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int what, int msg) {
		Logger.e(iMediaPlayer.getDataSource() + "-" + what + "-" + msg);
		// Every error is reported with its what code as the subtype, whichever case follows.
		playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE.ERROR, what);
		switch (what){
			case -1004:
				// IO 错误时重新加载
				if(textureView != null){
					textureView.reload(iMediaPlayer.getDataSource(),false);
					loadStartTime = Calendar.getInstance().getTimeInMillis();
				}
				if (loadingListener != null){
					loadingListener.loadingStart();
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int msg) {
		switch (what) {
			case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				// 成功打开视频、开始渲染视频画面
				Logger.i("Video Rendering Start");
				if(loadStartTime>0){
					// Startup delay: setMainStream at 5000 ms and a first frame at 5800 ms reports
					// 800. Resetting loadStartTime stops later render-start events from reporting
					// again.
					int use = (int) (Calendar.getInstance().getTimeInMillis() - loadStartTime);
					playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE.START_TIME, use);
					loadStartTime = 0;
				}
				if (loadingListener != null){
					loadingListener.loadingEnd();
				}
				playing = true;
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				// 开始缓冲
				Logger.i("Buffering Start.");
				bufferingStartTime = Calendar.getInstance().getTimeInMillis();
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				// 缓冲结束
				Logger.i("Buffering End.");
				// Stall length: a start at 12000 ms and an end at 12350 ms reports 350. An END
				// with no recorded START reports nothing.
				if(bufferingStartTime>0) {
					bufferingEndTime = Calendar.getInstance().getTimeInMillis();
					int block = (int) (bufferingEndTime - bufferingStartTime);
					playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE.BLOCK, block);
					bufferingStartTime = 0;
					playing = true;
				}
				break;
			case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
				// 开始播放音频
				Logger.i("Audio Rendering Start");
				break;
			case 40020:
				// 发现新的流，重新加载
				Logger.i("Player find a new stream(video or audio), and we could reload the video.");
				if(textureView!=null) {
					textureView.reload(iMediaPlayer.getDataSource(),false);
					loadStartTime = Calendar.getInstance().getTimeInMillis();
					if(loadingListener!=null) {
						loadingListener.loadingStart();
					}
				}
				break;
			case 50001:
				// 重新加载成功
				Logger.i("Succeed to reload video.");
				if (loadingListener != null){
					loadingListener.loadingEnd();
				}
				playing = true;
				break;
			case 41000:
				// 使用硬解
				Logger.i("硬解");
				break;
			case 41001:
				// 使用软解
				Logger.i("软解");
				break;
			default:
				Logger.i("onInfo:" + what + "," + msg);
				break;
		}
		return false;
	}

	protected void startHeartBeat(){
		executor.submit(new HeartBeatTask(this));
	}

	@Override
	public void playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE type) {
		playMonitorReq(type,0);
	}

	@Override
	public void playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE type,int subtype){
		// Catches Throwable, so a failed report is only logged and never escapes into the player
		// callbacks or the heartbeat loop that call this method.
		try{
			PlayMonitorReq data = new PlayMonitorReq();
			data.type = type;
			data.subtype = subtype;
			data.location = SPConfigUtil.load("SP_LOCATION");
			data.isp = SPConfigUtil.load("SP_ISP");
			data.rid = roomId;
			Logger.i("playMonitor:" + type + "," + subtype);
			NetWorkWarpper.playMonitor(data);
		}catch (Throwable e){
			Logger.e(e);
		}
	}

	@Override
	public void publishConnectMic(int version, String playUrl) {

	}



	@Override
	public void closePublishConnectMic() {

	}

	@Override
	public void playConnectMic(int version, String publishUrl) {

	}

	@Override
	public void closePlayConnectMic(String publishUrl) {

	}

	@Override
	public void onStart() {
		if(textureView != null) {
			textureView.start();
		}
	}

	@Override
	public void onPause() {
		if(textureView != null) {
			textureView.pause();
		}
	}

	@Override
	public void reload() {
		if(textureView != null) {
			textureView.reload(textureView.getDataSource(), false);
		}
	}

	public void runInBackground() {
		if(textureView != null) {
			textureView.runInBackground(true);
		}
	}

	public void runInForeground() {
		if(textureView != null) {
			textureView.runInForeground();
		}
	}

	public void setComeBackFromShare() {
		if(textureView != null) {
			textureView.setComeBackFromShare(true);
		}
	}

	private static class HeartBeatTask implements Runnable{
		/**
		 * Holds the player only weakly, so the loop ends once the player is released or garbage
		 * collected.
		 */
		private WeakReference<PlayerImpl> playerRef;
		public HeartBeatTask(PlayerImpl player){
			this.playerRef = new WeakReference<>(player);
		}

		@Override
		public void run() {
			while(true){
				try {
					PlayerImpl player = playerRef.get();
					if(player == null || player.released){
						break;
					}
					// The loop sleeps the heartbeat interval (seconds times 1000) whether or not
					// playing, so a stopped player is checked again each interval without sending.
					if(player.playing){
						player.playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE.HEART_BEAT);
						Thread.sleep(HttpConfig.TIME_INTERVAL_HEARTBEAT * 1000);
					}else{
						Thread.sleep(HttpConfig.TIME_INTERVAL_HEARTBEAT * 1000);
					}
				}catch (InterruptedException e){
					// The interruption is swallowed; the released check on the next iteration is
					// what ends the loop after onRelease.
					e.printStackTrace();
				}
			}
		}
	}
}
