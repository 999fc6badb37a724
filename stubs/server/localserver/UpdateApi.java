/*
 * The constructor ignores its server argument, all instances share one volatile version value, and
 * requests other than GET get an empty 405 reply.
 */
package localserver;

/*
 * Stand-in for the update server behind the update SDK (not the real one): GET /update/latest
 * answers the latest version name it holds, as plain text. A test or the start command sets it
 * with setLatest; until then it is the system property "update.latest", else "2.0".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class UpdateApi {

	private static volatile String latest = System.getProperty("update.latest", "2.0");

	public UpdateApi(LocalServer server) {
	}

	/** The version name the server gives as the latest from now on. */
	public static void setLatest(String version) {
		latest = version;
	}

	public void register(HttpServer http) {
		http.createContext("/update/latest", this::latest);
	}

	private void latest(HttpExchange exchange) throws IOException {
		if (!"GET".equals(exchange.getRequestMethod())) {
			LocalServer.send(exchange, 405, "text/plain", new byte[0]);
			return;
		}
		LocalServer.send(exchange, 200, "text/plain; charset=utf-8", latest.getBytes(StandardCharsets.UTF_8));
	}
}
