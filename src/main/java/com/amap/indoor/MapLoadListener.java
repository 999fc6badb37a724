package com.amap.indoor;

/**
 * Callbacks for map load results: map info, building data, or the end of the load.
 */
public interface MapLoadListener
{
    void onMapInfo(final MapInfo mapInfo);
    
    void onMapData(final Floor floor, final int defaultFloor);
    
    void onLoadFinished();
}
