package com.qualelio.vrpdlplayer.net;

/**
 * Only the two abstract methods must be implemented. A single-argument success call binds to
 * success(Object), never to the varargs overload.
 */
public abstract class ResponseCallback {
    /**
     * 请求成功后的操作
     * @param data
     */
    public abstract void success(Object data);

    /**
     * 成功后的操作
     */
    public void success(){};
    /**
     * 请求失败后的操作
     * @param code
     */
    public abstract void failed(int code, Object data);

    /**
     * 请求进行中的操作
     * @param curentSize
     * @param totalSize
     * @param tag
     */
    public void progress(long curentSize, long totalSize,Object tag){};
    /**
     * 请求成功后的操作可带参数
     * meta 请求参数
     * data 返回数据
     * @param data,
     */
    public void success(Object ...data){};

    public  void failed(Object url){}

}
