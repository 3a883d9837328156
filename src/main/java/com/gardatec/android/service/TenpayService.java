/*
 * Runs in a bound service and serves one blocking call per request. The caller's params, a new
 * PaySession and a lock are stored under the caller's pid. StartActivity is launched with that
 * pid, and the binder thread waits until a result appears under the same key.
 */
package com.gardatec.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gardatec.android.dialog.PaySession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plug-in's start: a calling app binds to it and calls {@link PayBinder#call}. For the caller's
 * pid it keeps the parameters, a session and a lock, starts StartActivity and waits until the
 * flow hands back its JSON result through TenpayUtils.returnToService.
 */
public class TenpayService extends Service {
	/**
	 * All four maps are static and keyed by the caller's pid as a string; activities reach them
	 * through the CallingPid extra.
	 */
	public static final Map<String, Map<String, String>> requestParams = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
	public static final Map<String, PaySession> sessions = new ConcurrentHashMap<String, PaySession>();
	public static final Map<String, Object> lockMap = new ConcurrentHashMap<String, Object>();
	public static final Map<String, String> resultMap = Collections.synchronizedMap(new HashMap<String, String>());

	public class PayBinder extends Binder {
		/** A payment, or with shareLogin a shared login; blocks until the flow ends, so call it off the main thread. */
		public String call(Map<String, String> params, boolean shareLogin) throws InterruptedException {
			// The pid is the only key, so a second call from the same process replaces the first
			// call's entries.
			String pid = String.valueOf(Binder.getCallingPid());
			Object lock = new Object();
			requestParams.put(pid, params);
			sessions.put(pid, new PaySession());
			// Any earlier result for this pid is dropped, so the wait below cannot end at once.
			resultMap.remove(pid);
			// The lock is stored before the activity starts, so the flow can find it by pid.
			lockMap.put(pid, lock);
			Intent intent = new Intent(TenpayService.this, StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("CallingPid", pid);
			intent.putExtra(shareLogin ? "SHARE_LOGIN" : "PAY", true);
			// The monitor is held from startActivity until wait() releases it, so a notify must
			// wait for that moment and cannot be lost. The loop also checks resultMap again after
			// every wake-up.
			synchronized (lock) {
				startActivity(intent);
				while (!resultMap.containsKey(pid)) {
					lock.wait();
				}
			}
			// The result is removed as it is returned, so it is read only once; params and session
			// stay in their maps.
			lockMap.remove(pid);
			return resultMap.remove(pid);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new PayBinder();
	}
}
