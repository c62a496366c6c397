/*
 * Tests that drive MainController against the catalogue served through StubCatalogue, then check
 * what lands in the shared AppModel and which events a Recorder hears. Each test loads an app with
 * StubCatalogue.loadApp and calls one or more onExecuteWS methods. For browsing, an item from one
 * level's list is passed into the call for the next level. Recorder.ids() gives one "id name" line
 * per event, in arrival order.
 */
package com.dorvanex.mvc.controllers.estrella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dorvanex.mvc.StubCatalogue;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainControllerTest {
	/**
	 * The value the development app config reports as "base-url"; online report links start with
	 * it.
	 */
	private static final String HOST = "http://dev.config-host.example/";

	/**
	 * JUnit makes a fresh directory before each test and deletes it afterwards, so downloads and
	 * saved files do not carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One instance is shared by the controller and the tests, so each assertion reads whatever the
	 * latest call stored.
	 */
	private final AppModel model = AppModel.getInstance();

	/**
	 * Builds an item whose only set field is the sublevel URL, which is enough to ask for a level
	 * the catalogue does not hold.
	 */
	private static Item itemLeadingTo(String sublevel) {
		Item item = new Item();
		item.setSublevel(sublevel);
		return item;
	}

	@Test
	public void appConfigOfTheDevelopmentEnvironmentIsLoadedWithItsEvent() throws Exception {
		StubCatalogue.Recorder recorder = new StubCatalogue.Recorder();
		StubCatalogue.loadApp(1);
		recorder.listen("appConfigChanged");
		MainController controller = new MainController();
		// Synchronous mode makes the event fire before onExecuteWSAppConfig returns, so the
		// assertions below need no waiting.
		controller.setSynchronousMode();
		controller.onExecuteWSAppConfig();

		assertEquals("1 appConfigChanged\n", recorder.ids());
		assertEquals("Hola desde el entorno de desarrollo", model.getAppConfig().getParameter("hola"));
		assertEquals(HOST, model.getAppConfig().getParameter("base-url"));
	}

	@Test
	public void lastUpdateIsTheTrimmedAnswerForTheAppAndAMissingOneIsAnError() throws Exception {
		MainController controller = StubCatalogue.loadApp(1);
		StubCatalogue.Recorder recorder = new StubCatalogue.Recorder();
		recorder.listen("lastUpdateChanged");
		controller.onExecuteWSAppLastUpdate();
		assertEquals("2026-11-02 10:00", model.getLastUpdate());

		controller.setAppGalicia(); // the sample has no last update for app 2
		controller.onExecuteWSAppLastUpdate();
		// Both calls use the same event name; for app 2 the id is -1 instead of a value.
		assertEquals("8 lastUpdateChanged\n-1 lastUpdateChanged\n", recorder.ids());
	}

	@Test
	public void onlineBrowsingWalksAppOneDownToTheProducts() throws Exception {
		MainController controller = StubCatalogue.loadApp(1);
		StubCatalogue.Recorder recorder = new StubCatalogue.Recorder();
		recorder.listen("firstLevelChanged", "secondLevelChanged", "thirdLevelChanged", "productsChanged");

		controller.onExecuteWSFirstLevel();
		assertEquals("[101 Tintos, 102 Blancos, 103 Rosados, 104 Espumosos]", model.getFirstLevel().toString());
		// Index 3 is the fourth item, 104 Espumosos, whose second level is fetched next.
		controller.onExecuteWSSecondLevel(model.getFirstLevel().get(3));
		assertEquals(HOST + "files/informe-114.pdf", model.getSecondLevel().get(0).getReport());
		controller.onExecuteWSThirdLevel(model.getSecondLevel().get(0));
		// The first third-level item is flagged as a product, so it goes straight to
		// onExecuteWSProducts.
		assertTrue(model.getThirdLevel().get(0).isProduct());
		controller.onExecuteWSProducts(model.getThirdLevel().get(0));
		assertEquals("Caja de 6 botellas", model.getProducts().get(0).getPackaging().get(0));
		// Each browsing step fires its own event, with ids 2 to 5 in call order.
		assertEquals("2 firstLevelChanged\n3 secondLevelChanged\n4 thirdLevelChanged\n5 productsChanged\n", recorder.ids());
	}

	@Test
	public void onlineBrowsingOfAppFourSixSixTakesItsOwnMenuAndTheFourthLevel() throws Exception {
		// This app has its own first-level menu and needs onExecuteWSFourthLevel before its
		// products.
		MainController controller = StubCatalogue.loadApp(MainController.APP_BODEGA_ID);

		controller.onExecuteWSFirstLevel();
		assertEquals("[401 Bodega 1, 402 Bodega 2, 403 Bodega 3, 404 Bodega 4]", model.getFirstLevel().toString());
		controller.onExecuteWSSecondLevel(model.getFirstLevel().get(3));
		controller.onExecuteWSThirdLevel(model.getSecondLevel().get(0));
		assertEquals("[424 Crianzas 4, 434 Joven 4]", model.getThirdLevel().toString());
		controller.onExecuteWSFourthLevel(model.getThirdLevel().get(0));
		assertEquals("[444 Crianza 4]", model.getFourthLevel().toString());
		controller.onExecuteWSProducts(model.getFourthLevel().get(0));
		assertEquals("Caja de 12 botellas", model.getProducts().get(0).getPackaging().get(0));
	}

	@Test
	public void offlineBrowsingReadsTheDownloadedFolder() throws Exception {
		MainController controller = StubCatalogue.loadApp(1);
		String dir = this.tmp.getRoot().getPath();
		// Downloads the app's data into the temporary folder first, so offline reads have files to
		// find.
		controller.downloadAllAppData(new StubCatalogue.Recorder(), dir);

		model.setOnlineMode(false);
		model.setOfflinePath(dir);
		controller.onExecuteWSFirstLevel();
		controller.onExecuteWSSecondLevel(model.getFirstLevel().get(3));
		// Online, this report was HOST + "files/informe-114.pdf"; offline it is a path under
		// /1/levels/.
		assertEquals("/1/levels/informe-114.pdf", model.getSecondLevel().get(0).getReport());
		controller.onExecuteWSThirdLevel(model.getSecondLevel().get(0));
		controller.onExecuteWSProducts(model.getThirdLevel().get(0));
		assertEquals("[124 Cava Brut Nature]", model.getProducts().toString());
	}

	@Test
	public void saveFileStoresTheUrlUnderItsResourceName() throws Exception {
		MainController controller = StubCatalogue.loadApp(1);
		String url = HOST + "files/informe-114.pdf";
		controller.saveFile(url, this.tmp.getRoot().getPath());

		// The file name comes from getResourceName on the same URL, so the test does not fix how
		// that name is derived.
		File saved = new File(this.tmp.getRoot(), controller.getResourceName(url));
		assertEquals("informe Cava Brut\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void asynchronousModeDeliversTheEventFromAWorkerThread() throws Exception {
		StubCatalogue.loadApp(1);
		// Cleared so the final check passes only if the worker thread stores the value again.
		model.setLastUpdate(null);
		MainController controller = new MainController(); // asynchronous by default
		StubCatalogue.Recorder recorder = new StubCatalogue.Recorder();
		recorder.listen("lastUpdateChanged");

		controller.onExecuteWSAppLastUpdate();
		// Waits at most 400 × 50 ms, about 20 seconds, and stops as soon as one event arrives.
		for (int i = 0; i < 400 && recorder.events.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("8 lastUpdateChanged\n", recorder.ids());
		assertNotSame(Thread.currentThread(), recorder.threads.get(0));
		assertEquals("2026-11-02 10:00", model.getLastUpdate());
	}

	@Test
	public void aMissingSecondLevelIsReportedUnderTheSecondLevelType() throws Exception {
		MainController controller = StubCatalogue.loadApp(1);
		StubCatalogue.Recorder recorder = new StubCatalogue.Recorder();
		recorder.listen("firstLevelChanged", "secondLevelChanged");

		// Level 999 is not in the sample. The failure shows as -1 on secondLevelChanged, with no
		// firstLevelChanged event.
		controller.onExecuteWSSecondLevel(itemLeadingTo(HOST + "catalogo/nivel2/999"));
		assertEquals("-1 secondLevelChanged\n", recorder.ids());
	}
}
