/*
 * Reads one store's details from an XML document into a StoreDetailInfo. The root gives the id,
 * position and phone, a single brand element gives the brand name, logo and brief, and a single
 * mall element gives the mall name, address and coordinates. The root's base URL is forwarded to
 * NetworkHelper as the brand-logo base. Callers call parse and then getStoreInfo.
 */
package com.melridex.mbsmap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StoreDetailParser {

	private StoreDetailInfo storeInfo = null;
	
	public StoreDetailInfo getStoreInfo()
	{
		return storeInfo;
	}
	
	public boolean parse(Document doc)
	{
		if (doc == null)
		{
			return false;
		}
		
		// Once a result exists, later documents are ignored and true is returned, so each store
		// needs a new parser.
		if (storeInfo != null)
		{
			return true;
		}

		String baseUrl = null;
		try
		{
			Element root = doc.getDocumentElement(); 
			if (root != null )
			{
				storeInfo = new StoreDetailInfo();
				storeInfo.mStoreId = root.getAttribute("id");
				storeInfo.mPos = root.getAttribute("pos");
				storeInfo.mTel = root.getAttribute("tel");
				
				baseUrl = root.getAttribute(DotPaddedBase64.decodeString("YmFzZXVybA"));
				
				NodeList mBrandList = root.getElementsByTagName("brand");
				// getElementsByTagName searches all descendants; the brand and mall blocks are
				// read only when exactly one such element exists, and zero or several leave those
				// fields unset.
				if ((mBrandList != null) && (mBrandList.getLength() == 1)) 
				{
					Element xmlItem = (Element) mBrandList.item(0);
					if (xmlItem != null) 
					{
						storeInfo.mBrandNm = xmlItem.getAttribute("nm");
						storeInfo.mLogo = xmlItem.getAttribute("logo");
						storeInfo.mBrandBrief = xmlItem.getAttribute("brief");
					}
				}
				
				NodeList mMallList = root.getElementsByTagName("mall");
				if ((mMallList != null) && (mMallList.getLength() == 1))
				{
					Element xmlItem = (Element) mMallList.item(0);
					if (xmlItem != null)
					{
						storeInfo.mMallNm = xmlItem.getAttribute("nm");
						storeInfo.mMallAddr = xmlItem.getAttribute("addr");
						storeInfo.mMallLat = xmlItem.getAttribute("lat");
						storeInfo.mMallLng = xmlItem.getAttribute("lng");
					}
				}

				if (baseUrl != null)
				{
					NetworkHelperHolder.instance.setBrandLogoBaseUrl(baseUrl);
				}
				return true;
			}
		}
		catch (Exception e)
		{
		}
		
		return false;
	}

}
