package com.amap.indoor;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters cache file names by prefix against the current map info. mapinfo must not be null.
 */
final class CacheFileFilter implements FilenameFilter {
	private String prefix;
	private MapInfo mapinfo;

    /**
     * 缓存文件File过滤器
     * @param prefix 文件名前缀
     * @param mapinfo 地图信息
     */
    CacheFileFilter(String prefix, MapInfo mapinfo){
		this.prefix = prefix;
		this.mapinfo = mapinfo;
	}
	
	/**
	 * 文件过滤
	 * 判断文件名是否以指定前缀开始，并且结尾不是","加mapinfo的版本
	 * @param file 文件
	 * @param name 文件名
	 * @return true(满足)；false(不满足)
	 */
	@Override
	public final boolean accept(File file, String name){
		// Accepts names that start with prefix but do not end with "," plus mapinfo.version. With
		// version 3, a name ending ",2" passes and one ending ",3" does not.
		return name.startsWith(prefix) && !name.endsWith(","+ mapinfo.version);
	}
}
