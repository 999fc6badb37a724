/*
 * One method per reply format fills a ParseContext payload and returns a status that
 * StatusUtil.isError checks.
 */
package com.amap.indoor;

import android.util.JsonReader;

import org.json.JSONObject;
import org.w3c.dom.Document;

public interface ResponseParser {
   int parseStream(JsonReader reader, ParseContext context);

   int parseXml(Document document, ParseContext context);

   int parseBinary(ParseContext context);

   int parseJson(JSONObject json, ParseContext context);
}
