/*
 * Drives IndoorManager with the callback order the parser uses, then checks through a second
 * manager that the saved building is read back offline. Every manager reports to the shared loaded
 * list as "success floor", so its string shows each load in order. The offline checks depend on
 * files the download left under FileUtil.getBasePath.
 */
package com.amap.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The disk cache: what a download stores, which floor is shown from it, versions replacing each other. */
@RunWith(RobolectricTestRunner.class)
public class IndoorManagerTest {
	private final List<String> loaded = new ArrayList<String>();

	private IndoorManager manager() {
		return new IndoorManager(new FloorLoadListener() {
			public void onFloorLoaded(boolean isLoadSuccess, Integer floorNumber) {
				loaded.add(isLoadSuccess + " " + floorNumber);
			}
		});
	}

	private static MapInfo building(int version) {
		MapInfo info = new MapInfo();
		info.name = "P9_main";
		info.version = version;
		info.defaultFloor = 2;
		// Three floor ids, while only floors 1 and 2 are downloaded, leaving 3 listed but
		// uncached.
		info.floorIds = "1,2,3";
		return info;
	}

	private static Floor floor(int number) {
		Floor floor = new Floor();
		floor.id = number;
		floor.title = "F" + number;
		return floor;
	}

	/** A download as the parser reports it: building info, then each floor with the default floor. */
	private void download(IndoorManager manager, int version) {
		manager.onMapInfo(building(version));
		manager.onMapData(floor(1), 2);
		manager.onMapData(floor(2), 2);
		// Ending the download is expected to report success for the default floor 2.
		manager.onLoadFinished();
	}

	@Test
	public void downloadedFloorsAreShownFromTheCache() {
		download(manager(), 1);
		assertEquals("[true 2]", loaded.toString());

		// offline: the building is found by the poiid its id starts with
		IndoorManager offline = manager();
		offline.loadMapInfo("P9");
		assertEquals("P9_main", offline.getBuilding().name);
		// With no floor requested the default floor 2 is chosen; a requested floor that is cached
		// wins.
		assertEquals(Integer.valueOf(2), offline.chooseCachedFloor());
		offline.setRequestedFloor(1);
		assertEquals(Integer.valueOf(1), offline.chooseCachedFloor());
		offline.loadFloor(1);
		assertEquals("F1", offline.getFloor().title);
		// a floor the building lists but the cache lacks (3) is not cached and fails to load
		offline.setRequestedFloor(3);
		assertEquals(Integer.valueOf(2), offline.chooseCachedFloor());
		offline.loadFloor(3);
		// the failed read leaves no file of the cache open
		assertEquals(0, openCacheFiles());
		assertEquals("[true 2, true 1, false 3]", loaded.toString());
		assertEquals(3, offline.getFloorIdArray().length);
	}

	/** The files this process holds open under the map cache (its descriptors in /proc/self/fd). */
	private static int openCacheFiles() {
		int open = 0;
		// Each entry in /proc/self/fd is a link to an open file, so this count needs Linux's proc
		// filesystem.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open += Files.readSymbolicLink(fd.toPath()).startsWith(FileUtil.getBasePath()) ? 1 : 0;
			} catch (IOException e) {
				// closed while listed
			}
		}
		return open;
	}

	@Test
	public void newVersionReplacesTheOldOne() {
		download(manager(), 1);
		download(manager(), 2);
		// The directory name is the building name and version joined by a comma; after the second
		// download only version 2's directory remains.
		assertTrue(BuildingStore.findLatestDir("P9").endsWith("/P9_main,2"));
		assertFalse(new File(FileUtil.getBasePath(), "P9_main,1").exists());
	}
}
