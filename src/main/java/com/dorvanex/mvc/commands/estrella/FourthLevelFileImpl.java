package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.parsers.estrella.LevelKXMLParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Reads a fourth level XML from the file at path, keeps the raw XML on AppModel and returns it
 * parsed.
 */
public class FourthLevelFileImpl {
	private String path = null;

	public FourthLevelFileImpl(String path) {
		this.path = path;
	}

	public List<Item> execute() throws Exception {
		// A missing or unreadable file throws here, before AppModel is touched.
		String xml = new String(Files.readAllBytes(Paths.get(this.path)), "UTF-8");
		// Stored before parsing, so malformed XML still reaches setFourthLevelXML.
		AppModel.getInstance().setFourthLevelXML(xml);
		return LevelKXMLParser.parseItems(xml);
	}
}
