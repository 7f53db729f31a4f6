/*
 * Tracks a user name and an expired flag that starts false. markExpired sets the flag to true and
 * isExpired reports it. No method sets it back to false, so once marked, a session stays expired.
 */
package com.pelrelin.anfang.bean;

public final class Session {
    private boolean expired;
    private String userName;

    public Session(String username) {
        this.userName = username;
        this.expired = false;
    }

    public final String getUserName() {
        return userName;
    }

    public final void markExpired(boolean expired) {
        this.expired = true;
    }

    public final boolean isExpired() {
        return this.expired;
    }
}
