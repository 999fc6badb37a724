package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.zallavik.mall.system.AppConstants.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The mall API's rules: changes since a DataVersion, paging by anchor and direction, posts kept. */
public class LocalServerTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private JSONObject post(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(bytes);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	private JSONObject post(String path, String json) throws Exception {
		return post(path, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static String ids(JSONArray items, String key) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length(); i++) sb.append(i > 0 ? "," : "").append(items.getJSONObject(i).getString(key));
		return sb.toString();
	}

	@Test
	public void marketSyncSendsOnlyChangesSinceTheVersion() throws Exception {
		String path = "/public/app/" + ApiUrls.marketDataPath;
		JSONObject data = post(path, "{\"CityCode\":\"021\",\"DataVersion\":\"20140601000000\"}").getJSONObject("data");
		assertEquals("20140701000000", data.getString("DataVersion"));
		JSONArray markets = data.getJSONArray("Markets");
		assertEquals("1002", ids(markets, "marketId"));
		assertEquals("100205", ids(markets.getJSONObject(0).getJSONArray("add"), "shopId"));
		assertEquals("100204", ids(markets.getJSONObject(0).getJSONArray("update"), "shopId"));
		assertEquals("100202", ids(markets.getJSONObject(0).getJSONArray("delete"), "shopId"));

		markets = post(path, "{\"CityCode\":\"010\",\"DataVersion\":\"20140601000000\"}").getJSONObject("data").getJSONArray("Markets");
		assertEquals("2003", ids(markets, "marketId"));
		assertEquals("delete", markets.getJSONObject(0).getString("state"));
		// a new city gets everything not deleted; an up-to-date one nothing
		markets = post(path, "{\"CityCode\":\"0755\",\"DataVersion\":\"0\"}").getJSONObject("data").getJSONArray("Markets");
		assertEquals("400101,400102", ids(markets.getJSONObject(0).getJSONArray("add"), "shopId"));
		assertEquals(0, post(path, "{\"CityCode\":\"021\",\"DataVersion\":\"20140701000000\"}").getJSONObject("data").getJSONArray("Markets").length());
		assertFalse(post(path, "{\"DataVersion\":\"0\"}").getBoolean("success"));
	}

	@Test
	public void dailyDealsArePagedByCityAnchorDirectionAndCount() throws Exception {
		String path = new URL(ApiUrls.discountUrl).getPath();
		String first = "{\"city\":\"上海市\",\"count\":\"2\",\"releaseTime\":\"0\",\"direction\":\"0\"}";
		assertEquals("d6,d5", ids(post(path, first).getJSONObject("data").getJSONArray("content"), "id"));
		String older = "{\"city\":\"上海\",\"count\":\"2\",\"releaseTime\":\"2014-06-10 08:00:00\",\"direction\":\"0\"}";
		assertEquals("d4,d3", ids(post(path, older).getJSONObject("data").getJSONArray("content"), "id"));
		String newer = "{\"city\":\"上海\",\"count\":\"20\",\"releaseTime\":\"2014-06-05 18:00:00\",\"direction\":\"1\"}";
		assertEquals("d6,d5,d4", ids(post(path, newer).getJSONObject("data").getJSONArray("content"), "id"));
		String beijing = "{\"city\":\"北京\",\"count\":\"20\",\"releaseTime\":\"0\",\"direction\":\"0\"}";
		assertEquals("d7", ids(post(path, beijing).getJSONObject("data").getJSONArray("content"), "id"));
	}

	@Test
	public void postedMessagesJoinTheBoardAndItsBadge() throws Exception {
		String list = "/public/app/" + ApiUrls.discussionRequestPath;
		String badge = "/public/app/" + ApiUrls.discussionMarkPath;
		assertEquals("0", post(badge, "{\"marketKey\":\"1001\",\"discussionId\":\"5\"}").getJSONObject("data").getString("result"));

		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		RequestParams params = new RequestParams();
		params.put("data", "{\"marketKey\":\"1001\",\"content\":\"新帖\"}");
		params.put("MD5Hash", "00000000000000000000000000000000");
		params.put("photo", photo);
		assertEquals("2", upload(params).getJSONObject("data").getString("result"));
		params.put("MD5Hash", MallApi.md5(new byte[] { 1, 2, 3 }));
		assertEquals("1", upload(params).getJSONObject("data").getString("result"));

		JSONArray posts = post(list, "{\"marketKey\":\"1001\",\"direction\":\"0\",\"discussionId\":\"0\"}").getJSONObject("data").getJSONArray("SquareData");
		assertEquals("6,5,4,2,1", ids(posts, "discussionId"));
		assertEquals("新帖", posts.getJSONObject(0).getString("content"));
		assertEquals(server.baseUrl + "/images/upload/6.jpg", posts.getJSONObject(0).getString("pictures"));
		assertEquals("6", ids(post(list, "{\"marketKey\":\"1001\",\"direction\":\"1\",\"discussionId\":\"5\"}").getJSONObject("data").getJSONArray("SquareData"), "discussionId"));
		assertEquals("1", post(badge, "{\"marketKey\":\"1001\",\"discussionId\":\"5\"}").getJSONObject("data").getString("result"));
	}

	private JSONObject upload(RequestParams params) throws Exception {
		// the entity the app's client sends; its progress reports go nowhere
		HttpEntity entity = params.getEntity((ResponseHandlerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ResponseHandlerInterface.class }, (proxy, method, args) -> null));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		entity.writeTo(body);
		return post("/public/app/" + ApiUrls.discussionUploadPath, entity.getContentType().getValue(), body.toByteArray());
	}

	@Test
	public void groupBuysAndMenusAnswerByShop() throws Exception {
		JSONObject found = post(ApiUrls.tuanGouPath, "{\"CityCode\":\"021\",\"ShopName\":\"面包工坊\",\"MarketName\":\"上海星河广场\"}");
		assertEquals(4, found.getJSONArray("data").length());
		assertEquals("021-62345678", found.getString("tel"));
		JSONObject none = post(ApiUrls.tuanGouPath, "{\"CityCode\":\"010\",\"ShopName\":\"面包工坊\",\"MarketName\":\"北京银杏广场\"}");
		assertEquals("0", none.getString("recommendUrl"));
		assertEquals(0, none.getJSONArray("data").length());
		assertEquals(2, post("/public/app/" + ApiUrls.kfcModelPath, "{\"KfcMdlFlag\":\"MCD\"}").getJSONArray("data").length());
		assertFalse(post("/public/app/" + ApiUrls.kfcModelPath, "{}").getBoolean("success"));
	}
}
