/*
 * Empty class; AddCameraThread passes it to LogHelper.logDebug as the log tag class.
 */
package com.pelrelin.anfang.common;

public class AddCameraLogTag
{
}
