package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Product;
import com.dorvanex.mvc.parsers.estrella.ProductKXMLParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Reads a products XML from the file at path, keeps the raw XML on AppModel and returns it parsed.
 */
public class ProductsFileImpl {
	private String path = null;

	public ProductsFileImpl(String path) {
		this.path = path;
	}

	public List<Product> execute() throws Exception {
		// A missing or unreadable file throws here, before AppModel is touched.
		String xml = new String(Files.readAllBytes(Paths.get(this.path)), "UTF-8");
		// Stored before parsing, so malformed XML still reaches setCurrentProductXML.
		AppModel.getInstance().setCurrentProductXML(xml);
		return ProductKXMLParser.parseItems(xml);
	}
}
