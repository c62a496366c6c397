package com.dorvanex.mvc.models.estrella;

/**
 * One name and value pair of the app config.
 */
public class AppConfigParameter {
	/**
	 * Both fields stay null until their setters run.
	 */
	private String name = null;
	private String value = null;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
