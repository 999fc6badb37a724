/*
 * Receives the asynchronous floor-data reply for SingletonFloorManager and writes its results
 * straight into the manager's package-visible fields. Every outcome clears the manager's loading
 * flag, which is what releases syncGetFloorList. Only the Document variant parses the reply,
 * caches the floor list in floorsByMall under the request tag (the mall id), and reports success
 * to each registered callback. A parse failure or an error reply is reported to every callback
 * through onFloorDataUpdateFailure with the same tag.
 */
package com.melridex.mbsmap;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;

public final class FloorDataResponseListener implements MBSConnectionAsyncCallbackListener 
{
	private SingletonFloorManager manager = null;
	
	public FloorDataResponseListener(SingletonFloorManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void onFailure(String tag)
	{
		manager.loading = false;
		
		if (manager.callbacks != null && manager.callbacks.size() > 0) 
		{
			for (Iterator i = manager.callbacks.iterator(); i.hasNext();) 
			{
				FloorDataUpdatedCallback c = (FloorDataUpdatedCallback) i.next();
				c.onFloorDataUpdateFailure(tag);
			}
		}
	}
	
	@Override
	public final void onSuccess(InputStream inputStream, String tag)
	{
	}

	/**
	 * This variant and the output-file variant only release the loading flag; floorList keeps its
	 * previous value and no callback is notified.
	 */
	@Override
	public final void onSuccess(String tag)
	{
		manager.loading = false;
	}

	@Override
	public final void onSuccess(String tag, String outputFile) 
	{
		manager.loading = false;
	}

	@Override
	public final void onSuccess(Document doc, String tag) 
	{
		manager.loading = false;
		if (doc != null) 
		{
			if (manager.floorParser == null)
			{
				manager.floorParser = new FloorParser();
			}
			
			// When parsing returns false, the list is cleared and the failure path is reused, so
			// callbacks hear one failure and never a success.
			boolean res = manager.floorParser.parseFloors(doc, manager.withImg);
			if (res) 
			{
				manager.floorList = manager.floorParser.floors;
			}
			else
			{
				manager.floorList = null;
				onFailure(tag);
				return;
			}
			
			if (manager.floorsByMall == null)
			{
				manager.floorsByMall = new HashMap();
			}
			manager.floorsByMall.put(tag,  manager.floorList);
			
			if (manager.callbacks != null && manager.callbacks.size() > 0) 
			{
				for (int i = 0; i < manager.callbacks.size(); i++) 
				{
					FloorDataUpdatedCallback c
                    = (FloorDataUpdatedCallback) manager.callbacks.get(i);
					c.onFloorDataUpdateSuccess(tag);
				}
			}
		}
	}
	
}
