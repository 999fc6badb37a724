/*
 * Builds a list of floor records from a parsed map document and, on the init pass, also keeps one
 * root attribute and a fixed-width table of floor image URLs. parseFloors walks every floor
 * element below the root and copies its attributes into a FloorInfo. The results go into the
 * package-visible fields floors, imageUrls and rootAttribute, which callers read after the call
 * returns.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FloorParser {
    /**
     * Replaced with a fresh list on every call with a non-null document, so readers only ever see
     * the latest parse.
     */
    ArrayList floors = null;
    /**
     * Rebuilt only when initOnly is true. It holds exactly four entries per floor, in floor order,
     * so floor n's images sit at positions 4n to 4n+3.
     */
    ArrayList imageUrls = null;
    String rootAttribute = null;

    /**
     * Returns true only when the root element exists and every floor parsed without throwing. Any
     * exception is swallowed and gives false, and floors then keeps whatever records were added
     * before the failure.
     */
    protected final boolean parseFloors(final Document mapDocument, final boolean initOnly) {
        boolean parsed = false;
        Element element = null;
        NodeList floorNodes = null, imgNodes = null;
        
        if (mapDocument == null) return parsed;

        floors = new ArrayList();

        try {
            element = mapDocument.getDocumentElement();
            if (element != null) {
                if (initOnly) {
                    this.rootAttribute = element.getAttribute(DotPaddedBase64.decodeString("YmFzZXVybA"));
                    if (imageUrls != null) {
                        imageUrls.clear();
                    } else {
                        imageUrls = new ArrayList();
                    }
                }

                // Matches floor elements at any depth below the root, in document order.
                floorNodes = element.getElementsByTagName("floor");
                FloorInfo floor = null;

                for (int i = 0; i < floorNodes.getLength(); i++) {
                    element = (Element)floorNodes.item(i);
                    floor = new FloorInfo();
                    floor.mId = element.getAttribute("id");
                    floor.mNm = element.getAttribute("nm");
                    floor.mBrief = element.getAttribute("brief");
                    String value = element.getAttribute("zoom");

                    // A zoom of "3,6" gives min "3" and max "6". A value with no comma throws on
                    // zoom[1], which ends the whole parse with false.
                    if (value != null && !value.equals("")) {
                        String[] zoom = value.split(",");
                        floor.mMinZoom = zoom[0];
                        floor.mMaxZoom = zoom[1];
                    }
                    floor.mZoomOrg = element.getAttribute("zoom-org");
                    floor.mX = element.getAttribute("x");
                    floor.mY = element.getAttribute("y");
                    floor.mCX = element.getAttribute("cx");
                    floor.mCY = element.getAttribute("cy");

                    value = element.getAttribute("nar");
                    if (value != null && !value.equals("")) {
                        // A non-numeric value throws NumberFormatException, which the catch below
                        // turns into a false result for the whole parse.
                        floor.mNar = Float.valueOf(value);
                    }

                    if (floors == null) floors = new ArrayList();
                    floors.add(floor);

                    if (initOnly) {
                        imgNodes = element.getElementsByTagName("img");
                        if (imgNodes != null) {
                            int len = imgNodes.getLength();
                            // At most four images per floor are kept; any further img elements are
                            // ignored.
                            if (len > 4) len = 4;
                            for (int j = 0; j < len; j++) {
                                element = (Element)imgNodes.item(j);
                                value = element.getAttribute("url");
                                if (value != null) {
                                    imageUrls.add(value);
                                }
                            }

                            // Pads with nulls, so a floor with two images adds url, url, null,
                            // null and keeps the four-per-floor stride.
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
