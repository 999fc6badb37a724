/*
 * Holds map icons downloaded in four tagged batches: tags 11 and 21 fill a primary map and tags 10
 * and 20 a secondary one, each keyed by icon name. requestIcons starts one asynchronous download
 * at a time, guarded by the loading flag, and the shared IconLoadListener parses the reply,
 * advances loadStage and notifies listeners held through soft references. loadNext maps stages 0
 * to 3 onto tags 11, 10, 21 and 20 in that order. Lookups try the primary map before the secondary
 * one.
 */
package com.melridex.mbsmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class IconRepository {
    Map primaryIcons = null;
    Map secondaryIcons = null;
    /**
     * True while a request is outstanding; requestIcons sets it and the IconLoadListener callbacks
     * clear it.
     */
    boolean loading = false;
    boolean initialized = false;
    /**
     * The listener gets this instance, so it reads and writes these package-private fields
     * directly.
     */
    private IconLoadListener callback = new IconLoadListener(this);
    /**
     * Soft references to IconDataListener, created lazily by addListener.
     */
    ArrayList listeners = null;
    /**
     * Ranges 0 to 4 and counts the batches received in the order 11, 10, 21, 20; only
     * IconLoadListener raises it.
     */
    int loadStage = 0;

    /**
     * Parses every "icon" element into a MapIcon keyed by its "nm" attribute. Returns false for a
     * null document, a missing root element or any exception. Otherwise it returns true, even when
     * no icon was found.
     */
    boolean parseIcons(Document doc, String tag) {
        if (doc == null) {
            return false;
        }
        // Tags 11/21 fill the primary map, 10/20 the secondary one; other tags are parsed but not stored.
        Map dest = null;
        // tag must be non-null, since these checks sit outside the try.
        if (tag.equals("11") || tag.equals("21")) {
            if (this.primaryIcons == null) {
                this.primaryIcons = new HashMap();
            }
            dest = this.primaryIcons;
        } else if (tag.equals("10") || tag.equals("20")) {
            if (this.secondaryIcons == null) {
                this.secondaryIcons = new HashMap();
            }
            dest = this.secondaryIcons;
        }
        try {
            Element elemRoot = doc.getDocumentElement();
            if (elemRoot != null) {
                NodeList icons = elemRoot.getElementsByTagName("icon");
                int iconCount = icons.getLength();
                for (int j = 0; j < iconCount; j++) {
                    Element icon = (Element) icons.item(j);
                    MapIcon mapIcon = new MapIcon();
                    mapIcon.title = icon.getAttribute("nm");
                    mapIcon.chineseName = icon.getAttribute("chnm");
                    String size = icon.getAttribute("size");
                    // A missing attribute reads as an empty string, so size stays unset. A
                    // non-numeric size throws, and the whole parse then returns false.
                    if (size != null && size.length() > 0) {
                        mapIcon.size = Integer.valueOf(size);
                    }
                    NodeList iconPaths = icon.getElementsByTagName("path");
                    int lineCount = iconPaths.getLength();
                    for (int i = 0; i < lineCount; i++) {
                        Element line = (Element) iconPaths.item(i);
                        if (line != null) {
                            String data = line.getAttribute("d");
                            String style = line.getAttribute("style");
                            line.getAttribute("clip-rule");
                            if (data != null) {
                                LayerItem li = new LayerItem(mapIcon);
                                li.style = style;
                                li.pathData = data;
                                if (mapIcon.items == null) {
                                    mapIcon.items = new ArrayList();
                                }
                                mapIcon.items.add(li);
                            }
                        }
                    }
                    String key = mapIcon.title;
                    // The first occurrence wins: a repeated name, within one document or across
                    // the two tags sharing a map, keeps the earlier icon.
                    if (dest != null && !dest.containsKey(key)) {
                        dest.put(key, mapIcon);
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    protected final MapIcon getIcon(String title) {
        MapIcon mapIcon = null;
        // Needs primaryIcons loaded; while it is null nothing is found, even if the secondary map
        // holds the title. Example: with "a" in primary and "b" in secondary, "b" misses primary
        // and the secondary entry is returned.
        if (title != null && this.primaryIcons != null && (mapIcon = (MapIcon) this.primaryIcons.get(title)) == null && this.secondaryIcons != null) {
            mapIcon = (MapIcon) this.secondaryIcons.get(title);
        }
        return mapIcon;
    }

    protected final MapIcon getIcon(String title, boolean searchSecondary) {
        MapIcon mapIcon = null;
        // Returns null unless primaryIcons exists and either holds the title or secondaryIcons
        // exists; the secondary map is then consulted only when searchSecondary is true.
        if (title != null && this.primaryIcons != null && ((mapIcon = (MapIcon) this.primaryIcons.get(title)) != null || this.secondaryIcons != null)) {
            if (mapIcon == null && searchSecondary) {
                mapIcon = (MapIcon) this.secondaryIcons.get(title);
            }
            return mapIcon;
        }
        return null;
    }

    public final boolean requestIcons(String tag) {
        // Refuses while a load is outstanding, for null or one-character tags, and for a tag whose
        // stage is already reached with its map present. Example: at loadStage 2 with
        // secondaryIcons set, "10" and "11" are rejected but "21" proceeds.
        if (!this.loading && tag != null && tag.length() > 1 && (!tag.equals("11") || this.loadStage <= 0 || this.primaryIcons == null)) {
            if (!tag.equals("10") || this.loadStage < 2 || this.secondaryIcons == null) {
                if (!tag.equals("21") || this.loadStage < 3 || this.primaryIcons == null) {
                    if (!tag.equals("20") || this.loadStage < 4 || this.secondaryIcons == null) {
                        // Set before the asynchronous call so any further request is refused until
                        // a callback clears it.
                        this.loading = true;
                        MBSConnection iconConn = new MBSConnection(this.callback);
                        iconConn.setCacheTimeOut(2592000);
                        iconConn.setCheckServerTime(true);
                        // The tag is appended as a query parameter, for example "?t=21".
                        String url = new StringBuilder(DotPaddedBase64.decodeString("YWxsaWNvbg")).append("?t=" + tag).toString();
                        iconConn.setPageFileName(tag);
                        iconConn.setTag(tag);
                        iconConn.asyncGet(url);
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public final boolean hasIcons() {
        // Only the primary map counts, so icons in the secondary map alone give false.
        return this.primaryIcons != null && this.primaryIcons.size() > 0;
    }

    public final void addListener(IconDataListener callback, boolean removeExistingCallbackWithSameClassTag) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        // Drop cleared references and any listener with the same class tag before adding.
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            SoftReference reference = (SoftReference) this.listeners.get(i);
            // Null entries are kept; only cleared or same-tag references are removed.
            if (reference == null) {
                continue;
            } else {
                IconDataListener existing = (IconDataListener) reference.get();
                if (existing == null) {
                    // Scanning backward means a removal shifts only entries already visited, so
                    // the index stays valid.
                    this.listeners.remove(reference);
                } else if (existing.getClassTag() == callback.getClassTag()) {
                    this.listeners.remove(reference);
                }
            }
        }
        // Soft references let the garbage collector reclaim listeners under memory pressure;
        // cleared ones are pruned on the next add.
        this.listeners.add(new SoftReference(callback));
    }

    /**
     * Removes at most one entry, the first that holds this exact listener. It returns right after
     * the removal, so iteration never continues over the changed list.
     */
    public final void removeListener(IconDataListener callback) {
        if (this.listeners != null) {
            for (SoftReference reference : (ArrayList<SoftReference>) this.listeners) {
                if (reference != null) {
                    IconDataListener listener = (IconDataListener) reference.get();
                    if (listener == callback) {
                        this.listeners.remove(reference);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only when this is true does a successful 10 or 21 load record stages 3 and 4 and schedule
     * the next batch.
     */
    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Requests the batch after the current stage and returns whether a request was started.
     */
    public final boolean loadNext() {
        boolean result = false;
        if (!this.loading) {
            // Stage 4 and any other value match no case, so the result stays false.
            switch (this.loadStage) {
                case 0:
                    result = requestIcons("11");
                    break;
                case 1:
                    result = requestIcons("10");
                    break;
                case 2:
                    result = requestIcons("21");
                    break;
                case 3:
                    result = requestIcons("20");
                    break;
            }
        }
        return result;
    }
}
