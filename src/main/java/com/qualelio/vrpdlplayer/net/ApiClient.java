/*
 * Holds the app's server endpoint addresses as string constants and runs form-style HTTP requests
 * off the calling thread. doHttpReqeust hands a task to the network executor of ThreadManager.
 * That task opens a connection, writes the sorted parameters as the request body and reads the
 * reply through readData. Results come back through one Handler shared by all requests, so
 * ResponseCallback methods run on that handler's thread rather than the network thread. A 200
 * reply is posted to success; any other status or a caught exception is posted to failed through
 * notifyNetworkError.
 */
package com.qualelio.vrpdlplayer.net;

import android.os.Handler;
import android.util.Log;

import com.qualelio.vrpdlplayer.utils.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ApiClient {

    /**
     * serverUrl is not final and has no initial value, so it stays null until some code assigns
     * it.
     */
    public static String serverUrl;

    //接口---------------------------------------------------
    public static final String TJ_LIST_URL = "http://svr.videoapp.example/home/newVr/tj_list";
    /**
     * The endpoint constants are final and fixed at compile time; only serverUrl, the two method
     * names, SERVER_HOST and PLAY_URL can be reassigned at runtime.
     */
    public static final String RESOURCE_LIST_URL = "http://svr.videoapp.example/home/vr/resource_list";

    /**
     * 抽奖活动的url
     */
    public static final String ACT_CJ_URL = "http://www.videoapp.example/act/cj";

    /**
     * 商城地址
     */
    public static final String MALL_URL = "http://svr.videoapp.example/home/mallv1";

    /**
     * 商品页地址
     */
    public static final String MALL_DETAIL_URL = "http://svr.videoapp.example/home/mallv1/detail";

    /**
     * 商品型号及颜色地址
     */
    public static final String MALL_SPEC_URL = "http://svr.videoapp.example/home/mallv1/guige";

    /**
     * 选项差价接口
     */
    public static final String MALL_DIFF_URL= "http://svr.videoapp.example/home/mallv1/diff";

    /**
     * 购物车添加url
     */
    public static final String CART_ADD_URL = "http://svr.videoapp.example/home/cart/addto";

    /**
     * 购物车url
     */
    public static final String CART_URL= "http://svr.videoapp.example/home/cart";

    /**
     * 购物车删除url
     */
    public static final String CART_DELETE_URL = "http://svr.videoapp.example/home/cart/del";

    /**
     * 地址列表链接
     */
    public static final String ADDRESS_LIST_URL = "http://svr.videoapp.example/home/mallv1/ad_list";

    /**
     * 添加地址url
     */
    public static final String ADD_ADDRESS_URL = "http://svr.videoapp.example/home/mallv1/add_address";

    /**
     * 修改地址URL
     */
    public static final String UPDATE_ADDRESS_URL = "http://svr.videoapp.example/home/mallv1/update_ad";

    /**
     * 删除地址url
     */
    public static final String DELETE_ADDRESS_URL = "http://svr.videoapp.example/home/mallv1/ad_del";

    /**
     * 生成订单url
     */
    public static final String CREATE_ORDER_URL = "http://svr.videoapp.example/home/mallv1/create_order";

    /**
     * 兑换验证码url
     */
    public static final String EXCHANGE_URL = "http://svr.videoapp.example/home/mallv1/exchange";

    /**
     * 订单列表url
     */
    public static final String ORDER_LIST_URL = "http://svr.videoapp.example/home/mallv1/order_list";
    /**
     * 取消订单url
     */
    public static final String CANCEL_ORDER_URL ="http://svr.videoapp.example/home/mallv1/cencal";

    /**
     * 确认收货url
     */
    public static final String CONFIRM_ORDER_URL ="http://svr.videoapp.example/home/mallv1/confirm";

    /**
     * 启动页地址
     */
    public static final String START_INFO_URL = "http://svr.videoapp.example/home/vr/start_info";

    /**
     * 新邀页分享地址
     */
    public static final String SHARE_URL = " http://www.videoapp.example/index/share?user_id=";

    /**
     * 获取连wifi页地址
     */
    public static final String WIFI_URL = "http://www.videoapp.example/index/wifi.html";

    public static final String APP_NAME = "视界播放器";

    //----------------------------------------------------------

    /**
     * 检查APK新版本
     */
    public static final String IS_NEW_VS_URL = "http://svr.videoapp.example/home/vr/is_new_vs";
    /**
     * 违规举报列表
     */
    public static final String REPORT_URL = "http://svr.videoapp.example/home/vr/report";

    /**
     * 意见反馈
     */
    public static final String FEEDBACK_URL = "http://svr.videoapp.example/home/vr/feedback";

    /**
     * 更新检查地址
     */
    public static final String UPDATE_CHECK_URL = "http://svr.videoapp.example/home/vr/is_update";

    /**
     * 激活
     */
    public static final String ACTIVE_URL = "http://svr.videoapp.example/home/vr/active";
    /**
     * 发送登录验证码
     */
    public static final String SEND_CODE_URL = "https://svr.videoapp.example/home/uc/send";
    /**
     * 验证码验证链接
     */
    public static final String VERIFY_CODE_URL = " https://svr.videoapp.example/home/uc/verify";
    /**
     * 登录链接
     */
    public static final String LOGIN_URL = "https://svr.videoapp.example/home/uc/login";
    /**
     * 排行榜
     */
    public static final String RANK_URL = "http://svr.videoapp.example/home/player/rank";

    public static final String PLAYER_S_URL = "http://svr.videoapp.example/home/player/s";
    /**
     * 邀请规则url
     */
    public static final String INVITE_RULE_URL = " http://www.videoapp.example/index/invite_rule";
    /**
     * 邀请排行榜
     */
    public static final String INVITE_RANK_URL = "http://svr.videoapp.example/home/task/invite_rank";

    /**
     * 专辑url
     */
    public static final String TOPIC_URL = "http://svr.videoapp.example/home/topic";
    /**
     * 资源详情页
     */
    public static final String RESOURCE_DETAIL_URL = " http://svr.videoapp.example/home/vr/resource_detail";
    /**
     * 点赞/取消
     */
    public static final String FAVORITE_URL = "http://svr.videoapp.example/home/Uc/favorite";
    /**
     * 收藏列表
     */
    public static final String FAVORITE_LIST_URL = "http://svr.videoapp.example/home/Uc/favorite_list";
    /**
     * 专辑详情
     */
    public static final String TOPIC_DETAIL_URL = "http://svr.videoapp.example/home/topic/detail";
    /**
     * 关注、取消关注 接口
     */
    public static final String FOLLOW_USER_URL = "http://svr.videoapp.example/home/uc/follow_user";
    /**
     * 关注的用户列表
     */
    public static final String FOLLOW_LIST_URL = "http://svr.videoapp.example/home/Uc/follow_list";
    /**
     * 用户发布列表
     */
    public static final String PUB_LIST_URL = "http://svr.videoapp.example/home/Uc/pub_list";

    //----------------------------------------------------------

    /**
     * 个人主页发布列表
     */
    public static final String INV_LIST_URL = "http://svr.videoapp.example/inv/inv/inv_list";
    /**
     * 增删改查询授权列表
     */
    public static final String AUTH_URL = "http://svr.videoapp.example/inv/index/auth.html";
    /**
     * 个人主页搜索
     */
    public static final String INV_SEARCH_URL = "http://svr.videoapp.example/inv/search";
    /**
     * 个人主页顶部分类接口
     */
    public static final String INV_LB_URL = "http://svr.videoapp.example/inv/index/lb";

    /**
     * 个人主页加载分类接口
     */
    public static final String INV_INDEX_URL = "http://svr.videoapp.example/inv/index/";

    /**
     * 个人主页属性接口
     */
    public static final String PRO_LIST_URL = "http://svr.videoapp.example/inv/pro/pro_list";

    /**
     * 个人主页采集属性接口（首次没有数据的收藏属性）
     */
    public static final String SER_LIST_URL = "http://svr.videoapp.example/inv/ser/ser_list";

    /**
     * 个人主页检索接口
     */
    public static final String SEA_COLS_URL = "http://svr.videoapp.example/inv/pro/sea_cols";

    /**
     * 动态上传界面带有列表分类的接口
     */
    public static final String ZX_LIST_URL = "http://svr.videoapp.example/home/vr/zx_list";
    /**
     * 搜索界面的链接
     */
    public static final String SEARCH_URL = "http://svr.videoapp.example/home/vr/search";

    /**
     * 搜索热词接口
     */
    public static final String HOT_SEARCH_URL = "http://svr.videoapp.example/home/search/hot";

    /**
     * 个人主页用户信息接口
     */
    public static final String MODIFY_URL = "http://svr.videoapp.example/home/uc/modify";
    /**
     * 已订阅的分类
     */
    public static final String SUBSCRIBED_CATES_URL = "http://svr.videoapp.example/home/tag/subscribed_cates";

    /**
     * 获取金币配置信息接口
     */
    public static final String SIGN_CONFIG_URL = "http://svr.videoapp.example/home/task/sign_conf";
    /**
     * 获取签到相关信息
     */
    public static final String SIGN_INFO_URL = "http://svr.videoapp.example/home/task/sign_info";
    /**
     * 签到链接
     */
    public static final String SIGN_IN_URL = "http://svr.videoapp.example/home/task/signin";
    /**
     * 分享任务
     */
    public static final String SHARE_CALLBACK_URL = "http://svr.videoapp.example/home/task/share_cb";
    /**
     * VR平台活动信息
     */
    public static final String ACTIVITY_INFO_URL = "http://svr.videoapp.example/home/task/actice_info";
    /**
     * 我的设备接口
     */
    public static final String MY_EQUIPS_URL = "http://svr.videoapp.example/home/vr/my_equips";
    /**
     * 保存设备参数
     */
    public static final String SAVE_EQUIP_URL = "http://svr.videoapp.example/home/vr/save_equip";
    /**
     * 余额查询
     */
    public static final String COIN_URL = "http://svr.videoapp.example/home/coin/";
    /**
     * 获取资源标签
     */
    public static final String TAG_URL = "http://svr.videoapp.example/home/vr/tag";

    /**
     * 发现分类标签
     */
    public static final String LB_URL = "http://svr.videoapp.example/home/vr/lb";

    /**
     * 子分类列表接口
     */
    public static final String SUB_CATE_TAGS_URL = "http://svr.videoapp.example/home/tag/sub_cate_tags";

    //-----------------------------------------------------------

    public static String HTTP_METHOD_GET = "GET";
    /**
     * The method strings are not final, so any code may reassign them. doHttpReqeust passes
     * whatever string it gets straight to setRequestMethod, which throws ProtocolException for a
     * name it does not know, and that ends in the failed callback.
     */
    public static String HTTP_METHOD_POST = "POST";

    /**
     * PLAY_URL is built once from SERVER_HOST when the class initializes, so reassigning
     * SERVER_HOST later leaves PLAY_URL pointing at the old host.
     */
    public static String SERVER_HOST = "http://192.168.1.50";
    public static String PLAY_URL = SERVER_HOST + "/paly";

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that initializes
     * ApiClient. That thread must have a Looper, and every callback runs on it, which is the main
     * thread only when the class is first touched there.
     */
    private static Handler mainHandler = new Handler();

    /**
     * Queues one request and returns at once; the outcome arrives later through callback. param
     * may be null, in which case no body is written. The same map instance is iterated on the
     * network thread, so callers must not change it afterwards. callback is invoked without a null
     * check, so it must be non-null.
     */
    public static void doHttpReqeust(final String requestType, final String url, final TreeMap<String, String> param, final ResponseCallback callback) {
        ThreadManager.getInstance().executorNetThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Casting to HttpURLConnection means a url with a scheme other than http or
                    // https throws ClassCastException, which the catch below reports as a failure.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoInput(true);//允许输入流，即允许下载
                    connection.setDoOutput(true);//允许输出，即允许Writer到流；
                    connection.setRequestMethod(requestType);
                    // Connecting and each read may each wait up to 5000 ms. Exceeding either limit
                    // throws, and the request ends in the failed callback.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    //设置是否使用缓存
                    connection.setUseCaches(false);
                    connection.connect();
                    //请求参数
                    if (param!=null) {
                        // The output stream is requested after connect(). A body is sent whenever
                        // param is non-null, even when the map is empty.
                        OutputStream os = connection.getOutputStream();
                        StringBuilder sb = new StringBuilder();
                        Set<Map.Entry<String,String>> entrySet = param.entrySet();
                        for (Map.Entry<String,String> entry : entrySet){
                            // Entries are appended as key=value followed by &, in the TreeMap's
                            // ascending key order and without URL encoding. For example, {b=2,
                            // a=1} yields a=1&b=2& before the trailing & is cut off below.
                            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                        }
                        // 去掉末尾的 "&"，参数为空时不写内容
                        byte[] data = sb.length() > 0 ? sb.substring(0,sb.length()-1).getBytes() : new byte[0];
                        // The body bytes come from getBytes with the platform default charset,
                        // which is also the charset used to decode the reply.
                        os.write(data);
                        os.flush();
                    }

                    // The status code is logged at error level under tag code on every request,
                    // successful ones included.
                    Log.e("code",connection.getResponseCode()+"");
                    // Only status 200 counts as success. Any other status, including other 2xx
                    // codes such as 204, falls through to the failure callback.
                    if (connection.getResponseCode() == 200) {


                        // readData drains and closes the stream. The bytes are decoded with the
                        // default charset regardless of any charset the server declares.
                        final String response = new String(readData(connection.getInputStream()), Charset.defaultCharset());
                        if (response != null) {
                            //在主线程中回调结果
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs on the handler's thread, so the callback may
                                    // update UI when that thread is the main one.
                                    callback.success(response);
                                }
                            });
                            // Returning here skips the notifyNetworkError call below, so a
                            // successful request does not also report a failure.
                            return;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached after a non-200 status or any caught exception. Both are
                // reported the same way, with code 0 and the connection-check message, so callers
                // cannot tell a server error from a network failure.
                notifyNetworkError(callback);

            }
        }, 10);
    }

    /**
     * Posts the failure to mainHandler, so failed runs on the same thread that success would use.
     */
    private static void notifyNetworkError(final ResponseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.failed(0, "请检查网络连接");
            }
        });
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and closes the stream in every case.
     * It returns the bytes, an empty array for an empty stream, or null when a read throws
     * IOException. In doHttpReqeust a null result makes the String constructor throw, and the
     * outer catch turns that into the failure callback.
     */
    public static byte[] readData(InputStream is) {
        byte[] array = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            // read returns -1 only at end of stream. Each pass copies just the len bytes actually
            // read, so a short final chunk such as 300 bytes adds no stale data from the buffer.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            array = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The input stream is closed before baos. If is.close throws, baos.close is
                // skipped, which changes nothing because closing a ByteArrayOutputStream has no
                // effect.
                is.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return array;
    }


}
