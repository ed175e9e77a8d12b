/*
 * Holds one video's id, type, format, URL, poster, name, MP4 flag and size. Extending LitePal's
 * DataSupport lets instances be saved and queried as database rows, and the class also implements
 * Serializable.
 */
package com.qualelio.vrpdlplayer.modules.main;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class DownloadVideoInfo extends DataSupport implements Serializable {

    private String video_id;
    private int video_type;
    private int video_format;
    private String video_url;
    private String poster;
    private String name;
    /**
     * Stored as an int rather than a boolean; getIsMP4 returns the raw value.
     */
    private int isMP4;
    private int size;

    /**
     * Defaults give empty strings, type and format 1, and isMP4 and size 0. No String getter
     * returns null until a setter stores one.
     */
    public DownloadVideoInfo(){
        video_id = "";
        video_type = 1;
        video_format = 1;
        video_url = "";
        poster = "";
        name = "";
        isMP4 = 0;
        size = 0;
    }

    public String getVideoId(){
        return video_id;
    }
    public void setVideoId(String videoId){
        this.video_id = videoId;
    }
    public int getVideoType(){
        return video_type;
    }
    public void setVideoType(int videoType){
        this.video_type = videoType;
    }
    public int getVideoFormat(){
        return video_format;
    }
    public void setVideoFormat(int videoFormat){
        this.video_format = videoFormat;
    }
    public String getVideoUrl(){
        return video_url;
    }
    public void setVideoUrl(String videoUrl){
        this.video_url = videoUrl;
    }
    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getPoster(){
        return poster;
    }
    public void setPoster(String poster){
        this.poster = poster;
    }
    public int getIsMP4(){
        return isMP4;
    }
    public void setIsMP4(int isMP4){
        this.isMP4 = isMP4;
    }
    public int getSize(){
        return size;
    }
    public void setSize(int size){
        this.size = size;
    }
}
