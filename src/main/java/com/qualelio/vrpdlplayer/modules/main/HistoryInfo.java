/*
 * Persisted and serializable record of a watched video, holding its id, type, URL, poster and
 * name. Strings default to empty and the type defaults to 1. Equality depends on the video id
 * alone, so two records of one video with different names or posters count as equal.
 */
package com.qualelio.vrpdlplayer.modules.main;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HistoryInfo extends DataSupport implements Serializable{

	private String video_id="";
	private int video_type=1;
	private String video_url="";
	private String poster="";
	private String name="";
	public HistoryInfo(){}
	public String getVideoId() {
		return video_id;
	}
	public void setVideoId(String video_id) {
		this.video_id = video_id;
	}
	public int getVideoType() {
		return video_type;
	}
	public void setVideoType(int video_type) {
		this.video_type = video_type;
	}
	public String getVideoUrl() {
		return video_url;
	}
	public void setVideoUrl(String video_url) {
		this.video_url = video_url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	@Override
	public boolean equals(Object obj) {
		if(this==obj){
			return true;
		}
		// Requires the exact same class, so a subclass instance is never equal to a HistoryInfo.
		if(obj==null || this.getClass()!=obj.getClass()){
			return false;
		}
		HistoryInfo item=(HistoryInfo)obj;
		return this.video_id.equals(item.getVideoId());
	}
}
