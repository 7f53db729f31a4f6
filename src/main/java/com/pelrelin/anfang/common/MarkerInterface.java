/*
 * Empty interface with no methods; a type can implement it only as a tag.
 */
package com.pelrelin.anfang.common;

public abstract interface MarkerInterface
{
}
