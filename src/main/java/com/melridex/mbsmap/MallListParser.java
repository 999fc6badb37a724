/*
 * Turns a mall-list XML document into one MBSMallItemInfo per mall element, plus a parallel list
 * of numeric type ids. As a side effect, the root's base URL attribute is pushed into the shared
 * NetworkHelper. Callers read the results through getMallList and getTypeIds after parseMalls
 * returns true.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MallListParser 
{
	private String baseUrl = null;
	private ArrayList mallList = null;
	private ArrayList typeIds = null;
	
	protected ArrayList getMallList()
	{
		return mallList;
	}
	
	protected boolean parseMalls(Document doc)
	{
		if (doc == null)
		{
			return false;
		}
		
		if (mallList != null && !mallList.isEmpty())
		{
			mallList.clear();
		}
		
		typeIds = new ArrayList();
		// typeIds always starts with a 0, so it is one longer than mallList: two malls of types 3
		// and 5 give [0, 3, 5].
		typeIds.add(0, 0);
		
		try 
		{
			Element root = doc.getDocumentElement();
			if (root == null) 
			{
				return false;
			}
			
			// An absent attribute yields an empty string rather than null, so setBaseUrl still
			// receives a value.
			baseUrl = root.getAttribute(DotPaddedBase64.decodeString("YmFzZXVybA"));

			if (baseUrl != null)
			{
				NetworkHelperHolder.instance.setBaseUrl(baseUrl);
			}
			
			NodeList mNodeList = root.getElementsByTagName("mall");
			int itemCount = mNodeList.getLength();
			
			for (int i = 0; i < itemCount; i++)
			{
				Element xmlNode = (Element) mNodeList.item(i);
				MBSMallItemInfo item = new MBSMallItemInfo();
				item.mId = xmlNode.getAttribute("id");
				item.mLat = xmlNode.getAttribute("lat");
				item.mLng = xmlNode.getAttribute("lng");	
				item.mNm = xmlNode.getAttribute("nm");
				item.mLogo = xmlNode.getAttribute("logo");
				item.mtype = xmlNode.getAttribute("type");
				if (mallList == null)
				{
					mallList = new ArrayList();	
				}
				// A non-numeric type attribute throws here, and the method returns false with
				// mallList holding only the malls read before it.
				typeIds.add(Integer.valueOf(item.mtype));
				mallList.add(item);
			}
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	protected ArrayList getTypeIds() 
	{
		return typeIds;
	}
	
}
