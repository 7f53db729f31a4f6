/*
 * Public-field record pairing a code and a name with an int position; the constructor sets
 * nothing.
 */
package com.pelrelin.anfang.bean;

public final class Entry {
    public String code;
    public String name;
    public int position;

    public Entry() {

    }
}
