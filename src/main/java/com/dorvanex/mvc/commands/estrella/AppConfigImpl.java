package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.models.estrella.AppConfig;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.parsers.estrella.AppConfigKXMLParser;

import java.io.InputStream;
import java.net.URL;

/**
 * Reads the app config XML from the web service, keeps the raw XML on AppModel and returns it
 * parsed.
 */
public class AppConfigImpl {
	private String url = null;

	public AppConfigImpl(String url) {
		this.url = url;
	}

	public AppConfig execute() throws Exception {
		String xml = null;
		// An error status or an I/O failure throws from openStream or the read.
		try (InputStream in = new URL(this.url).openStream()) {
			// The whole body is held in memory and decoded as UTF-8, whatever charset the server
			// declares.
			xml = new String(in.readAllBytes(), "UTF-8");
		}
		// Stored before parsing, so malformed XML still reaches setAppConfigXML while the parsed
		// config is not returned.
		AppModel.getInstance().setAppConfigXML(xml);
		return AppConfigKXMLParser.parseItems(xml);
	}
}
