package com.amap.indoor;

import android.os.AsyncTask;

public final class MapLoadTask extends AsyncTask
{
    /**
     * Runs a poiid request off the main thread, then loads building and floor data through the
     * owner.
     */
    private IndoorManager owner;
    private String poiid;
    private String region;
    private MapLoadListener callback;
    private Integer pageNo;
    private String extraParams;
    
    public MapLoadTask(final IndoorManager owner, final String poiid, final String region) {
        // Null poiid, region and extra params become empty strings.
        this.poiid = "";
        this.region = "";
        this.extraParams = "";
        this.owner = owner;
        if (poiid != null) {
            this.poiid = poiid;
        }
        if (region != null) {
            this.region = region;
        }
    }
    
    private Boolean fetchAndStore() {
        final IndoorMapRequest request = new IndoorMapRequest();
        request.setChannel("autonavi");
        request.setOutputFormat("json");
        request.enableCompress();
        request.setListener(this.callback);
        // An empty poiid sends the request without POI parameters.
        if (this.poiid != null && this.poiid.length() > 0) {
            request.addPoiParams(this.poiid, this.region, false, this.owner.getRequestedFloor(), this.pageNo);
        }
        request.setExtraQuery(this.extraParams);
        final ResponseHolder result = request.execute(IndoorConfig.getConfig());
        boolean answered;
        // Without a response, the error code is checked in place of a status.
        if (!StatusUtil.isError((result.response == null) ? result.errorCode : result.response.code)) {
            answered = true;
        }
        else {
            answered = false;
        }
        // A failed status still returns true. Only an exception while loading returns false.
        if (!answered) {
            try {
                // The owner is marked fromCache before the new building and floor are loaded.
                this.owner.markFromCache();
                this.owner.loadMapInfo(this.poiid);
                this.owner.loadFloor(this.owner.chooseCachedFloor().intValue());
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    public final void setCallback(final MapLoadListener callback) {
        this.callback = callback;
    }
    
    public final void setPageNo(final Integer pageNo) {
        this.pageNo = pageNo;
    }
    
    public final void setExtraParams(final String extraParams) {
        if (extraParams != null) {
            this.extraParams = extraParams;
        }
    }
    
    @Override
    protected final Object doInBackground(final Object[] params) {
        return this.fetchAndStore();
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean success = (Boolean)result;
        super.onPostExecute(success);
        // Only failure is reported here; success relies on the loading done in the background.
        if (!success) {
            this.owner.notifyFloorChanged(success, null);
        }
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
