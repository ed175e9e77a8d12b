package cn.brivarix.live.gift.effect;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片信息的实体类对象
 */
public class ImageEntry implements java.io.Serializable {
    /**
     * 图片唯一标识码
     */
    public String giftImageIdentity;
    /**
     * 图片起始坐标Y
     */
    public String startY;
    /**
     * 图片宽
     */
    public String imageWidth;
    /**
     * 图片高
     */
    public String imageHeight;
    /**
     * 图片的动画效果
     */
    public List<AnimConfig> imageAnim = new ArrayList<AnimConfig>();
}
