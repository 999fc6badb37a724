/*
 * Builds store lists from an XML document in one of three layouts, chosen by parseStore's
 * arguments. The first is a flat list of store elements. The second nests store elements in group
 * elements and adds an index label per group. The third, used when isMelriDex is set, reads
 * category elements holding poi entries and keeps them per category name. The category layout
 * fills storeTypes and storesByCategory and adds a combined entry; the other two fill storeList
 * and groupedLabels. setIsMelriDex must be called before parseStore for the category layout to be
 * chosen.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StoreListXMLParser 
{
	private String baseUrl = null;
	private ArrayList storeList = null;
	private ArrayList<MBSGroupedItem> groupedLabels = null;
	private ArrayList storeTypes = null;
	private HashMap storesByCategory;
	private boolean isMelriDex;

	/**
	 * Appends one MBSStoreItemInfo per store element found at any depth under root and returns how
	 * many it added; an absent focus_count becomes "0".
	 */
	private int parseStores(Element root) 
	{
		NodeList mNodeList = root.getElementsByTagName("store");
		int itemCount = mNodeList.getLength();
		
		for (int i = 0; i < itemCount; i++) 
		{
			Element xmlNode = (Element) mNodeList.item(i);
			MBSStoreItemInfo item = new MBSStoreItemInfo();
			item.mId = xmlNode.getAttribute("id");
			item.mNm = xmlNode.getAttribute("nm");
			item.mFrnm = xmlNode.getAttribute("frnm");
			item.mFrno = xmlNode.getAttribute("frno");
			item.mRno = xmlNode.getAttribute("rno");
			item.mLogo = xmlNode.getAttribute("logo");
			item.mFocuscount = xmlNode.getAttribute("focus_count");
			if ("".equals(item.mFocuscount)) 
			{
				item.mFocuscount = "0";
			}
			if (storeList == null) 
			{
				storeList = new ArrayList();
			}
			storeList.add(item);
		}
		return itemCount;
	}
	
	// Collects the stores of every category under the "all" entry
	private ArrayList buildAllStores()
	{
		ArrayList allStores = new ArrayList();

		// The all label may already lead storeTypes, so it is skipped; every other type has a list
		// in storesByCategory, because parseStore stores one for each category.
		for(int i=0; i<storeTypes.size(); i++)
		{
			if(!((String)storeTypes.get(i)).equals("全部"))
			{
				allStores.addAll((Collection) storesByCategory.get(storeTypes.get(i)));
			}
		}
		
		// The combined list is stored even when only one category exists, although the all label
		// is then absent from storeTypes.
		storesByCategory.put("全部", allStores);
		return allStores;
	}

	private boolean parseGroups(Element root) 
	{
		NodeList groupList = root.getElementsByTagName("group"); 
		if (groupList != null)
		{
			int groupSize = groupList.getLength();
			int offsetPosition = 0;
			
			for (int i = 0;i < groupSize; i++) 
			{
				Element xmlGroup = (Element) groupList.item(i);
				String groupId = xmlGroup.getAttribute("id");
				if (groupId != null && groupId.length() > 0)
				{
					// Each label holds the first character of the group id and the storeList index
					// where that group's stores begin, so groups of 3 and 2 stores get offsets 0
					// and 3. A group without an id gets no label but still advances the offset.
					MBSGroupedItem g = new MBSGroupedItem(groupId.charAt(0), offsetPosition);
					if (groupedLabels == null) 
					{
						groupedLabels = new ArrayList();
					}
					groupedLabels.add(g);
				}
				offsetPosition += parseStores(xmlGroup);
			}
			return true;
		}	
		return false;
	}
	
	public ArrayList getGroupedLabels()
	{
		return groupedLabels;
	}
	
	public ArrayList getStoreList()
	{
		return storeList;
	}
	
	public ArrayList getStoreListByType(String key)
	{
		ArrayList storeList = new ArrayList();
		// The key must be present in storesByCategory, because addAll throws NullPointerException
		// on a missing list; the result is a new list, so callers may change it.
		storeList.addAll((List) storesByCategory.get(key));
		return storeList;
	}
	
	public ArrayList getStoreType()
	{
		return storeTypes;
	}
	
	public boolean parseStore(Document doc, boolean groupType) 
	{
		if (doc == null)
		{
			return false;
		}
		// storeList is emptied for reuse, while storeTypes and storesByCategory are replaced only
		// when the category layout runs.
		if (storeList != null && storeList.size() > 0) 
		{
			storeList.clear();
		}
		groupedLabels = null;
		
		try {
			Element root = doc.getDocumentElement();
			
			if (root == null) 
			{
				return false;
			}
			
			baseUrl = root.getAttribute(DotPaddedBase64.decodeString("YmFzZXVybA")); 
			
			if (baseUrl != null)
			{
				NetworkHelperHolder.instance.setBrandLogoBaseUrl(baseUrl);
			}
			
			if (groupType) 
			{
				if (isMelriDex) 
				{
					NodeList groupList = root.getElementsByTagName("category");
					if (groupList != null) 
					{
						storeTypes = new ArrayList();
						storesByCategory = new HashMap();

						for (int i=0;i<groupList.getLength();i++)
						{
							Element xmlGroup = (Element) groupList.item(i);
							String currentGroup = xmlGroup.getAttribute("nm");
							// Every category name is recorded, and a category without poi entries
							// maps to an empty list.
							storeTypes.add(currentGroup);
							NodeList pNodeList = xmlGroup.getElementsByTagName("poi");

							if (pNodeList != null && pNodeList.getLength() > 0) 
							{
								ArrayList list = new ArrayList();

								for (int i2=0;i2<pNodeList.getLength();i2++) 
								{
									MBSStoreItemInfo item = new MBSStoreItemInfo();
									Element xmlNode = (Element) pNodeList.item(i2);
									item.mId = xmlNode.getAttribute("id");
									item.mFrnm = xmlNode.getAttribute("frnm");
									item.mFrno = xmlNode.getAttribute("frno");
									item.mLogo = xmlNode.getAttribute("logo");
									item.mRno = xmlNode.getAttribute("rno");
									item.mNm = xmlNode.getAttribute("nm");
									item.mAlias = xmlNode.getAttribute("alias");

									// Airport categories get the category name as a prefix
									if (currentGroup.equals("登机口") ||
										 currentGroup.equals("值机岛") ||
										 currentGroup.equals("行李提取") ||
										 currentGroup.equals("检票口")) 
									{
										// The last element of storeTypes is currentGroup here, so
										// an item named 12 becomes <category>-12.
										item.mNm = new StringBuilder()
										            .append(storeTypes.get(storeTypes.size() - 1))
										            .append("-")
										            .append(item.mNm)
										            .toString();
									}
									
									list.add(item);
								}
								storesByCategory.put(currentGroup, list);
							}
							else storesByCategory.put(currentGroup, new ArrayList());
						}

						if (storeTypes.size() > 1) 
						{
							// The all label leads the type list only when there are at least two
							// categories.
							storeTypes.add(0, "全部");
						}
						
						buildAllStores();
					}
				}
				else
				{
					parseGroups(root);
				}
			} 
			else 
			{
				parseStores(root);
			}

			// true is returned even when no matching elements were found.
			return true;
		}
		catch (Exception e) 
		{ 
		}

		return false;
	}

	public void setIsMelriDex(boolean isMelriDex)
	{
		this.isMelriDex = isMelriDex;
	}
}
