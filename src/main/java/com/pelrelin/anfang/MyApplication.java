/*
 * Tracks running activities so that all of them can be finished at once, and holds the shared
 * handlers. activityMap keeps the latest registered instance for each activity class name. When
 * another instance of the same class registers, the older one moves to activityStack.
 * Unregistering an instance that is not the mapped one finishes it and drops it from the stack.
 * exitApp and finishAllRunning finish everything in both collections, and exitApp then kills the
 * process.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/***
 * 自定义的Application，维护一个Activity运行的堆栈
 */
public class MyApplication extends Application {
	private static MyApplication instance = null;
	
	/**
	 * If onCreate has not run yet, this builds its own instance; onCreate later replaces it with
	 * the one Android created.
	 */
	public static MyApplication getInstance() {
	    if(instance == null) {
	        instance = new MyApplication();
	    }
	    return instance;
	}
	
	public static Handler defaultHandler = new LoginRedirectHandler();
	
	/**
	 * Activity class name to the most recently registered instance of that class.
	 */
	private Map activityMap = new HashMap();
	/**
	 * Older instances moved out of activityMap, each held at most once by identity.
	 */
	private LinkedList activityStack = new LinkedList();
	
	private Handler mainHandler = null;
	private Handler sessionHandler = null;

	private boolean initialized = false;
	
	/**
	 * 将一个Activity加入到队列中
	 * 
	 * @param activity	将要加入队列的Activity
	 */
	private synchronized void addActivity(Activity activity){
		if(activity != null){
			Iterator ite = activityStack.listIterator();
			while(ite.hasNext()){
				Activity temp = (Activity)ite.next();
				// The identity check keeps one entry per instance, so adding the same activity
				// again does nothing.
				if(temp == activity){
					return;
				}
			}
			activityStack.add(activity);
		}
	}
	
	/**
	 * 注销指定的Activity（已结束的Activity只从堆栈中移除）
	 * 
	 * @param activity	将要注销的Activity
	 */
	private synchronized void finishAndRemoveActivity(Activity activity){
		if(activity != null){
			Iterator ite = activityStack.listIterator();
			while(ite.hasNext()){
				Activity temp = (Activity)ite.next();
				// Activities that are already finishing are only taken off the stack.
				if(temp == activity){
					if(!temp.isFinishing()){
						temp.finish();
					}
					// Removing through the iterator avoids a ConcurrentModificationException; the
					// loop stops at the first match.
					ite.remove();
					break;
				}
			}
		}
	}
	
	/**
	 * 复制当前Activity堆栈，并且注销所有待注销的Activity 
	 */
	private synchronized void finishAllActivities(){
		// Iterates over a copy; the activities are finished but their entries stay in
		// activityStack.
		LinkedList activities = new LinkedList(activityStack);
		Iterator ite = activities.listIterator();
		while(ite.hasNext()){
			Activity temp = (Activity)ite.next();
			if(!temp.isFinishing()){
				temp.finish();
			}
		}
		activities.clear();
	}
	
	// 程序启动时系统调用
	@Override
	public void onCreate() {
		MyApplication.instance = this;
		super.onCreate();
	}
	/**
	 * 注册一个Activity
	 * 
	 * @param activity	待注册的Activity
	 */
	public final void registerActivity(Activity activity){
		Activity temp = (Activity) activityMap.get(activity.getClass().getName());
		// Registering the same instance twice changes nothing; a different instance of the same
		// class pushes the old one onto the stack.
		if(temp != null && temp != activity){
			addActivity(temp);
		}
		activityMap.put(activity.getClass().getName(), activity);
	}
	
	/**
	 * 注销一个Activity
	 */
	public final void unregisterActivity(Activity activity){
		Activity temp = (Activity) activityMap.get(activity.getClass().getName());
		// Only the mapped instance leaves the map without being finished; any other instance is
		// finished if still running and removed from the stack.
		if(temp != null && temp == activity){
			activityMap.remove(activity.getClass().getName());
		}else{
			finishAndRemoveActivity(activity);
		}
	}
	
	/**
	 * 设置主Handler
	 */
	public final void setMainHandler(Handler mainHandler){
		this.mainHandler = mainHandler;
	}
	
	public final Handler getMainHandler(){
		return this.mainHandler;
	}
	
	public final void setSessionHandler(Handler sessionHandler){
		this.sessionHandler = sessionHandler;
	}
	
	public final Handler getSessionHandler(){
		return this.sessionHandler;
	}
	
	public final void exitApp(){
		// The map is copied before iterating, so changes to activityMap during the finish calls do
		// not affect this loop.
		Map activities = new HashMap(activityMap);
		Iterator ite = activities.entrySet().iterator();
		while(ite.hasNext()){
			Map.Entry entry = (Map.Entry)ite.next();
			Activity activity = (Activity)entry.getValue();
			if(activity != null){
				activity.finish();
			}
		}
		finishAllActivities();
		
		// The process is killed only after every finish call has been made.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * 销毁所有已经在运行的Activity
	 */
	public final void finishAllRunning(){
		Map activities = new HashMap(activityMap);
		Iterator ite = activities.entrySet().iterator();
		while(ite.hasNext()){
			Map.Entry entry = (Map.Entry)ite.next();
			Activity activity = (Activity)entry.getValue();
			if(activity != null && !activity.isFinishing()){
				activity.finish();
			}
		}
		finishAllActivities();
	}
}
