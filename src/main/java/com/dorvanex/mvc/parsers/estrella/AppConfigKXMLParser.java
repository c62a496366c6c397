/*
 * Reads an XML string into an AppConfig. The text is encoded as UTF-8 and pulled with kXML, and
 * each parameter element one level below the root's first child yields a name/value pair passed to
 * addParameter. parseParameter consumes one parameter and leaves the parser on its end tag, so the
 * loop's nextTag can step to the next sibling.
 */
package com.dorvanex.mvc.parsers.estrella;

import com.dorvanex.mvc.models.estrella.AppConfig;
import com.dorvanex.mvc.models.estrella.AppConfigParameter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfigKXMLParser {

	public static AppConfig parseItems(final String str) throws Exception {
		AppConfig appConfig = new AppConfig();
		InputStream inputStream = new ByteArrayInputStream(str.getBytes("UTF-8"));

		KXmlParser parser = new KXmlParser();
		parser.setInput(inputStream, "UTF-8");
		// The three calls reach the root, its first child and that child's first child. Nothing
		// catches errors here, so a null str or malformed XML throws to the caller.
		parser.nextTag();
		parser.nextTag();
		parser.nextTag();
		while (parser.getEventType() != XmlPullParser.END_TAG) {

			String name = parser.getName();
			if ("parameter".equals(name)) {
				AppConfigParameter parameter = parseParameter(parser);
				appConfig.addParameter(parameter.getName(), parameter.getValue());
			}
			parser.nextTag();
		}

		return appConfig;
	}

	private static AppConfigParameter parseParameter(final KXmlParser parser) throws XmlPullParserException, IOException {
		AppConfigParameter item = new AppConfigParameter();
		parser.nextTag();
		while (parser.getEventType() != XmlPullParser.END_TAG) {

			String name = parser.getName();
			if (name.equals("name")) {
				item.setName(parser.nextText());
			} else if (name.equals("value")) {
				item.setValue(parser.nextText());
			}
			parser.nextTag();
		}
		return item;
	}
}
