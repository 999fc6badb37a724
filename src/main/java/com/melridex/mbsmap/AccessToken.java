/*
 * Fetches an access token with a blocking GET whose path ends in a client id secret. The secret is
 * read from shared preferences once and then cached in accessIdSecret. The root element of the XML
 * reply gives the token in its value attribute and a lifetime in its expired attribute. The
 * lifetime and the fetch time, in whole seconds since the epoch, are kept in fields next to the
 * token. A failed request or failed parse makes the method return null.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class AccessToken 
{
	String accessToken = null;
	String accessIdSecret = null;
	int expiredSeconds = -1;
	int fetchTime = -1;
	
	public String fetchAccessToken()
	{
		Context context = NetworkHelperHolder.instance.getContext();
		
		// The preferences are read only while the field is still null, so later calls reuse the
		// cached secret.
		if (accessIdSecret == null) 
		{
			SharedPreferences sp = context.getSharedPreferences("singleton_values", 0);
			accessIdSecret = sp.getString("access_id_secret", null);
		}
		
		String idSecret = accessIdSecret;
		
		String requestPath = DotPaddedBase64.decodeString("YWNjZXNzX3Rva2VuP2NsaWVudF9pZD0")
							 +  idSecret;
		NetResult netResult = new NetResult();		
		MBSConnection connection = new MBSConnection();
		InputStream in = connection.syncGet(requestPath, netResult);
		if (in != null)
		{
			Document document = null;
			try 
			{
				// Any parse error is caught and leaves document null, so token extraction is
				// skipped.
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				in.close();
			} 
			catch (SAXException e) {} 
			catch (IOException e) {} 
			catch (ParserConfigurationException e) {} 
			catch (FactoryConfigurationError e) {}
			
			if (document != null)
			{
				try 
				{
					Element xmlNode = document.getDocumentElement();
					if (xmlNode != null)
					{
						accessToken = xmlNode.getAttribute("value");
						String pExpired = xmlNode.getAttribute("expired");
						if (pExpired != null) 
						{
							// Integer.valueOf throws on an empty or non-numeric attribute, and the
							// catch below then resets the token to null and expiredSeconds to -1;
							// DOM getAttribute returns an empty string, not null, for an absent
							// attribute.
							expiredSeconds = Integer.valueOf(pExpired);
							fetchTime = (int) (System.currentTimeMillis() / 1000);
						}
					}
				}
				catch (Exception e) 
				{
					accessToken = null;
					expiredSeconds = -1;
				} 
			}
			
			// If parsing failed, accessToken still holds whatever an earlier call stored, and that
			// value is what gets returned.
			if (accessToken != null)
			{
				return accessToken;
			}
		}
		
		return null;
	}
}
