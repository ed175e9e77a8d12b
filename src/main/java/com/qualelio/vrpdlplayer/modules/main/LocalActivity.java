/*
 * Pairs two phones over Wi-Fi from a tools screen, either on a shared network or through a fixed
 * hotspot that one phone creates, while four other buttons only open other screens. The sending
 * side listens for UDP broadcasts on PORT. If one arrives within 8 s, it answers with a bare TCP
 * connection to the broadcaster's port 8080; otherwise hotspotHandler turns this phone into the
 * hotspot and opens the send screen. The receiving side runs a TCP server on 8080 and broadcasts
 * its address for up to 8 s. Without a TCP client it then polls Wi-Fi scans once a second through
 * broadcastHandler, joins the fixed hotspot when it is seen, and opens the receive screen once an
 * address is assigned. Worker threads and the UI-thread handlers coordinate only through plain
 * fields such as running, scanning, received, tcpConnected, clientConnected, peerFound and
 * hotspotAllowed.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.constants.WifiAdmin;
import com.qualelio.vrpdlplayer.modules.main.constants.WifiApUtils;
import com.qualelio.vrpdlplayer.widget.TitleBar;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class LocalActivity extends Activity implements View.OnClickListener{
	/**
	 * UDP port used by both sides: the broadcast threads bind to it and send to it, and
	 * UdpReceiveThread listens on it.
	 */
	public static final int PORT = 43708;
	/**
	 * Peer address; scanForHotspot sets it to the hotspot gateway constant, and scanHandler
	 * replaces it with received text that passes isIp.
	 */
	public static String hostIp;
	public static Handler receiveHandle;
	private static String TAG = "WifiBroadcastActivity";
	private UdpReceiveThread receiveThread;
	/**
	 * Loop flag of UdpReceiveThread; message 2 clears it, and the thread sets it back to true when
	 * it leaves the loop, so a later listener can run.
	 */
	public boolean running = true;
	/**
	 * Size given to the broadcast packets' constructor; setData then swaps in the message bytes,
	 * so the length actually sent is that of the message.
	 */
	private static final int PACKET_SIZE = 40;
	/**
	 * Static flag that ends the TCP accept loops once a message has been read; message 7 also sets
	 * it.
	 */
	private static boolean received = false;
	/**
	 * Static so that hotspotHandler can close this socket from the UI thread and free a thread
	 * blocked in receive.
	 */
	static DatagramSocket udpSocket = null;
	static DatagramPacket udpPacket = null;

    private TextView phoneButton;
    private TextView computerButton;
    private TextView wifiButton;
    private TextView usbButton;
    private TextView createConnectionButton;
    private TextView scanToJoinButton;

    private String localIp;
    private String currentIp;
    private ListView listView;
    private ArrayAdapter adapter;
    String videoDir="/sdcard/MyVRVideo";
    private WifiAdmin wifiAdmin;
    /**
     * Cleared by connectWifi's worker once the network has been added.
     */
    private boolean waitingForWifi = true;
    private ArrayList<String> deviceList = new ArrayList<>();
    /**
     * Guards the once-a-second scan poll and lets scanForHotspot join at most one network per
     * round; a match or message 10 clears it.
     */
    private boolean scanning = true;
    /**
     * Once false, setWifiApEnabled returns false without touching the radio; onResume and
     * onDestroy clear it, and nothing here sets it back to true.
     */
    private boolean hotspotAllowed = true;
    private byte[] buffer = new byte[40];
    /**
     * Set by the TCP server when a client connects; the broadcast loop reads it, stops early and
     * clears it.
     */
    public boolean tcpConnected = false;
    /**
     * Marks that a broadcast ran past 8 s; the broadcast thread clears it again before sending
     * message 7.
     */
    public boolean timedOut = false;
    /**
     * Set by the TCP server on a connection and read by message 7 to decide whether to fall back
     * to the hotspot scan; message 7 then clears it.
     */
    private boolean clientConnected = false;
    private WifiManager wifiManager = null;
    Socket socket = null;
    private Thread tcpThread;
    /**
     * Set by UdpReceiveThread when a broadcast arrived, so that message 2 leaves the hotspot off.
     */
    private boolean  peerFound = false;
    private PopupWindow popupWindow;
    private ImageView scanningImage;
	
    private Toobar toolbar;

	/**
	    * 设置热点的可用性
	    *
	    */
	   public boolean setWifiApEnabled(boolean enabled)
	   {
	          // Returns false when hotspotAllowed is cleared, when the hidden method cannot be
	          // found or invoked, or when it reports failure; every exception is swallowed.
	          if (hotspotAllowed) {
	
	               if (enabled)
	               { //disable WiFi before turning on the hotspot
	                     wifiManager.setWifiEnabled(false);
	               }
	               try
	               {
	                     // Builds a WPA/WPA2 personal configuration with CCMP or TKIP for the
	                     // fixed SSID and key, the same pair that scanForHotspot passes to
	                     // connectWifi on the joining phone.
	                     WifiConfiguration apConfig = new WifiConfiguration();
	                     apConfig.SSID = "QualeLio";
	                     apConfig.preSharedKey = "123456789";
	                     apConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
	                     apConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
	                     apConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
	                     apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	                     apConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	                     apConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	                     apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	                     apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	                     // Looked up by reflection because setWifiApEnabled is not part of
	                     // WifiManager's public API; the boxed Boolean it returns is unboxed for
	                     // the caller.
	                     Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
	                     return (Boolean) method.invoke(wifiManager, apConfig, enabled);
	               }
	               catch (Exception e) { }
	               return false;
	          } else {
	               return false;
	          }
	   }

	   public static String getCurrentTime() {
           // A new formatter on each call, 24-hour clock, in the default locale and time zone;
           // SimpleDateFormat instances are not safe to share between threads.
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   String currentTime = sdf.format(new Date());
		   return currentTime;
	   }

	   public String getDeviceID() {
		   String do_DeviceID = "";
		   String emme = Context.TELEPHONY_SERVICE;//获取服务名
		   // Returns whatever TelephonyManager.getDeviceId yields, with no fallback value.
		   TelephonyManager tm = (TelephonyManager) getSystemService(emme);//实例化
		   do_DeviceID = tm.getDeviceId();//获取设备ID
		   return do_DeviceID;
	   }

	   public String getAndroidVersion(){
		   String re_version = null;
		   re_version = Build.VERSION.RELEASE;
		   return re_version;
	   }

	   public String getCpuName() {
		   String str1 = "/proc/cpuinfo";
		   String str2 = "";
		   String[] cpuNames = null;
		   try {
			   // Only the first line of /proc/cpuinfo is read, and the text after its first colon
			   // plus whitespace is returned; for example, "Processor\t: ARMv7 rev 1" gives "ARMv7
			   // rev 1".
			   FileReader fr = new FileReader(str1);
			   BufferedReader localBufferedReader = new BufferedReader(fr);
			   str2 = localBufferedReader.readLine();
			   // A limit of 2 keeps any later colons inside the returned value; only
			   // FileNotFoundException and IOException are caught, and both yield null.
			   cpuNames = str2.split(":\\s+", 2);
			   for (int i = 0; i < cpuNames.length; i++) {
			   }
			   return cpuNames[1];
		   } catch (FileNotFoundException e) {
			   e.printStackTrace();
		   } catch (IOException e) {
			   e.printStackTrace();
		   }
		   return null;
	   }

	   public String getTotalMemory() {
		   String str1 = "/proc/meminfo";// 系统内存信息文件
		   String str2;
		   String[] arrayOfString;
		   long initial_memory = 0;
		   try {
			   FileReader localFileReader = new FileReader(str1);
			   BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			   // The first line of /proc/meminfo holds the total in kB.
			   str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			   arrayOfString = str2.split("\\s+");
			   for (String num : arrayOfString) {
				   Log.i(str2, num + "\t");
			   }

			   // Example: "MemTotal:  1843200 kB" splits on whitespace into "MemTotal:", "1843200"
			   // and "kB", and 1843200 * 1024L = 1887436800 bytes; the long literal keeps the
			   // product from overflowing int.
			   initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			   localBufferedReader.close();
		   } catch (IOException e) {
		   }
		   // On an IOException initial_memory stays 0, so a zero size is formatted.
		   return Formatter.formatFileSize(getBaseContext(), initial_memory);// Byte转换为KB或者MB，内存大小规格化
	   }

	   public String getScreenResolution(){
		   DisplayMetrics dm = new DisplayMetrics();
		   // Width and height follow the current orientation; for example, 1080 by 1920 portrait
		   // is returned as "1080 * 1920".
		   getWindowManager().getDefaultDisplay().getMetrics(dm);
		   int screenWidth = dm.widthPixels;
		   int screenHeight = dm.heightPixels;
		   return screenWidth + " * " + screenHeight;
	   }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which Android enforces by
		// throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_local);
        VRApplication.verifyStoragePermissions(LocalActivity.this);

		// The single WifiManager instance that onClick, setWifiApEnabled, finish and onDestroy all
		// use; it is taken from the application context.
		wifiManager = (WifiManager)super.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		initView();
		initListener();

	}

	protected void initView(){

		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		// Configures the shared title bar for this screen; its left button closes the activity
		// through finish, which also turns the hotspot off.
		titleBar.display(4);
		titleBar.setBackgroundColor(0xffffffff);//白色背景
		titleBar.getTitleText().setText("工具");
		titleBar.getTitleText().setTextColor(0xff000000);//字体黑色
		titleBar.getLeftIcon().setImageResource(R.drawable.back);
		titleBar.getLeftText().setText("返回");
		titleBar.getLeftText().setTextColor(0xff000000);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalActivity.this.finish();
			}
		});

		phoneButton = (TextView)findViewById(R.id.phon_button);
		computerButton = (TextView)findViewById(R.id.compter_button);
		wifiButton = (TextView)findViewById(R.id.wifi_button);
		usbButton = (TextView)findViewById(R.id.usb_button);
		createConnectionButton = (TextView) findViewById(R.id.fab_CreateConnection);
		scanToJoinButton = (TextView) findViewById(R.id.fab_ScanToJoin);

        wifiAdmin = new WifiAdmin(this);

        //找局域网IP
        localIp = getLocalIp();
        // localIp, computed once during creation, is what BroadcastThread later sends; it is not
        // refreshed if the network changes.
        currentIp = localIp;
        // Adapter over deviceList, which scanForHotspot clears on every scan.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, deviceList);
        // Creates only the last directory level of the video folder.
        createMkdir(videoDir);
	}

	/**
	   * 响应按钮事件
	   */
	   protected void initListener() {
		// This activity is the one listener for all six buttons; onClick dispatches by view id.
		phoneButton.setOnClickListener(this);
		computerButton.setOnClickListener(this);
		wifiButton.setOnClickListener(this);
		usbButton.setOnClickListener(this);
        createConnectionButton.setOnClickListener(this);
        scanToJoinButton.setOnClickListener(this);
	   }

	@Override
	public void onClick(View v){
		// The first four cases only open other screens; the last two start a pairing round as
		// sender or as receiver.
		switch (v.getId()){
		case R.id.phon_button:
			Intent intent1 = new Intent(this,PhonLocalActivity.class);
			startActivity(intent1);
			break;
		case R.id.compter_button:
			Intent intent =new Intent(this,YetUploadingActivity.class);
			startActivity(intent);
			break;
		case R.id.wifi_button:
			Intent intent2 = new Intent(this,WifiTransmissionActivity.class);
			startActivity(intent2);
			break;
        case R.id.usb_button:
			Intent intent3 = new Intent(this, UsbTransmissionActivity.class);
			startActivity(intent3);
			break;
        case R.id.fab_CreateConnection:
            // Turns a running hotspot off and Wi-Fi back on, so this phone can hear broadcasts on
            // the shared network before the listener starts.
            if (WifiApUtils.isWifiApEnabled(wifiManager)) {
                WifiApUtils.closeWifiAp(wifiManager);
                wifiManager.setWifiEnabled(true);
            }
            showConnectingPopup("我要传片");
            // The listener schedules messages 2 and 3 itself, so the 8 s decision timer starts
            // when this thread runs.
            receiveThread = new UdpReceiveThread();
            receiveThread.start();        //监听广播
            break;
        case R.id.fab_ScanToJoin:
            // Resets flags that an earlier round may have left set or cleared, so scanForHotspot
            // can join again and the TCP loop runs.
            received = false;
            scanning = true;
            // In both branches the TCP server is started before the broadcast, so it is already
            // listening when a sender that heard the broadcast connects to port 8080.
            tcpThread = new Thread(new TcpServerRunnable());  //启动TCP服务
            // The two branches differ only in whether a running hotspot is switched off first.
            if (WifiApUtils.isWifiApEnabled(wifiManager)) {
                WifiApUtils.closeWifiAp(wifiManager);
                showConnectingPopup("我要收片");
                wifiManager.setWifiEnabled(true);
                tcpThread.start();
                new BroadcastThread(localIp).start();
            } else {
                wifiManager.setWifiEnabled(true);
                showConnectingPopup("我要收片");
                tcpThread.start();
                new BroadcastThread(localIp).start();
            }
		}
	}

    void scanForHotspot(int failedAttempt) {
        // Runs on the UI thread for message 7 and each message 9; it reads the scan list through
        // WifiAdmin and joins only while scanning is set.
        wifiAdmin.startScan();
        wifiAdmin.lookUpScan();
        List<ScanResult> list = wifiAdmin.getWifiList();
        deviceList.clear();
        for (ScanResult result: list) {
            if (scanning && result.SSID.equals("QualeLio")) {
                // Clearing scanning ends the once-a-second poll that keeps sending message 9. Only
                // the first matching network is joined, also when a 9 was queued before it.
                scanning = false;
                connectWifi("QualeLio", "123456789", 3);
                // Points hostIp at the hotspot gateway constant, the same value GetIpAddress
                // returns when the phone has no address.
                LocalActivity.hostIp = "192.168.43.1";
                Thread thread1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Since GetIpAddress maps an unset address to that same constant, this
                        // loop also waits while Wi-Fi has no address at all; it checks every 2 s
                        // with no time limit.
                        try {
                            // wait until the hotspot has handed out an address
                            while (GetIpAddress().equals("192.168.43.1")) {
                                Thread.sleep(2000);
                            }
                            runOnUiThread(new Runnable() { public void run() { popupWindow.dismiss(); } }); // views only on their own thread
                            Intent intent = new Intent(LocalActivity.this, ReceiveActivity.class);
                            startActivity(intent);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                });
                thread1.start();
                break;
            }
        }
    }

    void connectWifi(final String ssid, final String password, final int security) {
	        // Runs on its own thread so the 2 s pause after openWifi does not block the UI thread;
	        // the call returns at once, and the network is added only after that pause.
	        new Thread(new Runnable() {

	            @Override
	            public void run() {
	                wifiAdmin.openWifi();
	                try {
	                    Thread.sleep(2000);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	                wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid, password, security));
	                waitingForWifi = false;
	            }
	        }).start();
	    }

    public String GetIpAddress() {
		String ipaddress = null;
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();

		ipaddress = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
				+ "." + ((ipAddress >> 16) & 0xFF) + "."
				+ (ipAddress >> 24 & 0xFF);
		if (ipaddress.equals("0.0.0.0")) {
			ipaddress = "192.168.43.1";
		}
		return ipaddress;
	}

    private String getLocalIp() {
        try {
            // Returns the first non-loopback address in interface enumeration order, which can be
            // IPv6 or belong to any interface; it returns null when none exists or on a
            // SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String localIp = inetAddress.getHostAddress().toString();
                        return localIp;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

	/**
	 * 判断是否是IP地址
	 * 
	 * @param ip
	 * @return
	 */
	public static boolean isIp(String ip) {
		// 去空格
		while (ip.startsWith(" ")) {
			ip = ip.substring(1, ip.length()).trim();
		}
		while (ip.endsWith(" ")) {
			ip = ip.substring(0, ip.length() - 1).trim();
		}
		boolean b = true;
		if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}") == true) {
			String[] str = ip.split("\\.");
			int len = Integer.parseInt(str[0]);
			int len1 = Integer.parseInt(str[1]);
			int len2 = Integer.parseInt(str[2]);
			int len3 = Integer.parseInt(str[3]);
			if (len < 255 && len1 < 255 && len2 < 255 && len3 < 255) {
				return b;
			} else {
				b = false;
				return b;
			}

		} else {
			return false;
		}
	}

	/**
	 * 去掉空格
	 * 
	 * @param t
	 * @return
	 */
	public String deleteSpace(String t) {
		// Trims the same way as isIp; "  ab " becomes "ab", and inner spaces stay, so " a b "
		// becomes "a b".
		while (t.startsWith(" ")) {
			t = t.substring(1, t.length()).trim();
		}
		while (t.endsWith(" ")) {
			t = t.substring(0, t.length() - 1).trim();
		}
		return t;
	}

	/**
	 * 创建一个文件夹
	 * 
	 * @param dir
	 */
	public static void createMkdir(String dir) {
		// File.mkdir creates only the last path element; a missing parent or a failed creation is
		// not reported.
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	@Override
	public void finish() {
		// Turns off a hotspot that message 2 may have started, so it does not outlast this screen
		// when the title bar's back button or the system back key closes it.
		if (WifiApUtils.isWifiApEnabled(wifiManager)) {
			WifiApUtils.closeWifiAp(wifiManager);
		}
		super.finish();
	}

    /**
     * Sending side's listener: the first packet from any host ends it, and otherwise message 2
     * closes its socket after 8 s.
     */
    public class UdpReceiveThread extends Thread {
        @Override
        public void run() {
            peerFound = false;
            // A local 256-byte buffer; longer packets are cut off by receive.
            byte[] buffer = new byte[256];

            try {
                // Stored in the static fields so hotspotHandler can close this socket from the UI
                // thread.
                udpSocket = new DatagramSocket(PORT);
                udpPacket = new DatagramPacket(buffer, buffer.length);
            } catch (SocketException e) {
                e.printStackTrace();
            }

            // Both messages are queued from this thread but handled on the UI thread; message 2
            // arrives at 8 s, the same limit the broadcasting side uses.
            hotspotHandler.sendEmptyMessageDelayed(3, 7500);
            hotspotHandler.sendEmptyMessageDelayed(2, 8000);

            do {
                try {
                    // When message 2 closes the socket, receive throws; the exception is logged,
                    // and with no sender address the loop test sees running cleared.
                    udpSocket.receive(udpPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (udpPacket.getAddress() != null) {
                    // InetAddress.toString for an address without a host name starts with "/",
                    // which substring(1) removes.
                    String hostIp = udpPacket.getAddress().toString();
                    Message message = new Message();
                    message.obj = hostIp;
                    hostIp = hostIp.substring(1);
                    message.obj = hostIp;
                    hotspotHandler.sendMessage(message);
                    try {
                        hostIp = udpPacket.getAddress().toString();
                        hostIp = hostIp.substring(1);
                        hotspotHandler.sendEmptyMessage(1);
                        // The connection is opened and closed at once without sending data; its
                        // acceptance sets tcpConnected and clientConnected on the broadcasting
                        // phone, which ends that phone's broadcast before its 8 s limit.
                        socket = new Socket(hostIp,8080);
                    } catch(IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (socket != null)
                                socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Any received packet ends the thread at once, so only the first sender is
                // answered.
                if (udpPacket.getAddress() != null) {
                    peerFound = true;
                    udpSocket.close();
                    return;
                }
            } while (running);

            udpSocket.close();
            // Restored here because message 2 cleared it; a thread that returns through peerFound
            // skips this line.
            running = true;
        }
    }

    /**
     * Created on the UI thread, so each case runs there; only what values 2 and 3 have cases.
     */
    private Handler hotspotHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // This clears the listener's loop flag and closes its socket, so that a blocked
                    // receive returns. After this point the activity either stays with the peer it
                    // found or becomes the hotspot host.
                    running = false;
                    if (udpSocket != null)
                        udpSocket.close();
                    if (peerFound) {
                        break;
                    }
                    // Reached only when no broadcast came in; setWifiApEnabled also refuses once
                    // onResume or onDestroy has cleared hotspotAllowed, and the failure toast is
                    // then shown.
                    boolean result = setWifiApEnabled(true);
                    if (result && hotspotAllowed) {
                        Toast.makeText(getApplicationContext(), "WIFI热点开启成功,热点名称为:QualeLio,密码为：123456789", Toast.LENGTH_LONG).show();
                        // The popup is dismissed only on success; on failure it stays up with its
                        // animation running.
                        popupWindow.dismiss();
                        Intent intent = new Intent(LocalActivity.this, WifiSendActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "WIFI热点开启失败", Toast.LENGTH_LONG).show();
                    }
                    break;

                case 3:
                    if (!peerFound) {
                    }
                    break;
            }
        }
    };

    private void showConnectingPopup(String tip) {
        View view = View.inflate(getApplicationContext(), R.layout.layout_pop, null);
		TextView textView = (TextView) view.findViewById(R.id.textView4);
		// The label depends on whether tip ends with the send button's text, so the sender sees
		// the creating message and the receiver the searching message.
		if (tip.endsWith("我要传片")) {
			textView.setText("正在创建链接，请稍后。。。");
		} else {
			textView.setText("正在搜索链接，请稍后。。。");
		}
        scanningImage = (ImageView)view.findViewById(R.id.iv_scanning);
        startScanAnimation();
        // A full-screen focusable popup, stored in popupWindow, which scanForHotspot, message 2
        // and onResume read later.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 0xCC000000 is black at about 80 % opacity, since 0xCC is 204 of 255.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        popupWindow.showAtLocation(createConnectionButton, Gravity.CENTER, 0, 0);
    }

    private void startScanAnimation(){
         // One full turn about the image's centre every 1500 ms at constant speed, repeating
         // without end.
         RotateAnimation rotateAnimation = new RotateAnimation(
                 0, 360,
                 Animation.RELATIVE_TO_SELF, 0.5f,
                 Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        scanningImage.startAnimation(rotateAnimation);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking, paired with the calls in onResume.
		MobclickAgent.onPageEnd("LocalActivity"); //统计页面
		MobclickAgent.onPause(this);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // A popup that exists but no longer shows means a pairing round was started and then
        // dismissed, for example after returning from the send or receive screen; clearing
        // hotspotAllowed keeps a later message 2 from turning on the hotspot. On the first resume
        // popupWindow is null, so nothing changes.
        if (popupWindow != null && !popupWindow.isShowing()) {
            hotspotAllowed = false;
        }
        //友盟数据统计
        MobclickAgent.onPageStart("LocalActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so a message 2 still queued after destruction cannot restart the hotspot
        // that the next line turns off.
        hotspotAllowed = false;
        WifiApUtils.closeWifiAp(wifiManager);
        NetworkInfo wifiInfo = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).
                getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo gives a null state.
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        if (wifi != NetworkInfo.State.CONNECTED || wifi != NetworkInfo.State.CONNECTING) {
            wifiManager.setWifiEnabled(true);
        }
        super.onDestroy();
    }

    /**
     * Broadcasts the given address to PORT about every 10 ms for up to 8 s, or until a TCP client
     * connects, and reports the outcome to scanHandler.
     */
    public class HotspotBroadcastThread extends Thread
    {
        private String message;
        private DatagramSocket socket;
        public volatile boolean stopped = false;

        public HotspotBroadcastThread(String address)
        {
            message = address;
        }

        @Override
        public void run()
        {
            timedOut = false;
            long startTime = System.currentTimeMillis();
            while (!stopped)
            {
                DatagramPacket dataPacket = null;
                try
                {
                    if (socket == null)
                    {
                        // Created unbound so that setReuseAddress takes effect; Java applies that
                        // option only before bind.
                        socket = new DatagramSocket(null);
                        socket.setReuseAddress(true);
                        SocketAddress localAddress = new InetSocketAddress(PORT);
                        socket.bind(localAddress);
                    }
                    dataPacket = new DatagramPacket(buffer, PACKET_SIZE);
                    byte[] infoBytes = message.getBytes();
                    dataPacket.setData(infoBytes);
                    dataPacket.setLength(infoBytes.length);
                    dataPacket.setPort(PORT);
                    // The limited broadcast address reaches only hosts on the local link.
                    dataPacket.setAddress(InetAddress.getByName("255.255.255.255"));
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
                try
                {
                    socket.send(dataPacket);
                    // A 10 ms pause gives about 100 packets a second, so roughly 800 in the 8 s
                    // window.
                    sleep(10);
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }

                long passed = System.currentTimeMillis() - startTime;
                // Checked after each send, so the loop ends on the first pass after 8000 ms.
                if (passed > 8000)
                {
                    timedOut = true;
                    break;
                }
                Log.i("tag", "show");
                if (tcpConnected)
                {
                    // Cleared here so the next round starts with the flag unset.
                    tcpConnected = false;
                    break;
                }
            }
            socket.close();
            Log.i("tag", "show");
            if (timedOut == true)
            {
                timedOut = false;
                // scanHandler only shows a notice for 7 when no client connected; the poll below
                // then drives scans through 9 and 10.
                scanHandler.sendEmptyMessage(7);
                // After a timeout this poll sends message 9 once a second until a QualeLio network
                // is found. After 15 s it also sends 10, which clears scanning in scanHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        while (scanning) {
                            long passed = System.currentTimeMillis() - startTime;
                            if (passed > 15000) {
                                scanHandler.sendEmptyMessage(10);
                            }
                            scanHandler.sendEmptyMessage(9);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
            // Message 8 is posted after either ending.
            scanHandler.sendEmptyMessage(8);
        }
    }

    /**
     * Same loop as HotspotBroadcastThread, but it reports to broadcastHandler, whose message 7
     * starts the hotspot scan.
     */
    public class BroadcastThread extends Thread
    {
        private String message;
        private DatagramSocket socket;
        public volatile boolean stopped = false;

        public BroadcastThread(String address)
        {
            message = address;
        }

        @Override
        public void run()
        {
            // timedOut is shared by both broadcast classes.
            timedOut = false;
            long startTime = System.currentTimeMillis();
            while (!stopped)
            {
                DatagramPacket dataPacket = null;
                try
                {
                    if (socket == null)
                    {
                        socket = new DatagramSocket(null);
                        socket.setReuseAddress(true);
                        SocketAddress localAddress = new InetSocketAddress(PORT);
                        socket.bind(localAddress);
                    }
                    dataPacket = new DatagramPacket(buffer, PACKET_SIZE);
                    byte[] infoBytes = message.getBytes();
                    dataPacket.setData(infoBytes);
                    dataPacket.setLength(infoBytes.length);
                    dataPacket.setPort(PORT);
                    dataPacket.setAddress(InetAddress.getByName("255.255.255.255"));
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
                try
                {
                    socket.send(dataPacket);
                    sleep(10);
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }

                long passed = System.currentTimeMillis() - startTime;
                if (passed > 8000)
                {
                    timedOut = true;
                    break;
                }
                Log.i("tag", "show");
                if (tcpConnected)
                {
                    tcpConnected = false;
                    break;
                }
            }
            socket.close();
            Log.i("tag", "show");
            if (timedOut == true)
            {
                timedOut = false;
                // Message 7 runs the first scan at once; the poll thread below keeps scanning
                // until a match or message 10.
                broadcastHandler.sendEmptyMessage(7);
                // After a timeout this poll sends message 9 once a second. It stops when
                // scanForHotspot finds the QualeLio network or, after 15 s, message 10 clears
                // scanning.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        while (scanning) {
                            long passed = System.currentTimeMillis() - startTime;
                            // Past 15 s, 10 is queued before 9 in the same pass, so the 9 that
                            // follows finds scanning cleared and joins nothing.
                            if (passed > 15000) {
                                broadcastHandler.sendEmptyMessage(10);
                            }
                            broadcastHandler.sendEmptyMessage(9);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
            // Message 8 falls into broadcastHandler's default branch and is ignored.
            broadcastHandler.sendEmptyMessage(8);
        }
    }

    private Handler broadcastHandler = new Handler()
    {
        // Runs on the UI thread; the default branch also takes the what-0 message carrying the TCP
        // text from TcpServerRunnable and ignores it.
        public void handleMessage(Message paramAnonymousMessage)
        {
            switch (paramAnonymousMessage.what)
            {
                default:
                    break;
                // With no TCP peer after the broadcast, this switches to joining the QualeLio
                // hotspot. clientConnected is then cleared for the next round.
                case 7:
                    if (!clientConnected)
                    {
                        received = true;
                        // received is set before scanning, so a TCP loop that is still waiting
                        // leaves its loop after its current round.
                        scanForHotspot(0);
                    }
                    clientConnected = false;
                    break;
                case 9:
                    // Each message 9 from the poll runs one more scan.
                    scanForHotspot(1);
                    break;
                case 10:
                    scanning = false;
                    break;
            }
        }
    };

    private Handler scanHandler = new Handler()
    {
        public void handleMessage(Message paramAnonymousMessage)
        {
            switch (paramAnonymousMessage.what)
            {
                // Any message other than 7, 9 or 10 is taken as text read over TCP; it is stored
                // in hostIp only when it passes isIp.
                default:
                    received = true;
                    String message = (String) paramAnonymousMessage.obj;
                    if (isIp(message)){
                        Toast.makeText(LocalActivity.this, "这是一个IP，地址为："+message, Toast.LENGTH_LONG).show();
                        hostIp = (String)(paramAnonymousMessage.obj);
                    }else {
                        Toast.makeText(LocalActivity.this, "这不是一个IP，内容为："+message, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 7:
                    if (!clientConnected)
                    {
                        // The duration 1 is the value of Toast.LENGTH_LONG.
                        Toast.makeText(LocalActivity.this, "局域网内没有搜索到可用设备，正在热点模式下搜索设备", 1).show();
                        received = true;
                    }
                    clientConnected = false;
                    break;
                case 9:
                    scanForHotspot(1);
                    break;
                case 10:
                    scanning = false;
                    break;
            }
        }
    };


    /**
     * Receiving side's server: each round binds port 8080 anew, accepts one client, reads lines
     * until that client closes, and posts the peer address plus the text to broadcastHandler.
     */
    private class TcpServerRunnable implements Runnable {
        @Override
        public void run() {
            do {
                received = false;
                Socket serverSocket = null;
                ServerSocket serverSocket1 = null;
				BufferedReader reader = null;
                try {
                    // A new server socket each round; finally closes it, so the port is free for
                    // the next round.
                    serverSocket1 = new ServerSocket(8080);
                    serverSocket = serverSocket1.accept();

                    if (null != serverSocket) {
                        // Set before reading, so the broadcast loop stops as soon as a client
                        // connects rather than when the transfer ends.
                        tcpConnected = true;
                        clientConnected = true;
						reader = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
                    } else {
                        continue;
                    }
                    StringBuilder result = new StringBuilder();
                    String hostAddress = serverSocket.getInetAddress().getHostAddress();
                    // Address and lines are joined with no separator; the bare connection from
                    // UdpReceiveThread sends nothing, so the text is just the address.
                    result.append(hostAddress);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.i("TcpReceive", "connect :" + result.toString());
					String messages = result.toString().trim();
                    Message message = new Message();
                    // what stays 0, so broadcastHandler handles this in its default branch.
                    message.obj = messages;
                    // Setting received ends the outer loop. After an IOException, received stays
                    // false and the server listens again, unless port 8080 could not be bound;
                    // then the server already holding it is left to answer.
                    received = true;
					broadcastHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (serverSocket1 == null)
                        break;
                } finally {
                    try {
						if (reader != null)
                        	reader.close();
						if (serverSocket != null)
                        	serverSocket.close();
						if (serverSocket1 != null)
                        	serverSocket1.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } while (!received);
        }
    }

    private class TcpReceiveRunnable implements Runnable {
        @Override
        public void run() {
            do {
                received = false;
                Socket serverSocket = null;
                ServerSocket serverSocket1 = null;
                BufferedReader reader = null;
                try {
					Log.i("TcpReceive", "ServerSocket +++++++");
                    // Port 8080 is the one UdpReceiveThread connects to, so only one of the two
                    // server runnables can hold it at a time.
                    serverSocket1 = new ServerSocket(8080);
                    serverSocket = serverSocket1.accept();

                    if (null != serverSocket) {
                        tcpConnected = true;
                        clientConnected = true;
                        reader = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
                    } else {
                        continue;
                    }
                    StringBuilder result = new StringBuilder();
					String hostAddress = serverSocket.getInetAddress().getHostAddress();
					result.append(hostAddress);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    String messages = result.toString().trim();
                    Message message = new Message();
                    message.obj = messages;
                    // Ends the outer loop, as in TcpServerRunnable; a failed bind breaks out
                    // instead.
                    received = true;
                    scanHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (serverSocket1 == null)
                        break;
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                        if (serverSocket != null)
                            serverSocket.close();
                        if (serverSocket1 != null)
                            serverSocket1.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } while (!received);
        }
    }


}
