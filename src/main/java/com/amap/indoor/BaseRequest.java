/*
 * Builds an HTTP request from its fields and the params map, sends it, and turns the reply into an
 * IndoorEntity through the parser that the subclass returns from createParser. execute drives the
 * flow: it computes the sign, opens the connection, writes a multipart POST body or puts the
 * url-encoded body in a GET query, then reads the reply as a stream or into a buffer, inflating it
 * when compress is set. parseStream or parseBuffer then picks the parse path by outputFormat.
 * Status lives in the errorCode field, where 1 means success, and is copied into the returned
 * ResponseHolder.
 */
package com.amap.indoor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import android.util.JsonReader;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 所有具体的Request应该继承此类
 */
public abstract class BaseRequest {
	// 文件分割的标志
	public static String boundary = UUID.randomUUID().toString();
	/**
	 * Built on the first XML parse and then reused by every request instance.
	 */
	protected static DocumentBuilder documentBuilder = null;

	protected String channel = "samplevendor"; // 上报数据需要的固定参数
	protected String from = "indoorTest";
	private IndoorCallback callback = null;
	/**
	 * 1 sends a GET with every parameter in the query string, 2 sends a multipart POST, and any
	 * other value sends a GET with no parameters.
	 */
	public int requestType = 1;
	private String extraQuery = "";
	/**
	 * Set by enableStreaming so that the reply is parsed straight from the connection instead of
	 * being buffered first.
	 */
	private boolean streamResponse = false;
	/**
	 * Starts at 1, the success value. execute never resets it, so each call starts from whatever
	 * the previous call left.
	 */
	protected int errorCode = 1;
	/**
	 * When not null, readResponse also writes the reply bytes into this file, starting at
	 * rangeStart.
	 */
	private File cacheFile = null;
	/**
	 * A positive value adds a Range header and is also the seek position in cacheFile.
	 */
	private int rangeStart = 0;
	/**
	 * execute stops with 10014 when this is false and there is no cacheFile, because the reply
	 * would then be kept nowhere.
	 */
	private boolean keepBuffer = true;// 是否在内存中保存数据
	private int timeout = 20000;

	/**
	 * In GET mode each value is written with toString. In multipart mode only String and
	 * InputStream values are written and other values are dropped.
	 */
	Map params = new HashMap();// 请求的参数
	/**
	 * Joined in list order and hashed in execute to produce sign.
	 */
	protected List signParts = new ArrayList();// 签名的key、value
	protected String httpMethod = "GET";

	protected Boolean compress = true;// 是否压缩
	protected String language = "zh_cn";
	protected String sign = null; // 签名
	// 返回的格式
	protected String outputFormat = null;// 默认为xml;

	/**
	 * Writes from, compress, language, output, sign and channel, and skips any that are null. The
	 * values are not URL-encoded. GET text ends in & so that params can follow directly. Multipart
	 * writes one part each, with output before compress. Write errors are printed and 0 is
	 * returned.
	 */
	private int writeCommonParams(OutputStream os) {
		try {
			if (requestType == 1) {
				os.write(String.format("from=%s", from).getBytes("utf-8"));

				if (compress != null) {
					os.write(String.format("&compress=%s", compress).getBytes(
							"utf-8"));
				}

				if (language != null) {
					os.write(String.format("&language=%s", language).getBytes(
							"utf-8"));
				}

				if (outputFormat != null) {
					os.write(String.format("&output=%s", outputFormat).getBytes(
							"utf-8"));
				}

				if (sign != null) {
					os.write(String.format("&sign=%s", sign).getBytes("utf-8"));
				}

				if (channel != null) {
					os.write(String.format("&channel=%s", channel).getBytes(
							"utf-8"));
				}
				os.write("&".getBytes("utf-8"));
			} else if (requestType == 2) {

				os.write(("--" + boundary + "\r\n").getBytes("utf-8"));
				os.write(("Content-Disposition: form-data; name=\"from\"\r\n\r\n" + from + "\r\n")
						.getBytes("utf-8"));


				if (outputFormat != null) {
					os.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"output\"\r\n\r\n" + outputFormat + "\r\n")
							.getBytes("utf-8"));
				}
				
				if (compress != null) {
					os.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"compress\"\r\n\r\n" + compress + "\r\n")
							.getBytes("utf-8"));
				}
				
				if (language != null) {
					os.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"language\"\r\n\r\n" + language + "\r\n")
							.getBytes("utf-8"));
				}
				
				if (sign != null) {
					os.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"sign\"\r\n\r\n" + sign + "\r\n")
							.getBytes("utf-8"));
				}
				
				if (channel != null) {
					os.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"channel\"\r\n\r\n" + channel + "\r\n")
							.getBytes("utf-8"));
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns writeCommonParams' result, which is always 0. For example, with params {floor=2} the
	 * GET text ends ...&channel=c&floor=2&. In multipart mode the closing boundary marker follows
	 * the last part.
	 */
	private int writeBody(OutputStream os, boolean forSign) {
		int err = 0;

		// 写入通用的参数
		err = writeCommonParams(os);

		if (requestType == 1) {
			Iterator it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = params.get(key);
				try {
					String k = URLEncoder.encode(String.format("%s", key
							.toString()), "utf-8");
					String v = URLEncoder.encode(String.format("%s", value
							.toString()), "utf-8");
					os.write((k + "=" + v + "&").getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestType == 2) {
			String Prefix = "--";
			String LineEnd = "\r\n";// 换行的标志
			
			try {
				Iterator it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object value = params.get(key);
					// A stream becomes a file part named from the from field, the current time and
					// .png. It is copied in 8 KB chunks and is not closed here.
					if(value instanceof InputStream) {
						os.write((Prefix + boundary + LineEnd).getBytes("utf-8"));
						os
						.write(("Content-Disposition: form-data; name=\"" + key
								+ "\"; filename=\"" + from + "_time"
								+ System.currentTimeMillis() + ".png\"" + LineEnd)
								.getBytes("utf-8"));
						os.write("Content-Type: application/octet-stream"
								.getBytes("utf-8"));
						os.write(LineEnd.getBytes("utf-8"));
						os.write(LineEnd.getBytes("utf-8"));

						int bytes = 0;
						byte[] buffer = new byte[8192];
						InputStream is = ((InputStream) value);
						while ((bytes = is.read(buffer)) != -1) {
							os.write(buffer, 0, bytes);
						}

						os.write(LineEnd.getBytes("utf-8"));
					} else	if(value instanceof String) {
						os.write((Prefix + boundary + LineEnd).getBytes("utf-8"));
						os
								.write(("Content-Disposition: form-data; name=\"" + key + "\"" + LineEnd + LineEnd + value + LineEnd)
										.getBytes("utf-8"));
					}
					
				}

				os.write((Prefix + boundary + Prefix + LineEnd).getBytes("utf-8"));		// 数据结束标志
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return err;
	}

	/**
	 * Returns 1, or 10006 when the output stream can't be opened, writing throws, or flush or
	 * close fails. Errors that writeBody catches itself are only printed and don't reach this
	 * method.
	 */
	private int writeRequestBody(URLConnection conn) {

		OutputStream os = null;
		int err;
		try {
			os = conn.getOutputStream();
		} catch (IOException e) {
			err = 10006;
			return err;
		}

		try {
			writeBody(os, false);
		} catch (Exception e) {
			return 10006;
		}
		if (os != null) {
			try {
				os.flush();
				os.close();
			} catch (IOException e) {
				err = 10006;
				return err;
			}
		}
		return 1;

	}

	/**
	 * A null outputFormat means xml, and file sets 10009. Unless a path returns early, a payload
	 * still null at the end forces errorCode to 10011 and a null result, replacing the parser's
	 * status.
	 */
	private IndoorEntity parseStream(InputStream is, BaseResponseParser parser) {
		ParseContext pc = new ParseContext();
		String outputType = this.outputFormat != null ? this.outputFormat : "xml";
		if (outputType.equalsIgnoreCase("xml")) {

			try {

				DocumentBuilder db = getDocumentBuilder();
				Document doc = db.parse(is);
				this.errorCode = parser.parseXml(doc, pc);

				// An error status returns the payload at once. Otherwise the method falls through
				// to the null check below, which sets 10011 when nothing was parsed.
				if (StatusUtil.isError(this.errorCode)) {
					return (IndoorEntity) pc.payload;
				}
			} catch (IOException e) {
				e.printStackTrace();
				this.errorCode = 10010;
			} catch (SAXException e) {
				e.printStackTrace();
				this.errorCode = 10011;
			}
		} else if (outputType.equalsIgnoreCase("bin")) {
			// The parser gets no data here, and the stream is left unread.
			this.errorCode = parser.parseBinary(pc);
		} else if (outputType.equalsIgnoreCase("json")) {
			JsonReader jsonReader;
			try {
				// Any failure here, including a parser exception, returns the current payload and
				// leaves errorCode unchanged.
				jsonReader = new JsonReader(new InputStreamReader(is, "UTF-8"));
				this.errorCode = parser.parseStream(jsonReader, pc);
			} catch (Exception e) {
				e.printStackTrace();
				return (IndoorEntity) pc.payload;
			}
		} else if (outputType.equalsIgnoreCase("file")) {
			cacheFile.getAbsolutePath();
			this.errorCode = 10009;
		}
		IndoorEntity ret = null;
		if (pc.payload == null) {
			this.errorCode = 10011;
			ret = null;
		} else {
			ret = (IndoorEntity) pc.payload;
		}
		return ret;
	}
	
	private IndoorEntity parseBuffer(ByteArrayBuffer buff, BaseResponseParser parser) {
		ParseContext pc = new ParseContext();
		String outputType = this.outputFormat != null ? this.outputFormat : "xml";
		if (outputType.equalsIgnoreCase("xml")) {

			try {
				DocumentBuilder db = getDocumentBuilder();
				// Only the first length() bytes of the backing array hold data, so the stream is
				// limited to them.
				ByteArrayInputStream ms = new ByteArrayInputStream(buff
						.buffer(), 0, buff.length());
				Document doc = db.parse(ms);
				this.errorCode = parser.parseXml(doc, pc);

				if (StatusUtil.isError(this.errorCode)) {
					return (IndoorEntity) pc.payload;
				}
			} catch (IOException e) {
				e.printStackTrace();
				this.errorCode = 10010;
			} catch (SAXException e) {
				e.printStackTrace();
				this.errorCode = 10011;
			}
		} else if (outputType.equalsIgnoreCase("bin")) {
			new ByteArrayInputStream(buff.buffer());
			this.errorCode = parser.parseBinary(pc);
		} else if (outputType.equalsIgnoreCase("json")) {
			String json;
			try {
				json = new String( buff.buffer(), "utf-8");
				JSONObject jsonObject = new JSONObject(json);
				this.errorCode = parser.parseJson(jsonObject, pc);
			} catch (UnsupportedEncodingException e) {
				return (IndoorEntity) pc.payload;
			} catch (JSONException e) {
				e.printStackTrace();
				return (IndoorEntity) pc.payload;
			}
		} else if (outputType.equalsIgnoreCase("file")) {
			cacheFile.getAbsolutePath();
			this.errorCode = 10009;
		}
		IndoorEntity ret = null;
		if (pc.payload == null) {
			this.errorCode = 10011;
			ret = null;
		} else {
			ret = (IndoorEntity) pc.payload;
		}
		return ret;
	}
	
	/**
	 * Returns the connection's input stream, or null if opening it throws.
	 */
	private InputStream openResponseStream(final HttpURLConnection conn) {
		if (cacheFile != null) {
			try {
				RandomAccessFile f = new RandomAccessFile(cacheFile, "rw");
				f.seek(this.rangeStart);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		conn.getContentLength();

		InputStream is = null;
		try {
			is = conn.getInputStream();
			return is;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The URL is the server URL, then the parser path, then for GET a ? followed by the full
	 * url-encoded body and the raw extraQuery. httpMethod is set as a side effect. Any exception
	 * is printed and the connection made so far is returned, or null if none was opened.
	 */
	private HttpURLConnection openConnection(ServerConfig config,BaseResponseParser parser) {
		HttpURLConnection conn = null;
		try {
			String queryInUrl = this.requestType == 1 ? String.format("?%s", this.buildQueryString()) + this.extraQuery : "";
			String requestUrl = String.format("%s%s%s",config.getServerUrl(),parser.getUrl(), queryInUrl);

			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (this.requestType == 2) {
				this.httpMethod = "POST";
				conn.setUseCaches(false);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
			} else {
				this.httpMethod = "GET";
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}
			conn.setRequestMethod(this.httpMethod);
			conn.setConnectTimeout(this.timeout);
			conn.setReadTimeout(this.timeout);

			conn.addRequestProperty("Accept-Charset", "utf-8");
			conn.addRequestProperty("User-Agent", config.getApiVersion());
			if (this.rangeStart > 0) {
				conn.addRequestProperty("Range", String.format(
						"bytes=%d", this.rangeStart));
			}
			// Only the multipart POST needs an output stream, because a GET carries everything in
			// the URL.
			if (this.requestType == 2) {
				conn.setDoOutput(true);
			}
			conn.setDoInput(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Skips a fixed 10-byte header and inflates the rest with a default Inflater. If inflating
	 * stalls on truncated data or throws DataFormatException, the bytes decoded so far are still
	 * returned.
	 */
	private static ByteArrayBuffer gunzip(ByteArrayBuffer buff) {
		byte[] srcBuffer = buff.buffer();
		Inflater inflater = new Inflater();
		// 跳过前10个字节的头部
		inflater.setInput(srcBuffer, 10, srcBuffer.length - 10);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(
				srcBuffer.length);
		byte[] readBuffer = new byte[1024];
		try {
			while (!inflater.finished()) {
				int bytesRead;
				bytesRead = inflater.inflate(readBuffer);
				// inflate returns 0 both when input runs out and when a dictionary is needed, so
				// this exit keeps the loop from spinning forever.
				if (bytesRead == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					// 数据不完整，无法继续解压
					break;
				}
				outStream.write(readBuffer, 0, bytesRead);
			}

			inflater.end();
			outStream.close();

		} catch (DataFormatException e) {
			inflater.end();
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] patchedBytes = outStream.toByteArray();
		ByteArrayBuffer ret = new ByteArrayBuffer(patchedBytes.length);
		ret.append(patchedBytes, 0, patchedBytes.length);

		return ret;
	}

	/**
	 * Reads the body in 4 KB chunks, keeping them in the buffer when keepBuffer is set and in
	 * cacheFile when one is open. The buffer starts at Content-Length or 4096 and grows as needed.
	 * A read error returns what was gathered without touching errorCode.
	 */
	private ByteArrayBuffer readResponse(HttpURLConnection conn) {

		int bufferSize = 0;
		int totalSize = conn.getContentLength();
		if (totalSize != -1) {
			bufferSize = totalSize;
		} else {
			bufferSize = 4096;
		}

		ByteArrayBuffer outputBuff = new ByteArrayBuffer(bufferSize);
		InputStream is = null;

		int cur = 0;
		byte[] buf = new byte[4096];
		RandomAccessFile f = null;
		if (cacheFile != null) {
			try {
				f = new RandomAccessFile(cacheFile, "rw");
				f.seek(this.rangeStart);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		conn.getContentLength();
		try {
			is = conn.getInputStream();
			while ((cur = is.read(buf)) != -1) {

				if (this.keepBuffer) {
					outputBuff.append(buf, 0, cur);
				}
				if (f != null) {
					f.write(buf, 0, cur);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return outputBuff;
		}

		return outputBuff;
	}

	/**
	 * Renders the body into memory. openConnection calls this only for GET, where the result
	 * becomes the query string.
	 */
	private String buildQueryString() {
		String ret = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		writeBody(outputStream, false);
		try {
			ret = outputStream.toString("utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return ret;
	}

	/**
	 * Turns off external entities and external DTD loading, and skips any feature the parser
	 * rejects. If creating the builder fails it stays null and is tried again on the next call.
	 */
	private static DocumentBuilder getDocumentBuilder() {
		if (documentBuilder == null) {
			DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
			try {
				// 不加载外部实体
				df.setFeature("http://xml.org/sax/features/external-general-entities", false);
				df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性时忽略
			}
			try {
				documentBuilder = df.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return documentBuilder;
	}
	/**
	 * 执行http请求
	 */
	public final ResponseHolder execute(ServerConfig config) {
		
		String signText;
		String sign_md5;
		HttpURLConnection conn = null;

		BaseResponseParser parser = null;
		ResponseHolder rh = new ResponseHolder();
		// do-while(false) lets each failed step break out with its own code: 10014 no storage,
		// 10013 no parser, 10015 no connection, 10016 connect failed, 10006 write failed, 10012 no
		// or non-200 response, 10011 parse failure.
		do {
			if (this.cacheFile == null && !this.keepBuffer) {
				this.errorCode = 10014;
				break;
			}
			parser = this.createParser(config);
			if (parser == null) {
				this.errorCode = 10013;
				break;
			}
			
			// 计算签名
			signText = "";
			// Parts are joined with no separator, a fixed suffix is appended and the MD5 hex is
			// upper-cased. For example, parts a and b hash ab plus the suffix.
			Iterator iterator = signParts.iterator();
			while (iterator.hasNext())
				signText = signText + (String) iterator.next();

			sign_md5 = Md5Util.md5((new StringBuilder(String.valueOf(signText))).append("@SIGN_SECRET").toString());
			
			sign = sign_md5.toUpperCase();
			// sign must be set before this call, because openConnection builds the GET query and
			// that query includes sign.
			conn = this.openConnection(config,parser);
			if (conn == null) {
				this.errorCode = 10015;
				break;
			}

			try {
				conn.connect();

			} catch (IOException e) {
				// 连接出错
				e.printStackTrace();

				this.errorCode = 10016;
				break;
			}

			// The POST body must be written after connect and before getResponseCode, which sends
			// the request.
			if (this.requestType == 2) {
				this.errorCode = this.writeRequestBody(conn);
				if (StatusUtil.isError(this.errorCode)) {
					break;
				}
			}

			int responseCode = 0;

			try {
				responseCode = conn.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
				this.errorCode = 10012;
			
				break;
			}

			if (responseCode != HttpURLConnection.HTTP_OK) {
				this.errorCode = 10012;
			} else {
				if (this.streamResponse) {
					InputStream is = this.openResponseStream(conn);
					// Skips the same 10 header bytes as gunzip before inflating the stream.
					if (this.compress) {
						try {
							is.skip(10);
						} catch (IOException e) {
							e.printStackTrace();
						}
						is = new InflaterInputStream(is);
					}
					try {
						rh.response = this.parseStream(is, parser);
						is.close();
					} catch (Exception e1) {
						this.errorCode = 10011;
						e1.printStackTrace();
					}
				} else {
					ByteArrayBuffer responseData = this.readResponse(conn);
					// readResponse doesn't change errorCode, so this tests the value left by
					// earlier steps, or by an earlier execute call on a GET.
					if (!StatusUtil.isError(this.errorCode)) {
						if (this.compress){
							responseData = gunzip(responseData);
						}
						try {
							rh.response = this.parseBuffer(responseData, parser);
						} catch (Exception e) {
							this.errorCode = 10011;
							e.printStackTrace();
						}
					}
				}
			}

		} while (false);
		// code is read but not used.
		if (rh.response != null) {
			int code = rh.response.code;
		}

		rh.errorCode = this.errorCode;
		if (conn != null) {
			conn.disconnect();
		}
		return rh;
	}

	public final void enableStreaming() {
		this.streamResponse = true;
	}

	/**
	 * 设置额外的查询字符串
	 */
	public final void setExtraQuery(String value) {
		// A null value is ignored. The text is appended to the GET URL without encoding.
		if (value != null) {
			this.extraQuery = value;
		}
	}

	/**
	 * A null result makes execute stop with 10013.
	 */
	public abstract BaseResponseParser createParser(ServerConfig config);

	public final void enableCompress() {
		this.compress = true;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * xml, bin, json and file are matched ignoring case. Any other value runs no parser and ends
	 * with 10011.
	 */
	public final void setOutputFormat(String output) {
		this.outputFormat = output;
	}
}
