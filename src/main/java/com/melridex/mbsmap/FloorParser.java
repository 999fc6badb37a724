package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FloorParser {
    ArrayList floors = null;
    ArrayList imageUrls = null;
    String rootAttribute = null;

    protected final boolean parseFloors(final Document mapDocument, final boolean initOnly) {
        boolean parsed = false;
        Element tourlet = null;
        NodeList floorNodes = null, imgNodes = null;
        
        if (mapDocument == null) return parsed;

        floors = new ArrayList();

        try {
            tourlet = mapDocument.getDocumentElement();
            if (tourlet != null) {
                if (initOnly) {
                    this.rootAttribute = tourlet.getAttribute(DotPaddedBase64.decodeString("YmFzZXVybA"));
                    if (imageUrls != null) {
                        imageUrls.clear();
                    } else {
                        imageUrls = new ArrayList();
                    }
                }

                floorNodes = tourlet.getElementsByTagName("floor");
                FloorInfo floor = null;

                for (int i = 0; i < floorNodes.getLength(); i++) {
                    tourlet = (Element)floorNodes.item(i);
                    floor = new FloorInfo();
                    floor.mId = tourlet.getAttribute("id");
                    floor.mNm = tourlet.getAttribute("nm");
                    floor.mBrief = tourlet.getAttribute("brief");
                    String ss = tourlet.getAttribute("zoom");

                    if (ss != null && !ss.equals("")) {
                        String[] zoom = ss.split(",");
                        floor.mMinZoom = zoom[0];
                        floor.mMaxZoom = zoom[1];
                    }
                    floor.mZoomOrg = tourlet.getAttribute("zoom-org");
                    floor.mX = tourlet.getAttribute("x");
                    floor.mY = tourlet.getAttribute("y");
                    floor.mCX = tourlet.getAttribute("cx");
                    floor.mCY = tourlet.getAttribute("cy");

                    ss = tourlet.getAttribute("nar");
                    if (ss != null && !ss.equals("")) {
                        floor.mNar = Float.valueOf(ss);
                    }

                    if (floors == null) floors = new ArrayList();
                    floors.add(floor);

                    if (initOnly) {
                        imgNodes = tourlet.getElementsByTagName("img");
                        if (imgNodes != null) {
                            int len = imgNodes.getLength();
                            if (len > 4) len = 4;
                            for (int j = 0; j < len; j++) {
                                tourlet = (Element)imgNodes.item(j);
                                ss = tourlet.getAttribute("url");
                                if (ss != null) {
                                    imageUrls.add(ss);
                                }
                            }

                            if (len < 4) {
                                for (int k = 0; k < 4-len; k++) {
                                    imageUrls.add(null); // placeholder
                                }
                            }
                        }
                    } // if (initOnly)
                } // for
                parsed = true;
            }
        } catch(Exception e) {
        }
        return parsed;
    }
}
