package com.dorvanex.mvc.models.estrella;

/**
 * The app whose catalogue is loaded: the id the web service knows it by and its name.
 */
public class App {
	private int id = 0;
	private String name = null;

	/**
	 * Nothing changes the id or name after construction.
	 */
	public App(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return this.id;
	}
}
