/*
 * Lets the user tick MP4 videos found on external storage and, once a device on the same network
 * is detected, opens TransmissionActivity with the selection and that device's IP. A background
 * scan of MediaStore fills allVideos and sets the list adapter on the UI thread. Meanwhile
 * IpDetectThread polls the kernel ARP table until an entry appears and stores its address in the
 * static connectedIp. Each item click updates the adapter's static selection map and rebuilds
 * selectedVideos from it, and the OK button checks both the selection and connectedIp before
 * starting the transfer screen.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.adapter.ShareVideoAdapter;
import com.qualelio.vrpdlplayer.modules.main.bean.VideoBean;
import com.qualelio.vrpdlplayer.utils.CacheUtils;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//扫描视频的页面

public class WifiSendActivity extends Activity implements View.OnClickListener {
    private Toobar toolbar;//顶部标题栏
    private TextView statusText;//展示当前连接的ip地址
    private Button okButton;
    private List<VideoBean> allVideos;//本机的所有的MP4格式的视频列表
    private ListView videoListView;//视频列表
    private ShareVideoAdapter videoAdapter;//视频列表的适配器
    /**
     * Counts up or down with each toggle and is used only for the status text; selectedVideos is
     * rebuilt from the selection map instead.
     */
    private int selectedCount = 0;//选中视频的个数
    private List<VideoBean> selectedVideos = new ArrayList<>();//选中视频的列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi_send);
        VRApplication.verifyStoragePermissions(WifiSendActivity.this);//动态权限获取
        initViews();
        initListeners();
        startIpDetection();
        loadVideos();
    }

    protected void initViews() {
        toolbar = (Toobar) findViewById(R.id.toobar);
        toolbar.setTitle("视频选择");
        toolbar.setLeftImage(R.mipmap.back_image);
        toolbar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View view) {
                WifiSendActivity.this.finish();
            }
        });
        statusText = (TextView) findViewById(R.id.my_wifi_tv);
        okButton = (Button) findViewById(R.id.buttonok);
        okButton.setSelected(true);
        allVideos = new ArrayList<>();
        videoListView = (ListView) findViewById(R.id.data_lv);
    }

    protected void initListeners() {
        //当前的点击事件
        okButton.setOnClickListener(this);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's holder comes from the view's tag, so the checkbox toggled is the one
                // drawn for this row.
                ShareVideoAdapter.ShareVideoHolder holder = (ShareVideoAdapter.ShareVideoHolder) view.getTag();
                holder.checkBox.toggle();
                // The map is keyed by list position and held statically on the adapter, so the
                // loop below reads the same state.
                ShareVideoAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                if (holder.checkBox.isChecked() == true) {
                    selectedCount = selectedCount + 1;
                } else {
                    selectedCount = selectedCount - 1;
                }
                if (selectedCount < 1) {
                    statusText.setText("我的WLAN热点:VideoShare");
                } else {
                    statusText.setText("已选择" + selectedCount + "个视频");
                }
                //清空已选列表
                selectedVideos.clear();
                //遍历
                for (int i = 0; i < allVideos.size(); i++) {
                    // Rebuilding from scratch keeps selectedVideos in list order and free of
                    // duplicates, however many times a row is toggled.
                    if (ShareVideoAdapter.getIsSelected().get(i)) {
                        selectedVideos.add(allVideos.get(i));
                    }
                }
            }
        });
    }

    /**
     * Written by the detection thread and read by onClick on the UI thread; because it is static,
     * it outlives this activity instance and keeps the last value found.
     */
    public static String connectedIp;

    protected void startIpDetection() {
        IpDetectThread thread = new IpDetectThread();//开启线程  跑起来
        // IpDetectThread is itself a Thread, but here it serves as the Runnable of another Thread.
        new Thread(thread).start();
    }

    protected void loadVideos() {
        scanVideos();
    }

    /**
     * 扫描系统SDcard中的视频文件
     */
    List<VideoBean> scannedVideos = new ArrayList<VideoBean>();

    private void scanVideos() {
        new Thread() {
            @Override
            public void run() {
                ContentResolver cr = getContentResolver();
                String[] projection = new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA};
                // The query has no selection and no sort order, so every video MediaStore knows is
                // returned and then filtered below.
                Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        // 只保留mp4格式的视频文件
                        if (name.endsWith("mp4")) {
                            // Reached only for names ending in lowercase mp4, so "clip.MP4" is
                            // skipped; the size is stored as text formatted by
                            // CacheUtils.getFormatSize.
                            VideoBean video = new VideoBean(name, path, CacheUtils.getFormatSize(size));
                            scannedVideos.add(video);
                        }
                    }
                    cursor.close();//关闭Cursor结果集，释放资源。
                    allVideos.addAll(scannedVideos);
                    videoAdapter = new ShareVideoAdapter(WifiSendActivity.this, allVideos);
                    // The list view is touched only on the UI thread; when the query returns a
                    // null cursor, no adapter is ever set.
                    runOnUiThread(new Runnable() { public void run() { videoListView.setAdapter(videoAdapter); } });
                }
            }
        }.start();
    }

    ArrayList<String> arpIps;
    StringBuilder ipBuilder;

    /**
     * 获取连接到本机的设备的ip地址
     *
     * @return ip地址
     */
    public String getConnectDeviceIP() {
        try {
            // A read failure leaves an empty list, and the method then returns an empty string.
            arpIps = readArpTable();
        } catch (Exception e) {
            e.printStackTrace();
            arpIps = new ArrayList<String>();
        }
        ipBuilder = new StringBuilder();
        for (String i : arpIps) {
            ipBuilder.append(i);
            ipBuilder.append("\n");
            try {
                // Reassigning arpIps does not change this loop, because the for-each already holds
                // the iterator of the list read first.
                arpIps = readArpTable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ipBuilder.toString();
    }

    /**
     * 使用Unix内核系统下的位于/proc/net/arp下的arp接口表
     *
     * @return arp接口表
     * @throws Exception
     */
    private ArrayList<String> readArpTable() throws Exception {
        ArrayList<String> ips = new ArrayList<String>();
        BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // The table's columns are padded with spaces, so splitting on runs of spaces gives one
            // field per column; the header row also has four or more fields and contributes its
            // first word.
            String[] splitted = line.split(" +");
            if (splitted != null && splitted.length >= 4) {
                ips.add(splitted[0]);
            }
        }
        bufferedReader.close();
        return ips;
    }


    /**
     * 判断是否是ip地址
     *
     * @param str1 需要判断的字符串
     * @return 是否是ip地址的boolean值
     */
    public static boolean isIp(String str1) {
        String st = str1;
        // Strips leading spaces one at a time, trimming as it goes, and the second loop does the
        // same at the end.
        while (st.startsWith(" ")) {//去掉字符串开始 和 结尾 的 空格
            st = st.substring(1, st.length()).trim();
        }
        while (st.endsWith(" ")) {
            st = st.substring(0, st.length() - 1).trim();
        }
        str1 = st;
        boolean b = true;
        // Only the shape is checked here: four dot-separated groups of one to three digits.
        String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        b = str1.matches(regex);
        if (b) {
            String[] t = str1.split("\\.");
            if (Integer.parseInt(t[0]) < 255 && Integer.parseInt(t[1]) < 255 && Integer.parseInt(t[2]) < 255 && Integer.parseInt(t[3]) < 255) {
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * 检测ip地址的线程类
     */
    public class IpDetectThread extends Thread {
        @Override
        public void run() {
            // With only the header row the result is "IP\n", of length 3, so the loop keeps
            // rereading until at least one more row is listed.
            while (getConnectDeviceIP().length() > 6 == false) {
                connectedIp = getConnectDeviceIP();
            }
            connectedIp = getConnectDeviceIP().substring(3, getConnectDeviceIP().length() - 1).split("\n")[0];
            if (isIp(connectedIp)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(connectedIp + "已链接。。。");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "这不是一个IP，其值为：" + connectedIp, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonok:
                // The checks run in order: an empty selection is reported first, then a missing or
                // invalid address.
                if (selectedVideos.size() < 1) {//如果没有视频选中 提示用户选择
                    Toast.makeText(WifiSendActivity.this, "请选择您要传输的视频文件。。。", Toast.LENGTH_SHORT).show();
                } else if (connectedIp == null || isIp(connectedIp) == false) {//如果ip没有连接成功  提示用户等待
                    Toast.makeText(WifiSendActivity.this, "等待链接中。。。", Toast.LENGTH_SHORT).show();
                } else {
                    //将选中的对象传到传输页面
                    Intent intent = new Intent(this, TransmissionActivity.class);
                    intent.putExtra("ip", connectedIp);
                    // The cast relies on selectedVideos being an ArrayList, which is Serializable;
                    // TransmissionActivity reads it back under the same "videos" key.
                    intent.putExtra("videos", (Serializable) selectedVideos);
                    startActivity(intent);
                }
                break;
        }
    }
}
