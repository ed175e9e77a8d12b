package cn.brivarix.live.constants;

/**
 * 关闭activity的模式
 */
public enum FinishMode {
    //默认，无效
    NONE,
    //只关闭本activity
    FINISH_THIS,
    //关闭本activity和所有其他 所有activity
    FINISH_ALL,
    //关闭本activity和所有其他 除了main
    FINISH_ALL_EXCLUDE,
}
