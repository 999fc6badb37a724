/*
 * Shares one floor-data cache through SingletonHolder.INSTANCE. For the current mall, initData
 * either replays already-loaded floors to the registered FloorDataUpdatedCallback listeners or
 * starts an asynchronous request. FloorDataResponseListener parses that request's reply back into
 * floorList and floorsByMall. The loading flag links the two sides: it is set when a request
 * starts, cleared by every listener outcome, and polled by syncGetFloorList. initData does nothing
 * until setCityCode has supplied a non-null city.
 */
package com.melridex.mbsmap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SingletonFloorManager 
{
	private String cityCode;
	private String mallId;
	ArrayList floorList;
	HashMap floorsByMall;
	FloorParser floorParser;
	boolean withImg = true;
	ArrayList callbacks = null;
	boolean loading = false;
	/**
	 * The listener writes straight into this object's package-visible fields, so those fields are
	 * state shared with it.
	 */
	private FloorDataResponseListener responseListener = new FloorDataResponseListener(this);
	
	public static SingletonFloorManager getInstance()
	{
		return SingletonHolder.INSTANCE;
	}

	public void addToFloorDataListeners(FloorDataUpdatedCallback callback)
	{
		if (callbacks == null)
		{
			callbacks = new ArrayList();
		}
		
		callbacks.add(callback);
		// A callback added twice is kept twice and is notified twice.
		if (floorsByMall == null) floorsByMall = new HashMap();
	}

	public void destroy()
	{
		if (floorList != null)
		{
			floorList.clear();
		}
		
		floorList = null;
		
		if (floorsByMall != null)
		{
			floorsByMall.clear();
		}
		
		floorsByMall = null;
	}
	
	public ArrayList getFloorList()
	{
		return floorList;
	}

	public ArrayList getFloorListByMallId(String mallId)
	{
		if (floorsByMall != null && floorsByMall.containsKey(mallId))
		{
			return (ArrayList) floorsByMall.get(mallId);
		}
		return null;
	}

	public String getIconURLforPosition(int index) 
	{
		if (floorParser == null)
		{
			return null;
		}
		
		if (index < 0)
		{
			return null;
		}
		
		// The icon URL joins the parser's rootAttribute and the file name with File.separator:
		// root R and file f.png give R/f.png on Android.
		if (floorParser.imageUrls != null && index < floorParser.imageUrls.size())
		{
			String fileName = (String) floorParser.imageUrls.get(index);
			if (fileName != null && !fileName.equals(""))
			{
				return new StringBuilder()
								.append(floorParser.rootAttribute)
								.append(File.separator)
								.append(fileName)
								.toString(); 
			}
		}
		return null;
	}

	public boolean initData(String newMallId)
	{
		if (cityCode == null)
		{
			return false;
		}
		
		// A first call adopts the new mall, and a different mall falls through to a fresh request.
		// Only a repeat of the current mall can be answered from floorList, and that is refused
		// while a request is still loading.
		if (mallId == null)
		{
			mallId = newMallId;
		}
		else if (mallId.equals(newMallId)) 
		{
			if (loading)
			{
				return false;
			}
			
			// Floors of this mall are already loaded: cache them and notify listeners
			if (floorList != null && floorList.size() > 0)
			{
				if (floorsByMall == null)
				{
					floorsByMall = new HashMap();
				}
				
				floorsByMall.put(newMallId, floorList);
				if (callbacks == null || callbacks.size() <= 0) 
				{
					return true;
				}
				
				for (int i = 0; i < callbacks.size(); i++) 
				{
					loading = false;
					FloorDataUpdatedCallback c = (FloorDataUpdatedCallback) callbacks.get(i);
					c.onFloorDataUpdateSuccess(mallId);
				}
				
				// true means callers were served from memory; a started request returns false, and
				// its result arrives through the callbacks.
				return true;
			}
		}

		loading = true;
		mallId = newMallId;
		MBSConnection connection = new MBSConnection(responseListener);
		connection.setTag(mallId);
		// Cached replies are kept for 604800 seconds, which is seven days.
		connection.setCacheTimeOut(604800);
		connection.setCheckServerTime(true);
		
		String cityCode = this.cityCode;
		String mallId = this.mallId;
		boolean hasImage = this.withImg;
		String requestPath = null;
		
		if (mallId == null)
		{
			requestPath = null;
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			// withImg chooses between two encoded endpoint names; the query then becomes
			// ?spid=<mall>&city=<city>.
			String tail = (hasImage) ? DotPaddedBase64.decodeString("c3BmbG9vcjI") : DotPaddedBase64.decodeString("c3BmbG9vcg");
			sb.append(tail);
			sb.append("?spid=").append(mallId);
			if (cityCode != null)
			{
				sb.append("&city=").append(cityCode);
			}
			requestPath = sb.toString();
		}
		
		// The page file is named city/mall, so city 021 and mall abc give 021/abc.
		connection.setPageFileName(new StringBuilder()
				                    .append(this.cityCode)
				                    .append("/")
				                    .append(this.mallId)
				                    .toString());
		connection.asyncGet(requestPath);
		
		return false;
	}

	public void removeFromDataListeners(FloorDataUpdatedCallback callback) 
	{
		if (callbacks != null)
		{
			callbacks.remove(callback);
		}
	}

	public void resetWithMallId(String mallId) 
	{
		// floorList is cleared only when the mall changes; floorsByMall keeps the lists of earlier
		// malls.
		if (this.mallId == null || !this.mallId.equals(mallId))
		{
			this.mallId = mallId;
			if (floorList != null)
			{
				floorList.clear();
				floorList = null;
			}
		}
	}

	public void setCityCode(String cityCode)
	{
		if (cityCode != null)
		{
			this.cityCode = cityCode;
		}
	}

	public void setMallId(String mallId) 
	{
		if (this.mallId == null || !this.mallId.equals(mallId))
		{
			if (floorList != null && this.mallId != mallId) 
			{
				floorList.clear();
				floorList = null;
			}
			// Unlike resetWithMallId, a change of mall also clears loading, so syncGetFloorList
			// stops waiting on the old request.
			loading = false;
			this.mallId = mallId;
		}
	}

	public void setWithImg(boolean hasImage)
	{
		this.withImg = hasImage;
	}

	// Blocks until the pending floor request has finished
	public ArrayList syncGetFloorList()
	{
		// Polls every 200 ms and returns only once loading is false; an interrupt is swallowed and
		// does not end the wait.
		while (true)
		{
			if (!loading)
			{
				return floorList;
			}

			try
			{
				Thread.sleep(200L);
			}
			catch (InterruptedException e){}
		}
	}
	
}
