/*
 * Tracks, per page and request name, whether a request is running and when it last finished, so
 * callers can skip duplicates and repeat a request only after a one-minute gap. getInstance builds
 * the singleton and registers three pages with their requests, while the state lives in static
 * maps. Callers mark a request started, then finished, and ask isStale before starting it again.
 */
package com.pelrelin.anfang.util;

import java.util.HashMap;

/**
 * 请求控制类.
 */
public class RequestThrottle {
    private static RequestThrottle instance =  null;

    /**
     * 是否重复执行请求.
     */
    private static HashMap activeStates = new HashMap();

    /**
     * 请求控制表.
     */
    private static HashMap threads = new HashMap();

    /**
     * Changed only through setEnabled and resetAll, which restores true.
     */
    private static boolean enabled = true;

    /**
     * 请求时间间隔(1分钟).
     */
    private final long intervalMillis = 1 * 60 * 1000; // 1 minutes

    private RequestThrottle() {

    }

    /**
     * Return a instance of RequestThrottle.
     */
    public static RequestThrottle getInstance() {
        if (instance == null) {
            synchronized (RequestThrottle.class) {
                if (instance == null) {
                    instance = new RequestThrottle();
                    // The page and request names registered here are the only keys the static
                    // lookups can find.
                    instance.register("MainCameraListActivity",
                            new String[] {"GetCameraListThread", "searchCameraAndAdd" });
                    instance.register(
                            "SettingActivity", new String[] {"refreshEquipment" });
                    instance.register(
                            "CameraFileListsActivity", new String[] {"GetRecordsListThread" });
                }
            }
        }
        return instance;

    }

    /**
     * 初始化请求控制表，不允许外部修改.
     */
    private static void register(String pageName, String[] requestNames) {
        // Marks the page active and starts every request idle with a last-finish time of 0, so its
        // first isStale check returns true.
        boolean requestFlag = true;
        activeStates.put(pageName, requestFlag);

        HashMap requestState = new HashMap();
        for (String name : requestNames) {
            ThrottleState state = new ThrottleState();
            state.setLastTime(0);
            state.setRunning(false);
            state.setName(name);
            requestState.put(name, state);
        }
        threads.put(pageName, requestState);
    }

    /**
     * Set enable or disable of RequestThrottle.
     * @param en enablerequest
     */
    public static void setEnabled(boolean en) {
        enabled = en;
    }

    /**
     * 重置所有的请求.
     */
    public static void resetAll() {
        // instance must already exist from getInstance; this marks every registered request idle
        // and every page inactive, and leaves last-finish times as they are.
        instance.deactivate("MainCameraListActivity",
                new String[] {"GetCameraListThread", "searchCameraAndAdd" });
        instance.deactivate("SettingActivity", new String[] {"refreshEquipment" });
        instance.deactivate("CameraFileListsActivity", new String[] {"GetRecordsListThread" });
        enabled = true;
    }

    /**
     * 标记请求开始执行.
     * @param pageName 请求页面名称
     * @param requestName 请求名称
     */
    public static void markStarted(String pageName, String requestName) {
        // pageName and requestName must be registered; an unknown one makes the lookup return null
        // and the call throw NullPointerException.
        HashMap requestList = (HashMap) threads.get(pageName);
        ((ThrottleState) requestList.get(requestName)).setRunning(true);
    }

    private static void deactivate(String pageName, String[] requestNames) {
        for (String requestName : requestNames) {
            HashMap requestList = (HashMap) threads.get(pageName);
            ((ThrottleState) requestList.get(requestName)).setRunning(false);
        }
        activeStates.put(pageName, false);
    }


    /**
     * 是否打开请求锁.
     * @return true or false
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 请求完成后重置请求锁.
     * @param pageName 页面名称
     * @param requestName 请求名称
     */
    public static void markFinished(String pageName, String requestName) {
        HashMap requestList = (HashMap) threads.get(pageName);
        ThrottleState throttleState = (ThrottleState) requestList.get(requestName);
        throttleState.setRunning(false);
        // Recording the finish time starts the one-minute wait that isStale checks.
        throttleState.setLastTime(System.currentTimeMillis());
    }

    /**
     * 当前请求是否在请求锁控制列表中正在执行.
     * @param pageName 页面名称
     * @param requestName 请求名称
     * @return true or false
     */
    public static boolean isRunning(String pageName, String requestName) {
        HashMap requestList = (HashMap) threads.get(pageName);
        return ((ThrottleState) requestList.get(requestName)).isRunning();
    }

    /**
     * 请求是否已经过期.
     * @param pageName 页面名称
     * @param requestName 请求名称
     * @return true or false
     */
    public final boolean isStale(String pageName, String requestName) {
        // A running request is never stale; otherwise stale means more than 60000 ms since the
        // last finish. E.g. finished at 1000 and checked at 61000 gives 60000, not stale, while
        // 61001 is stale.
        if (!isRunning(pageName, requestName)) {
            HashMap requestList = (HashMap) threads.get(pageName);
            ThrottleState throttleState = (ThrottleState) requestList.get(requestName);
            long now = System.currentTimeMillis();
            long last = throttleState.getLastTime();
            return (now - last > intervalMillis);
        }
        return false;
    }

}
