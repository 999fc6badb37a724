/*
 * Holds shared network state: the Android Context, base URLs for data and for brand logos, the API
 * root, and a list of cookie entries that serializeEntries joins into one semicolon-separated
 * string. Parsers push base URLs in through setBaseUrl and setBrandLogoBaseUrl, which ignore null
 * so an earlier value survives. The connectivity checks query ConnectivityManager through the
 * stored Context and return false until setContext has been called. resolveApiUrl looks up the
 * server host's IP address and caches the API root built from it.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

public final class NetworkHelper 
{
	private Context context = null;
	private String brandLogoBaseUrl = null;
	private String baseUrl = null;
	private String apiUrl = null;
	private ImageCallback config = null;
	private ArrayList entries = null;

	private NetworkHelper()
	{	
	}

	/**
	 * The byte argument is ignored; it only gives this constructor a package-level signature apart
	 * from the private one.
	 */
	NetworkHelper(byte unused)
	{
		this();
	}
	
	public final Context getContext() 
	{
		return context;
	}
	
	public final String getApiUrl()
	{
		// A mall.server system property overrides the cached root: a value S returns S followed by
		// /idm/api/.
		return System.getProperty("mall.server") != null ? System.getProperty("mall.server") + "/idm/api/" : apiUrl;
	}
	
	public final void setContext(Context context) 
	{
		this.context = context;
	}
	
	// Replaces the value of a matching entry, or appends the entry
	public final void addEntry(CookieItem entry)
	{
		// Two entries match only when both lastAttribute values and both name values are non-null
		// and equal, so an entry with either field null is always appended. Every matching entry
		// gets the new value, not just the first one found.
		if (entries == null) 
		{
			entries = new ArrayList();
		}
		
		boolean isUpdated = false;
		CookieItem existing;
		
		for (Iterator i = entries.iterator(); i.hasNext();)
		{
			boolean hasId = false;
			existing = (CookieItem) i.next();
			
			if (existing.lastAttribute != null && entry.lastAttribute != null) 
			{
				if (existing.name != null && entry.name != null) 
				{
					hasId = existing.lastAttribute.equals(entry.lastAttribute) && existing.name.equals(entry.name);
				}
			}
			
			if (hasId) 
			{
				existing.value = entry.value;
				isUpdated = true;
			}
		}

		if (!isUpdated)
		{
			entries.add(entry);
		}
	}

	public final void writeStreamAsync(InputStream inputStream, String outputFile) 
	{
		// The write runs on an AsyncTask; the 0 passed to execute reaches doInBackground, which
		// ignores its arguments.
		new StreamWriteTask(this, inputStream, outputFile).execute(0);
	}

	public final void setBaseUrl(String baseUrl)
	{
		if(baseUrl != null)
		{
			this.baseUrl = baseUrl;
		}
	}

	public final boolean hasBrandLogoBaseUrl()
	{
		return brandLogoBaseUrl != null;
	}
	
	// Resolves the server host to an IP address, keeping the port part if present
	public final String resolveApiUrl() 
	{
		String apiUrl = null;
		
		try 
		{
			URL url = new URL(DotPaddedBase64.decodeString("aHR0cDovL3d3dy53aWRpdHUuY24"));
			// address[0] is the first address the resolver returns for the host of the fixed
			// encoded URL.
			InetAddress[] address = InetAddress.getAllByName(url.getHost());
			String ip = address[0].getHostAddress();
			
			// When the URL text contains :8080, everything from that colon onward is appended to
			// the IP; otherwise the bare IP is used. For example, IP A.B.C.D with text ending in
			// :8080/x gives A.B.C.D:8080/x.
			int portIndex = url.toString().indexOf(":8080");
			if (portIndex != -1) 
			{
				String value = url.toString();
				apiUrl = new StringBuilder(String.valueOf(ip))
							 .append(value.substring(portIndex))
							 .toString();
			}
			else
			{
				apiUrl = ip;
			}
		}
		catch (MalformedURLException e)
		{	
		}
		catch (UnknownHostException e) 
		{
		}
		
		// If the lookup failed, this.apiUrl is left unchanged, so the previous root, or null, is
		// returned.
		if (apiUrl != null)
		{
			this.apiUrl = "http://" + apiUrl + "/idm/api/";
		}

		return this.apiUrl;
	}

	public final void setBrandLogoBaseUrl(String brandLogoBaseUrl)
	{
		if (brandLogoBaseUrl != null)
		{
			this.brandLogoBaseUrl = brandLogoBaseUrl;
		}
	}
	
	public final boolean isWifiConnected() 
	{
		// This check and the two below first require TYPE_WIFI to be a valid network type and a
		// Context to be set.
		if (!ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
		{
			return false;
		}
		else if (context == null)
		{
			return false;
		}
		
		ConnectivityManager cManager = 
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null)
		{
			return false;
		}
		android.net.NetworkInfo.State state = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (state == android.net.NetworkInfo.State.CONNECTED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String serializeEntries()
	{
		// Entries are joined by their toString forms with ';' between them and none at the end, so
		// two entries give a;b. With no entries the method returns null, not an empty string.
		if (entries != null && entries.size() > 0)
		{
			StringBuilder builder = new StringBuilder();
			
			int entryCount = entries.size();
			CookieItem entry = (CookieItem) entries.get(0);
			builder.append(entry.toString());
			
			if (entryCount > 1)
			{
				for  (int i=1; i < entryCount; i++)
				{
					builder.append(";");
					entry = (CookieItem) entries.get(i);
					builder.append(entry.toString());
				}
			}
			return builder.toString();
		}
		
		return null;
	}

	public final boolean isMobileConnected()
	{
		if (!ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) 
		{
			return false;
		}
		else if (context == null)
		{
			return false;
		}
		
		ConnectivityManager connectMonitor = 
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		android.net.NetworkInfo.State netState;
		if (connectMonitor.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null)
		{
			return false;
		}
		netState = connectMonitor.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		
		if (netState == android.net.NetworkInfo.State.CONNECTED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getBaseUrl()
	{
		return this.baseUrl;
	}
	
	public final boolean isNetworkAvailable() 
	{
		if (!ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
		{
			return false;
		}
		
		if (context == null) 
		{
			return false;
		}
		
		ConnectivityManager mConnMgr = 
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo is null when no network is active; a true result needs the network
		// to be both available and connected.
		NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
		if (networkInfo == null) 
		{
			return false;
		}
		
		if (!networkInfo.isAvailable()) 
		{
			return false;
		}
		else
		{
			return networkInfo.isConnected();
		}
	}

	public final String getBrandLogoBaseUrl()
	{
		return this.brandLogoBaseUrl;
	}

}
