package localserver;

/*
 * Stand-in for the indoor map server of com.amap.indoor (not the real one). GET
 * /ws/mapapi/indoor_maps/?poiid=..&sign=..&channel=..&compress=..: the building file
 * data/indoor/<poiid>.json (key order as the app's stream parser reads it), sent as 10 filler
 * bytes then a zlib stream when compress=true. The sign must be the MD5 (upper hex) of
 * channel + poiid + "@SIGN_SECRET", as the app computes it. GET /ws/mapapi/indoor_auth/: the
 * licence check, which always refuses.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

public final class IndoorMapApi {

	private final LocalServer server;

	public IndoorMapApi(LocalServer server) {
		this.server = server;
	}

	public void register(HttpServer http) {
		http.createContext("/ws/mapapi/indoor_maps/", this::building);
		http.createContext("/ws/mapapi/indoor_auth/", this::licence);
	}

	private void building(HttpExchange exchange) throws IOException {
		Map<String, String> query = LocalServer.query(exchange.getRequestURI().getRawQuery());
		String poiid = query.getOrDefault("poiid", "");
		String channel = query.getOrDefault("channel", "");
		String sign = LocalServer.md5((channel + poiid + "@SIGN_SECRET").getBytes(StandardCharsets.UTF_8));
		if (!sign.toUpperCase(Locale.ROOT).equals(query.get("sign"))) {
			LocalServer.send(exchange, 403, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!poiid.matches("[A-Za-z0-9]+") || !new File(server.dataDir, "indoor/" + poiid + ".json").isFile()) {
			LocalServer.send(exchange, 404, "text/plain", "no such building".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] json = server.readData("indoor/" + poiid + ".json").getBytes(StandardCharsets.UTF_8);
		if ("true".equals(query.get("compress"))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[10]);
			DeflaterOutputStream zlib = new DeflaterOutputStream(out);
			zlib.write(json);
			zlib.close();
			json = out.toByteArray();
		}
		LocalServer.send(exchange, 200, "application/octet-stream", json);
	}

	private void licence(HttpExchange exchange) throws IOException {
		LocalServer.send(exchange, 200, "application/json",
				"{\"status\":0,\"info\":\"licence refused\"}".getBytes(StandardCharsets.UTF_8));
	}
}
