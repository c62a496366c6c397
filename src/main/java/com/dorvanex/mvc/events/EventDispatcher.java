package com.dorvanex.mvc.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the listeners of each event type, each listener once per type, and calls them on the
 * dispatching thread. The models are shared with the worker threads of asynchronous mode, so the
 * lists are guarded, and each event goes to a copy of its list so a listener may add or remove
 * listeners while it runs.
 */
public class EventDispatcher implements Dispatcher {
	private HashMap<String, List<EventListener>> listeners = null;

	public EventDispatcher() {
		this.listeners = new HashMap<String, List<EventListener>>();
	}

	public synchronized void addListener(String type, EventListener listener) {
		List<EventListener> list = this.listeners.get(type);
		if (list == null) {
			list = new ArrayList<EventListener>();
			this.listeners.put(type, list);
		}
		// Adding the same listener twice for a type is ignored, so it is called once per event.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeListener(String type, EventListener listener) {
		List<EventListener> list = this.listeners.get(type);
		if (list != null) {
			// Removing an unknown listener or type does nothing; a list emptied this way stays in
			// the map.
			list.remove(listener);
		}
	}

	public synchronized void removeListeners() {
		this.listeners.clear();
	}

	public synchronized boolean hasListener(String type, EventListener listener) {
		List<EventListener> list = this.listeners.get(type);
		return list != null && list.contains(listener);
	}

	public void dispatchEvent(Event event) {
		List<EventListener> copy = null;
		// The source is set even when no listener hears the event.
		event.setSource(this);
		synchronized (this) {
			List<EventListener> list = this.listeners.get(event.getType());
			if (list == null) {
				return;
			}
			// Listeners are called after the lock is released, so a slow listener does not block
			// other threads that add listeners or dispatch.
			copy = new ArrayList<EventListener>(list);
		}
		for (EventListener listener : copy) {
			listener.onEvent(event);
		}
	}
}
