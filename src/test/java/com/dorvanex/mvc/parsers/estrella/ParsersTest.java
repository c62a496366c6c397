/*
 * Checks the two XML parsers on inline strings. LevelKXMLParser turns a menu into Items, and
 * AppConfigKXMLParser turns name/value parameters into an AppConfig.
 */
package com.dorvanex.mvc.parsers.estrella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvanex.mvc.models.estrella.AppConfig;
import com.dorvanex.mvc.models.estrella.Item;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParsersTest {

	@Test
	public void levelItemsSplitTheirListsSkipUnknownTagsAndTakeIdProductoAsAProduct() throws Exception {
		// The Premios text " a.png ###b.png " splits on ### and trims to a.png and b.png. The
		// unknown otro tag is ignored. An item whose id comes in id-producto is a product.
		List<Item> items = LevelKXMLParser.parseItems("<menu><item><id>1</id><otro>x</otro><Premios> a.png ###b.png </Premios>"
				+ "<nombre>Uno</nombre></item><item><id-producto>2</id-producto></item></menu>");

		assertEquals(Arrays.asList("a.png", "b.png"), items.get(0).getPrizes());
		assertEquals("Uno", items.get(0).getName());
		assertFalse(items.get(0).isProduct());
		assertTrue(items.get(1).isProduct());
		assertEquals("2", items.get(1).getId());
	}

	@Test
	public void appConfigIsReadFromTheFirstWrapperOnly() throws Exception {
		AppConfig config = AppConfigKXMLParser.parseItems("<root><wrapper><parameter><name>a</name><value>1</value></parameter>"
				+ "</wrapper><wrapper><parameter><name>b</name><value>2</value></parameter></wrapper></root>");

		assertEquals("1", config.getParameter("a"));
		// Parameter b is in the second wrapper, which is not read, so it comes back null.
		assertNull(config.getParameter("b"));
	}
}
