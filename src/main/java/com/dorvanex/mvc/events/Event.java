/*
 * Contract for an event with a fixed id, type and message, and a settable source.
 */
package com.dorvanex.mvc.events;

public interface Event {

	int getId();
	String getType();
	String getMessage();
	Object getSource();
	void setSource(Object source);
}
