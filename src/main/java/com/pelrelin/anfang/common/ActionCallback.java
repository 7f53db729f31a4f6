/*
 * No-argument callback whose single method onAction returns nothing.
 */
package com.pelrelin.anfang.common;

public interface ActionCallback {
    void onAction();
}
