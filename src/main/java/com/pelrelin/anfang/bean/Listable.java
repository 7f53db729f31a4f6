/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.pelrelin.anfang.bean;

public interface Listable {
}
