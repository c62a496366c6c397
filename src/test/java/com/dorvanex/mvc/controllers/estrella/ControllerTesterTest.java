/*
 * Runs ControllerTester.main end to end against the stub catalogue and captures what it prints. It
 * then checks the printed sequence, the files saved under the temporary folder, and an online
 * second-level browse made with a fresh synchronous controller.
 */
package com.dorvanex.mvc.controllers.estrella;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvanex.mvc.StubCatalogue;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ControllerTesterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Swaps System.out for a UTF-8 buffer while run executes and puts the old stream back in
	 * finally, so a failing run cannot leave later output captured. The buffer is decoded with the
	 * same charset it was written in.
	 */
	private static String printed(Runnable run) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	public void mainDownloadsTheAppThenBrowsesItOfflineAndFindsTheSavedReport() throws Exception {
		// Starts the stub, sets the proxy and resets the shared models before main runs. The
		// controller it returns is not needed here.
		StubCatalogue.loadApp(1);
		String dir = this.tmp.getRoot().getPath();

		String out = printed(() -> ControllerTester.main(new String[] { dir, "1", "s" }));
		assertTrue(out, out.startsWith("SINCRONO\nHola desde el entorno de desarrollo\n2.1\n"));
		assertTrue(out, out.contains("Fin de descarga\n2026-11-02 10:00\n"
				+ "[101 Tintos, 102 Blancos, 103 Rosados, 104 Espumosos]\n[114 Cava Brut]\nSeleccion de cava brut.\n"
				+ "/1/levels/informe-114.pdf\n[124 Cava Brut Nature]\n[124 Cava Brut Nature]\nCaja de 6 botellas\n"));
		assertTrue(out, out.endsWith("fin\n"));
		// Each saved file lies under the app id folder, here dir/1/.
		for (String file : new String[] { "levels/level1.xml", "levels/icono-101.png", "levels/informe-114.pdf",
				"products/124/product-124.xml", "products/124/producto-124.jpg" }) {
			assertTrue(file, new File(dir, "1/" + file).isFile());
		}

		// Browsing online, the remote report is found where saveFile stores it.
		AppModel.getInstance().setOnlineMode(true);
		MainController controller = new MainController();
		controller.setSynchronousMode();
		Item item = new Item();
		// A full host URL, which the proxy set by StubCatalogue sends to the stub server.
		item.setSublevel("http://dev.config-host.example/catalogo/nivel2/104");
		out = printed(() -> controller.onExecuteWSSecondLevel(item));
		assertTrue(out, out.contains("http://dev.config-host.example/files/informe-114.pdf\n"));
		assertTrue(out, out.endsWith("Caja de 6 botellas\n"));
		assertFalse(out, out.contains("hay que descargar"));
	}
}
