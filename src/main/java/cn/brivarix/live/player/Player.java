/*
 * Declares the playback contract a live room uses: configure a KSYTextureView with a room id, set
 * the stream URL, drive lifecycle calls, and report monitoring events. Through LoadingListener it
 * tells the UI when loading and connect-mic preparation start and end.
 */
package cn.brivarix.live.player;

import cn.brivarix.live.bean.req.PlayMonitorReq;

import com.ksyun.media.player.KSYTextureView;

public interface Player {
	/**
	 * 设置播放配置-ksyPlayer for android
	 */
	void setConfig(KSYTextureView textureView,long roomId);
	/**
	 * 设置播放视频流
	 */
	void setMainStream(String mainUrl);
	/**
	 * 停止播放
	 */
	void onStop();
	/**
	 * 关闭视频流
	 */
	void stopStream();
	/**
	 * 重置频道id
	 */
	void resetChannel(long newId);
	/**
	 * 资源释放
	 */
	void onRelease();
	/**
	 * 加载回调
	 */
	void setLoadingListener(LoadingListener listener);
	
	/**
	 * 播放监控
	 */
	void playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE type);
	
	/**
	 * Attaches an integer detail to the monitoring event; the shown implementation passes
	 * durations in milliseconds or error codes here.
	 */
	void playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE type,int reason);
	
	boolean isPlaying();
	
	void playConnectMic(int type,String uid);	//拉流者开始连麦
	
	void closePlayConnectMic(String uid);	//拉流者关闭连麦
	
	void publishConnectMic(int type,String uid);	//推流者开始连麦
	
	void closePublishConnectMic();	//推流者结束连麦
	
	void onStart();
	
	void onPause();
	
	void reload();

	public interface LoadingListener{
		/**
		 * 开始加载
		 */
		void loadingStart();
		/**
		 * 结束加载
		 */
		void loadingEnd();

		/**
		 * 连麦准备加载
		 */
		void loadingConnectMicStart();

		/**
		 * 连麦准备完成
		 */
		void loadingConnectMicEnd();
	}


}
