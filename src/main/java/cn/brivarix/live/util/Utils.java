/*
 * Static helpers for an Android app. They hash a string to lowercase hex MD5, find the current
 * process name with short retries, and compare it to the package name. They also copy text to the
 * clipboard, store the device ID and a carrier label through SPConfigUtil, detect the CPU ABI
 * through getprop, and copy bundled x86 assets into app storage. Several methods reach the
 * application through MainApplication.get() instead of a passed Context, and several log or print
 * their own exceptions instead of throwing.
 */
package cn.brivarix.live.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.brivarix.live.main.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Returns the 16-byte digest as 32 lowercase hex characters, or an empty string if no MD5
     * implementation can be obtained; a null argument throws from toCharArray.
     */
    public static String MD5(String string) {

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Each char is cast to a byte, keeping only its low 8 bits, so characters up to U+00FF
        // hash like their ISO-8859-1 bytes.
        char[] charArray = string.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }

        byte[] md5Bytes = messageDigest.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0..255; byte -1 becomes 255 and is written as ff.
            int val = ((int) md5Bytes[i]) & 0xff;
            // Pads values below 16 so every byte gives two characters: 10 becomes 0a.
            if (val < 16) {
                hexValue.append("0");
            }

            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }

    // 根据pid查找当前进程名
    public static final String getProcessName(Context context) {
        // Matches the calling pid against the running app processes and returns that process's
        // name, or an empty string if no lookup succeeds.
        String currentProcessName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 得到当前的所有正在运行的进程
        int count = 0;
        while (true) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningInfo : runningApps) {
                // 根据当前的ID判断找到了当前应用进程的名字
                if (runningInfo.pid == android.os.Process.myPid()) {
                    currentProcessName = runningInfo.processName;
                    break;
                }
            }
            // A null name and an empty name both count as not found and lead to a retry.
            if (!TextUtils.isEmpty(currentProcessName)) {
                break;
            }

            // 为了保险起见，这里重试5次，如果5次都没有取到，就直接退出
            count++;
            // count rises after each failed lookup, so the fifth failure ends the loop: five
            // lookups with four 100 ms sleeps, about 400 ms of waiting at most.
            if (count >= 5) {
                break;
            }
            try {
                // 中间等待一会再重试
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only printed and the loop goes on; the interrupt flag stays
                // cleared.
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(currentProcessName) ? "" : currentProcessName;
    }

    //辨别是否为主进程
    public static boolean inMainProcess(Context context) {
        // True only when the process name equals the package name exactly, so a separately named
        // process or a failed lookup gives false; the call can block while getProcessName retries.
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        return TextUtils.equals(packageName, processName);
    }


    /*
     * 复制内容到剪切板
     * @param context
     *            被复制的内容
     */

    public static void copyToClipBoard(String context) {
        // The text argument named context is trimmed and placed on the application's clipboard;
        // the SDK check picks the android.content manager from Honeycomb on and the android.text
        // one before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) MainApplication.get().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(context.trim()); // 复制
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) MainApplication.get().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(context.trim()); // 复制
        }
    }

    /**
     * Returns nothing: the value from getDeviceId is saved under SP_DEVICE_ID, and any exception,
     * such as one for a missing permission, is logged before anything is saved.
     */
    public static void getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = tm.getDeviceId();
            SPConfigUtil.save("SP_DEVICE_ID", tmDevice);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Saves a fixed carrier label under SP_ISP and returns nothing; operators stays null when no
     * listed code matches, and save is still called.
     */
    public static void getSIMOperators(Context context) {
        //需要权限：<uses-permission android:name="android.permission.READ_PHONE_STATE" />

        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String subscriberId = telManager.getSubscriberId();

            String operators = null;
            // The subscriber ID is longer than the code, so it is matched by prefix; an ID
            // starting 46001 selects the second label.
            if (subscriberId != null) {
                // 返回唯一的用户ID;就是这张卡的编号神马的
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")
                        || subscriberId.startsWith("46007")) {
                    operators = "移动";
                } else if (subscriberId.startsWith("46001")) {
                    operators = "联通";
                } else if (subscriberId.startsWith("46003")) {
                    operators = "电信";
                }
            } else {
                // Used only when the subscriber ID is null and the SIM reports ready, and compared
                // by exact equality instead of prefix.
                if (TelephonyManager.SIM_STATE_READY == telManager.getSimState()) {
                    String operator = telManager.getSimOperator();
                    if (operator != null) {
                        if (operator.equals("46000") || operator.equals("46002")
                                || operator.equals("46007")) {
                            operators = "移动";
                        } else if (operator.equals("46001")) {
                            operators = "联通";
                        } else if (operator.equals("46003")) {
                            operators = "电信";
                        }
                    }
                }
            }
            SPConfigUtil.save("SP_ISP", operators);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * The break ends the loop after one comparison, so only the first task's base activity is
     * checked, case-insensitively; an empty list gives false.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(Integer.MAX_VALUE);  //获取运行的App
        for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
            if (packageName.equalsIgnoreCase(appProcess.baseActivity.getPackageName())) {
                return true;
            }
            break;
        }
        return false;
    }


    public static boolean isX86() {
        return getAbiType().equals(ABI.ABI_X86);
    }

    /**
     * Maps the first output line of getprop ro.product.cpu.abi to an ABI value and falls back to
     * ABI_UNKNOW when nothing matches or an IOException occurs.
     */
    public static ABI getAbiType() {
        ABI abii = ABI.ABI_UNKNOW;
        Process pro = null;
        InputStreamReader ir = null;
        BufferedReader input = null;
        try {
            pro = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            ir = new InputStreamReader(pro.getInputStream());
            input = new BufferedReader(ir);
            String abi = input.readLine();
            Logger.i(abi);

            // Order matters: armeabi-v7a contains armeabi, so it must be tested first, and
            // contains also maps x86_64 to ABI_X86.
            if (abi.contains("x86")) {
                abii = ABI.ABI_X86;
            } else if (abi.contains("armeabi-v7a")) {
                abii = ABI.ABI_ARMV7A;
            } else if (abi.contains("armeabi")) {
                abii = ABI.ABI_ARM;
            } else if (abi.contains("mips")) {
                abii = ABI.ABI_MIPS;
            }

            input.close();
            ir.close();

        } catch (IOException e) {

            Logger.e(e);
        }
        return abii;

    }

    public enum ABI {
        ABI_ARM,
        ABI_ARMV7A,
        ABI_X86,
        ABI_MIPS,
        ABI_UNKNOW
    }

    /**
     * The path ends in a slash so that file names can be appended directly.
     */
    public static String getX86LibsDir() {
        return MainApplication.get().getFilesDir().toString() + "/" + "x86" + "/";
    }

    public static void copyAssetsLibs() {
        String destPath = getX86LibsDir();

        try {
            String[] list = MainApplication.get().getAssets().list("x86");
            File libDest = new File(destPath);
            if (!libDest.exists()) {
                libDest.mkdir();
            }

            for (String name : list) {
                File libFile = new File(destPath + name);
                // Existing files are never overwritten, so a changed asset with the same name is
                // not recopied.
                if (!libFile.exists()) {
                    copyFilesFromAssets(MainApplication.get(), "x86/" + name, libFile.getPath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams one asset into newPath in 1 KB chunks, creating or truncating the target; failures
     * are printed and not reported to the caller.
     */
    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            Logger.i(oldPath);
            Logger.i(newPath);
            InputStream is = context.getAssets().open(oldPath);
            FileOutputStream fos = new FileOutputStream(new File(newPath));
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    /**
     * Counts each char in U+4E00 to U+9FA5 as two and every other char as one; for 'ab中' that
     * gives one match plus length 3, so 4.
     */
    public static int getStringLength(CharSequence c) {

        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(c.toString());

        // 每个汉字额外多算一个长度
        int chineseCount = 0;
        while (m.find()) {
            // The pattern has no capture groups, so groupCount() is 0 and this loop adds exactly
            // one per match.
            for (int i = 0; i <= m.groupCount(); i++) {
                chineseCount++;
            }
        }
        chineseCount = chineseCount + c.toString().length();
        return chineseCount;
    }


    /**
     * 通过包名去检查应用是否安装
     *
     * @return true-安装 false-没安装
     */
    public static boolean isAppInstall(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager
                .getInstalledPackages(0);
        // Does a linear, case-sensitive scan of every installed package and stops at the first
        // match.
        for (int i = 0; i < packageInfos.size(); i++) {
            String pn = packageInfos.get(i).packageName;
            if (pn.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
