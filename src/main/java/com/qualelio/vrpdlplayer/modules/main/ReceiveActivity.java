/*
 * Receives files over TCP and saves them to a MyVRVideo folder in external storage, showing each
 * transfer in a list with its progress. A background thread binds a server socket on the first
 * free port counting down from 9999, then calls ReceiveFile repeatedly until the socket is closed.
 * Each call accepts one connection and reads a UTF file name, a long length and then raw bytes
 * until the stream ends. List changes and progress updates are posted to the UI thread, and
 * onDestroy closes the socket, which ends the receive loop.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.adapter.TransmissionAdapter;
import com.qualelio.vrpdlplayer.modules.main.bean.VideoBean;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ReceiveActivity extends Activity {

    private ListView listView;
    private List<VideoBean> videoList;

    private TransmissionAdapter adapter;

    private ServerSocket serverSocket;
    private FileReceiver fileReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_receive);

        VRApplication.verifyStoragePermissions(this);

        Toobar toolbar = (Toobar) findViewById(R.id.toobar);
        toolbar.setTitle("接受中");
        toolbar.setLeftImage(R.mipmap.back_image);
        toolbar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });

        // Shared with the TransmissionAdapter; rows are added only from runnables posted to the UI
        // thread.
        this.videoList = new ArrayList<VideoBean>();
        adapter = new TransmissionAdapter(this, videoList);

        listView = (ListView) findViewById(R.id.data_lv);
        listView.setAdapter(adapter);
        new Thread(new Runnable() {
            public void run() {
                int port = 9999;
                //从9999往下依次尝试绑定端口
                while (port > 9000) {
                    try {
                        serverSocket = new ServerSocket(port);
                        break;
                    } catch (Exception e) {
                        port--;
                    }

                }

                if (serverSocket != null) {
                    fileReceiver = new FileReceiver(serverSocket);
                    // Each ReceiveFile call handles one connection; once onDestroy closes the
                    // socket, accept throws, the error is printed and this closed check ends the
                    // loop.
                    while (!serverSocket.isClosed()) {
                        fileReceiver.ReceiveFile();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ReceiveActivity.this, "未能绑定端口", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void finish() {
        // Clears the static handle on LocalActivity before the activity finishes.
        LocalActivity.receiveHandle = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts a list position to a child index among the visible rows; for example item 5 with
     * first visible position 3 is child 2. For a row outside the visible range getChildAt returns
     * null.
     */
    private void updateProgress(int item, int value) {
        int originPostion = listView.getFirstVisiblePosition();
        videoList.get(item).setCurrentProcess(value);
        View v = listView.getChildAt(item - originPostion);
        adapter.updateView(v, item);
    }
    //定义FileReceiver类用于接收上传的ServerSocket和客户端连接时的socket
    private class FileReceiver {
        private ServerSocket serverSocket;
        /**
         * Row index for the next transfer; it is incremented only after a transfer finishes
         * without an exception.
         */
        private int fileNum=0;
        /**
         * Written on the receiving thread and read by posted runnables, so each runnable shows the
         * value current when it runs.
         */
        private int progress;
        private VideoBean currentVideo;

        public FileReceiver(ServerSocket serverSocket) {
            this.serverSocket = serverSocket;      //将传过来的ServerSocket赋值给成员变量
        }

       public void ReceiveFile() {
        try {
                currentVideo = new VideoBean();
                // Blocks until a sender connects; transfers are handled one at a time on the
                // receiving thread.
                Socket socket = serverSocket.accept(); 	                //开始等待上传
                String temp = "/MyVRVideo";  //保存默认地址为此
                String url = Environment.getExternalStorageDirectory().getPath() + temp;
                try {
                    DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                    File file = new File(url);
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    // 只保留文件名，防止写到目录之外
                    String fileName = new File(inputStream.readUTF()).getName();
                    currentVideo.setName(fileName);
                    String filepath = url+"/"+fileName;
                    // An existing file with the same name in the folder is overwritten.
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(filepath));

                    byte[] buffer = new byte[1024];
                    double size = file.length();
                    size = 0;
                    long len;
                    // The name and length must arrive in this order, matching the order in which
                    // the sender wrote them.
                    final long fileLen = inputStream.readLong();
                    // Integer division: a length of 5000 is shown as "4".
                    currentVideo.setSize((fileLen/1024)+"");
                    currentVideo.setSelect(true);
                    // Final copies are captured because currentVideo and fileNum change with the
                    // next connection.
                    final VideoBean video = currentVideo;
                    final int index = fileNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoList.add(video);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // read returns -1 at end of stream, so the loop runs until the sender closes
                    // its side.
                    while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        size += len;
                        fileOutputStream.write(buffer, 0, (int) len);
                        // For example, 2048 bytes received with a length of 4 gives 2048 * 100 /
                        // 1024 / 4 = 50.
                        progress = (int) (size * 100 / 1024 / fileLen); // fileLen is in KB, as sent
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(index, progress);
                            }
                        });
                        fileOutputStream.flush();
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    socket.close();
                    fileNum++;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
