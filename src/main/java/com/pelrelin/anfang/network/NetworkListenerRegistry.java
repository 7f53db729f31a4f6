/*
 * A process-wide registry whose weak references still let registered screens be garbage collected.
 */
package com.pelrelin.anfang.network;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the screens that registered while they want network-driven refreshes; each is held once.
 */
public class NetworkListenerRegistry {
	private static NetworkListenerRegistry instance;
	private final ArrayList<WeakReference<Object>> listeners = new ArrayList<WeakReference<Object>>();

	public static synchronized NetworkListenerRegistry getInstance() {
		if (instance == null) {
			instance = new NetworkListenerRegistry();
		}
		return instance;
	}

	public synchronized void register(Object listener) {
		for (Iterator<WeakReference<Object>> it = listeners.iterator(); it.hasNext();) {
			// Cleared entries are dropped during the scan. If an equal listener is already held,
			// register does nothing.
			Object held = it.next().get();
			if (held == null) {
				it.remove();
			} else if (held.equals(listener)) {
				return;
			}
		}
		listeners.add(new WeakReference<Object>(listener));
	}
}
