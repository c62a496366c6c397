/*
 * Turns an XML string into a list of Item objects with kXML. parseItems walks the root's children,
 * passes each item element to parseItem and skips the text of any other element. parseItem reads
 * the item's child elements by case-insensitive name into Item setters, and splits some values on
 * ### into trimmed string lists. Each helper leaves the parser on the end tag of the element it
 * consumed, which lets the caller's nextTag move to the next sibling.
 */
package com.dorvanex.mvc.parsers.estrella;

import com.dorvanex.mvc.models.estrella.Item;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LevelKXMLParser {

	public static List<Item> parseItems(final String str) throws Exception {
		List<Item> lItems = new ArrayList<Item>();
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(str.getBytes("UTF-8"));

			KXmlParser parser = new KXmlParser();
			parser.setInput(inputStream, "UTF-8");
			// The first nextTag reaches the root start tag and the second its first child; the
			// loop then runs until the root's end tag.
			parser.nextTag();
			parser.nextTag();
			while (parser.getEventType() != XmlPullParser.END_TAG) {

				String name = parser.getName();
				if ("item".equals(name)) {
					Item item = parseItem(parser);
					lItems.add(item);
				} else {
					// Skipping another element's text keeps the items after it.
					parser.nextText();
				}
				// After an item or a skipped element the parser sits on that element's end tag, so
				// this moves to the next sibling's start tag or to the root's end tag.
				parser.nextTag();
			}
		} catch (Exception ex) {
			// On a parse error, return the items read so far
		} finally {
			// If str is null, getBytes throws before inputStream is assigned, and the list comes
			// back empty.
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return lItems;
	}

	/**
	 * Expects the parser on an item start tag and returns with it on the matching end tag. Every
	 * child is read with nextText, so a child holding elements instead of text throws, and
	 * parseItems then keeps only the items before it.
	 */
	private static Item parseItem(final KXmlParser parser) throws XmlPullParserException, IOException {
		Item item = new Item();
		parser.nextTag();
		while (parser.getEventType() != XmlPullParser.END_TAG) {

			String name = parser.getName();
			// nombre and titulo both set the name, and subnivel and detalle both set the sublevel,
			// so when both tags appear the later one in the document wins.
			if (name.equalsIgnoreCase("nombre")) {
				item.setName(parser.nextText());
			} else if (name.equalsIgnoreCase("titulo")) {
				item.setName(parser.nextText());
			} else if (name.equalsIgnoreCase("id")) {
				item.setId(parser.nextText());
			} else if (name.equalsIgnoreCase("id-producto")) {
				// id-producto marks the item as a product and also fills the same id that an id
				// tag would.
				item.setProduct(true);
				item.setId(parser.nextText());
			} else if (name.equalsIgnoreCase("subnivel")) {
				item.setSublevel(parser.nextText());
			} else if (name.equalsIgnoreCase("detalle")) {
				item.setSublevel(parser.nextText());
			} else if (name.equalsIgnoreCase("icono-menu")) {
				item.setIcon(parser.nextText());
			} else if (name.equalsIgnoreCase("fondo-extras")) {
				item.setExtraBackgroundImage(parser.nextText());
			} else if (name.equalsIgnoreCase("pdf")) {
				item.setPdf(parser.nextText());
			} else if (name.equalsIgnoreCase("Fondo-seccion")) {
				item.setBackgroundImage(parser.nextText());
			} else if (name.equalsIgnoreCase("Informe")) {
				item.setReport(parser.nextText());
			} else if (name.equalsIgnoreCase("Updated-date")) {
				item.setUpdate(parser.nextText());
			} else if (name.equalsIgnoreCase("Ficha-de-cata")) {
				item.setFichaCata(parser.nextText());
			} else if (name.equalsIgnoreCase("Logotipo")) {
				item.setLogo(parser.nextText());
			} else if (name.equalsIgnoreCase("Descripcion")) {
				item.setDescription(parser.nextText());
			} else if (name.equalsIgnoreCase("Premios")) {
				String sPrizes = parser.nextText();
				List<String> lPrizes = null;
				if (sPrizes != null) {
					// Splitting "A ### B###" gives "A " and " B" and drops the trailing empty
					// piece, so the list becomes [A, B]. Text made only of ### splits to nothing
					// and leaves the list null.
					String[] premios = sPrizes.split("###");
					if (premios != null) {
						for (int i = 0; i < premios.length; i++) {
							String premio = premios[i].trim();
							// The list is created on the first piece, so empty text, which splits
							// to one empty piece, yields a list holding one empty string rather
							// than null.
							if (lPrizes == null) {
								lPrizes = new ArrayList<String>();
							}
							lPrizes.add(premio);
						}
					}
				}
				item.setPrizes(lPrizes);
			} else if (name.equalsIgnoreCase("Imagen-extra")) {
				String sExtra = parser.nextText();
				List<String> lImages = null;
				if (sExtra != null) {
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String image = extras[i].trim();
							if (lImages == null) {
								lImages = new ArrayList<String>();
							}
							lImages.add(image);
						}
					}
				}
				item.setExtraImages(lImages);
			} else if (name.equalsIgnoreCase("Descripcion-Imagen-extra")) {
				String sExtra = parser.nextText();
				List<String> lValues = null;
				if (sExtra != null) {
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String image = extras[i].trim();
							if (lValues == null) {
								lValues = new ArrayList<String>();
							}
							lValues.add(image);
						}
					}
				}
				item.setExtraImagesDescription(lValues);
			} else if (name.equalsIgnoreCase("Video-extra")) {
				String sExtra = parser.nextText();
				List<String> lImages = null;
				if (sExtra != null) {
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String image = extras[i].trim();
							if (lImages == null) {
								lImages = new ArrayList<String>();
							}
							lImages.add(image);
						}
					}
				}
				item.setExtraVideos(lImages);
			} else if (name.equalsIgnoreCase("Descripcion-Video-extra")) {
				String sExtra = parser.nextText();
				List<String> lValues = null;
				if (sExtra != null) {
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String image = extras[i].trim();
							if (lValues == null) {
								lValues = new ArrayList<String>();
							}
							lValues.add(image);
						}
					}
				}
				item.setExtraVideosDescription(lValues);
			} else {
				// Unrecognised children are consumed the same way, so new tags are ignored rather
				// than breaking the walk.
				parser.nextText();
			}
			parser.nextTag();
		}
		return item;
	}
}
