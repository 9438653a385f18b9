/*
 * Stand-in for the publisher's download servers (downloads.example, files.example,
 * www.language-portal.example, www.media-files.example, www.publisher.example): a small HTTP
 * server on a loopback port serving stubs/content/<host>/<path>, where the host comes from an
 * absolute-URI (proxy style) request line or else from the Host header; 404 for anything else.
 * The app reaches it through the JVM proxy settings http.proxyHost=127.0.0.1, http.proxyPort.
 * The content folder is stubs/content under the working directory, or the system property
 * contentserver.root. Run: java -cp target/classes contentserver.ContentServer 8099
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer implements HttpHandler {

	private final File root;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private ContentServer(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
	}

	/** Starts serving on 127.0.0.1:port; port 0 picks a free one (see getPort). */
	public static ContentServer start(int port) throws IOException {
		ContentServer contentServer = new ContentServer(
				new File(System.getProperty("contentserver.root", "stubs/content")), port);
		contentServer.server.start();
		return contentServer;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			File file = find(exchange);
			String method = exchange.getRequestMethod();
			if (file == null || !("GET".equals(method) || "HEAD".equals(method))) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			String name = file.getName().toLowerCase(Locale.US);
			exchange.getResponseHeaders().set("Content-Type",
					name.endsWith(".htm") || name.endsWith(".html") ? "text/html; charset=UTF-8"
							: "application/octet-stream");
			if ("HEAD".equals(method)) {
				exchange.getResponseHeaders().set("Content-Length", Long.toString(file.length()));
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			exchange.sendResponseHeaders(200, file.length() > 0 ? file.length() : -1);
			OutputStream out = exchange.getResponseBody();
			Files.copy(file.toPath(), out);
			out.close();
		} finally {
			exchange.close();
		}
	}

	/** The file for the request's host and path, or null when it is not held under the root. */
	private File find(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) {
				return null;
			}
			int colon = host.indexOf(':');
			host = colon >= 0 ? host.substring(0, colon) : host;
		}
		String path = uri.getPath();
		if (host.isEmpty() || path == null) {
			return null;
		}
		File file = new File(new File(root, host.toLowerCase(Locale.US)), path).getCanonicalFile();
		return file.getPath().startsWith(root.getPath() + File.separator) && file.isFile() ? file : null;
	}

	public static void main(String[] args) throws IOException {
		ContentServer contentServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Serving " + contentServer.root + " on 127.0.0.1:" + contentServer.getPort());
	}
}
