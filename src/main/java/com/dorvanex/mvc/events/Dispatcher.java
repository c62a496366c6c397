/*
 * Contract for registering listeners under an event type string, checking or removing them, and
 * sending events.
 */
package com.dorvanex.mvc.events;

public interface Dispatcher {
	void addListener(String type, EventListener listener);
	void removeListener(String type, EventListener listener);
	void removeListeners();
	boolean hasListener(String type, EventListener listener);
	void dispatchEvent(Event event);
}
