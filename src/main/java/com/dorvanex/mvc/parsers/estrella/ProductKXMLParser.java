/*
 * Turns an XML string into a list of Product objects with kXML. parseItems walks the root's
 * children, hands each item element to parseItem, skips other elements' text, and returns what it
 * has read if parsing fails. parseItem maps child elements by case-insensitive name onto Product
 * setters, and several fields hold lists built by splitting the text on ### and trimming each
 * piece.
 */
package com.dorvanex.mvc.parsers.estrella;

import com.dorvanex.mvc.models.estrella.Product;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductKXMLParser {

	public static List<Product> parseItems(final String str) throws Exception {
		List<Product> lProducts = new ArrayList<Product>();
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(str.getBytes("UTF-8"));

            KXmlParser parser = new KXmlParser();
            parser.setInput(inputStream, "UTF-8");
            // These reach the root start tag and then its first child, so only the root's direct
            // children are visited.
            parser.nextTag();
            parser.nextTag();
            while(parser.getEventType() != XmlPullParser.END_TAG) {

                String name = parser.getName();
                if("item".equals(name)) {
					Product item = parseItem(parser);
					lProducts.add(item);
                } else {
					// Skipping another element's text keeps the items after it.
					parser.nextText();
				}
				// Moves from the end tag of the element just handled to the next sibling or to the
				// root's end tag, which ends the loop.
				parser.nextTag(); 
            }
        } catch(Exception ex) {
            // On a parse error, return the products read so far
        } finally {
			// A null str leaves the stream uncreated, and the list comes back empty.
			if (inputStream != null) {
				inputStream.close();
			}
        }
		return lProducts;
	}

	/**
	 * Starts on an item start tag and finishes on its end tag. Each child is read with nextText,
	 * which leaves the parser on that child's end tag for the nextTag at the bottom of the loop.
	 */
	private static Product parseItem(final KXmlParser parser) throws XmlPullParserException, IOException {
		Product item = new Product();
		parser.nextTag();
		while (parser.getEventType() != XmlPullParser.END_TAG) {

			String name = parser.getName();
			// Matching ignores case, so ID-PRODUCTO or Id-Producto reach the same setter.
			if (name.equalsIgnoreCase("id-producto")) {
				item.setId(parser.nextText());
			} else if (name.equalsIgnoreCase("categorizacion")) {
				item.setCategory(parser.nextText());
			} else if (name.equalsIgnoreCase("titulo")) {
				item.setName(parser.nextText());
			} else if (name.equalsIgnoreCase("familia")) {
				String sExtra = parser.nextText();
				List<String> lExtra = null;
				if (sExtra != null) {
					// For familia text "Red ### White" the split gives "Red " and " White", stored
					// as [Red, White]. A trailing ### adds no empty entry because split drops
					// trailing empty pieces.
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String extra = extras[i].trim();
							// The list is made on the first piece, so it stays null only when the
							// text splits into no pieces, such as text made solely of ###.
							if (lExtra == null) {
								lExtra = new ArrayList<String>();
							}
							lExtra.add(extra);
						}
					}
				}
				item.setFamily(lExtra);
			} else if (name.equalsIgnoreCase("imagen-marca")) {
				String sExtra = parser.nextText();
				List<String> lExtra = null;
				if (sExtra != null) {
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String extra = extras[i].trim();
							if (lExtra == null) {
								lExtra = new ArrayList<String>();
							}
							lExtra.add(extra);
						}
					}
				}
				item.setFamilyImages(lExtra);
			} else if (name.equalsIgnoreCase("fondo-columna")) {
	            item.setBackgroundImage(parser.nextText());
			} else if (name.equalsIgnoreCase("imagen")) {
	            item.setImage(parser.nextText());
			} else if (name.equalsIgnoreCase("imagen-small")) {
	            item.setImageSmall(parser.nextText());
			} else if (name.equalsIgnoreCase("Descripcion-Imagen")) {
	            item.setImageDescription(parser.nextText());
			} else if (name.equalsIgnoreCase("EAN")) {
	            item.setEAN(parser.nextText());
			} else if (name.equalsIgnoreCase("Updated-date")) {
	            item.setUpdate(parser.nextText());
			} else if (name.equalsIgnoreCase("Paletizacion")) {
	            String sHtml = parser.nextText();
	    		List<String> lhtmls = null;
				if (sHtml != null) {
					String[] htmls = sHtml.split("###");
					if (htmls != null) {
						for (int i = 0; i < htmls.length; i++) {
							String html = htmls[i].trim();
							if (lhtmls == null) {
								lhtmls = new ArrayList<String>();
							}
							lhtmls.add(html);
						}
					}
				}
				item.setPackaging(lhtmls);
			} else if (name.equalsIgnoreCase("Opciones")) {
	            String sExtra = parser.nextText();
				List<String> lExtra = null;
				if (sExtra != null) {
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String opcion = extras[i].trim();
							if (lExtra == null) {
								lExtra = new ArrayList<String>();
							}
							lExtra.add(opcion);
						}
					}
				}
				item.setOptions(lExtra);
			} else if (name.equalsIgnoreCase("Opciones-Imagenes")) {
	            String sExtra = parser.nextText();
				List<String> lExtra = null;
				if (sExtra != null) {
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String imagen = extras[i].trim();
							if (lExtra == null) {
								lExtra = new ArrayList<String>();
							}
							lExtra.add(imagen);
						}
					}
				}
				item.setOptionsImages(lExtra);
			} else if (name.equalsIgnoreCase("Gallery")) {
	            String sExtra = parser.nextText();
				List<String> lExtra = null;
				if (sExtra != null) {
					String[] extras = sExtra.split("###");
					if (extras != null) {
						for (int i = 0; i < extras.length; i++) {
							String image = extras[i].trim();
							if (lExtra == null) {
								lExtra = new ArrayList<String>();
							}
							lExtra.add(image);
						}
					}
				}
				item.setGalleriesImages(lExtra);
			} else {
				// Unknown children are read and discarded so the walk continues past them. A child
				// containing nested elements makes nextText throw, which ends the whole parse with
				// the products read so far.
				parser.nextText();
			}
			parser.nextTag(); 
		}
		return item;
	}
}
