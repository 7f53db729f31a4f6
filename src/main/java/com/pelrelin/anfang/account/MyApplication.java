/*
 * Keeps a registry of live activities keyed by class name so the lock screen can finish them all
 * at once. Activities register in onCreate and unregister in onDestroy. closeLockScreen broadcasts
 * a close action, then finishes every registered activity and empties the map.
 */
package com.pelrelin.anfang.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyApplication extends Application{
	private static MyApplication instance = null;
	private Map activities;
	
	public MyApplication(){
		super();
		activities = new HashMap();		
	}

	public static MyApplication getInstance(){
		if(instance == null){
			instance = new MyApplication();
		}
		return instance;
	}

	public final void registerActivity(Activity activity){
		// Keyed by class name, so a second instance of the same class replaces the first.
		activities.put(activity.getClass().getName(), activity);
		
	}
	
	public final void finishAll()
	{
		// Iterates over a copy, so removals from activities during the loop cannot disturb the
		// iteration.
		Map map = new HashMap(activities);
		Iterator iterator = map.entrySet().iterator();
		do
		{
			if(!iterator.hasNext())
			{
				break;	
			}
			java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
			Activity activity = (Activity)entry.getValue();
			if(activity != null)
			{
				activity.finish();
			}
		} while(true);
		activities.clear();
	}
	
	public final void closeLockScreen(Context context){
		Intent intent = new Intent();
		intent.setAction("com.pelrelin.anfang.account.lock_screen.close");
		context.sendBroadcast(intent);
		finishAll();
	}
	public final void unregisterActivity(Activity activity)
	{
		Activity activity1;
		activity1 = (Activity)activities.get(activity.getClass().getName());
		// Removes the entry only if it still points at this very instance, so a newer instance of
		// the same class stays registered.
		if(activity1 != null && activity1 == activity)
		{
			activities.remove(activity.getClass().getName());
		}
	}
}
