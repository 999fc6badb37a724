/*
 * Caches building and floor records as files under FileUtil.getBasePath(), with one directory per
 * building version named "<name>,<version>". saveBuilding removes older matching entries and
 * creates that directory; saveFloor and both loaders locate it through findLatestDir, so
 * saveBuilding must run first for a building. Every written file starts with a 10-byte zero
 * header, which the readers skip before handing a DataInputStream to MapInfo.read or Floor.read.
 * Failures are printed and become null results or silent no-ops.
 */
package com.amap.indoor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 数据缓存
 */
public final class BuildingStore {

	static {
		// Creates the base directory once, when the class is first used.
		FileUtil.ensureDir(FileUtil.getBasePath());
	}

	/**
	 * Returns null if the file cannot be read or MapInfo.read throws.
	 */
	public static MapInfo loadBuilding(String buildingName) {

		String tempAbsPath = findLatestDir(buildingName);
		MapInfo mapInfo = null;
		// Opened read-write, which creates an empty file if none exists; closed on every path.
		try (RandomAccessFile inFile = new RandomAccessFile(
					tempAbsPath + "/building", "rw")) {
			FileDescriptor fd = inFile.getFD();
			FileInputStream inFileStream = new FileInputStream(fd);
			BufferedInputStream bufIn = new BufferedInputStream(inFileStream,
					32768);
			// Skips the 10-byte header that saveBuilding writes ahead of the record.
			bufIn.read(new byte[10]);
			DataInputStream dataIn = new DataInputStream(bufIn);
			mapInfo = new MapInfo();
			mapInfo.read(dataIn);
			dataIn.close();
			inFile.close();
		} catch (Exception e) {
			mapInfo = null;
			e.printStackTrace();
		}
		return mapInfo;
	}

	/**
	 * The file is named by the floor id inside the latest building directory. Returns null on any
	 * failure.
	 */
	public static Floor loadFloor(String buildingName, int floorId) {

		String tempAbsPath = findLatestDir(buildingName);
		Floor floor = null;
		try (RandomAccessFile inFile = new RandomAccessFile(tempAbsPath + "/"
					+ floorId, "rw")) {
			FileDescriptor fd = inFile.getFD();
			FileInputStream inFileStream = new FileInputStream(fd);
			BufferedInputStream bufIn = new BufferedInputStream(inFileStream,
					32768);
			// Skips the same 10-byte header that saveFloor writes.
			bufIn.read(new byte[10]);
			DataInputStream dataIn = new DataInputStream(bufIn);
			floor = new Floor();
			floor.read(dataIn);
			dataIn.close();
			inFile.close();
		} catch (Exception e) {
			floor = null;
			e.printStackTrace();
		}
		return floor;
	}

	/**
	 * Deletes the entries matched by CacheFileFilter, then writes into the directory
	 * "<name>,<version>". buildingName only feeds the filter.
	 */
	public static void saveBuilding(String buildingName, MapInfo mapInfo) {
		try {
			File dir = new File(FileUtil.getBasePath());
			String[] files = dir.list(new CacheFileFilter(buildingName, mapInfo));
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = new File(dir.getAbsolutePath() + "/" + files[i]);
					FileUtil.deleteRecursive(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The directory must exist before RandomAccessFile can create the file inside it.
		FileUtil.ensureDir(FileUtil.getBasePath() + "/" + mapInfo.name + ","
				+ mapInfo.version);
		try {
			RandomAccessFile outFile = new RandomAccessFile(
					FileUtil.getBasePath() + "/" + mapInfo.name + ","
							+ mapInfo.version + "/building", "rw");
			FileDescriptor fd = outFile.getFD();
			FileOutputStream outFileStream = new FileOutputStream(fd);
			BufferedOutputStream bufOut = new BufferedOutputStream(
					outFileStream, 32768);
			// The header comes first so that the loaders' 10-byte skip lands on the record.
			bufOut.write(new byte[10]);
			DataOutputStream dataOut = new DataOutputStream(bufOut);
			mapInfo.write(dataOut);
			// Closing the outer stream flushes the 32 KB buffer; without this the record could
			// stay unwritten.
			dataOut.close();
			outFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveFloor(String buildingName, Floor floor) {

		String tempAbsPath = findLatestDir(buildingName);
		try {
			// Writes under a temp_ name and renames only after the stream is closed, so this
			// method never leaves the file named by the floor id half-written.
			RandomAccessFile outFile = new RandomAccessFile(tempAbsPath
					+ "/temp_" + floor.id, "rw");
			FileDescriptor fd = outFile.getFD();
			FileOutputStream outFileStream = new FileOutputStream(fd);
			BufferedOutputStream bufOut = new BufferedOutputStream(
					outFileStream, 32768);
			bufOut.write(new byte[10]);
			DataOutputStream dataOut = new DataOutputStream(bufOut);
			floor.write(dataOut);
			dataOut.close();
			outFile.close();
			File tempFile = new File(tempAbsPath + "/temp_" + floor.id);
			File realFile = new File(tempAbsPath + "/" + floor.id);
			// The boolean result of renameTo is not checked.
			tempFile.renameTo(realFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursively deletes every entry in the base directory whose name StartsWithFilter accepts
	 * for fileName.
	 */
	public static void clearBuildingFiles(String fileName) {
		try {
			File dir = new File(FileUtil.getBasePath());
			String[] files = dir.list(new StartsWithFilter(fileName));
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = new File(dir.getAbsolutePath() + "/" + files[i]);
					FileUtil.deleteRecursive(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the full path of the last accepted name in sorted string order, or null when nothing
	 * matches. For example, if the filter accepts "a,1" and "a,2", the result is base + "/a,2".
	 */
	public static String findLatestDir(String buildingName) {
		String tempAbsPath = null;
		try {
			File dir = new File(FileUtil.getBasePath());
			String[] sortedFiles = dir
					.list(new PrefixMatchFilter(buildingName));
			// A null listing, such as when the base directory is missing, throws here; the
			// exception is caught, and null is returned.
			if (sortedFiles.length > 0) {
				Arrays.sort(sortedFiles, 0, sortedFiles.length);
				tempAbsPath = FileUtil.getBasePath() + "/"
						+ sortedFiles[sortedFiles.length - 1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempAbsPath;
	}
}
