package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.parsers.estrella.LevelKXMLParser;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Reads the first level XML from the web service, keeps the raw XML on AppModel and returns it
 * parsed.
 */
public class FirstLevelImpl {
	private String url = null;

	public FirstLevelImpl(String url) {
		this.url = url;
	}

	public List<Item> execute() throws Exception {
		String xml = null;
		// An error status or an I/O failure throws from openStream or the read.
		try (InputStream in = new URL(this.url).openStream()) {
			// Decoded as UTF-8 regardless of the charset the server declares.
			xml = new String(in.readAllBytes(), "UTF-8");
		}
		// Stored before parsing, so a parse failure still passes the new XML to setFirstLevelXML.
		AppModel.getInstance().setFirstLevelXML(xml);
		return LevelKXMLParser.parseItems(xml);
	}
}
