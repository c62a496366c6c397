/*
 * STAND-IN for the catalogue web service (the hosts named in MainController, such as
 * dev.config-host.example), which cannot be had here. A small HTTP server that answers GET with
 * the bytes of <folder>/<request path>, and 404 when there is no such file; the request's host
 * is ignored. The program reaches it through the JVM's proxy setting, so no URL in the code
 * changes: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *
 * Run: java stubs/CatalogueServer.java <folder> <port>   (e.g. stubs/catalogue 8089)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogueServer {

	public static void main(String[] args) throws Exception {
		// Small answers go out at once instead of waiting on the client's delayed acknowledgement.
		System.setProperty("sun.net.httpserver.nodelay", "true");
		final Path folder = Paths.get(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			// Through a proxy the request comes in absolute form (GET http://host/path): only the
			// path names the file.
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
			if ("GET".equals(exchange.getRequestMethod()) && Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("CatalogueServer serving " + folder + " on 127.0.0.1:" + args[1]);
	}
}
