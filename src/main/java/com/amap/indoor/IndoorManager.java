/*
 * Holds the indoor state of one building: the building record, the current floor, the requested
 * floor and a highlighted feature. Data arrives either from a download, which downloadBuilding
 * starts and which reports through onMapInfo, onMapData and onLoadFinished, or from the file cache
 * through loadMapInfo, chooseCachedFloor and loadFloor. Every downloaded record is also written to
 * BuildingStore. Floor outcomes go to the FloorLoadListener through notifyFloorChanged. A building
 * must be set before a floor is loaded or saved, because both paths use building.name.
 */
package com.amap.indoor;

import java.io.File;
import java.util.Arrays;

/**
 * 室内地图数据层
 */
public final class IndoorManager implements MapLoadListener {

	public static int STATUS_LOADED = 100;
	public static int STATUS_PENDING = 300;
	public static int STATUS_FAILED = 400;

	private FloorLoadListener floorListener;
	private MapInfo building;
	private Floor floor;
	private HighlightedFeature highlightedFeature;
	private String pendingName;
	private String cachePath;
	private boolean loadFinished;
	private String token;
	private boolean fromCache;
	/**
	 * Floor to show. While it is null, the next onMapData adopts the default floor that comes with
	 * the data.
	 */
	private Integer requestedFloor;
	private OverlayRenderer overlayRenderer;

	public IndoorManager(FloorLoadListener floorListener) {
		pendingName = null;
		cachePath = null;
		loadFinished = false;
		token = null;
		fromCache = false;
		requestedFloor = null;
		overlayRenderer = new OverlayRenderer();
		this.floorListener = floorListener;
	}

	/**
	 * The record is created on first use, and clearPending drops it.
	 */
	private void highlightFeature(int featureId, String cid, int floor, String floorCid,
			int type, String brandId) {
		if (highlightedFeature == null) {
			highlightedFeature = new HighlightedFeature();
		}
		if (highlightedFeature != null) {
			highlightedFeature.set(featureId, floor, cid, floorCid, brandId, type);
		}

	}

	/**
	 * Requires building to be set; the file goes into the latest cache directory for
	 * building.name.
	 */
	private void saveFloor(Floor floor) {
		BuildingStore.saveFloor(this.building.name, floor);
	}

	/**
	 * POIs are checked before public points, and only the first match is logged. Public points log an
	 * empty brandId. floor must be loaded.
	 */
	private void selectByName(String displayName) {
		if ((displayName == null) || displayName.equals("")) {
			return;
		}
		for (int i = 0; i < floor.pois.size(); i++) {
			Poi poi = (Poi) floor.pois.get(i);
			if (displayName.equals(poi.title)) {
				highlightFeature(poi.id, poi.cid, floor.id, floor.cid, poi.type, String.valueOf(poi.brandId));
				return;
			}
		}
		for (int i = 0; i < floor.pubPoints.size(); i++) {
			PubPoint pubPoint = (PubPoint) floor.pubPoints.get(i);
			if (displayName.equals(pubPoint.name)) {
				highlightFeature(pubPoint.id, pubPoint.cid, floor.id, floor.cid, pubPoint.type, "");
				break;
			}
		}
	}

	public final Integer getRequestedFloor() {
		return requestedFloor;
	}

	/**
	 * Reuses the current floor when its id already matches; otherwise it reads the floor from the
	 * cache, and a failed read leaves floor null, dropping the previous one. The listener gets
	 * true only if a floor with the requested id is current afterwards.
	 */
	public final void loadFloor(int floorNumber) {
		if ((floor == null) || (floorNumber != floor.id)) {
			floor = BuildingStore.loadFloor(building.name, floorNumber);
		}
		// Checked again because BuildingStore.loadFloor returns null on failure.
		if ((floor == null) || (floor.id != floorNumber)) {
			notifyFloorChanged(false, floorNumber);
			return;
		} else {
			if (pendingName != null) {
				selectByName(pendingName);
			}
			notifyFloorChanged(true, floorNumber);
		}
	}

	/**
	 * A null node sends a disabled update with no feature. Otherwise the renderer gets the node's
	 * feature, its centroid at index 0, its floor and its loaded flag.
	 */
	public final void updateOverlay(IndoorFeatureNode curFeatureNode) {
		if (curFeatureNode == null) {
			overlayRenderer.update(false, null, null, 0, true);
		} else {
			overlayRenderer.update(true, curFeatureNode.getFeature(),
					curFeatureNode.getCentroid(0), curFeatureNode.getFloor(),
					curFeatureNode.isStatusLoaded());
		}
	}

	@Override
	public final void onMapInfo(MapInfo mapInfo) {
		// The building is cached as soon as its record arrives, so later floors are saved into its
		// directory.
		building = mapInfo;
		BuildingStore.saveBuilding(building.name, building);
	}

	@Override
	public final void onMapData(Floor floor, int defaultFloor) {
		if (requestedFloor == null) {
			requestedFloor = defaultFloor;
		}
		if (requestedFloor.intValue() == floor.id) {
			saveFloor(floor);
			this.floor = floor;
			if (this.floor != null) {
				if (pendingName != null) {
					selectByName(pendingName);
				}
				notifyFloorChanged(true, floor.id);
			} else {
				notifyFloorChanged(false, null);
			}
		} else {
			saveFloor(floor);
			// Cleared after saving, so a non-requested floor's data is kept only on disk.
			floor.clear();
		}
	}

	public final void setRequestedFloor(Integer floorNumber) {
		requestedFloor = floorNumber;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * Passes this manager as the callback and uses the token set at the time of the call; floor is
	 * passed as the page number.
	 */
	public final void downloadBuilding(String buildingName, String fid, Integer floor) {
		MapLoadTask task = new MapLoadTask(this, buildingName, token);
		task.setCallback(this);
		task.setExtraParams(fid);
		task.setPageNo(floor);
		task.execute(new String[0]);
	}

	/**
	 * Does nothing while no listener is set.
	 */
	public final void notifyFloorChanged(boolean state, Integer floor) {
		if (floorListener != null) {
			floorListener.onFloorLoaded(state, floor);
		}
	}

	public final String getToken() {
		return token;
	}

	public final void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public final String getCachePath() {
		return cachePath;
	}

	/**
	 * 当前建筑不是指定名称时从缓存读取
	 */
	public final void loadMapInfo(String buildingName) {
		// Compares names only, so a building already held under the same name is not re-read.
		if (building == null || !buildingName.equals(building.name)) {
			building = BuildingStore.loadBuilding(buildingName);
		}
	}

	/**
	 * 从缓存的楼层中选出要显示的楼层
	 */
	public final Integer chooseCachedFloor() {
		// Order of choice is requestedFloor if cached, then building.defaultFloor if cached, else the
		// lowest cached number. For example, cached 3,1,2 with neither match gives 1. Returns null
		// when nothing is cached.
		String tempAbsPath = BuildingStore.findLatestDir(building.name);
		// Requires building to be set, since the lookup above uses building.name.
		int[] floorNumbers = null;
		if (tempAbsPath != null) {
			File dir = new File(tempAbsPath);
			String[] floorsStr = dir.list(new ShortNameFilter());
			if (floorsStr != null) {
				floorNumbers = new int[floorsStr.length];
				for (int i = 0; i < floorsStr.length; i++) {
					// Each listed name is parsed with Integer.parseInt; a non-numeric name throws
					// NumberFormatException, which is not caught here.
					floorNumbers[i] = Integer.parseInt(floorsStr[i]);
				}
				// The ascending sort makes floorNumbers[0] the lowest cached floor, the final
				// fallback.
				Arrays.sort(floorNumbers);
			}
		}
		if ((floorNumbers == null) || (floorNumbers.length <= 0)) {
			return null;
		} else {
			for (int i = 0; i < floorNumbers.length; i++) {
				if (requestedFloor != null
						&& requestedFloor.intValue() == floorNumbers[i]) {
					return requestedFloor;
				}
			}
			for (int i = 0; i < floorNumbers.length; i++) {
				if (building != null && floorNumbers[i] == building.defaultFloor) {
					return Integer.valueOf(building.defaultFloor);
				}
			}
			return Integer.valueOf(floorNumbers[0]);
		}
	}

	public final boolean isLoadFinished() {
		return loadFinished;
	}

	public final void markFromCache() {
		fromCache = true;
	}

	public final boolean isFromCache() {
		return fromCache;
	}

	public final MapInfo getBuilding() {
		return building;
	}

	public final Floor getFloor() {
		return floor;
	}

	/**
	 * Also drops the highlighted feature, so highlightFeature creates a new one on its next use.
	 */
	public final void clearPending() {
		pendingName = null;
		highlightedFeature = null;
	}

	public final HighlightedFeature getHighlightedFeature() {
		return highlightedFeature;
	}

	/**
	 * Deletes every cache entry that StartsWithFilter matches for cachePath; does nothing while
	 * cachePath is null.
	 */
	public final void clearCache() {
		if (cachePath != null) {
			BuildingStore.clearBuildingFiles(cachePath);
		}
	}

	/**
	 * floorIds holds comma-separated ids, so "1,2,5" gives [1,2,5]. A bad entry stops parsing, and
	 * its slot and later slots stay 0: "1,x,5" gives [1,0,0].
	 */
	public final int[] getFloorIdArray() {
		// Stays null when no building or floorIds string is set.
		int[] floorIdArray = null;
		try {
			if (building != null && building.floorIds != null) {
				String[] floorIdStrArray = building.floorIds.split(",");
				floorIdArray = new int[floorIdStrArray.length];
				for (int i = 0; i < floorIdStrArray.length; i++) {
					floorIdArray[i] = Integer.valueOf(floorIdStrArray[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return floorIdArray;
	}

	/**
	 * Clears the floor's data before dropping it. token and the loadFinished and fromCache flags are
	 * kept.
	 */
	public final void reset() {
		building = null;
		requestedFloor = null;
		pendingName = null;
		cachePath = null;
		if (floor != null) {
			floor.clear();
			floor = null;
		}
	}

	/**
	 * loadFinished is set even on failure. Nothing is reported while both a building and a floor are
	 * loaded.
	 */
	@Override
	public final void onLoadFinished() {
		loadFinished = true;
		if (building != null && floor != null) {
			return;
		}
		notifyFloorChanged(false, null);
	}
}
