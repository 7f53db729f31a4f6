package com.pelrelin.anfang.network;

import java.util.ArrayList;

/**
 * Keeps the screens that registered while they want network-driven refreshes; each is held once.
 */
public class NetworkListenerRegistry {
	private static NetworkListenerRegistry instance;
	private final ArrayList<Object> listeners = new ArrayList<Object>();

	public static synchronized NetworkListenerRegistry getInstance() {
		if (instance == null) {
			instance = new NetworkListenerRegistry();
		}
		return instance;
	}

	public synchronized void register(Object listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
