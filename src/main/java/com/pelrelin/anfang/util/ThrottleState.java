package com.pelrelin.anfang.util;

/**
 * 请求锁对象.
 */
public final class ThrottleState {

    private boolean running = false;
    /**
     * Milliseconds from System.currentTimeMillis at the last finish. 0 means never finished, which
     * isStale treats as expired.
     */
    private long lastTime = 0;
    private String name = "";


    /**
     * 设置最后完成时间.
     * @param time 毫秒数
     */
    public final void setLastTime(long time) {
        this.lastTime = time;
    }

    /**
     * 设置名称.
     * @param name 请求名称
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * 设置锁请求是否在执行.
     * @param running 是否在执行
     */
    public final void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 判断请求是否在执行.
     * @return true or false
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * 获取最后完成时间.
     * @return 毫秒数
     */
    public final long getLastTime() {
        return lastTime;
    }
}
