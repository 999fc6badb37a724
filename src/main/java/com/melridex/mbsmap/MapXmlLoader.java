/*
 * Fills a MapData model from a map XML document. loadFromXml reads the root's "t" attribute to
 * choose a view mode, then walks each matching element, builds a VectorPathData from its
 * attributes and adds it to one of MapData's lists according to its type attribute. Bounds strings
 * go through two parsers: one yields a rectangle measured up from its bottom plus a rotation in
 * radians, the other a rectangle measured down from its top plus whole degrees. Several branches
 * derive an origin point from that rectangle. The loader registers itself with the shared
 * IconRepository; needsReload is set when icons are requested or loadNext reports more, and is
 * cleared by onIconDataUpdate, so callers check getNeedsReload after loading.
 */
package com.melridex.mbsmap;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Class: MapXmlLoader<br/>
 * Description: Fills a {@link MapData} object from a map XML document.
 * </p>
 */
final class MapXmlLoader implements IconDataListener {
	/**
	 * Flag to indicate if XML parsing requires extra icons
	 */
	private boolean needsReload = false;
	/**
	 * Reference to map data model object {@link MapData}
	 */
	MapData mapData;

	/**
	 * 
	 * @param mapData
	 *            Map data model to fill
	 */
	public MapXmlLoader(MapData mapData) {
		super();
		// The model is held by reference, so loadFromXml fills the caller's object in place.
		this.mapData = mapData;
	}

	/**
	 * Field delimiter of the bounds strings.
	 */
	private static final String delim = ",";

	/**
	 * Utility method to parse out bounds in the format
	 * "left,bottom,width,height,rotation"
	 * 
	 * @param rect
	 *            Input string
	 * @param outRect
	 *            Output bounds
	 * @return Rotation angle in radians as float
	 */
	private static float parseRotationDegreesRadians(String rect, RectF outRect) {
		// Only a string with exactly five comma-separated fields is read; any other count leaves
		// outRect unchanged and returns 0, and a non-numeric field throws NumberFormatException to
		// the caller.
		float rot = 0;
		if (rect != null) {
			String[] split = rect.split(delim);
			if (split != null && split.length == 5) {
				if (outRect == null)
					outRect = new RectF();
				if (split[0] != null)
					outRect.left = Float.valueOf(split[0]);
				if (split[1] != null)
					outRect.bottom = Float.valueOf(split[1]);
				if (split[2] != null)
					outRect.right = Float.valueOf(split[2]) + outRect.left;
				if (split[3] != null)
					outRect.top = outRect.bottom - Float.valueOf(split[3]);
				if (split[4] != null)
					rot = Float.valueOf(split[4]);
			}
		}
		return rot;
	}
	
    /**
     * Utility method to parse out bounds in the format "left,top,width,height,rotation"
     * 
     * @param rect Input string
     * @param outRect Output bounds
     * @return Rotation angle converted from radians to degrees
     */
    private static int parseRotationDegrees(String rect, RectF outRect) {
    	// The field count is not checked here, so a string with fewer than five fields throws out
    	// of this method and loadFromXml returns false.
    	int rot = 0;
        if(rect != null) {
            String[] split = rect.split(delim);
            if(split != null) {
	            if(outRect == null)
	                outRect = new RectF();
	            
	            if(split[0] != null)
	                outRect.left = Float.valueOf(split[0]);
	            if(split[1] != null)
	                outRect.top = Float.valueOf(split[1]);
	            if(split[2] != null)
	                outRect.right = Float.valueOf(split[2]) + outRect.left;
	            // Height extends downward from top, so "1,2,3,4,0" gives left 1, top 2, right 4,
	            // bottom 6.
	            if(split[3] != null)
	                outRect.bottom = Float.valueOf(split[3]) + outRect.top;
	            
	            if(split[4] != null) {
	                float radi = Float.valueOf(split[4]);
	                // Uses 3.14 as pi and the int cast truncates toward zero, so 1.57 comes out
	                // near 90 and any fraction of a degree is dropped.
	                rot = (int) (180.0f * radi / 3.14f);
	            }
            }
        }
        return rot;
    }

	/**
	 * Returned boolean flag to indicate further icons are required, if true.
	 * 
	 * @return Flag to indicate XML parsing requires further icons
	 */
	final boolean getNeedsReload() {
		// Stays true from the icon request made during loading until the repository calls
		// onIconDataUpdate.
		return needsReload;
	}

	/**
	 * Root XML de-serialization method. Input is XML base document into the map data model
	 * object.
	 * 
	 * @param doc Input XML document 
	 * @return Return success flag of the process
	 */
	protected final boolean loadFromXml(Document doc) {
		// A null document returns before the listener is registered or the model is reset, so the
		// model is left as it was.
		if (doc == null)
			return false;
		IconRepository iconRepository = IconHolder.iconRepository;
		// Registration lets the repository's onIconDataUpdate reach this loader and clear
		// needsReload.
		iconRepository.addListener(this, true);
		// The reset runs before the try block, so a document that fails later still leaves the
		// model cleared or partly filled when false is returned.
		mapData.reset();
		try {
			Element e = doc.getDocumentElement();
			if (e == null)
				return false;
			if (mapData == null)
				return false;
			// DOM getAttribute returns an empty string for a missing attribute, so a root without
			// "t" makes parseInt throw and the load return false.
			String t = e.getAttribute("t");
			if (t != null) {
				int mode = Integer.parseInt(t);
				// The mode block runs only when the parsed mode differs from the stored one, so
				// reloading in the same mode skips the apply call and icon loading.
				if (mapData.viewMode != mode) {
					switch (mode) {
					// Values 256 and 512 both mark the repository initialized and set needsReload
					// if loadNext returns true; any other value applies mode B with no icon work.
					case 256:
						mapData.applyModeA();
						iconRepository.setInitialized(true);
						if (iconRepository.loadNext())
							this.needsReload = true;
						break;
					case 512:
						mapData.applyModeB();
						iconRepository.setInitialized(true);
						if (iconRepository.loadNext())
							this.needsReload = true;
						break;
					default:
						mapData.applyModeB();
						break;
					}
					mapData.viewMode = mode;
				}
			}
			// These three lists are created up front because the branches below add to them
			// without a null check; the other groups are created on the first element that needs
			// them.
			if (mapData.group1 == null)
				mapData.group1 = new ArrayList<VectorPathData>();
			if (mapData.group2 == null)
				mapData.group2 = new ArrayList<VectorPathData>();
			if (mapData.group4 == null)
				mapData.group4 = new ArrayList<VectorPathData>();
			// Element and attribute names are stored encoded and decoded at the start of every
			// load.
			String tagName = DotPaddedBase64.decodeString("dW5pdC");
			String flagAttr = DotPaddedBase64.decodeString("ZmFrZS");
			String pathAttr = DotPaddedBase64.decodeString("ZC");
			String boundsAttr = DotPaddedBase64.decodeString("cmVjdC");
			String clipAttr = DotPaddedBase64.decodeString("bWF4cmVjdA");
			NodeList nodes = e.getElementsByTagName(tagName);
			if (nodes != null) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Element ei = (Element) nodes.item(i);
					VectorPathData pd = new VectorPathData();
					String idStr = ei.getAttribute("id");
					// Elements with an empty id are skipped entirely; a non-numeric id throws from
					// Long.valueOf and the whole load returns false.
					if (idStr != null && idStr.length() > 0) {
						pd.id = Long.valueOf(idStr);
						String type = ei.getAttribute("type");
						pd.name = ei.getAttribute("name");
						// Visible only when the attribute is exactly "1"; a missing attribute
						// reads as an empty string and gives false.
						pd.visible = ei.getAttribute(flagAttr).equals("1");
						pd.roomNumber = ei.getAttribute("rno");
						pd.iconName = ei.getAttribute("icon");
						// The clip string stored in description is later parsed by
						// MapView.loadIcons for elements that end up in paths.
						pd.description = ei.getAttribute(clipAttr);
						pd.parsePathData(ei.getAttribute(pathAttr));
						// Types are tested in order and the first match wins; an element whose
						// type matches no branch is dropped.
						if (type.equals(MapUtils.getDecodedPart(0, 3))) {
							if (mapData.group3 == null)
								mapData.group3 = new ArrayList<VectorPathData>();
							String rStr = ei.getAttribute(boundsAttr);
							// Without a bounds string the element is still added with state 1, but
							// bounds and origin stay unset.
							if (rStr != null && !rStr.equals("")) {
								pd.bounds = new RectF();
								pd.rotation = parseRotationDegreesRadians(rStr,
										pd.bounds);
								// The origin is the box centre rotated about the bottom-left
								// corner by pd.rotation. For example, left 0, bottom 10, width 4,
								// height 10 gives centre (2,5). At rotation 0 the origin is (2,5); at
								// pi/2 it is (-5,8).
								float rotY = pd.bounds.bottom;
								float rotX = (float) (pd.bounds.left + ((pd.bounds
										.centerX() - pd.bounds.left) * Math
										.cos(pd.rotation))
										+ (((pd.bounds.centerY() - rotY) * Math
												.sin(pd.rotation))));
								rotY = (float) (rotY
										+ ((pd.bounds.centerY() - rotY) * Math
												.cos(pd.rotation)) - (((pd.bounds
										.centerX() - pd.bounds.left) * Math
										.sin(pd.rotation))));
								pd.origin = new PointF(rotX, rotY);
							}
							pd.state = 1;
							mapData.group3.add(pd);
						} else if (type.equals(MapUtils.getDecodedPart(3, 5))) {
							if (mapData.paths == null)
								mapData.paths = new ArrayList<VectorPathData>();
							// Elements in paths are the ones MapView.loadIcons copies, scales and
							// draws as outlines.
							mapData.paths.add(pd);
						} else if (type.equals(MapUtils.getDecodedPart(5, 10))) {
							mapData.group1.add(pd);
						}
						else if (type.equals(MapUtils.getDecodedPart(10, 15))) {
							mapData.group2.add(pd);
						}
						else if (type.equals(MapUtils.getDecodedPart(15, 20))) {
							// Unlike most branches, this one adds the element to group4 only when
							// it has a bounds string.
							String rStr = ei.getAttribute(boundsAttr);
							if (rStr != null && !rStr.equals("")) {
								pd.bounds = new RectF();
								// Here pd.rotation holds whole degrees, unlike the branches that use
								// the radian parser.
								pd.rotation = parseRotationDegrees(rStr,
										pd.bounds);
								float wd = pd.bounds.width();
								float xPanOffset = pd.bounds.left + wd / 8;
								float yPanOffset = pd.bounds.top + wd / 8;
								// The origin sits one eighth of the width in from the top-left on
								// both axes, e.g. left 10, top 20, width 16 gives (12, 22).
								pd.origin = new PointF(xPanOffset, yPanOffset);
								// The attribute is parsed again here; in mode 256 the box grows
								// fourfold from its top-left after the origin is fixed, so left 10
								// and width 16 become right 74.
								if (Integer.valueOf(t) == 256) {
									pd.bounds.right = pd.bounds.left + pd.bounds.width() * 4.0f;
									pd.bounds.bottom = pd.bounds.top + pd.bounds.height() * 4.0f;
								} else if (Integer.valueOf(t) != 512
										&& iconRepository.primaryIcons.get(pd.iconName) == null
										&& iconRepository.secondaryIcons == null) {
									needsReload = true;
									iconRepository.requestIcons("10");
								}
								pd.state = 2;
								mapData.group4.add(pd);
							}
						}
						else if (type.equals(MapUtils.getDecodedPart(20, 24))) {
							if (mapData.group5 == null)
								mapData.group5 = new ArrayList<VectorPathData>();
							mapData.group5.add(pd);
						}
						else if (type.equals(MapUtils.getDecodedPart(28, 31))) {
							if (mapData.group6 == null)
								mapData.group6 = new ArrayList<VectorPathData>();
							String rStr = ei.getAttribute(boundsAttr);
							if (rStr != null && !rStr.equals("")) {
								pd.bounds = new RectF();
								pd.rotation = parseRotationDegreesRadians(rStr,
										pd.bounds);
								// Same one-eighth offset as above, but the rectangle comes from
								// the radian parser, so its top was derived from bottom minus
								// height.
								float wd = pd.bounds.width();
								float xPanOffset = pd.bounds.left + wd / 8;
								float yPanOffset = pd.bounds.top + wd / 8;
								pd.origin = new PointF(xPanOffset, yPanOffset);
							}
							mapData.group6.add(pd);
						}
						else if (type.equals(MapUtils.getDecodedPart(31, 36))) {
							if (mapData.group7 == null)
								mapData.group7 = new ArrayList<VectorPathData>();
							pd.state = 6;
							mapData.group7.add(pd);
						} 
						// Start point of the map
						else if (type.equals(MapUtils.getDecodedPart (44, 50))) {
							String wStr = ei.getAttribute(boundsAttr);
							if (wStr != null && !wStr.equals("")) {
								pd.bounds = new RectF();
								// The rotation is discarded and only the top-left corner becomes
								// the start point.
								parseRotationDegrees(wStr, pd.bounds);
							}
							mapData.startPoint = new PointF(pd.bounds.left, pd.bounds.top);
						}
						// Types only read in the 256 and 512 view modes
						else if (mapData.viewMode == 256 || mapData.viewMode == 512) {
							if (type.equals(MapUtils.getDecodedPart(24, 28))) {
								String rStr = ei.getAttribute(boundsAttr);
								if (rStr != null && !rStr.equals("")) {
									pd.bounds = new RectF();
									pd.rotation = parseRotationDegrees(rStr,
											pd.bounds);
									// The degree parser was used, so the angle is converted with
									// Math.toRadians; otherwise this follows the same rotation
									// about the bottom-left corner as the radian branches.
									float rotY = pd.bounds.bottom;
									float rotX = (float) (pd.bounds.left + ((pd.bounds
											.centerX() - pd.bounds.left) * Math
											.cos(Math.toRadians(pd.rotation)))
											+ (((pd.bounds.centerY() - rotY) * Math
													.sin(Math.toRadians(pd.rotation)))));
									rotY = (float) (rotY
											+ ((pd.bounds.centerY() - rotY) * Math
													.cos(Math.toRadians(pd.rotation))) - (((pd.bounds
											.centerX() - pd.bounds.left) * Math
											.sin(Math.toRadians(pd.rotation)))));
									pd.origin = new PointF(rotX, rotY);
								}
								if (mapData.group8 == null)
									mapData.group8 = new ArrayList<VectorPathData>();
								pd.state = 3;
								mapData.group8.add(pd);
							} else if (mapData.viewMode == 256) {
								if (type.equals(MapUtils.getDecodedPart(36,
										41))) {
									if (mapData.group9 == null)
										mapData.group9 = new ArrayList<VectorPathData>();
									String rStr = ei.getAttribute(boundsAttr);
									if (rStr != null && !rStr.equals("")) {
										pd.bounds = new RectF();
										pd.rotation = parseRotationDegrees(rStr,
												pd.bounds);
										float rotY = pd.bounds.bottom;
										float rotX = (float) (pd.bounds.left + ((pd.bounds
												.centerX() - pd.bounds.left) * Math
												.cos(Math.toRadians(pd.rotation)))
												+ (((pd.bounds.centerY() - rotY) * Math
														.sin(Math.toRadians(pd.rotation)))));
										rotY = (float) (rotY
												+ ((pd.bounds.centerY() - rotY) * Math
														.cos(Math.toRadians(pd.rotation))) - (((pd.bounds
												.centerX() - pd.bounds.left) * Math
												.sin(Math.toRadians(pd.rotation)))));
										pd.origin = new PointF(rotX, rotY);
									}
									pd.state = 5;
									mapData.group9.add(pd);
								} 
								else if (type.equals(MapUtils.getDecodedPart(41, 44))) {
									if (mapData.group10 == null)
										mapData.group10 = new ArrayList<VectorPathData>();
									String rStr = ei.getAttribute(boundsAttr);
									if (rStr != null && !rStr.equals("")) {
										pd.bounds = new RectF();
										// The radian parser is used here, so cos and sin take
										// pd.rotation directly.
										pd.rotation = parseRotationDegreesRadians(
												rStr, pd.bounds);
										float rotY = pd.bounds.bottom;
										float rotX = (float) (pd.bounds.left + ((pd.bounds
												.centerX() - pd.bounds.left) * Math
												.cos(pd.rotation))
												+ (((pd.bounds.centerY() - rotY) * Math
														.sin(pd.rotation))));
										rotY = (float) (rotY
												+ ((pd.bounds.centerY() - rotY) * Math
														.cos(pd.rotation)) - (((pd.bounds
												.centerX() - pd.bounds.left) * Math
												.sin(pd.rotation))));
										pd.origin = new PointF(rotX, rotY);
									}
									mapData.group10.add(pd);
								}
								else if(type.equals(MapUtils.getDecodedPart(53, 55))) {
									if(mapData.group11 == null) {
										mapData.group11 = new ArrayList<VectorPathData>();
									}
									
									final String rStr = ei.getAttribute(boundsAttr);
									if(rStr != null && !rStr.equals("")) {
										pd.bounds = new RectF();
										pd.rotation = parseRotationDegreesRadians(rStr, pd.bounds);
										float rotY = pd.bounds.bottom;
										final float rotX = (float)(pd.bounds.left + ((pd.bounds.centerX() - pd.bounds.left) * Math.cos(pd.rotation)) + (((pd.bounds.centerY() - rotY) * Math.sin(pd.rotation))));
										rotY = (float)(rotY + ((pd.bounds.centerY() - rotY) * Math.cos(pd.rotation)) - (((pd.bounds.centerX() - pd.bounds.left) * Math.sin(pd.rotation))));
										pd.origin = new PointF(rotX, rotY);
									}
									// The state values 1 to 6 record which branch filled the
									// element; group10 and group12 leave it unset.
									pd.state = 4;
									mapData.group11.add(pd);
								}
								else if (type.equals(MapUtils.getDecodedPart(50, 53))) {
									if (mapData.group12 == null)
										mapData.group12 = new ArrayList<VectorPathData>();
									final String rStr = ei.getAttribute(boundsAttr);
									if (rStr != null && !rStr.equals("")) {
										pd.bounds = new RectF();
										pd.rotation = parseRotationDegreesRadians(rStr, pd.bounds);
										float rotY = pd.bounds.bottom;
										final float rotX = (float) (pd.bounds.left
												+((pd.bounds.centerX() - pd.bounds.left) * Math.cos(pd.rotation))
												+(((pd.bounds.centerY() - rotY) * Math.sin(pd.rotation))));
										rotY = (float) (rotY
												+((pd.bounds.centerY() - rotY) * Math.cos(pd.rotation))
												-(((pd.bounds.centerX() - pd.bounds.left) * Math.sin(pd.rotation))));
										pd.origin = new PointF(rotX, rotY);
									}
									mapData.group12.add(pd);
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any exception while parsing returns false, and the lists keep the elements added
			// before the failure.
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.melridex.mbsmap.IconDataListener#getClassTag()
	 */
	@Override
	public final int getClassTag() {
		return MapConstants.MODE_C;
	}

	/* (non-Javadoc)
	 * @see com.melridex.mbsmap.IconDataListener#onIconDataUpdate(boolean)
	 */
	@Override
	public final void onIconDataUpdate(boolean isNew) {
		// Any update clears the flag, whatever isNew says.
		this.needsReload = false;
	}
}
