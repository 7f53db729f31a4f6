/*
 * Holds the attributes of one updatecheck element parsed from the update reply.
 */
package com.pelrelin.anfang.update;

public final class UpdateInfo {

	public String arguments;
	public String codebase;
	public String hash;
	public boolean isForce;
	public long size;
	public String updateMsg;
	public String version;
	
}
