/*
 * Adds the connection details to the SDK Camera, plus a random UUID made once per instance.
 */
package com.pelrelin.anfang.tutk.P2PCam264;

import java.util.UUID;

import com.tutk.IOTC.Camera;

/**
 * An SDK camera session with the name, uid and view account it was created for. Each session has
 * its own UUID, which the IOTC callbacks pass on as the requesting device.
 */
public class P2PCamera extends Camera {
	public String name;
	public String uid;
	public String viewAccount;
	public String viewPassword;
	public int state;
	private final String uuid = UUID.randomUUID().toString();

	public P2PCamera(String name, String uid, String viewAccount, String viewPassword) {
		this.name = name;
		this.uid = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
	}

	/**
	 * Delegates to the SDK's static init and touches no instance state.
	 */
	public static void init() {
		Camera.init();
	}

	public String getUUID() {
		return uuid;
	}
}
