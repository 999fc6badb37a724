/*
 * Parses a JSON style document into a background color, surface styles for building, floor and
 * clicked shapes, a text style, and per-type surface styles stored in funcStyles. Colors go
 * through Color.parseColor, so they take forms such as "#RRGGBB". Parsing stops at the first
 * missing key or bad value; the error is printed, and the fields set before it keep their new
 * values.
 */
package com.amap.indoor;

import android.graphics.Color;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图样式解析
 */
public final class MapStyleParser {

	private int backgroundColor;
	private SurfaceStyle building, floor, click;
	/**
	 * Maps an Integer type to a SurfaceStyle. A repeated type replaces the earlier entry, and
	 * later parse calls add to the same map.
	 */
	private HashMap funcStyles;
	private TextStyle text;

	public MapStyleParser() {
		funcStyles = new HashMap();
		building = new SurfaceStyle();
		floor = new SurfaceStyle();
		click = new SurfaceStyle();
		text = new TextStyle();
	}

	/**
	 * Reads the three surface keys shared by the top-level sections and each func entry. A missing
	 * key throws JSONException, and a bad color throws IllegalArgumentException.
	 */
	private static void parseSurfaceStyle(JSONObject json, SurfaceStyle style)
			throws JSONException {
		style.surfaceColor = Color
				.parseColor(json.getString("surfaceColor"));
		style.surfaceBorderColor = Color.parseColor(json
				.getString("surfaceBorderColor"));
		style.surfaceBorderWidth = json.getInt("surfaceBorderWidth");
	}

	public final HashMap getFuncStyles() {
		return funcStyles;
	}

	public final void parse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			backgroundColor = Color.parseColor(json
					.getString("backgroundColor"));
			parseSurfaceStyle(json.getJSONObject("building"), building);
			parseSurfaceStyle(json.getJSONObject("floor"), floor);
			parseSurfaceStyle(json.getJSONObject("click"), click);
			JSONObject section = json.getJSONObject("text");
			text.textColor = Color.parseColor(section
					.getString("textColor"));
			text.textGrowColor = Color.parseColor(section
					.getString("textGrowColor"));
			text.textSize = section.getInt("textSize");
			text.textWidth = section.getInt("textWidth");
			// Each func entry needs a type plus the three surface keys, and is stored under that
			// type.
			JSONArray funcs = json.getJSONArray("func");
			for (int i = 0; i < funcs.length(); i++) {
				section = funcs.getJSONObject(i);
				SurfaceStyle style = new SurfaceStyle();
				style.type = section.getInt("type");
				parseSurfaceStyle(section, style);
				funcStyles.put(Integer.valueOf(style.type), style);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The getters return the live objects, which a later parse overwrites in place.
	 */
	public final SurfaceStyle getBuildingStyle() {
		return building;
	}

	public final SurfaceStyle getFloorStyle() {
		return floor;
	}

	public final TextStyle getTextStyle() {
		return text;
	}

	public final int getBackgroundColor() {
		return backgroundColor;
	}
}
