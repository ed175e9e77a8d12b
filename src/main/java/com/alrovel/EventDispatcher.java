/*
 * Moves event reports off the caller's thread. send starts one HandlerThread and handler on its
 * first call, keeps the newest application context, appends the callback to a shared queue and
 * posts a message holding the event ID, JSON and flag. On the worker thread, handleMessage takes
 * the oldest queued callback, calls Ac.callEvent and gives the native result to the callback when
 * one was queued.
 */
package com.alrovel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Random;
import java.util.Vector;

public class EventDispatcher extends Handler
{
	private static HandlerThread workerThread = null;
	private static EventDispatcher instance = null;
	private static Vector<ResultCallback> pendArray = new Vector<ResultCallback>();
	
	public static void send(final Context context, 
			final String cookie, final String ext, int arg3, ResultCallback cb)
	{
		if(context != null && context.getApplicationContext() != appContext)
			appContext = context.getApplicationContext();
		
		if(workerThread == null)
		{
			workerThread = new HandlerThread("handler_thread");
			workerThread.start();
			instance = new EventDispatcher(workerThread.getLooper());
		}
		
		// A null callback is queued too, so each posted message is matched with one queue entry in
		// arrival order.
		pendArray.addElement(cb);
	    Message m = instance.obtainMessage();
	    m.setData(WrapData(cookie, ext, arg3));
	    m.sendToTarget();  
	}
	
	private EventDispatcher(Looper looper) 
	{
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) 
	{
		Bundle data = msg.getData();

	    // The keys "t", "j" and "e" must match the ones written in WrapData.
	    int arg3 = data.getInt("t");
		String ext = data.getString("j");
		String cookie = data.getString("e");
		
		if(pendArray.size() > 0)
		{
			ResultCallback cb = pendArray.get(0);
			pendArray.remove(cb);
			if(cb != null) {
				cb.OnResult(Ac.callEvent(appContext, cookie, ext, arg3, 1));
			}
			else {
				Ac.callEvent(appContext, cookie, ext, arg3, 0);
			}
		}
	}
	
	private static Bundle WrapData(String cookie, String ext, int arg3)
	{
		Random random = new Random();
		Bundle data = new Bundle();
		data.putInt("t", arg3);
		data.putString("j", ext);
		data.putString("e", cookie);
		return(data);
	}
	
	private static Context appContext = null;
}
