/*
 * No-argument callback whose single method onConfirm returns nothing.
 */
package com.pelrelin.anfang.common;

public interface ConfirmCallback {
    void onConfirm();
}
