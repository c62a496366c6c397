package com.dorvanex.mvc.commands.estrella;

import java.io.InputStream;
import java.net.URL;

/**
 * Asks the web service for the app's last update and returns the answer trimmed.
 */
public class LastUpdateImpl {
	private String url = null;

	public LastUpdateImpl(String url) {
		this.url = url;
	}

	public String execute() throws Exception {
		String res = null;
		// An error status or an I/O failure throws from openStream or the read.
		try (InputStream in = new URL(this.url).openStream()) {
			res = new String(in.readAllBytes(), "UTF-8");
		}
		// trim drops surrounding spaces and line breaks. A blank body gives the empty string.
		return res.trim();
	}
}
