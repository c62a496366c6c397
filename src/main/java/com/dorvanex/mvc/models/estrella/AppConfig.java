package com.dorvanex.mvc.models.estrella;

import java.util.HashMap;

/**
 * The app config parameters by name.
 */
public class AppConfig {
	private HashMap<String, String> parameters = null;

	public AppConfig() {
		this.parameters = new HashMap<String, String>();
	}

	public void addParameter(String name, String value) {
		// Adding a name twice keeps the later value.
		this.parameters.put(name, value);
	}

	/**
	 * Returns null when the config has no parameter of that name.
	 */
	public String getParameter(String name) {
		return this.parameters.get(name);
	}
}
