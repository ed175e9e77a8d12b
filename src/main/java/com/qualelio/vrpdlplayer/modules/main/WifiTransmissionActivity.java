/*
 * Serves a web page over Wi-Fi so that a browser on the same network can reach this phone at port
 * 8899, and shows that address on screen. initData creates a storage directory for
 * ServerConfig.SAVE_DIR and reads the Wi-Fi connection. When Wi-Fi is connected, a thread posts
 * the phone's IP to a Handler, which shows the address and calls fetchHtml. fetchHtml downloads an
 * HTML page, hands it to HttpServerManager and starts the server on that port, and onDestroy stops
 * the server.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.httpserver.config.DirectoryUtils;
import com.qualelio.vrpdlplayer.modules.main.httpserver.config.ServerConfig;
import com.qualelio.vrpdlplayer.modules.main.httpserver.server.HttpServerManager;
import com.qualelio.vrpdlplayer.utils.InputMethodUtils;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WifiTransmissionActivity extends Activity {
    private Toobar toolbar;
    private TextView addressText;
    private String deviceIp;//Wifi连接的设备网络地址
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;//获取Wifi信息的类
    private boolean wifiConnected = false;//标记wifi是否连接
    private Handler ipHandler;
    private String htmlSource;//从服务器端文件拿到的html
    /**
     * Static, so these flags are shared by every instance of this activity; the timer task below
     * sets them.
     */
    private static Boolean serverStarted = false;
    private static Boolean timeoutReached = false;
    private Timer refreshTimer;//定时器
    private TimerTask refreshTask;//定时器任务
    private BaseAdapter adapter;
    private ListView transmissionListView;//手机中的视频列表
    private ArrayList<File> files;//装载视频的数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi_transmission);
        VRApplication.verifyStoragePermissions(WifiTransmissionActivity.this);//动态权限获取
        initViews();
        initListeners();
        initData();
        loadContent();
    }

    protected void initViews() {
        toolbar = (Toobar) findViewById(R.id.toobar);
        toolbar.setTitle(R.string.wifi_transmission);
        toolbar.setLeftImage(R.mipmap.back_image);
        toolbar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View view) {
                WifiTransmissionActivity.this.finish();
            }
        });
        addressText = (TextView) findViewById(R.id.ip_tv);
        transmissionListView = (ListView) findViewById(R.id.tranmission_lv);
    }

    protected void initListeners() {

    }

    protected void initData() {
        //创建定时器
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                //关闭服务器
                serverStarted = false;
                //VR盒子超时到达
                timeoutReached = true;
            }
        };
        //这里用Handler 接收到message更新地址栏
        ipHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                Log.i("ip", "" + b.getString("ip"));
                deviceIp = b.getString("ip");

                addressText.setText(getBrowserAddr());
                // Called only after deviceIp is set, so the address shown and the server started
                // both refer to the same phone IP on port 8899.
                fetchHtml("https://www.videoshare.example/index/wifi.html", "UTF-8");//加载html
            }
        };
        //创建存放视频的目录
        String myPath = "MyVRVideo";
        // Set during onCreate, before fetchHtml can start the server.
        ServerConfig.SAVE_DIR = DirectoryUtils.createDir(myPath);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);//获取wifi状态
        wifiInfo = wifiManager.getConnectionInfo();
        // When this is false no message is posted, so no address is shown and the server is not
        // started.
        wifiConnected = InputMethodUtils.isWifiConnected(wifiManager, wifiInfo);//设置wifi链接状态
        if (wifiConnected) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bundle b = new Bundle();
                    // int2Ip turns the integer from WifiInfo.getIpAddress into text; the Bundle
                    // key "ip" must match the key read in handleMessage.
                    b.putString("ip", InputMethodUtils.int2Ip(wifiInfo.getIpAddress()));
                    Message msg = new Message();
                    msg.setData(b);
                    ipHandler.sendMessage(msg);//发送消息
                }
            }).start();
        }
        String prompt = this.getBrowserPrompt();
        // Compares the resolved resource text with a literal, so the Wi-Fi hint is shown only when
        // getBrowserPrompt returns exactly that string.
        if (prompt.equals("wifi不可用")) {
            // This code is already on the main thread, so runOnUiThread runs the update
            // immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addressText.setText("该功能只能Wifi条件下使用哟～");
                }
            });
        }
    }

    protected void loadContent() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the server when the screen is destroyed, since the server was started from this
        // screen's fetch thread.
        HttpServerManager.stopServer();//销毁时 销毁服务
    }

    /**
     * 获取设备网络地址
     *
     * @return 设备的ip地址
     */
    public String getBrowserAddr() {
        //返回前端的wifi链接页面
        return wifiConnected ? "http://" + deviceIp + ":" + "8899" : "";
    }

    public String getBrowserPrompt() {
        // Chooses between the two string resources based on wifiConnected, which initData sets.
        int resId = wifiConnected ? R.string.input_on_browser
                : R.string.wifi_not_avaliable;
        return this.getString(resId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 获取html
     * @param urlString
     * @param charset
     */
    private void fetchHtml(final String urlString, final String charset) {
        new Thread() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                try {
                    String s = "";
                    // 构造URL
                    URL url = new URL(urlString);
                    // The body is decoded with the given charset and rebuilt line by line, with a
                    // newline after each line.
                    BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), charset));
                    // 读取返回内容
                    while ((s = br.readLine()) != null) {
                        sb.append(s).append("\n");
                    }
                    htmlSource = sb.toString();
                    br.close();
                    //设置服务器上的html源文件
                    HttpServerManager.setHtmlsource(htmlSource);
                    //开启服务
                    HttpServerManager.startServer(8899);
                } catch (Exception e) {
                    // Any failure, whether in the download or in starting the server, clears the
                    // address text, so no address is shown.
                    Log.e("afasf", "" + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addressText.setText("");
                        }
                    });
                }
            }
        }.start();
    }
}
