package cn.brivarix.live.gift.effect;

/**
 * 动画配置对应的类对象
 */
public class AnimConfig implements java.io.Serializable {
    /**
     * 动画类型
     */
    public int type;
    /**
     * 动画起始时间
     */
    public String startTime;
    /**
     * 开始位置以及属性值X
     */
    public String startX;
    /**
     * 开始位置以及属性值Y
     */
    public String startY;
    /**
     * 结束位置以及属性值X
     */
    public String endX;
    /**
     * 结束位置以及属性值Y
     */
    public String endY;
    /**
     * 持续时间
     */
    public String duration;
    /**
     * 开始值，适用于属性值大小发生变化的情况
     */
    public String startValue;
    /**
     * 结束值，适用于属性值大小发生变化的情况
     */
    public String endValue;
    /**
     * 重复执行次数
     */
    public int repeatNum = 1;
}
