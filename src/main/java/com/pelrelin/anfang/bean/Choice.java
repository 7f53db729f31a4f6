/*
 * Holds one selectable option as a label and value, with checked and enabled flags that both start
 * false.
 */
package com.pelrelin.anfang.bean;

public final class Choice {
    public boolean checked;
    public boolean enabled;

    public String label;

    public String value;

    public Choice() {
        this.checked = false;
        this.enabled = false;
    }
}
