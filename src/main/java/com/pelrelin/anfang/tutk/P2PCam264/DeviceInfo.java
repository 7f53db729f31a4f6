/*
 * A mutable holder of one camera's display data for the P2P screens. Its fields are public and
 * callers change them directly.
 */
package com.pelrelin.anfang.tutk.P2PCam264;

import android.graphics.Bitmap;

/**
 * One slot of the P2P viewer: the camera's database id, session UUID, nickname, uid, view account,
 * status text, event count, channel and snapshot.
 */
public class DeviceInfo {
	public long dbId;
	public String uuid;
	public String nickName;
	public String uid;
	public String viewAccount;
	public String viewPassword;
	public String statusText;
	public int eventCount;
	public int channelIndex;
	public Bitmap snapshot;
	/**
	 * The constructor does not set this, so every new instance starts with false.
	 */
	public boolean online;

	public DeviceInfo(long dbId, String uuid, String nickName, String uid, String viewAccount,
			String viewPassword, String statusText, int eventCount, int channelIndex, Bitmap snapshot) {
		this.dbId = dbId;
		this.uuid = uuid;
		this.nickName = nickName;
		this.uid = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.statusText = statusText;
		this.eventCount = eventCount;
		this.channelIndex = channelIndex;
		this.snapshot = snapshot;
	}
}
