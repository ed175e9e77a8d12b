/*
 * Sends the videos chosen on the previous screen to a host over a TCP socket, one after another,
 * and shows each file's progress in a list. The intent's "videos" list and "ip" string feed both
 * the adapter and the sender. startTransfer sends the first entry. Each worker thread, when it
 * ends, waits two seconds and calls SendFile for the next index. The socket, streams, buffer and
 * counters are fields shared by these transfers, so SendFile resets them at the start of each one.
 * Progress reaches the list through runOnUiThread and updateProgress.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.adapter.TransmissionAdapter;
import com.qualelio.vrpdlplayer.modules.main.bean.VideoBean;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// 传输页面

public class TransmissionActivity extends Activity {
    private TransmissionAdapter adapter;//传输页面Adapter
    private List<VideoBean> videos;//传输的视频列表
    /**
     * Index into videos of the file being sent; the worker thread advances it after each transfer,
     * whether that transfer succeeded or failed.
     */
    private int currentIndex = 0;//当前传输视频的索引
    private VideoBean currentVideo = null;//当前传输的视频
    private Socket socket;//soket通道
    private DataOutputStream outputStream; //数据流通道
    private FileInputStream fileInputStream;//文件流通道
    private byte[] buffer;//缓存
    private boolean sendSuccess;//成功的标志
    private int progress = 0;//当前的进度
    private String serverIp;//wifi连接主机后的ip地址
    private int port = 9999;
    private int sentChunkSize;//本次读取的字节数
    /**
     * Kept as a double so that the progress division below is not integer division.
     */
    private double sentBytes;//已发送的字节数
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transmission);
        VRApplication.verifyStoragePermissions(TransmissionActivity.this);//动态权限获取
        initViews();
        initListeners();
        initData();
        startTransfer();//传输数据
    }

    protected void initViews() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("传输中");
        toobar.setLeftImage(R.mipmap.back_image);
        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View view) {
                TransmissionActivity.this.finish();
            }
        });
        videos = new ArrayList<VideoBean>();
        // The extra is cast to a Collection of VideoBean and copied into a fresh list, which the
        // adapter and the transfer chain then share.
        videos.addAll((Collection<? extends VideoBean>) getIntent().getSerializableExtra("videos"));//获取视频的序列化数据
        serverIp = getIntent().getStringExtra("ip");
        adapter = new TransmissionAdapter(this, videos);
        listView = (ListView) findViewById(R.id.data_lv);
        listView.setAdapter(adapter);
        Log.e("ip", serverIp);
    }

    protected void initListeners() {

    }

    protected void initData() {
    }


    protected void startTransfer() {
        // Takes index 0 on the first call; an empty list makes get throw IndexOutOfBoundsException
        // here.
        VideoBean video = videos.get(currentIndex);

        // The path of the file to send is taken from getImageUrl, while the name is used only in
        // the failure toast.
        SendFile(video.getName(), video.getImageUrl(), serverIp, port);
    }

    /**
     * Returns as soon as the worker thread is started; the transfer itself, and the values it
     * sets, continue on that thread.
     */
    public String SendFile(final String name, final String filePath, final String ip, final int port) {
        sentChunkSize = 0;//本次读取的字节数清零
        sentBytes = 0;//已发送的字节数清零
        buffer = null;//缓存置为空
        socket = null;
        outputStream = null;
        fileInputStream = null;
        sendSuccess = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    long length = file.length();//文件大小(字节单位)
                    socket = new Socket();
                    // connect is given no timeout, so it blocks this worker thread until the
                    // connection is made or fails.
                    socket.connect(new InetSocketAddress(ip, port));
                    outputStream = new DataOutputStream(socket.getOutputStream());
                    fileInputStream = new FileInputStream(filePath);
                    buffer = new byte[1024];//1024是字节个数
                    // The receiver gets, in order, the file name written by writeUTF, then a long,
                    // then the raw file bytes.
                    outputStream.writeUTF(file.getName());//发送文件的名称
                    outputStream.flush();
                    // The long is the size in 1024-byte units plus one: a 2500-byte file gives
                    // 2500 / 1024 = 2, plus 1, so 3, and a 2048-byte file also gives 3.
                    outputStream.writeLong(file.length() / 1024 + 1);
                    outputStream.flush();
                    // read returns -1 at end of file, so the loop stops there, and a zero-length
                    // file sends no data bytes.
                    while (((sentChunkSize = fileInputStream.read(buffer, 0, buffer.length)) > 0)) {
                        sentBytes = sentBytes + sentChunkSize;            //发送成功的字节的长度
                        // Example: with length 4096, after the first 1024-byte chunk this gives
                        // 1024 / 4096 * 100 = 25.
                        progress = (int) ((sentBytes / length) * 100);//计算当前传输的进度
                        // Copies the index into a final local so that the UI runnable updates the
                        // row of this transfer.
                        final int currentPosition = currentIndex;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(currentPosition, progress);
                            }
                        });
                        Log.e("ip","长度"+length);
                        Log.e("ip","进度"+sentBytes);
                        Log.e("ip","currentProcess"+progress);
                        Log.e("ip","已传输："+ (sentBytes / length) * 100 + "%");
                        outputStream.write(buffer, 0, sentChunkSize);
                        outputStream.flush();

                    }
                    // For an empty file the loop never runs and 0 == 0, so sendSuccess becomes
                    // true.
                    if (sentBytes == length) {//表示已经发送完毕
                        sendSuccess = true;
                    }

                } catch (Exception e) {
                    Log.e("ip", "客户端文件传输异常");
                    sendSuccess = false;
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TransmissionActivity.this, name + " 传输失败", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // socket is assigned before connect, so even when connecting fails this branch
                    // runs, closing the socket and moving on to the next video.
                    if (socket != null) {
                        try {
                            socket.close();
                            try {
                                // Sleeps on the worker thread for two seconds before the next file
                                // starts.
                                Thread.sleep(2 * 1000);
                                currentIndex = currentIndex + 1;
                                if (currentIndex < videos.size()) {
                                    currentVideo = videos.get(currentIndex);
                                    // Called from the worker thread, so each later file runs on a
                                    // new thread started from the previous one's finally block;
                                    // the chain ends when currentIndex reaches videos.size().
                                    SendFile(currentVideo.getName(), currentVideo.getImageUrl(), serverIp, port);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
        Log.e("ip", sendSuccess ? "成功" : "失败");
        return name + " 发送完成";
    }


    /**
     * Stores the percentage in the bean at position, then asks the adapter to redraw that row's
     * view.
     */
    private void updateProgress(int position, int currentProcess) {
        int start = listView.getFirstVisiblePosition();
        VideoBean vb = videos.get(position);
        vb.setCurrentProcess(currentProcess);
        // 子View的索引相对于第一个可见项
        View view = listView.getChildAt(position - start);
        adapter.updateView(view, position);
    }
}
