/*
 * One-method callback interface; implementers get a bare notification with no data.
 */
package com.pelrelin.anfang.common;

public abstract interface CancelCallback
{
  public abstract void onCancel();
}
