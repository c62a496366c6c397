package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.models.estrella.Product;
import com.dorvanex.mvc.models.estrella.TempAppModel;
import com.dorvanex.mvc.parsers.estrella.ProductKXMLParser;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Reads a products XML from the web service, keeps the raw XML on TempAppModel and returns it
 * parsed.
 */
public class TempProductsImpl {
	private String url = null;

	public TempProductsImpl(String url) {
		this.url = url;
	}

	public List<Product> execute() throws Exception {
		String xml = null;
		// An error status or an I/O failure throws from openStream or the read.
		try (InputStream in = new URL(this.url).openStream()) {
			xml = new String(in.readAllBytes(), "UTF-8");
		}
		// Set only after the stream is read and closed, so a failed request leaves the model's
		// previous XML; a parse failure below still leaves this one stored.
		TempAppModel.getInstance().setCurrentProductXML(xml);
		return ProductKXMLParser.parseItems(xml);
	}
}
