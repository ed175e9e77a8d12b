/*
 * Gives apps static calls that report account, payment, spending, withdrawal and custom events and
 * read a device risk value, all handled by native methods. Event calls pack their fields into a
 * JSON string and pass it, with an integer flag, to EventDispatcher, which runs them later on a
 * worker thread through callEvent. onStartup and callEvent first ask NativeLoader to load the
 * native library, and they skip the native call when it can't be linked. The startup and event
 * methods are synchronized on the class, so their hand-offs to the dispatcher happen one at a
 * time. getDeviceID reads a telephony device ID when phone-state permission is granted.
 */
package com.alrovel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

public class Ac {
	
	/**
	 *  SDK 错误码
	 */
    public static final int ERROR_PERMISSION_DENIED     = -1001;
    /**
     * SDK 不可用, 通常是由于 SO 库不存在
     */
    public static final int ERROR_LIBRARY_UNAVAILABLE   = -1002;
    public static final int ERROR_INVALID_ARGUMENT      = -1003;
    public static final int ERROR_INTERNAL              = -1004;
	/**
	 *  设备初始化
	 */
    public static synchronized void onStartup(final Context context, final String season)
    {
    	// UnsatisfiedLinkError is swallowed so startup on a device without a usable library
    	// continues silently; any other Throwable is rethrown to the caller.
    	try
    	{
	        // loadLibrary returns false when no copy of the library could be loaded, and then the
	        // native startup call is skipped.
	        if(NativeLoader.loadLibrary(context))
	        	internalExec(context, season, null);
    	}
    	catch (UnsatisfiedLinkError e) {}
    	catch (Throwable e) { throw(e);  }
    }

    /**
	 *  注册事件埋点
	 */
    public static synchronized void onSignup(final Context context, final String cookie)
    {
    	// Signup and login pass 1 as the flag, while the payment, spend, withdrawal and custom
    	// events pass 0; the flag reaches internalEvent as its fourth argument.
    	dispatchEvent(context, "signup", cookie, 1, null);
    }

    /**
	 *  登录事件埋点
	 */
	public static synchronized void onLogin(final Context context, final String cookie)
	{
		dispatchEvent(context, "login", cookie, 1, null);
	}
    
    /**
     * 支付开始事件
     */
    public static synchronized void onPayStart(final Context context, final String orderId, final String payName, final String currencyCode,
                                               final String currencyAmount)
    {
        try {
            // For example, onPayStart(ctx, "A1", "card", "USD", "9.99") sends
            // {"tid":"A1","payType":"card","currency":"USD","amount":"9.99"}. A null argument
            // leaves its key out of the object.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("tid", orderId);
            jsonObj.put("payType", payName);
            jsonObj.put("currency", currencyCode);
            jsonObj.put("amount", currencyAmount);
            // Any exception while building the JSON lands in the empty catch, so the event is
            // dropped without notice.
            dispatchEvent(context, "paystart", jsonObj.toString(), 0, null);
        } catch (Exception e) { ; }
    }

    /**
     *  支付成功事件
     */
    public static synchronized void onPaySuccess(final Context context, final String orderId, final String payName, final String currencyCode,
                                                 String currencyAmount)
    {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("tid", orderId);
            jsonObj.put("payType", payName);
            jsonObj.put("currency", currencyCode);
            jsonObj.put("amount", currencyAmount);
            dispatchEvent(context, "paysuccess", jsonObj.toString(), 0, null);
        } catch (Exception e) { ; }
    }
    
    /**
     * 消费开始事件
     */
    public static synchronized void onSpendStart(final Context context, final String orderId, final String payName, final String currencyCode,
                                               final String currencyAmount)
    {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("tid", orderId);
            jsonObj.put("payType", payName);
            jsonObj.put("currency", currencyCode);
            jsonObj.put("amount", currencyAmount);
            dispatchEvent(context, "spendstart", jsonObj.toString(), 0, null);
        } catch (Exception e) { ; }
    }

    /**
     *  消费成功事件
     */
    public static synchronized void onSpendSuccess(final Context context, final String orderId, final String payName, final String currencyCode,
                                                 String currencyAmount)
    { 
        try {
        	JSONObject jsonObj = new JSONObject();
            jsonObj.put("tid", orderId);
            jsonObj.put("payType", payName);
            jsonObj.put("currency", currencyCode);
            jsonObj.put("amount", currencyAmount);
            dispatchEvent(context, "spendsuccess", jsonObj.toString(), 0, null);
        } catch (Exception e) { ; }
    }
    
    /**
     *  提现开始事件
     */
    public static synchronized void onWithdrawStart(final Context context, final String orderId, final String payName, final String currencyCode,
                                               final String currencyAmount) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("tid", orderId);
            jsonObj.put("payType", payName);
            jsonObj.put("currency", currencyCode);
            jsonObj.put("amount", currencyAmount);
            dispatchEvent(context, "withdrawstart", jsonObj.toString(), 0, null);
        } catch (Exception e) {
            ;
        }
    }
     /**
      *  提现成功事件
      */
      public static synchronized void onWithdrawSuccess(final Context context, final String orderId, final String payName,         final String currencyCode,
                                                   String currencyAmount)
      { 
          try {
              JSONObject jsonObj = new JSONObject();
              jsonObj.put("tid", orderId);
              jsonObj.put("payType", payName);
              jsonObj.put("currency", currencyCode);
              jsonObj.put("amount", currencyAmount);
              dispatchEvent(context, "withdrawsuccess", jsonObj.toString(), 0, null);
          } catch (Exception e) {
              ;
          }
      }
      
      /**
      *  事件
      */
     public static synchronized void onEvent(final Context context, final String eventId)
     {
    	 onEvent(context, eventId, null, null);
     }
      /**
      *  事件
      */
     public static synchronized void onEvent(final Context context, final String eventId, final JSONObject map)
     {
    	 onEvent(context, eventId, map, null);
     }     
	 /**
	 *  事件
	 */
	public static synchronized void onEvent(final Context context, final String eventId, final JSONObject map, final ResultCallback cb)
	{
		String extJson = null;
		if(map != null)
			extJson = map.toString();
		// The "event_" prefix keeps custom IDs apart from the built-in names, e.g. "share" is sent
		// as "event_share"; with a null map the JSON argument stays null.
		dispatchEvent(context, "event_"+eventId, extJson, 0, cb);
	}
    
    /**
     * Only queues the event; the native call and any callback run later on the dispatcher's worker
     * thread, so the caller gets no result here.
     */
    private static synchronized void dispatchEvent(final Context context, final String eventId, final String extInfoJson, int authFlag, ResultCallback cb)
    {
    	EventDispatcher.send(context, eventId, extInfoJson, authFlag, cb);
    }

   /**
    * 设备可信度
    */
    public static int getDeviceRisk(final Context context)
    {
    	try
    	{
    		// Calls the native method without going through NativeLoader, so it only succeeds once
    		// onStartup or callEvent has loaded the library in this process; until then the link
    		// error gives ERROR_LIBRARY_UNAVAILABLE.
    		return internalGetDrisk(context);
    	}
    	catch (UnsatisfiedLinkError e) {}
    	return ERROR_LIBRARY_UNAVAILABLE;
    }
    
    /**
     * Runs synchronously on the caller's thread; EventDispatcher calls it from its worker thread
     * and passes 1 as the last argument when a callback is waiting and 0 otherwise.
     */
    public static int callEvent(final Context context, final String eventId, final String extInfoJson, int authFlag, int delaySeconds)
    {
    	try
    	{
    		if(NativeLoader.loadLibrary(context))
    			return internalEvent(context, eventId, extInfoJson, authFlag, delaySeconds);
    	}
    	catch (UnsatisfiedLinkError e) {}
    	catch (Throwable e) { throw(e);  }
    	return ERROR_LIBRARY_UNAVAILABLE;
    }
    
    // 判断是否有某权限
    private static boolean hasPermission(final Context context, final String permission) {
    	if (context.getPackageManager().checkPermission(permission, 
    						context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    private static boolean hasPhoneStatePermission(final Context context) {
    	if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE",
    				context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Returns "UNKOWN" unless READ_PHONE_STATE is granted; with permission, a null telephony ID
     * falls back to the ANDROID_ID secure setting.
     */
    public static String getDeviceID(final Context context) {
    	String deviceID = "UNKOWN";
    	if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
    		// 有权限读取相关设备ID
    		if(hasPhoneStatePermission(context)) {
	    		deviceID = ((TelephonyManager) context
	    				.getSystemService(Context.TELEPHONY_SERVICE))
	    				.getDeviceId();
	    		if (deviceID == null) {
	    			deviceID = Settings.Secure.getString(context.getContentResolver(),
	    					Settings.Secure.ANDROID_ID);
	    		}
    		}
    	}
    	return deviceID;
    }

    /**
     * 执行下层 SDK 具体逻辑
     */
	private static native void internalExec(Context context, String data1, String data2);
	/**
	 * 执行风控上报事件埋点
	 */
	private static native int internalEvent(Context context, String cookie, String ext, int arg3, int arg4);
	/**
	 * 返回设备风险值
	 */
	private static native int internalGetDrisk(Context context);

}
