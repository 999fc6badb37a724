package localserver;

/*
 * Stand-in for the indoor map server of com.melridex.mbsmap (not the real one), part of
 * LocalServer. XML answers under /idm/api/, routed by path and query parameters, on the data file
 * mbsmap.xml: access tokens (issued to any client with an id and a secret, checked and expired),
 * a city's malls, a mall's floors (with or without images), icon sets, a mall's stores (by
 * category or by letter group), a store's details and the gzip map document of a floor. Every
 * answer sets a session cookie and the header Idmts (the data's version); a request whose ts is
 * that version gets 200 with no body (use your cache); an unknown or expired token gets 400
 * <error id="801002"/>. Names the library hides (endpoint paths, the token parameter, the
 * base-URL attribute, the map document's element, attributes and type codes) are taken at run
 * time from the library's own decoders and URL builders applied to the same encoded literals.
 */

import com.melridex.mbsmap.DotPaddedBase64;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MapUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MbsMapApi {
	static final String PREFIX = "/idm/api/";
	/** Path of the floor map documents (a name the app's map view gives in plain text). */
	static final String MAP_PATH = "spmap";
	/** Lifetime of an issued token in seconds. */
	static final int TOKEN_LIFETIME = 3600;
	/** Requests answered, "path?query", in order; tests read and clear it. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final LocalServer server;
	private final Element data;
	/** Version of the data: the time it was read, in seconds. */
	private final int stamp = (int) (System.currentTimeMillis() / 1000);
	/** Issued tokens and the second they expire. */
	private final Map<String, Integer> tokens = new ConcurrentHashMap<String, Integer>();

	private final String tokenPath;
	private final String tokenIdParam;
	private final String tokenParam = DotPaddedBase64.decodeString("YWNjZXNzX3Rva2Vu");
	private final String baseUrlAttr = DotPaddedBase64.decodeString("YmFzZXVybA");
	private final String mallPath = pathOf(MapUtils.buildUrl("c", "t", null));
	private final String groupStorePath = pathOf(MapUtils.buildUrl(null, null, "s"));
	private final String categoryStorePath = pathOf(MBSOperations.getGroupedStoreListUrl(null, "s"));
	private final String detailPath = pathOf(MBSOperations.getStoreDetailUrl(null, "s"));
	private final String floorPath = DotPaddedBase64.decodeString("c3BmbG9vcg");
	private final String floorImagePath = DotPaddedBase64.decodeString("c3BmbG9vcjI");
	private final String iconPath = DotPaddedBase64.decodeString("YWxsaWNvbg");
	/** The map document's item element and its attributes (shape, bounds, clip, flag). */
	private final String itemTag = DotPaddedBase64.decodeString("dW5pdC");
	private final String shapeAttr = DotPaddedBase64.decodeString("ZC");
	private final String boundsAttr = DotPaddedBase64.decodeString("cmVjdC");
	private final String clipAttr = DotPaddedBase64.decodeString("bWF4cmVjdA");
	private final String flagAttr = DotPaddedBase64.decodeString("ZmFrZS");
	/** Type code of each item kind: the part of the library's code string MapXmlLoader tests for it. */
	private final Map<String, String> typeCodes = new HashMap<String, String>();

	MbsMapApi(LocalServer server) throws IOException {
		this.server = server;
		String token = DotPaddedBase64.decodeString("YWNjZXNzX3Rva2VuP2NsaWVudF9pZD0");
		tokenPath = pathOf(token);
		tokenIdParam = token.substring(token.indexOf('?') + 1, token.lastIndexOf('='));
		typeCodes.put("group3", MapUtils.getDecodedPart(0, 3));
		typeCodes.put("paths", MapUtils.getDecodedPart(3, 5));
		typeCodes.put("group1", MapUtils.getDecodedPart(5, 10));
		typeCodes.put("group2", MapUtils.getDecodedPart(10, 15));
		typeCodes.put("group4", MapUtils.getDecodedPart(15, 20));
		typeCodes.put("start", MapUtils.getDecodedPart(44, 50));
		try {
			byte[] bytes = server.readData("mbsmap.xml").getBytes(StandardCharsets.UTF_8);
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(bytes)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("bad data file mbsmap.xml: " + e.getMessage(), e);
		}
	}

	void register(HttpServer http) {
		http.createContext(PREFIX, exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				LocalServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private static String pathOf(String url) {
		return url.substring(0, url.indexOf('?'));
	}

	private void handle(HttpExchange exchange) throws Exception {
		String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
		String raw = exchange.getRequestURI().getRawQuery();
		Map<String, String> q = LocalServer.query(raw);
		requests.add(name + "?" + raw);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie == null || !cookie.contains("sid=")) {
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + UUID.randomUUID().toString().replace("-", "") + "; path=/");
		}
		int now = (int) (System.currentTimeMillis() / 1000);
		if (name.equals(tokenPath)) {
			String id = q.get(tokenIdParam);
			String secret = q.get("client_secret");
			if (id == null || id.isEmpty() || secret == null || secret.isEmpty()) {
				error(exchange, "801001");
				return;
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, now + TOKEN_LIFETIME);
			Document doc = newDocument();
			Element root = add(doc, null, "token");
			root.setAttribute("value", token);
			root.setAttribute("expired", String.valueOf(TOKEN_LIFETIME));
			send(exchange, doc);
			return;
		}
		Integer expiry = q.get(tokenParam) == null ? null : tokens.get(q.get(tokenParam));
		if (expiry == null || expiry < now) {
			error(exchange, "801002");
			return;
		}
		exchange.getResponseHeaders().set("Idmts", String.valueOf(stamp));
		String ts = q.get("ts");
		if (ts != null && Integer.parseInt(ts) >= stamp) {
			LocalServer.send(exchange, 200, "text/xml", new byte[0]);
			return;
		}
		Document doc = newDocument();
		String images = server.baseUrl + "/images/mbsmap";
		if (name.equals(mallPath)) {
			Element root = add(doc, null, "malls");
			root.setAttribute(baseUrlAttr, images);
			for (Element mall : children(data, "mall")) {
				if (q.get("city") == null || q.get("city").equals(mall.getAttribute("city"))) {
					copy(mall, add(doc, root, "mall"), "id", "lat", "lng", "nm", "logo", "type");
				}
			}
		} else if (name.equals(floorPath) || name.equals(floorImagePath)) {
			Element mall = mall(q);
			if (mall == null) {
				notFound(exchange);
				return;
			}
			Element root = add(doc, null, "floors");
			root.setAttribute(baseUrlAttr, images);
			for (Element floor : children(mall, "floor")) {
				Element out = add(doc, root, "floor");
				copy(floor, out, "id", "nm", "brief", "zoom", "zoom-org", "x", "y", "cx", "cy", "nar");
				if (name.equals(floorImagePath)) {
					for (Element img : children(floor, "img")) {
						copy(img, add(doc, out, "img"), "url");
					}
				}
			}
		} else if (name.equals(iconPath)) {
			Element root = add(doc, null, "icons");
			for (Element set : children(data, "icons")) {
				if (set.getAttribute("t").equals(q.get("t"))) {
					for (Element icon : children(set, "icon")) {
						root.appendChild(doc.importNode(icon, true));
					}
				}
			}
		} else if (name.equals(MAP_PATH)) {
			Element floor = null;
			Element mall = mall(q);
			for (Element f : mall == null ? new ArrayList<Element>() : children(mall, "floor")) {
				if (f.getAttribute("id").equals(q.get("flid"))) {
					floor = f;
				}
			}
			if (floor == null) {
				notFound(exchange);
				return;
			}
			Element root = add(doc, null, "map");
			root.setAttribute("t", floor.getAttribute("mode"));
			for (Element item : children(floor, "item")) {
				Element out = add(doc, root, itemTag);
				out.setAttribute("id", item.getAttribute("id"));
				out.setAttribute("type", typeCodes.get(item.getAttribute("kind")));
				copy(item, out, "name", "rno", "icon");
				copyAs(item, "shape", out, shapeAttr);
				copyAs(item, "bounds", out, boundsAttr);
				copyAs(item, "clip", out, clipAttr);
				copyAs(item, "flag", out, flagAttr);
			}
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(zipped);
			gz.write(bytes(doc));
			gz.close();
			LocalServer.send(exchange, 200, "application/octet-stream", zipped.toByteArray());
			return;
		} else if (name.equals(categoryStorePath) || name.equals(groupStorePath)) {
			Element mall = mall(q);
			if (mall == null) {
				notFound(exchange);
				return;
			}
			boolean byCategory = name.equals(categoryStorePath);
			Element root = add(doc, null, "stores");
			root.setAttribute(baseUrlAttr, images);
			Map<String, Element> groups = new TreeMap<String, Element>();
			List<Element[]> stores = stores(mall);
			for (Element[] store : stores) {
				String key = store[1].getAttribute(byCategory ? "category" : "letter");
				if (!groups.containsKey(key)) {
					Element group = add(doc, null, byCategory ? "category" : "group");
					group.setAttribute(byCategory ? "nm" : "id", key);
					groups.put(key, group);
				}
				Element out = add(doc, groups.get(key), byCategory ? "poi" : "store");
				copy(store[1], out, "id", "logo");
				out.setAttribute("nm", store[1].getAttribute("name"));
				out.setAttribute("rno", store[1].getAttribute("rno"));
				out.setAttribute("frnm", store[0].getAttribute("nm"));
				out.setAttribute("frno", String.valueOf(children(mall, "floor").indexOf(store[0]) + 1));
				out.setAttribute(byCategory ? "alias" : "focus_count", byCategory ? store[1].getAttribute("brand") : "0");
			}
			for (Element group : groups.values()) {
				root.appendChild(group);
			}
		} else if (name.equals(detailPath)) {
			Element[] found = null;
			Element inMall = null;
			for (Element mall : children(data, "mall")) {
				for (Element[] store : stores(mall)) {
					if (store[1].getAttribute("id").equals(q.get("ntid"))
							&& (q.get("city") == null || q.get("city").equals(mall.getAttribute("city")))) {
						found = store;
						inMall = mall;
					}
				}
			}
			if (found == null) {
				notFound(exchange);
				return;
			}
			Element root = add(doc, null, "store");
			root.setAttribute("id", found[1].getAttribute("id"));
			root.setAttribute("pos", found[0].getAttribute("nm") + "-" + found[1].getAttribute("rno"));
			root.setAttribute("tel", found[1].getAttribute("tel"));
			root.setAttribute(baseUrlAttr, images);
			Element brand = add(doc, root, "brand");
			brand.setAttribute("nm", found[1].getAttribute("brand"));
			brand.setAttribute("logo", found[1].getAttribute("logo"));
			brand.setAttribute("brief", found[1].getAttribute("brief"));
			copy(inMall, add(doc, root, "mall"), "nm", "addr", "lat", "lng");
		} else {
			notFound(exchange);
			return;
		}
		send(exchange, doc);
	}

	/** The mall named by spid, in the city given (if any). */
	private Element mall(Map<String, String> q) {
		for (Element mall : children(data, "mall")) {
			if (mall.getAttribute("id").equals(q.get("spid"))
					&& (q.get("city") == null || q.get("city").equals(mall.getAttribute("city")))) {
				return mall;
			}
		}
		return null;
	}

	/** The stores of a mall, each as {floor, item}. */
	private static List<Element[]> stores(Element mall) {
		List<Element[]> stores = new ArrayList<Element[]>();
		for (Element floor : children(mall, "floor")) {
			for (Element item : children(floor, "item")) {
				if (item.hasAttribute("category")) {
					stores.add(new Element[] { floor, item });
				}
			}
		}
		return stores;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(tag)) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	private static void copy(Element from, Element to, String... names) {
		for (String n : names) {
			copyAs(from, n, to, n);
		}
	}

	private static void copyAs(Element from, String name, Element to, String as) {
		if (from.hasAttribute(name)) {
			to.setAttribute(as, from.getAttribute(name));
		}
	}

	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static Element add(Document doc, Element parent, String tag) {
		Element e = doc.createElement(tag);
		if (parent != null) {
			parent.appendChild(e);
		} else if (doc.getDocumentElement() == null) {
			doc.appendChild(e);
		}
		return e;
	}

	private static byte[] bytes(Document doc) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, Document doc) throws Exception {
		LocalServer.send(exchange, 200, "text/xml; charset=utf-8", bytes(doc));
	}

	private static void error(HttpExchange exchange, String id) throws Exception {
		Document doc = newDocument();
		add(doc, null, "error").setAttribute("id", id);
		LocalServer.send(exchange, 400, "text/xml; charset=utf-8", bytes(doc));
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		LocalServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}
}
