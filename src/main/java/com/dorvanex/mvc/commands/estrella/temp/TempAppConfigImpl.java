package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.models.estrella.AppConfig;
import com.dorvanex.mvc.models.estrella.TempAppModel;
import com.dorvanex.mvc.parsers.estrella.AppConfigKXMLParser;

import java.io.InputStream;
import java.net.URL;

/**
 * Reads the app config XML from the web service, keeps the raw XML on TempAppModel and returns it
 * parsed.
 */
public class TempAppConfigImpl {
	private String url = null;

	public TempAppConfigImpl(String url) {
		this.url = url;
	}

	public AppConfig execute() throws Exception {
		String xml = null;
		// An error status or an I/O failure throws from openStream or the read.
		try (InputStream in = new URL(this.url).openStream()) {
			// Decoded as UTF-8 regardless of the charset the server declares.
			xml = new String(in.readAllBytes(), "UTF-8");
		}
		// Writes to TempAppModel, so AppModel's config XML is untouched. It is stored before
		// parsing, so malformed XML is kept too.
		TempAppModel.getInstance().setAppConfigXML(xml);
		return AppConfigKXMLParser.parseItems(xml);
	}
}
