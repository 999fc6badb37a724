/*
 * Fetches one request for an MBSConnection in the background and reports the outcome to the
 * connection's callback on the UI thread. loadData drops stale requests, downloads the body and
 * converts it according to returnType (file path, DOM document, string, stream or none), recording
 * cache timestamps. It sets fromCache whenever the network result cannot be used. onPostExecute
 * then delivers the cached file if fromCache is set, and otherwise reports success or failure by
 * result code. A stale result (-1) triggers no callback.
 */
package com.melridex.mbsmap;

import android.os.AsyncTask;

import java.io.BufferedReader;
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

final class ResponseLoadTask extends AsyncTask
{
    private MBSConnection connection;
    private String url = null;
    private String cachePath = null;
    /**
     * Holds the live network stream during loadData and, for returnType 1, the buffered copy that
     * is later passed to onSuccess.
     */
    private InputStream stream = null;
    private String content = null;
    private Document document = null;
    /**
     * Checked first in onPostExecute, so a cache fallback wins over the result code, even when
     * that code is 1.
     */
    private boolean fromCache = false;
    /**
     * Buffered response body that can be read more than once: it is parsed or returned now and,
     * for returnType 0, written to the cache later.
     */
    private MapUtils responseData = null;

    public ResponseLoadTask(MBSConnection connection, String url, int requestId)
    {
        super();
        this.connection = connection;

        this.url = url;
    }

    // 返回值: -1 请求已过期, 0 失败, 1 成功
    private Integer loadData(Integer... requestIds)
    {
        Integer result = 1;

        // The id passed to execute must still equal the connection's requestCount; otherwise -1 is
        // returned before any network work, and onPostExecute calls nothing.
        if(this.connection.requestCount != requestIds[0])
        {
            return -1;
        }
        
        // A null URL from buildUrl skips the network: with useCache the cached file is delivered,
        // otherwise onFailure is called.
        String path = this.connection.buildUrl(this.url);

        if(path != null)
        {
            this.url = path;
            NetResult netResult = new NetResult();
            
            this.stream = this.connection.fetchStream(this.url, netResult);
            // Any status other than 200 falls back to the cache file for this URL; the returned 0
            // goes unused because fromCache is set.
            if(netResult.httpCode != HttpURLConnection.HTTP_OK)
            {
                if(this.stream != null)
                {
                    try
                    {
                        this.stream.close();
                    }
                    catch(IOException e){}
                }
                
                this.cachePath = this.connection.buildCacheFilePath(this.url);
                this.fromCache = true;
                
                return 0;
            }
            
            // The cache path comes from the final URL returned by buildUrl, the same key
            // onPostExecute uses when it writes the cache for returnType 0.
            this.cachePath = this.connection.buildCacheFilePath(this.url);
            StringBuffer buffer = new StringBuffer();
            
            // returnType 3 matches no case here, so the result stays 1 without reading the body,
            // and onPostExecute calls onSuccess with only the tag.
            switch(this.connection.returnType)
            {
                case 2 : // 文件路径
                {
                    MapUtils.writeToFile(this.cachePath, this.stream);
                    // Timestamps are recorded only when cacheTimeOut is positive; the time is Unix
                    // seconds cast to int.
                    if(this.connection.cacheTimeOut > 0)
                    {
                        int localTime = (int)(System.currentTimeMillis() / 1000);
                        if(this.connection.checkServerTime)
                        {
                            // A missing or zero server time keeps the connection's previous
                            // serverTime, and that value is what gets stored.
                            if(netResult.serverTime > 0)
                            {
                                this.connection.serverTime = netResult.serverTime;
                            }
                            this.connection.writeTimestamp(this.cachePath, localTime, this.connection.serverTime);
                        }
                        else
                        {
                            this.connection.updateTimestamp(this.cachePath, localTime);
                        }
                    }
                    break;
                }
                case 0 : // XML文档
                {
                    try
                    {
                        this.responseData = new MapUtils(this.stream);
                        this.stream.close();
                        
                        int localTime = (int)(System.currentTimeMillis() / 1000);
                        if(this.connection.checkServerTime)
                        {
                            if(netResult.serverTime > 0)
                            {
                                this.connection.serverTime = netResult.serverTime;
                            }
                            this.connection.writeTimestamp(this.cachePath, localTime, this.connection.serverTime);
                        }
                        else
                        {
                            this.connection.updateTimestamp(this.cachePath, localTime);
                        }
                        
                        // An empty body is treated like a failed download and served from cache,
                        // although the timestamp above has already been written for it.
                        if(this.responseData.size > 0)
                        {
                            this.stream = this.responseData.newInputStream();
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            this.document = builder.parse(this.stream);
                            this.stream.close();
                        }
                        else
                        {
                            this.fromCache = true;
                        }
                    }
                    catch(SAXException e)
                    {
                        // Any parse or I/O error leaves fromCache false, so onPostExecute reports
                        // onFailure.
                        result = 0;
                    }
                    catch(IOException e)
                    {
                        result = 0;
                    }
                    catch(FactoryConfigurationError e2)
                    {
                        result = 0;
                    }
                    catch(ParserConfigurationException e3)
                    {
                        result = 0;
                    }
                    
                    break;
                }
                case 4 : // 字符串
                {
                    try
                    {
                        if(this.stream != null)
                        {
                            // Lines are decoded as UTF-8 and each is rejoined with "\n", so CRLF
                            // endings become LF and non-empty content always ends with a newline.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(this.stream, "UTF-8"));
                            while(true)
                            {
                                String line = reader.readLine();
                                if(line == null)
                                {
                                    break;
                                }
                                buffer.append(line).append("\n");
                            }
                            
                            this.content = buffer.toString();
                            this.stream.close();
                        }
                        else
                        {
                            result = 0;
                        }
                    }
                    catch(NullPointerException e)
                    {
                        result = 0;
                    }
                    catch(IOException e)
                    {
                        result = 0;
                    }
                    
                    break;
                }
                case 1 : // 输入流
                {
                    try
                    {
                        this.responseData = new MapUtils(this.stream);
                        this.stream.close();
                        
                        if(this.responseData.size > 0)
                        {
                            // The caller receives this buffered copy, not the network stream,
                            // which is closed above.
                            this.stream = this.responseData.newInputStream();
                        }
                        else
                        {
                            this.fromCache = true;
                        }
                    }
                    catch(IOException e)
                    {
                        result = 0;
                    }
                    
                    break;
                }
            }
        }
        else
        {
            if(this.connection.useCache)
            {
                this.cachePath = this.connection.buildCacheFilePath(this.url);
                this.fromCache = true;
            }
            result = 0;
        }
        return result;
    }
    
    protected final Object doInBackground(Object[] params)
    {
        return loadData((Integer)params[0]);
    }

    protected final void onPostExecute(Object result)
    {
        Integer resultCode = (Integer)result;
        if(fromCache)
        {
            this.connection.deliverFromFile(this.cachePath);
        }
        else if(resultCode == 1)
        {
            switch(this.connection.returnType)
            {
                case 2 : 
                {
                    this.connection.callbackListener.onSuccess(this.cachePath, this.connection.tag);
                    
                    break;
                }
                case 0 : 
                {
                    if(this.connection.useCache)
                    {
                        // A fresh stream over the buffered body is needed because the one used for
                        // parsing was consumed and closed; the write runs asynchronously while
                        // onSuccess receives the document.
                        InputStream inputStream = this.responseData.newInputStream();
                        String cacheFile = this.connection.buildCacheFilePath(this.url);
                        NetworkHelperHolder.instance.writeStreamAsync(inputStream, cacheFile);
                    }
                    this.connection.callbackListener.onSuccess(this.document, this.connection.tag);
                    
                    break;
                }
                case 4 : 
                {
                    this.connection.callbackListener.onSuccess(this.content, this.connection.tag);
                    
                    break;
                }
                case 1 : 
                {
                    this.connection.callbackListener.onSuccess(this.stream, this.connection.tag);
                    
                    break;
                }
                case 3 :
                {
                	this.connection.callbackListener.onSuccess(this.connection.tag);
                }
            }
        }
        else if(resultCode == 0)
        {
            // Reached for result 0 without a cache fallback, such as a failed parse or a null
            // stream for returnType 4.
            this.connection.callbackListener.onFailure(this.connection.tag);
        }
    }
}
