package cn.brivarix.live.gift.effect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物特效配置对应的类对象
 */
public class GiftEffect implements Serializable {
    /**
     * 特效唯一标识id
     */
    public String id;
    /**
     * 特效类型
     */
    public int effectType;
    /**
     * 基础特效中特效在显示界面的位置
     */
    public int gravity;
    /**
     * 图片信息，包括：图片起始坐标、宽、高以及图片的动画效果列表
     */
    public ImageEntry imageEntry = new ImageEntry();
    /**
     * 文本信息
     */
    public TextEntry textEntry = new TextEntry();
    /**
     * 动画持续时间
     */
    public String animationDuration;
    /**
     * 支持重复执行的次数
     */
    public int repeatNum;
    /**
     * 背景动画开始的透明度
     */
    public String bgAlaph;
    /**
     * 位置开始的X轴坐标
     */
    public String startX;
    /**
     * 位置开始的Y轴坐标
     */
    public String startY;
    /**
     * 背景颜色
     */
    public String bgColor;
    /**
     * 该特效包含的所有动画信息的列表
     */
    public List<AnimConfig> containAnim = new ArrayList<AnimConfig>();
}
