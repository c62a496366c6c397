package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.TempAppModel;
import com.dorvanex.mvc.parsers.estrella.LevelKXMLParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Reads a second level XML from the file at path, keeps the raw XML on TempAppModel and returns it
 * parsed.
 */
public class TempSecondLevelFileImpl {
	private String path = null;

	public TempSecondLevelFileImpl(String path) {
		this.path = path;
	}

	public List<Item> execute() throws Exception {
		// Decoded as UTF-8 whatever the platform charset; a missing or unreadable file throws
		// here, before the model is touched.
		String xml = new String(Files.readAllBytes(Paths.get(this.path)), "UTF-8");
		// Stored before parsing, so the model keeps this XML even if parsing it below then fails.
		TempAppModel.getInstance().setSecondLevelXML(xml);
		return LevelKXMLParser.parseItems(xml);
	}
}
