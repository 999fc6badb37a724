/*
 * Keeps the mall list for one city together with the callbacks interested in it. initCityMallList
 * starts an asynchronous MBSConnection whose results go to MallListResponseListener, using the
 * city code as both tag and page file name so each city has its own cache file. The loading flag
 * blocks a second request for the same city while one is outstanding. Callbacks are held through
 * SoftReferences, and cleared ones are pruned when another is added.
 */
package com.melridex.mbsmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

public class MallListManager {

    ArrayList mallList = null;
    String cityCode = null;
    ArrayList typeList = null;
    ArrayList listeners = null;
    boolean loading = false;

    private MallListResponseListener responseListener = new MallListResponseListener(this);
    MallListParser mallListParser = null;

    public MallListManager() {
        this.mallList = null;
    }

    /**
     * Walks backwards so removing an entry does not skip the next one. With matchClassTag, every
     * listener whose class tag is identical (==) is removed and cb is added, replacing same-tag
     * listeners; otherwise an equal listener already present stops cb being added twice.
     */
    public void addToMallListeners(MallListDataUpdatedCallback cb, boolean matchClassTag) {
        if (this.listeners == null)
            this.listeners = new ArrayList();

        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            SoftReference reference = (SoftReference) this.listeners.get(i);
            if (reference != null) {
                MallListDataUpdatedCallback listener = (MallListDataUpdatedCallback)
                        reference.get();

                if (listener == null) {
                    this.listeners.remove(reference);
                } else {
                    if (matchClassTag) {
                        if (listener.getClassTag() == cb.getClassTag()) {
                            this.listeners.remove(reference);
                        }
                    } else {
                        if (listener.equals(cb)) {
                            return;
                        }
                    }
                }
            }
        }

        this.listeners.add(new SoftReference(cb));
    }

    public void destroy() {
        if (this.mallList != null) {
            this.mallList.clear();
        }
        this.mallList = null;
    }

    /**
     * The clone is shallow: callers get their own list, but the same element objects.
     */
    public ArrayList getMallListClone() {

        return this.mallList == null ? null : (ArrayList) this.mallList.clone();
    }

    /**
     * Sorts the stored list in place before returning a copy, so the internal order changes as a
     * side effect.
     */
    public ArrayList getTypeList() {
        if (this.typeList == null) {
            return null;
        }

        Collections.sort(typeList, new TypeComparator(this, (byte) 0));
        return (ArrayList) this.typeList.clone();
    }

    /**
     * Returns true only when the same city already has a non-empty list and nothing is loading.
     * For example, "A" starts a request and returns false; "A" again before the response returns
     * false with no request; "A" after the list arrives returns true. A different city starts a
     * new request even while one is loading.
     */
    public boolean initCityMallList(String cityCode, int cacheTimeOut) {
        if (cityCode == null) {
            return false;
        }
        if (null == this.cityCode) {
            this.cityCode = cityCode;
        } else {
            if (this.cityCode.equals(cityCode)) {
                if (this.loading) { //Can not request again if we are waiting
                    return false;


                }
                if (this.mallList != null && this.mallList.size() > 0) {//For mallCount < 1,we should request again
                    return true;
                }
            }
        }

        this.loading = true;
        this.cityCode = cityCode;

        MBSConnection conn = new MBSConnection(this.responseListener);
        String urlString = MapUtils.buildUrl(this.cityCode, "801", null);
        conn.setTag(cityCode);
        conn.setPageFileName(cityCode);
        conn.setCheckServerTime(true);
        conn.setCacheTimeOut(cacheTimeOut);
        conn.asyncGet(urlString);

        return false;
    }

    /**
     * Matches by identity and removes only the first matching entry.
     */
    public void removeFromMallListeners(MallListDataUpdatedCallback cb) {

        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                SoftReference reference = (SoftReference) this.listeners.get(i);
                if (reference != null) {
                    MallListDataUpdatedCallback listener =
                    		(MallListDataUpdatedCallback) reference.get();
                    if (listener == cb) {
                        this.listeners.remove(reference);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears and drops the list so the next initCityMallList for the same city requests it again.
     */
    public void resetShopList() {

        if (this.mallList != null) {
            this.mallList.clear();
            this.mallList = null;
        }
    }
}
