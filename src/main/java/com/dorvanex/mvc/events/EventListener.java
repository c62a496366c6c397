/*
 * Callback interface through which a listener receives an Event in onEvent.
 */
package com.dorvanex.mvc.events;

public interface EventListener {
	void onEvent(Event event);
}
