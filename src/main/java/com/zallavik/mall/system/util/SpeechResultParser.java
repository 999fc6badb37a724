/*
 * Joins a JSON speech result into text by appending, for each entry of ws, the w of the first
 * candidate in its cw; entries with w "a" then "b" give "ab".
 */
package com.zallavik.mall.system.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SpeechResultParser {
    public static String parse(String results)
    {
        if (TextUtils.isEmpty(results)) {
			return "";
		}
		
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(results);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");

			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			// A parse error is printed and the text gathered before it is returned.
			e.printStackTrace();
		} 
		return ret.toString();
    }
}
