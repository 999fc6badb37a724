/*
 * Adds a single field to IndoorEntity; mapInfo stays null until a parser assigns it.
 */
package com.amap.indoor;

/**
 * 室内地图请求的解析结果：返回码在code中，建筑信息在mapInfo中
 */
public final class ParseResult extends IndoorEntity {
	public MapInfo mapInfo;
}
