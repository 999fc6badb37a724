/*
 * Sends HTTP GET requests to the API base URL held by NetworkHelperHolder, either synchronously
 * (returning a stream or a string) or asynchronously through an on-disk cache. asyncGet builds a
 * cache path with buildCacheFilePath and reads the file's age from the MapDatabase store. A fresh
 * file goes to the listener through deliverFromFile; otherwise a ResponseLoadTask is started.
 * buildUrl prefixes the base URL and adds a token parameter, and fetchStream sorts responses by
 * HTTP code, retrying with a new token or backing off on specific server error codes. The setters
 * must be called before asyncGet, because it reads returnType, useCache, cacheTimeOut and
 * checkServerTime when it is called.
 */
package com.melridex.mbsmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MBSConnection {
    /**
     * Extra path segment appended after the encoded page name in buildCacheFilePath; while it is
     * null the cache path stops at the encoded name.
     */
    private String pageFileName = null;

    boolean useAccessToken = true;
    boolean checkServerTime = false;
    boolean useCache = true;
    /**
     * Chooses what deliverFromFile hands to the listener: 0 a parsed DOM Document, 1 an open
     * FileInputStream, 2 the file path, 3 only the tag; 4 is accepted by setReturnType but
     * delivers nothing.
     */
    int returnType = 0;
    /**
     * Freshness limit in seconds, compared against the file age in asyncGet; zero or negative
     * means a cached file is never treated as fresh, so a request is always made.
     */
    int cacheTimeOut = 0;
    int requestCount = 0;
    /**
     * Set in asyncGet from the stored server timestamp when the cache is stale.
     */
    int serverTime = 0;

    /**
     * Stays null with the no-argument constructor; timestamp reads are then skipped (age 0) and
     * writes report true without storing anything.
     */
    private MapDatabase cacheTimeStore = null;

    //Asynchronous Call
    String tag = null;
    MBSConnectionAsyncCallbackListener callbackListener = null;


    public MBSConnection(){

    }

    /**
     * Only this constructor sets the listener and the timestamp store, and deliverFromFile calls
     * the listener without a null check, so asynchronous use needs it.
     */
    public MBSConnection(MBSConnectionAsyncCallbackListener listener){
        callbackListener = listener;

        cacheTimeStore = MapDatabase.getInstance();
    }

    /**
     * Repeats the GET up to seven times and loops again only while the server answers 400 with
     * error code "400001". The && short-circuit means a non-400 stream is returned unread.
     */
    private static InputStream fetchWithRetry(String urlString, NetResult netResult) throws IOException,
			InterruptedException, ParserConfigurationException, SAXException {
		InputStream in = null;
		for (int i = 1; i < 8; i++) {
			// The back-off grows quadratically: 200, 800, 1800 ms and so on up to 9800 ms, for
			// 28000 ms if all seven attempts run.
			Thread.sleep(200 * i * i);
			in = MapUtils.httpGet(urlString, netResult);
			//判断是否通过使用access_token连接失败
			if ((netResult.httpCode == 400)
					&& "400001".equals(MapUtils.parseErrorCode(DocumentBuilderFactory
							.newInstance().newDocumentBuilder().parse(in)))) {
				continue;
			} else {
				break;
			}
		}

		return in;
	}

    /**
     * Returns null when there is no network, when no base URL can be resolved, or when a token is
     * needed but getAccessToken gives null. The token parameter is added only when urlString
     * contains "?", so a path without a query is sent without a token.
     */
    String buildUrl(String urlString){
        String url = null;
        NetworkHelper networkHelper = NetworkHelperHolder.instance;

        if (!networkHelper.isNetworkAvailable()) {
            return url;
        }

        String apiUrl = networkHelper.getApiUrl();
        // The cached base URL may be unset, so resolution is tried once before giving up.
        if (apiUrl == null) {
            apiUrl = networkHelper.resolveApiUrl();
            if (apiUrl == null) {
                return null;
            }
        }

        url = apiUrl + urlString;

        //判断是否是带参数的连接
        if(useAccessToken && urlString.contains("?")){

			String token = MapUtils.getAccessToken();
			if (token != null) {
				// A trailing "?" means no parameters follow yet, so no "&" separator is needed;
				// for "citycode?" the result is base + "citycode?" + token parameter.
				if (urlString.endsWith("?"))
				{
					url += DotPaddedBase64.decodeString("YWNjZXNzX3Rva2Vu")+"=" + token;
				}
				else
				{
					url += "&" +  DotPaddedBase64.decodeString("YWNjZXNzX3Rva2Vu")+"=" + token;
				}
			}
			else	//如果获取不了access_token
				url = null;

        }
        return url;
    }


    /**
     * Reports failure for a null or empty name or a missing file. In case 0, if the parser returns
     * null, no callback fires at all.
     */
    final void deliverFromFile(String fileName) {
        File destFile = null;

		if (fileName == null || fileName.length() <= 0) {
			this.callbackListener.onFailure(this.tag);
			return;
		}
		destFile = new File(fileName);
		if (!destFile.exists()) {
			this.callbackListener.onFailure(this.tag);
			return;
		}

        try {
		    switch (this.returnType) {
    		case 0:
    			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    			if (docBuilder != null) {
    				Document doc = docBuilder.parse(destFile);
    				if (doc != null) {
    					this.callbackListener.onSuccess(doc, this.tag);
    				}
    			}
    			break;
    		case 1:
    			FileInputStream in = new FileInputStream(destFile);
    			this.callbackListener.onSuccess(in, this.tag);
    			break;
    		case 2:
    			this.callbackListener.onSuccess(fileName, this.tag);
    			break;
    		case 3:
    			this.callbackListener.onSuccess(this.tag);
    			break;
    		default:
    			break;
    		}
        } catch (Exception e) {
            // Removes a file that could not be parsed or opened, so the next asyncGet finds no
            // cache and fetches it again.
            destFile.delete();
            this.callbackListener.onFailure(this.tag);
        }

    }


	/**
	 * Returns false only when the store throws; with no store it returns true.
	 */
	boolean updateTimestamp(String fileName, int localTime) {
		boolean flag = true;
		if (cacheTimeStore != null) {
			try {
				cacheTimeStore.saveFileTime(fileName, localTime);
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;

	}


	/**
	 * Saves both the local and the server time for the file; a null name returns false before the
	 * store is touched.
	 */
	final boolean writeTimestamp(String fileName, int localTime, int sTime) {
		if (fileName == null)
			return false;

		boolean flag = true;
		if (cacheTimeStore != null) {
			try {
				cacheTimeStore.saveFileTimes(fileName, localTime, sTime);
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}


	/**
	 * A 200 response, or a null netResult, returns the stream untouched. Other non-400 codes close
	 * the stream first; the listed codes then yield null and any other code returns the stream
	 * object. On 400 the body is parsed for an error code: "801002" retries once with a new token,
	 * "400001" goes to fetchWithRetry, and other codes return the stream. Parse failures yield
	 * null.
	 */
	final InputStream fetchStream(String urlString, NetResult netResult) {
		InputStream in = MapUtils.httpGet(urlString, netResult);
		if (netResult == null || netResult.httpCode == 200) {
			return in;
		}

		if (netResult.httpCode != 400) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					return null;
				}
			}
			switch (netResult.httpCode) {
			case 401:
			case 403:
			case 404:
			case 500:
			case 502:
			case 503:
			case 40302:
				return null;
			default:
				return in;
			}
		}

		// For a 400 response the body is an XML error document, and parsing it consumes the
		// stream.
		try {
			String errorCode = MapUtils.parseErrorCode(DocumentBuilderFactory
					.newInstance().newDocumentBuilder().parse(in));
			in.close();
			if (errorCode == null) {
				return in;
			}
			if (errorCode.equals("801002")) {
				//使用新的token重新连接
				String token = CredentialHolder.credential.fetchAccessToken();
				if (token != null && urlString.contains(DotPaddedBase64.decodeString("YWNjZXNzX3Rva2Vu"))) {
					int index = urlString.indexOf(DotPaddedBase64.decodeString("YWNjZXNzX3Rva2Vu"));
					// Cuts the URL at the token parameter name and appends it with the new token,
					// so any parameters after the old token are dropped: "a?x=1&<token>=old"
					// becomes "a?x=1&<token>=new".
					String retryUrl = urlString.substring(0, index)
							+ DotPaddedBase64.decodeString("YWNjZXNzX3Rva2Vu") + "=" + token;
					NetResult retryResult = new NetResult();
					in = MapUtils.httpGet(retryUrl, retryResult);
					if (retryResult.httpCode == 400) {
						String retryErrorCode = MapUtils.parseErrorCode(DocumentBuilderFactory
								.newInstance().newDocumentBuilder().parse(in));
						in.close();
						if ("801008".equals(retryErrorCode)) {
							NetworkHelper networkHelper = NetworkHelperHolder.instance;
						}
					}
					if (retryResult.httpCode != 200 && in != null) {
						in.close();
					}
					// Copies the retry's status into the caller's netResult so the caller sees the
					// outcome of the second request, not the first 400.
					netResult.copyFrom(retryResult);
				}
				return in;
			}
			if (!errorCode.equals("400001")) {
				if (errorCode.equals("801008")) {
					NetworkHelper networkHelper = NetworkHelperHolder.instance;
				}
				return in;
			}
		} catch (SAXException | IOException | ParserConfigurationException e) {
			return null;
		}

		try {
			// Only error code "400001" reaches this point; every other case has already returned.
			return fetchWithRetry(urlString, netResult);
		} catch (InterruptedException | FactoryConfigurationError | SAXException | IOException
				| ParserConfigurationException e) {
			return null;
		}
	}


	/**
	 * Takes the last path segment up to any "?" as the page name and encodes it under the storage
	 * root. For example, "x/citylist?c=1" becomes root/encode("citylist"), plus "/" + pageFileName
	 * when one is set.
	 */
	final String buildCacheFilePath(String urlString) {
		//获取page的名字
		int queryStart = urlString.indexOf("?");
		String fileName =
			urlString.substring(urlString.lastIndexOf('/') + 1,
					queryStart < 0 ? urlString.length() : queryStart);
		//构建文件存放完整路径 = 根目录/编码后的文件名
		String path = StorageDirs.getInstance().getRootDir() + File.separator
				+ DotPaddedBase64.encodeString(fileName);

		//在指定的目录存放page文件
		if (pageFileName != null) {
			path += ("/" + pageFileName);
		}

		return path;
	}

	/**
	 * Looks in the cache only when useCache is set; when no file exists, or it is too old, it
	 * falls through to a network task.
	 */
	public void asyncGet(String urlString) {
		if (useCache)
		{
			// 获取缓存文件的路径
			String fileName = buildCacheFilePath(urlString);

			File destFile = new File(fileName);
			if (destFile.exists() ) {
				int fileTime = 0;
				StringBuffer sTime = new StringBuffer();
				boolean goodCache = false;

				// Without a positive timeout the freshness check is skipped, so even an existing
				// file is fetched again.
				if (cacheTimeOut <= 0) {
					//缓存过时有效时间无效
				} else {
					//获取本地文件的存储时间
					if (checkServerTime)	//同时获取服务器时间
					{
						// queryFileTime returns the local store time and also fills sTime with the
						// recorded server time.
						if (cacheTimeStore != null)
							fileTime = cacheTimeStore.queryFileTime(fileName, sTime);
					}
					else	//只获取本地时间
					{
						if (cacheTimeStore != null)
							fileTime = cacheTimeStore.getLocalTime(fileName);
					}

					if (fileTime > 0) {
						// File age in seconds. With a store time of 1000, a current time of 1300
						// and a timeout of 600, the age of 300 counts as fresh; a timeout of 300
						// would not, because the comparison is strict.
						int delta = (int)(System.currentTimeMillis() / 1000) - fileTime;
						if (delta > 0 && delta < cacheTimeOut) {
							goodCache = true;
						}
					}

					// When the cache is stale and a server time is recorded, the request carries
					// ts=<that time>. Integer.valueOf throws if the stored text is not numeric.
					if (!goodCache && sTime.length() > 0) {
						serverTime = Integer.valueOf(sTime.toString());
						if (urlString.endsWith("?")) {
							urlString = urlString + "ts=" + sTime.toString();
						} else {
							urlString = urlString + "&ts=" + sTime.toString();
						}
					}
				}

				if (goodCache) {
					deliverFromFile(fileName);
					return;
				}
			}
		}

        // Each network request gets the next count, which is passed to the task's execute call.
        this.requestCount++;
        ResponseLoadTask task = new ResponseLoadTask(this, urlString, 0);
		task.execute(this.requestCount);
	}

	public void setCacheTimeOut(int timeout) {

        this.cacheTimeOut = timeout;
    }

	public void setCheckServerTime(boolean checkServer) {

        this.checkServerTime = checkServer;
    }

    /**
     * A null argument is ignored, so once set the page name cannot be cleared through this setter.
     */
    public void setPageFileName(String fileName) {
        if (fileName != null) {
            this.pageFileName = fileName;
        }
    }

    /**
     * Values outside 0..4 are ignored. Type 3 turns the cache off, but a later setUseCache(true)
     * turns it back on.
     */
    public void setReturnType(int type) {
		if (type >= 0 && type < 5) {
            this.returnType = type;
            if (type == 3) {
				this.useCache = false;
			}
        }
    }

    public void setTag(String tag) {

        this.tag = tag;
    }

    public void setUseCache(boolean cache) {

        this.useCache = cache;
    }

    /**
     * Unlike syncGetString, this path adds no token and does no error-code handling. An empty URL
     * marks netResult as pending with code 0, and no network returns null without touching
     * netResult.
     */
    public InputStream syncGet(String urlString, NetResult netResult) {
        InputStream in = null;
        if (urlString == null || urlString.length() <= 0) {
			if (netResult != null) {
				netResult.state = NetResult.STATE_PENDING;
                netResult.httpCode = 0;
            }
            return in;
        }

        NetworkHelper networkHelper = NetworkHelperHolder.instance;

        if (!networkHelper.isNetworkAvailable()) {
            return in;
        }

        String apiUrl = networkHelper.getApiUrl();
        if (apiUrl == null) {
            apiUrl = networkHelper.resolveApiUrl();
            if (apiUrl == null) {
                return null;
            }
        }

        in = MapUtils.httpGet(apiUrl + urlString, netResult);
        return in;
    }

    /**
     * Returns true only when the final status, after any retry in fetchStream, is 200; the body is
     * discarded.
     */
    public boolean syncGetBoolean(String urlString) {

        boolean flag = false;
        urlString = this.buildUrl(urlString);
        NetResult netResult = new NetResult();
        InputStream in = this.fetchStream(urlString, netResult);

        if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
        }
        if (netResult.httpCode == HttpURLConnection.HTTP_OK) {
			flag = true;
		}

        return flag;
    }

    /**
     * netResult must be non-null because its code is read directly. The UTF-8 body is read line by
     * line with "\n" after each line, so the result always ends in a newline. A read failure sets
     * the code to 410 and stores the exception message.
     */
    public String syncGetString(String urlString, NetResult netResult) {
        String result = null;
        InputStream in = null;
        urlString = this.buildUrl(urlString);
        in = this.fetchStream(urlString, netResult);

        StringBuffer sb = new StringBuffer();
        BufferedReader bufReader = null;
        String readLine;

        if (netResult.httpCode == HttpURLConnection.HTTP_OK && in != null) {
			try {
                bufReader =
                		new BufferedReader(new InputStreamReader(in, "UTF-8"));
                while ((readLine = bufReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                result = sb.toString();
                in.close();
            } catch (NullPointerException e) {
                netResult.httpCode = HttpURLConnection.HTTP_GONE;
                netResult.message = e.getMessage();

            }catch (IOException e) {
                netResult.httpCode = HttpURLConnection.HTTP_GONE;
                netResult.message = e.getMessage();
            }
        }
        return result;
    }


}
