/*
 * Gathers the map client's helpers. They buffer streams, turn strings into numeric keys, convert
 * compact path strings into Android Paths and draw them, and parse rectangles, colours and error
 * documents. The network methods send GET and POST requests that share one cookie store through
 * NetworkHelperHolder, and the POST path gets its token from getAccessToken. drawLayer uses
 * parseFillColor and parseSvgPath to decide how each layer item is painted.
 */
package com.melridex.mbsmap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads an input stream to its end when constructed, so the same bytes can be replayed as often as
 * needed.
 */
public class MapUtils {
	/**
	 * Number of bytes read. It stays 0 if reading threw, even though the buffer may then hold
	 * partial data.
	 */
	public int size;
	
	private ByteArrayOutputStream buffer;
	private InputStream input;
	
	/**
	 * Consumes the given stream straight away; the stream is not closed here.
	 */
	public MapUtils(final InputStream input) {
		this.size = 0;
		this.buffer = new ByteArrayOutputStream();
		this.input = input;
		
		try {
			size = this.readInput();
		}
		catch(IOException ioe){
			
		}
	}
	
	private int readInput() throws IOException{
		int read, total = 0;
	    byte[] data = new byte[128]; 
	    
		// Copies the stream in 128-byte chunks until read returns -1.
		while(-1 != (read = input.read(data))){
			total += read;
			this.buffer.write(data, 0, read);
	    }
		return total;
	}
	
	/**
	 * Each call returns an independent stream over a copy of the buffered bytes, so several
	 * readers do not interfere with each other.
	 */
	public final InputStream newInputStream() {
		return new ByteArrayInputStream(buffer.toByteArray());
	}
	
	/**
	 * Folds the MD5 digest of the ASCII bytes into a long as a base-255 sum of signed bytes. For
	 * example, a digest starting 0x10, 0xFF adds 16 and then -1*255. Long arithmetic wraps on
	 * overflow, so the value is stable for a given string but may be negative. It returns 0 if MD5
	 * or the charset is unavailable.
	 */
	public static long hashToLong(final String string)
	{
		final long MAX = 255;
		long sum = 0;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(string.getBytes("US-ASCII"));
			long gain = 1;

			for (int i=0;i<bytes.length;i++) {
				sum += gain * bytes[i];
				gain *= MAX;
			}
		}
		catch(NoSuchAlgorithmException nsae) {
		}
		catch(UnsupportedEncodingException uee) {
		}
		return sum;
	}
	
	/**
	 * Turns a compact path string into an Android Path. Every coordinate is scaled by scaleFactor,
	 * and absolute coordinates are also shifted by translateX and translateY. Each command
	 * character is mapped through CityInfoManager.decodeChar, and extra number groups after a
	 * command repeat that command. Returns null only for null input; an empty string gives an
	 * empty Path.
	 */
	public static Path parseSvgPath(final String pathData, final float scaleFactor, final float translateX, final float translateY) {
		// Set by the first move, two-coordinate line or curve command. After that, relative moves
		// add no translation.
		boolean update = false;
		Path path = null;
		// px and py track the current point in output coordinates.
		float px = 0.0f;
		float py = 0.0f;
		// mx and my hold the last control point, which the next smoothly joined curve reflects.
		float mx = 0.0f;
		float my = 0.0f;
		
		if (pathData != null) {
			int cmd;
			PathParser pp;
			int len = pathData.length();
			
			pp = new PathParser(pathData, 0);
			pp.skipSpaces();
			path = new Path();
			
			// Unknown codes fall to the default branch, which reads no numbers for them.
			while (pp.position < len) {
				cmd = CityInfoManager.decodeChar(pathData.charAt(pp.position));
				pp.advance();
				boolean curve;
				
				switch (cmd) {
				// Closing counts as a non-curve step, so the mirror point below is reset to the
				// current point.
				case 9:
				case 41:
					path.close();
					curve = false;
					break;
				case 22: {
					// a relative move is taken from the path's origin only as its first command
					float dx = pp.nextFloat() * scaleFactor + (update ? 0 : translateX);
					float dy = pp.nextFloat() * scaleFactor + (update ? 0 : translateY);
					if (!update) update = true;
					path.rMoveTo(dx, dy);
					px += dx;
					py += dy;
					// Any further number pairs after a relative move are drawn as relative lines.
					while (pp.hasMoreNumbers()) {
						float nextDx = pp.nextFloat() * scaleFactor;
						float nextDy = pp.nextFloat() * scaleFactor;
						path.rLineTo(nextDx, nextDy);
						px += nextDx;
						py += nextDy;
					}
					curve = false;
					break;
				}
				// Sets only the y coordinate and keeps x, drawing a straight line.
				case 45:
					py = pp.nextFloat() * scaleFactor + translateY;
					path.lineTo(px, py);
					while (pp.hasMoreNumbers()) {
						py = pp.nextFloat() * scaleFactor + translateY;
						path.lineTo(px, py);
					}
					curve = false;
					break;
				// Each segment reads one control point and an end point, and chained segments
				// reflect the previous control point. For example, a current point (10,10) with
				// previous control point (6,8) gives a first control point of (14,12).
				case 48: {
					float ctrlX = pp.nextFloat() * scaleFactor + translateX;
					float ctrlY = pp.nextFloat() * scaleFactor + translateY;
					float endX = pp.nextFloat() * scaleFactor + translateX;
					float endY = pp.nextFloat() * scaleFactor + translateY;
					// the first control point mirrors the previous control point around the current point
					path.cubicTo(px * 2.0f - mx, py * 2.0f - my, ctrlX, ctrlY, endX, endY);
					if (!update) update = true;
					my = ctrlY;
					while (pp.hasMoreNumbers()) {
						float nextCtrlX = pp.nextFloat() * scaleFactor + translateX;
						float nextCtrlY = pp.nextFloat() * scaleFactor + translateY;
						float nextEndX = pp.nextFloat() * scaleFactor + translateX;
						float nextEndY = pp.nextFloat() * scaleFactor + translateY;
						path.cubicTo(endX * 2.0f - ctrlX, endY * 2.0f - my, nextCtrlX, nextCtrlY, nextEndX, nextEndY);
						my = nextCtrlY;
						ctrlX = nextCtrlX;
						endY = nextEndY;
						endX = nextEndX;
					}
					// Marking this as a curve keeps mx and my as the last control point instead of
					// resetting them to the current point.
					curve = true;
					mx = ctrlX;
					py = endY;
					px = endX;
					break;
				}
				// Absolute move; any further pairs become absolute lines from that point.
				case 54:
					px = pp.nextFloat() * scaleFactor + translateX;
					py = pp.nextFloat() * scaleFactor + translateY;
					if (!update) update = true;
					path.moveTo(px, py);
					while (pp.hasMoreNumbers()) {
						px = pp.nextFloat() * scaleFactor + translateX;
						py = pp.nextFloat() * scaleFactor + translateY;
						path.lineTo(px, py);
					}
					curve = false;
					break;
				// Draws an absolute line to each coordinate pair in turn.
				case 55:
					px = pp.nextFloat() * scaleFactor + translateX;
					py = pp.nextFloat() * scaleFactor + translateY;
					if (!update) update = true;
					path.lineTo(px, py);
					while (pp.hasMoreNumbers()) {
						px = pp.nextFloat() * scaleFactor + translateX;
						py = pp.nextFloat() * scaleFactor + translateY;
						path.lineTo(px, py);
					}
					curve = false;
					break;
				// Sets only the x coordinate and keeps y.
				case 59:
					px = pp.nextFloat() * scaleFactor + translateX;
					path.lineTo(px, py);
					while (pp.hasMoreNumbers()) {
						px = pp.nextFloat() * scaleFactor + translateX;
						path.lineTo(px, py);
					}
					curve = false;
					break;
				// Full cubic with both control points given. The second control point is kept in
				// mx and my so that a following mirrored curve can reflect it.
				case 64: {
					float x1 = pp.nextFloat() * scaleFactor + translateX;
					float y1 = pp.nextFloat() * scaleFactor + translateY;
					mx = pp.nextFloat() * scaleFactor + translateX;
					my = pp.nextFloat() * scaleFactor + translateY;
					px = pp.nextFloat() * scaleFactor + translateX;
					py = pp.nextFloat() * scaleFactor + translateY;
					path.cubicTo(x1, y1, mx, my, px, py);
					if (!update) update = true;
					while (pp.hasMoreNumbers()) {
						float nextX1 = pp.nextFloat() * scaleFactor + translateX;
						float nextY1 = pp.nextFloat() * scaleFactor + translateY;
						mx = pp.nextFloat() * scaleFactor + translateX;
						my = pp.nextFloat() * scaleFactor + translateY;
						px = pp.nextFloat() * scaleFactor + translateX;
						py = pp.nextFloat() * scaleFactor + translateY;
						path.cubicTo(nextX1, nextY1, mx, my, px, py);
					}
					curve = true;
					break;
				}
				default:
					curve = false;
					break;
				}
				
				// after a non-curve segment the last control point is the current point
				if (!curve) {
					my = py;
					mx = px;
				}
				
				// Skips whitespace so the next character read is a command.
				pp.skipSpaces();
			}
		}
		return path;
	}
	
	/**
	 * Reads "left,top,right,bottom", scales each value and grows the box by 8 pixels on every side
	 * before truncating to int. For example, "10,20,30,40" at scale 2 gives 12, 32, 68, 88. Null
	 * or empty input returns null. Fewer than four values, or values that are not numbers, throw
	 * to the caller.
	 */
	public static Rect parseRect(final String pathRect, final float scaleFactor) {
		Rect rect = null;
		
		if (pathRect != null && pathRect.length() > 0) {
			rect = new Rect();
			
			if (pathRect != null) {
				String[] coords = pathRect.split(",");
				rect.left = (int)(scaleFactor * Float.valueOf(coords[0].trim()) - 8.0f);
				rect.top = (int)(scaleFactor * Float.valueOf(coords[1].trim()) - 8.0f);
				rect.right = (int)(scaleFactor * Float.valueOf(coords[2].trim()) + 8.0f);
				rect.bottom = (int)(scaleFactor * Float.valueOf(coords[3].trim()) + 8.0f);
			}
		}
		return rect;
	}
	
	/**
	 * An error root gives its id attribute and a wml root gives the fixed code 400001. Any other
	 * root, or any exception such as a null document, gives null.
	 */
	public static String parseErrorCode(final Document errors) {
		String errorCode = null;
		
		try {
			Element response = errors.getDocumentElement();
	
			if (response != null) {
				String name = response.getNodeName();
				
				if (name != null && name.equals("error")) {
					name = response.getAttribute("id");
					if (name != null) {
						errorCode = name;
					}
				} else if (name != null && name.equals("wml")) {
					errorCode = "400001";
				}
			}
		} catch(Exception e) {
		}
		return errorCode;
	}

	/**
	 * Parses a style of semicolon-separated name:value pairs and takes the fill entry's #rrggbb
	 * colour. For example, "stroke:#000000;fill:#ff8000" gives r 255, g 128, b 0. Null input gives
	 * black. Non-null input with no fill entry gives an empty map. Bad hex digits throw
	 * NumberFormatException.
	 */
	public static HashMap parseFillColor(final String fillColor) {
		HashMap colorMap = new HashMap();
		if (fillColor != null) {
			int r, g, b;

			String[] fillColors = fillColor.split(";");
			for (String color : fillColors) {
				String[] colorParts = color.split(":");
				if (colorParts.length == 2 && colorParts[0].equals("fill") && colorParts[1].startsWith("#")) {
					r = Integer.parseInt(colorParts[1].substring(1, 3), 16);
					g = Integer.parseInt(colorParts[1].substring(3, 5), 16);
					b = Integer.parseInt(colorParts[1].substring(5), 16);
					colorMap.put("r", r);
					colorMap.put("g", g);
					colorMap.put("b", b);
				}
			}
		} else {
			colorMap.put("r", 0x00);
			colorMap.put("g", 0x00);
			colorMap.put("b", 0x00);
		}
		return colorMap;
	}

	/**
	 * Sends a GET with a 10 s connect timeout and a 30 s read timeout, sending cookies from the
	 * shared store and then updating it. For status 200 it returns the body stream and stores any
	 * Idmts header as result.serverTime; other statuses return the error stream. Any exception
	 * marks result as an error with code 408. When the exception comes before a stream is
	 * obtained, the method returns null. The caller must close the returned stream.
	 */
	public static InputStream httpGet(final String urlString, final NetResult result) {
		boolean headerDone = false;
		int responseCode = 0;
		URL url = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.setDefaultUseCaches(false);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);

			NetworkHelper netHelper = NetworkHelperHolder.instance;
			String cookies = netHelper.serializeEntries();
			if (cookies != null) {
				conn.setRequestProperty("Cookie", cookies);
			}

			headerDone = false;
			conn.connect();
			responseCode = conn.getResponseCode();
			// result may be null. The state becomes success as soon as any status code arrives,
			// including non-200 codes.
			if (result != null) {
				result.state = NetResult.STATE_SUCCESS;
				result.httpCode = responseCode;
			}

	        // In HttpURLConnection, index 0 is the status line and has a null key, so scanning
	        // starts at 1. The first null key after that marks the end of the headers.
	        for (int idx = 1; !headerDone; idx++) {
	            String key = conn.getHeaderFieldKey(idx);
	            if (key == null) {
	                headerDone = true;
	                break;
	            }
	            
	            // Each Set-Cookie header is parsed and stored so later requests send it back.
	            if (key.equalsIgnoreCase("Set-Cookie")) {
	            	String value = conn.getHeaderField(idx);
	            	CookieItem entry = new CookieItem();
	            	entry.parse(value);
	            	netHelper.addEntry(entry);
	            }
	        }
			
			if (HttpURLConnection.HTTP_OK == responseCode) {
				inputStream = conn.getInputStream();
				String idmts = conn.getHeaderField("Idmts");
				if (idmts != null) {
					// A non-integer value throws NumberFormatException, which the generic catch
					// below handles.
					result.serverTime = Integer.valueOf(idmts);
				}
			} else {
				inputStream = conn.getErrorStream();
			}
		} catch(IOException ioe) {
			if (result != null) {
				result.state = NetResult.STATE_ERROR;
				result.httpCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
		} catch(Exception e) {
			if (result != null) {
				result.state = NetResult.STATE_ERROR;
				result.httpCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
		}
		return inputStream;
	}
	
	/**
	 * Returns the cached token unless its fetch time or lifetime is unknown (-1) or it is within
	 * 480 seconds of expiry; in those cases fetchAccessToken is called. For example, with a token
	 * fetched at 1000 and lifetime 3600, at time 4200 the check gives 4200-1000+480 = 3680 > 3600,
	 * so it refetches. At time 4000 it gives 3480, so the cached token is used.
	 */
	public static String getAccessToken() {
		AccessToken credentials = CredentialHolder.credential;
		String accessToken = null;
		// Seconds since the epoch, the same unit as fetchTime and expiredSeconds.
		int currentTime = (int)(System.currentTimeMillis() / 1000L);

		if (credentials.expiredSeconds != -1 && credentials.fetchTime != -1) {
			if (currentTime - credentials.fetchTime + 480 > credentials.expiredSeconds) {
				accessToken = credentials.fetchAccessToken();
			} else {
				accessToken = credentials.accessToken;
			}
		} else {
			accessToken = credentials.fetchAccessToken();
		}
		return accessToken;
	}

	/**
	 * Decodes the fixed string on every call and returns the characters from start up to, but not
	 * including, after. Indexes outside the decoded length throw StringIndexOutOfBoundsException.
	 */
	public static String getDecodedPart(int start, int after) {
		String ENCODED = "U1RSQkdFTVBUWURTQkxEUElDT05TUVVFR0FURVRYVERMSU5FQ0hFSU5DSUlDUE9JTlRFTlRMRw";
		String part;
		
		part = DotPaddedBase64.decodeString(ENCODED);
		return part.substring(start, after);
	}

	/**
	 * With an itemId, the result is a decoded prefix, the id and an optional &city= parameter;
	 * type is ignored. Without an itemId, it is a different decoded prefix, "?", an optional
	 * city=, then &type= and the type. A null city therefore gives "?&type=...".
	 */
	public static String buildUrl(String city, String type, String itemId) {
		String part;
		StringBuilder path = new StringBuilder();
		
		if (itemId != null) {
			part = DotPaddedBase64.decodeString("Z3JvdXBtYWxsc3RvcmU/c3BpZD0");
			path.append(part);
			path.append(itemId);
			if (city != null) {
				path.append("&city="); path.append(city);
			}
		} else {
			part = DotPaddedBase64.decodeString("YWxsbWFsbA");
			path.append(part);
			path.append("?");
			if (city != null) {
				path.append("city=");
				path.append(city);
			}
		}
		
		if (itemId == null) {
			path.append("&type="); path.append(type);
		}
		return path.toString();
	}
	
	/**
	 * Draws each layer item's path, scaled by zoomLevel and shifted by viewOrigin. It uses
	 * borderPaint when the item's fill colour has red 255 and fillPaint otherwise. A null icon,
	 * item list or origin draws nothing.
	 */
	public static void drawLayer(MapIcon icon, PointF viewOrigin, float zoomLevel, Canvas canvas, Paint borderPaint, Paint fillPaint) {
		boolean highlight = false;
		Path path;

		if (icon == null || icon.items == null || viewOrigin == null) {
			return;
		}

		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setStrokeJoin(Paint.Join.ROUND);
		localPaint.setStyle(Paint.Style.FILL);

		for (LayerItem item : (ArrayList<LayerItem>) icon.items) {
			if (item != null) {
				HashMap colorMap = parseFillColor(item.style);
				// An empty colour map leaves highlight as the previous item set it.
				if (!colorMap.isEmpty()) {
					if (((Integer)colorMap.get("r")).intValue() == 255) {
						highlight = true;
					} else {
						highlight = false;
					}
				}
				
				path = MapUtils.parseSvgPath(item.pathData, zoomLevel, viewOrigin.x, viewOrigin.y);
				if (path != null) {
					// Even-odd filling makes nested rings render as holes.
					path.setFillType(Path.FillType.EVEN_ODD);
					if (highlight) {
						canvas.drawPath(path, borderPaint);
					} else {
						canvas.drawPath(path, fillPaint);
					}
				}
			}
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
	}
	
	/**
	 * Copies the stream to pathName, creating any missing parent folders first. The input stream
	 * is closed afterwards, or on an IOException. A path with no '/' writes nothing and leaves the
	 * stream open.
	 */
	public static void writeToFile(String pathName, InputStream inputStream) {
		if (pathName != null && pathName.length() != 0 && inputStream != null) {
			try {
				int index = pathName.lastIndexOf("/");
				if (index != -1) {
					String path = pathName.substring(0, index + 1);
					File pathDir = new File(path);
					if (!pathDir.exists()) {
						pathDir.mkdirs();
					}
					File filePath = new File(pathName);
					OutputStream output = new FileOutputStream(filePath);
					byte buffer[] = new byte[1024];
	
					int bytesRead = 0;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						output.write(buffer, 0, bytesRead);
					}
					inputStream.close();
					output.close();
				}
			} catch (IOException e) {
				try {
					inputStream.close();
				} catch(IOException ioe) {
				}
			}
		}
	}

	/**
	 * Sends a POST to postUrl with the access token added as an extra &access_token= parameter, so
	 * postUrl must already contain a query string. Returns true only on HTTP 200. On a 400 whose
	 * error document carries code 801002, it forces a new token and retries once. Any other
	 * failure or exception returns false.
	 */
	public static boolean postAuthorized(String postUrl) {
		boolean success = false, headerDone = false;
		int responseCode = 0;
		String url = null, cookies = null;
		HttpURLConnection conn = null;
		NetworkHelper netHelper = null;

		try {
			String accessToken = getAccessToken();

			if (accessToken != null) {
				url = new StringBuilder(String.valueOf(postUrl))
						.append("&access_token=").append(accessToken)
						.toString();
				conn = (HttpURLConnection)new URL(url).openConnection();
				conn.setDefaultUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(2000);
	
				netHelper = NetworkHelperHolder.instance;
				cookies = netHelper.serializeEntries();
				if (cookies != null) {
					conn.setRequestProperty("Cookie", cookies);
				}
	
				headerDone = false;
				conn.connect();


		        // Stores cookies from the response before its status is checked, in the same way
		        // as httpGet.
		        for (int idx = 1; !headerDone; idx++) {
		            String key = conn.getHeaderFieldKey(idx);
		            if (key == null) {
		                headerDone = true;
		                break;
		            }
		            
		            if (key.equalsIgnoreCase("Set-Cookie")) {
		            	String value = conn.getHeaderField(idx);
		            	CookieItem entry = new CookieItem();
		            	entry.parse(value);
		            	netHelper.addEntry(entry);
		            }
		        }

				responseCode = conn.getResponseCode();

				if (HttpURLConnection.HTTP_OK != responseCode) {
					if (HttpURLConnection.HTTP_BAD_REQUEST == responseCode) {
						InputStream errors = conn.getErrorStream();
						DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = builderFactory.newDocumentBuilder();
						Document document = builder.parse(errors);		

						errors.close();
						String errorCode = parseErrorCode(document);
						// Fetches a fresh token even if the cached one has not reached its refresh
						// window, because the server rejected it.
						if (errorCode != null && errorCode.equals("801002")) {
							accessToken = CredentialHolder.credential.fetchAccessToken();
							if (accessToken != null) {
								url = new StringBuilder(String.valueOf(postUrl))
										.append("&access_token=").append(accessToken)
										.toString();
								conn = (HttpURLConnection)new URL(url).openConnection();
								conn.setDefaultUseCaches(false);
								conn.setRequestMethod("POST");
								conn.setConnectTimeout(2000);
					
								cookies = netHelper.serializeEntries();
								if (cookies != null) {
									conn.setRequestProperty("Cookie", cookies);
								}
					
								headerDone = false;
								conn.connect();
				
				
						        for (int idx = 1; !headerDone; idx++) {
						            String key = conn.getHeaderFieldKey(idx);
						            if (key == null) {
						                headerDone = true;
						                break;
						            }
						            
						            if (key.equalsIgnoreCase("Set-Cookie")) {
						            	String value = conn.getHeaderField(idx);
						            	CookieItem entry = new CookieItem();
						            	entry.parse(value);
						            	netHelper.addEntry(entry);
						            }
						        }
				
								responseCode = conn.getResponseCode();
				
								if (HttpURLConnection.HTTP_OK == responseCode) {
									success = true;
								}
							}
						}
					}
				} else {
					success = true;
				}
			}
		} catch(IOException ioe) {
			success = false;
		} catch(Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Unpacks the file with GzipUnpacker to a sibling file named by appending m.xml, so /a/map.gz
	 * becomes /a/map.gzm.xml. It parses that file and always deletes it afterwards. Returns null
	 * when the packed file is missing, when unpacking reports failure, or when parsing throws.
	 */
	private static Document fetchDocument(final String packedPath) {
		Document document = null;
		File file = new File(packedPath);

		if (file.exists()) {
			String unpackedPath = new StringBuilder(packedPath)
			.append("m.xml")
			.toString();
			File unpackedFile = new File(unpackedPath);

			try {
				if (GzipUnpacker.unpack(packedPath, unpackedPath)) {
					DocumentBuilderFactory builderFactory = null;
                    DocumentBuilder builder = null;

        			builderFactory = DocumentBuilderFactory.newInstance();
        			builder = builderFactory.newDocumentBuilder();
        			if (builder != null && unpackedFile.exists()) {
        				document = builder.parse(unpackedFile);
        			}		
				}
			}
			catch(Exception e) {
			}
			finally {
				unpackedFile.delete();
			}
		}
		return document;
	}
	
	/**
	 * Public entry point to fetchDocument, with the same null cases.
	 */
	public static Document loadDocument(final String packedPath) {
		return MapUtils.fetchDocument(packedPath);
	}
}
