/*
 * Drives the controller's full, incremental and forced downloads against a fresh copy of the stub
 * catalogue, writing into a temporary folder. A test downloads, may edit the served XML or the
 * saved files, and downloads again. The files a run wrote are the ones whose modification time
 * moved away from OLD.
 */
package com.dorvanex.mvc.controllers.estrella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvanex.mvc.StubCatalogue;
import com.dorvanex.mvc.commands.estrella.TempDownloadAllAppDataRunnable;
import com.dorvanex.mvc.models.estrella.TempAppModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadTest {
	/**
	 * A fixed modification time in milliseconds. Writing a file gives it the current time, so a
	 * file that still has OLD was not rewritten.
	 */
	private static final long OLD = 1000000000000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Path served = null;
	private MainController controller = null;
	private StubCatalogue.Recorder recorder = null;

	@Before
	public void setUp() throws Exception {
		// start launches the server only on its first call. restore then resets the served copy so
		// that edits made by an earlier test do not leak into this one.
		this.served = StubCatalogue.start();
		StubCatalogue.restore();
	}

	private void download(int appId) throws Exception {
		// loadApp clears the singleton models' listeners and state. A new Recorder per call limits
		// ids() to this run's events.
		this.controller = StubCatalogue.loadApp(appId);
		this.recorder = new StubCatalogue.Recorder();
		this.controller.downloadAllAppData(this.recorder, this.tmp.getRoot().getPath());
	}

	private String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(this.tmp.getRoot(), file).toPath()), "UTF-8");
	}

	private String served(String file) throws Exception {
		return new String(Files.readAllBytes(this.served.resolve(file)), "UTF-8");
	}

	private void serve(String file, String content) throws Exception {
		Files.write(this.served.resolve(file), content.getBytes("UTF-8"));
	}

	/** The downloaded files: all of products/ and the files in levels/ other than the level XMLs. */
	private List<File> downloaded() throws Exception {
		List<File> res = new ArrayList<File>();
		try (Stream<Path> all = Files.walk(this.tmp.getRoot().toPath())) {
			// Paths are matched with forward slashes. For example, 1/levels/icono-101.png is kept,
			// 1/levels/level1.xml is dropped, 1/products/121/product-121.xml is kept, and anything
			// under a temp folder is dropped.
			all.map(Path::toFile).filter(File::isFile).filter(f -> !f.getPath().contains("/temp/"))
					.filter(f -> f.getPath().contains("/products/") || !f.getName().endsWith(".xml")).forEach(res::add);
		}
		return res;
	}

	/** Downloads again and returns the files written by that run. */
	private Set<String> downloadAgain(int appId) throws Exception {
		for (File f : this.downloaded()) {
			f.setLastModified(OLD);
		}
		this.download(appId);
		// A TreeSet sorts the relative paths, so its toString can be compared with a fixed list.
		// An empty set means the run wrote nothing.
		Set<String> res = new TreeSet<String>();
		for (File f : this.downloaded()) {
			if (f.lastModified() != OLD) {
				res.add(this.tmp.getRoot().toPath().relativize(f.toPath()).toString());
			}
		}
		return res;
	}

	/** Adds product newId, a copy of product copyOf, to the level file that lists copyOf. */
	private void addProduct(String level, String products, String copyOf, String newId) throws Exception {
		// The new item is spliced in by replacing the closing menu tag, so the level file must
		// contain one. Its subnivel points at products plus newId on the stub host.
		String item = "\t<item>\n\t\t<id-producto>" + newId + "</id-producto>\n\t\t<titulo>Nuevo</titulo>\n\t\t<subnivel>"
				+ "http://dev.config-host.example/" + products + newId + "</subnivel>\n\t\t<Updated-date>2026-12-01</Updated-date>\n\t</item>\n</menu>";
		this.serve(level, this.served(level).replace("</menu>", item));
		// Every occurrence of copyOf in the copied product XML becomes newId, for example 121
		// becomes 125, so the new product carries its own id.
		this.serve(products + newId, this.served(products + copyOf).replace(copyOf, newId));
	}

	@Test
	public void firstDownloadIsFullAndSavesTheXmlWithLocalPaths() throws Exception {
		this.download(1);
		// Drops every line whose id is 7, however many there are, leaving only the final event
		// with id 6.
		assertEquals("6 downloadAllChanged\n", this.recorder.ids().replaceAll("(?m)^7 .*\n", ""));
		assertTrue(ChangesChecker.getInstance().isFullChanges());

		String level1 = this.read("1/levels/level1.xml");
		assertFalse(level1, level1.contains("http://"));
		assertTrue(level1, level1.contains("<subnivel>/1/levels/level2-101.xml</subnivel>"));
		assertTrue(level1, level1.contains("<icono-menu>/1/levels/icono-101.png</icono-menu>"));
		// The percent sequence stays as it is in both the rewritten link and the saved file name;
		// it is not decoded.
		assertTrue(this.read("1/levels/level2-103.xml").contains("<pdf>/1/levels/Rosado_de_L%E1grima.pdf</pdf>"));
		assertTrue(new File(this.tmp.getRoot(), "1/levels/Rosado_de_L%E1grima.pdf").isFile());
		assertTrue(this.read("1/levels/level3-111.xml").contains("<subnivel>/1/products/121/product-121.xml</subnivel>"));
		assertTrue(this.read("1/products/121/product-121.xml").contains("<imagen>/1/products/121/producto-121.jpg</imagen>"));
		// The count of seventeen covers the non-XML files under levels plus every file under
		// products, as downloaded() selects them.
		assertEquals(17, this.downloaded().size());
	}

	@Test
	public void aSecondDownloadWithNothingChangedFetchesNoFile() throws Exception {
		this.download(1);
		assertEquals(new TreeSet<String>(), this.downloadAgain(1));
		assertFalse(ChangesChecker.getInstance().isFullChanges());
	}

	@Test
	public void aChangedUpdatedDateBringsBackThatItemsFilesOnly() throws Exception {
		this.download(1);
		// Only the Updated-date after the first id 102 changes, because (?s:.*?) crosses lines
		// lazily. Java reads a group number after $ only while it names an existing group, and
		// there is one group, so $1 is followed by literal digits.
		this.serve("catalogo/menu/1", this.served("catalogo/menu/1").replaceFirst(
				"(<id>102</id>(?s:.*?)<Updated-date>)[^<]*", "$12026-12-01"));

		// Exactly these four files are rewritten; every other downloaded file keeps OLD.
		assertEquals("[1/levels/icono-102.png, 1/levels/informe-112.pdf, 1/products/122/product-122.xml, "
				+ "1/products/122/producto-122.jpg]", this.downloadAgain(1).toString());
		assertTrue(ChangesChecker.getInstance().isItemChanged("102"));
	}

	@Test
	public void aNewProductUnderAnExistingThirdLevelIsWrittenInTheSameRun() throws Exception {
		this.download(1);
		// The new product goes into third level 111, which is then marked changed. Its report and
		// existing product 121 come again along with the new product XML.
		this.addProduct("catalogo/nivel3/111", "catalogo/producto/", "121", "125");

		assertEquals("[1/levels/informe-111.pdf, 1/products/121/product-121.xml, 1/products/121/producto-121.jpg, "
				+ "1/products/125/product-125.xml]", this.downloadAgain(1).toString());
		assertTrue(ChangesChecker.getInstance().isItemChanged("111"));
	}

	@Test
	public void aNewProductUnderAnExistingFourthLevelIsWrittenInTheSameRun() throws Exception {
		this.download(MainController.APP_BODEGA_ID);
		assertTrue(this.read("466/levels/level3-414.xml").contains("<subnivel>/466/levels/level4-424.xml</subnivel>"));
		assertTrue(this.read("466/levels/level4-424.xml").contains("<subnivel>/466/products/444/product-444.xml</subnivel>"));
		this.addProduct("catalogocdb/nivel4/424", "catalogocdb/producto/", "444", "445");

		// The product items of a third level are fetched on every run, as the runnable does.
		assertEquals("[466/products/431/product-431.xml, 466/products/432/product-432.xml, 466/products/433/product-433.xml, "
				+ "466/products/434/product-434.xml, 466/products/444/product-444.xml, 466/products/445/product-445.xml]",
				this.downloadAgain(MainController.APP_BODEGA_ID).toString());
		assertTrue(ChangesChecker.getInstance().isItemChanged("424"));
	}

	@Test
	public void aDeletedReportIsFetchedAgain() throws Exception {
		this.download(1);
		new File(this.tmp.getRoot(), "1/levels/informe-114.pdf").delete();

		// The item is marked, so the products below it come again too.
		assertEquals("[1/levels/informe-114.pdf, 1/products/124/product-124.xml, 1/products/124/producto-124.jpg]",
				this.downloadAgain(1).toString());
		assertTrue(ChangesChecker.getInstance().isItemChanged("114"));
	}

	@Test
	public void aForcedDownloadFetchesEveryFileAgain() throws Exception {
		this.download(1);
		List<File> before = this.downloaded();
		for (File f : before) {
			f.setLastModified(OLD);
		}
		this.controller.downloadAllAppDataForceDownload(this.recorder, this.tmp.getRoot().getPath());

		// Equal counts show that no file was added or lost, and the loop shows that every earlier
		// file was rewritten.
		assertEquals(before.size(), this.downloaded().size());
		for (File f : before) {
			assertTrue(f.getPath(), f.lastModified() != OLD);
		}
	}

	@Test
	public void aMissingSecondLevelEndsTheDownloadWithAnError() throws Exception {
		// With this second level gone from the stub, its request fails and the run ends with the
		// event of id -1.
		Files.delete(this.served.resolve("catalogo/nivel2/103"));
		this.download(1);
		assertTrue(this.recorder.ids(), this.recorder.ids().endsWith("-1 downloadAllChanged\n"));
	}

	@Test
	public void aProductOnASecondLevelIsLinkedToItsSavedXmlAndChangesNothingElse() throws Exception {
		// The product is added before the first download, so the second level holds a product link
		// from the start.
		this.addProduct("catalogo/nivel2/104", "catalogo/producto/", "124", "125");
		this.download(1);
		assertTrue(this.read("1/levels/level2-104.xml").contains("<subnivel>/1/products/125/product-125.xml</subnivel>"));
		assertTrue(new File(this.tmp.getRoot(), "1/products/125/product-125.xml").isFile());

		this.downloadAgain(1);
		assertFalse(ChangesChecker.getInstance().isFullChanges());
	}

	@Test
	public void urlsWithQueryStringsAreRewrittenToTheirSavedFiles() throws Exception {
		this.serve("catalogo/menu/1", this.served("catalogo/menu/1").replace("icono-101.png", "icono-101.png?v=2")
				.replace("nivel2/101<", "nivel2/101?v=2<"));
		this.serve("catalogo/producto/121", this.served("catalogo/producto/121").replace(".jpg", ".jpg?v=2"));
		this.download(1);
		String level1 = this.read("1/levels/level1.xml");
		// The icon keeps its query string in the saved name, while the sublevel link drops it and
		// points to level2-101.xml.
		assertTrue(level1, level1.contains("<icono-menu>/1/levels/icono-101.png?v=2</icono-menu>"));
		assertTrue(level1, level1.contains("<subnivel>/1/levels/level2-101.xml</subnivel>"));
		assertTrue(new File(this.tmp.getRoot(), "1/levels/icono-101.png?v=2").isFile());
		assertTrue(this.read("1/products/121/product-121.xml").contains("<imagen>/1/products/121/producto-121.jpg?v=2</imagen>"));
		assertTrue(this.read("1/temp/products/121/product-121.xml").contains("<imagen>/1/temp/products/121/producto-121.jpg?v=2</imagen>"));

		this.downloadAgain(1);
		assertFalse(ChangesChecker.getInstance().isFullChanges());
	}

	@Test
	public void theFilesOfThirdLevelItemsAreDownloaded() throws Exception {
		this.serve("files/miniatura-121.png", "miniatura");
		// String.replace adds the icon before every Updated-date in that level file, not only
		// before the first item's.
		this.serve("catalogo/nivel3/111", this.served("catalogo/nivel3/111").replace("<Updated-date>",
				"<icono-menu>http://dev.config-host.example/files/miniatura-121.png</icono-menu>\n\t\t<Updated-date>"));
		this.download(1);
		assertTrue(this.read("1/levels/level3-111.xml").contains("<icono-menu>/1/levels/miniatura-121.png</icono-menu>"));
		assertEquals("miniatura", this.read("1/levels/miniatura-121.png"));
	}

	@Test
	public void aChangePassThatFailsReportsItsError() throws Exception {
		// With the app set to null, the test expects the run to send only the error event, id -1.
		TempAppModel.getInstance().setApp(null);
		StubCatalogue.Recorder recorder = new StubCatalogue.Recorder();
		// run() is called directly, so the runnable works on the test thread and has finished when
		// assertEquals reads the recorder.
		new TempDownloadAllAppDataRunnable(this.tmp.getRoot().getPath(), recorder).run();
		assertEquals("-1 downloadAllChanged\n", recorder.ids());
	}
}
