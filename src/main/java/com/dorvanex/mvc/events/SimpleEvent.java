package com.dorvanex.mvc.events;

/**
 * Plain event: an id, a type string, an optional message and the dispatcher that sent it.
 */
public class SimpleEvent implements Event {
	private int id = 0;
	private String type = null;
	private String message = null;
	private Object source = null;

	public SimpleEvent(int id, String type) {
		this.id = id;
		this.type = type;
	}

	public SimpleEvent(int id, String type, String message) {
		this(id, type);
		this.message = message;
	}

	public int getId() {
		return this.id;
	}

	public String getType() {
		return this.type;
	}

	public String getMessage() {
		return this.message;
	}

	public Object getSource() {
		return this.source;
	}

	/**
	 * Set by the dispatcher on every dispatch, so an event sent twice reports the last dispatcher
	 * that sent it.
	 */
	public void setSource(Object source) {
		this.source = source;
	}
}
