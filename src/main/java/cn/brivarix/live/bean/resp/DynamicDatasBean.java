/*
 * Serializable dynamic post: id, author uid, content, ctime, picture URL, like and comment counts,
 * location and status.
 */
package cn.brivarix.live.bean.resp;

import java.io.Serializable;

public class DynamicDatasBean implements Serializable{

    public int id;
    public long uid;
    public String content;
    public long ctime;
    public String pictureUrl;
    public int likeCount;
    public int like;
    public int commentCount;
    public String location;
    public int status;
}
