/*
 * Holds one clip's display data and flattens it into an Android Parcel so it can be passed between
 * components. The data covers identifiers, title, poster, duration, like and comment counts as
 * strings, like and favorite flags as ints, a link, a size, an ad flag, uploader details and a
 * play count. Each of the two constructors fills every field but one: the first leaves adShow at 0
 * and the second leaves size at 0. writeToParcel and the Parcel constructor must handle all
 * fifteen fields in exactly the same order, because a Parcel carries only values and no field
 * names.
 */
package com.qualelio.vrpdlplayer.modules.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClipVideoBean implements Parcelable {
    private String id;
    private String likeNum;
    private String title;
    private String poster;
    /**
     * Boxed Long, so the constructors and setter can store null here. writeToParcel unboxes it, so
     * it must be non-null before the bean is parceled. After unparceling it is never null.
     */
    private Long duration;
    private String commentNum;
    private int isLike;
    private int isFavorite;
    private String link;
    private int size;
    private int adShow;
    private int uploader_id ;
    private String uploader_poster ;
    private String uploader_name ;
    private int playTimes;

    /**
     * Parameter order differs from the field order: title comes before likeNum, and link before
     * isLike. adShow is not a parameter and stays 0.
     */
    public ClipVideoBean(String id, String title, String poster, Long duration, String likeNum, String commentNum
            , String link, int isLike, int isFavorite, int size, int uploader_id, String uploader_poster, String uploader_name, int playTimes) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.duration = duration;
        this.likeNum = likeNum;
        this.commentNum = commentNum;
        this.link = link;
        this.isLike = isLike;
        this.isFavorite = isFavorite;
        this.size = size;
        this.uploader_id = uploader_id;
        this.uploader_poster = uploader_poster;
        this.uploader_name = uploader_name;
        this.playTimes = playTimes;
    }

    /**
     * Takes adShow first and has no size parameter, so size stays 0. A leading int rather than a
     * String is what tells this overload apart from the other one.
     */
    public ClipVideoBean(int adShow, String id, String title, String poster, Long duration, String likeNum, String commentNum
            , String link, int isLike, int isFavorite, int uploader_id, String uploader_poster, String uploader_name, int playTimes) {
        this.adShow = adShow;
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.duration = duration;
        this.likeNum = likeNum;
        this.commentNum = commentNum;
        this.link = link;
        this.isLike = isLike;
        this.isFavorite = isFavorite;
        this.uploader_id = uploader_id;
        this.uploader_poster = uploader_poster;
        this.uploader_name = uploader_name;
        this.playTimes = playTimes;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getAdShow() {
        return adShow;
    }

    public void setAdShow(int adShow) {
        this.adShow = adShow;
    }

    public int getUploader_id() {
        return uploader_id;
    }

    public void setUploader_id(int uploader_id) {
        this.uploader_id = uploader_id;
    }

    public String getUploader_poster() {
        return uploader_poster;
    }

    public void setUploader_poster(String uploader_poster) {
        this.uploader_poster = uploader_poster;
    }

    public String getUploader_name() {
        return uploader_name;
    }

    public void setUploader_name(String uploader_name) {
        this.uploader_name = uploader_name;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    /**
     * Rebuilds a bean from data written by writeToParcel, and each read must mirror the write at
     * the same position. For example, the fourth value is read as a long into duration. Adding a
     * field to only one of the two methods shifts every later read onto the wrong field.
     */
    protected ClipVideoBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        poster = in.readString();
        duration = in.readLong();
        likeNum = in.readString();
        commentNum = in.readString();
        link = in.readString();
        isLike = in.readInt();
        isFavorite = in.readInt();
        size = in.readInt();
        adShow = in.readInt();
        uploader_id = in.readInt();
        uploader_poster = in.readString();
        uploader_name = in.readString();
        playTimes = in.readInt();
    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR to turn parcel data back
     * into ClipVideoBean instances and to allocate typed arrays of them.
     */
    public static final Creator<ClipVideoBean> CREATOR = new Creator<ClipVideoBean>() {
        @Override
        public ClipVideoBean createFromParcel(Parcel in) {
            return new ClipVideoBean(in);
        }

        @Override
        public ClipVideoBean[] newArray(int size) {
            return new ClipVideoBean[size];
        }
    };

    /**
     * Returning 0 declares that the flattened contents hold no file descriptors or other special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(poster);
        // writeLong takes a primitive, so duration is unboxed here, and a null value throws
        // NullPointerException at this step.
        dest.writeLong(duration);
        dest.writeString(likeNum);
        dest.writeString(commentNum);
        dest.writeString(link);
        dest.writeInt(isLike);
        dest.writeInt(isFavorite);
        dest.writeInt(size);
        dest.writeInt(adShow);
        dest.writeInt(uploader_id);
        dest.writeString(uploader_poster);
        dest.writeString(uploader_name);
        dest.writeInt(playTimes);
    }
}
