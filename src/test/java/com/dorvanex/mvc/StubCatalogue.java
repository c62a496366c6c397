package com.dorvanex.mvc;

import com.dorvanex.mvc.controllers.estrella.MainController;
import com.dorvanex.mvc.events.Event;
import com.dorvanex.mvc.events.EventListener;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.TempAppModel;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Starts stubs/CatalogueServer.java once per test run on a free loopback port, serving a copy of
 * stubs/catalogue that a test may change, and points the JVM proxy setting at it, as the README's
 * start does for the program.
 */
public class StubCatalogue {
	private static final Path SAMPLE = Paths.get("stubs", "catalogue");
	private static Path served = null;
	private static Process server = null;

	public static synchronized Path start() throws Exception {
		// Only the first call starts the server; later calls return the same served directory,
		// which restore resets.
		if (server == null) {
			served = Files.createTempDirectory("catalogue");
			restore();
			int port;
			// Port 0 picks a free port; the socket is closed so the server can bind it, though
			// another process could take it first.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			// Runs the single-file source with the same JDK as the tests; inheritIO puts its
			// output in the test log.
			server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
					"stubs/CatalogueServer.java", served.toString(), String.valueOf(port)).inheritIO().start();
			// Nothing else stops the server, so it is killed when the test JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Tries every 100 ms for up to 60 seconds and rethrows the connect failure once time
			// runs out or the process has died.
			long end = System.currentTimeMillis() + 60000;
			while (true) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					break;
				} catch (IOException e) {
					if (System.currentTimeMillis() > end || !server.isAlive()) {
						throw e;
					}
					Thread.sleep(100);
				}
			}
			// Plain HTTP URL connections in this JVM then go through the stub, so the catalogue
			// host names need not resolve.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		return served;
	}

	/** Puts the served copy back as the sample catalogue is. */
	public static void restore() throws IOException {
		try (Stream<Path> old = Files.walk(served)) {
			// Deepest paths first, so each directory is already empty when its turn comes; the
			// served root is kept.
			old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(served)).map(Path::toFile).forEach(File::delete);
		}
		try (Stream<Path> sample = Files.walk(SAMPLE)) {
			for (Path p : (Iterable<Path>) sample::iterator) {
				Path target = served.resolve(SAMPLE.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Clears the singleton models' listeners and the state that steers the browsing, and returns a
	 * synchronous controller with the development config of the app loaded, online.
	 */
	public static MainController loadApp(int appId) throws Exception {
		start();
		AppModel.getInstance().removeListeners();
		TempAppModel.getInstance().removeListeners();
		AppModel.getInstance().setFourthLevel(null);
		AppModel.getInstance().setOnlineMode(true);
		MainController controller = new MainController();
		controller.setSynchronousMode();
		controller.setDevelopmentEnvironment();
		if (appId == MainController.APP_BODEGA_ID) {
			controller.setAppBodega();
		} else {
			controller.setAppNacional();
		}
		controller.onExecuteWSAppConfig();
		return controller;
	}

	/** Keeps every event it hears, with the thread that delivered it. */
	public static class Recorder implements EventListener {
		public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
		public final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

		public void onEvent(Event event) {
			this.threads.add(Thread.currentThread());
			this.events.add(event);
		}

		public void listen(String... types) {
			for (String type : types) {
				AppModel.getInstance().addListener(type, this);
			}
		}

		public String ids() {
			StringBuilder res = new StringBuilder();
			// Iterating a synchronized list needs its lock, or an event delivered meanwhile could
			// make the loop throw.
			synchronized (this.events) {
				for (Event event : this.events) {
					res.append(event.getId()).append(' ').append(event.getType()).append('\n');
				}
			}
			return res.toString();
		}
	}
}
