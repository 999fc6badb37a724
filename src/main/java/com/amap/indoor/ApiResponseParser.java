/*
 * Copies a server reply into the IndoorEntity held as a ParseContext's payload, from either a
 * streamed JSON object or an already parsed JSONObject. The XML and binary paths take no fields
 * from the reply. Each of the four methods returns 10004 when the context has no payload and 1 on
 * success. The streamed path also returns 2 on a read error. Callers test these codes with
 * StatusUtil.isError.
 */
package com.amap.indoor;

import android.util.JsonReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

class ApiResponseParser extends BaseResponseParser {
	/**
	 * Reads top-level names one by one and copies the known ones into the entity. Unknown values
	 * are skipped so that the reader stays on the next name.
	 */
	@Override
	public int parseStream(JsonReader reader, ParseContext context) {
		int ret;
		if (context.payload == null) {
			ret = 10004;
		} else {
			IndoorEntity entity = (IndoorEntity) context.payload;
			try {
				reader.beginObject();
				while (reader.hasNext()) {
					String name = reader.nextName();
					if (name.equals("code")) {
						entity.code = reader.nextInt();
					} else if (name.equals("result")) {
						entity.result = reader.nextString();
					} else if (name.equals("timestamp")) {
						entity.timestamp = reader.nextLong();
					} else if (name.equals("version")) {
						entity.version = reader.nextString();
					} else if (name.equals("message")) {
						entity.message = reader.nextString();
					} else if (name.equals("data")) {
						// Stops at the data key without consuming its value or ending the object,
						// so fields that come after data are not copied, yet the method still
						// reports success.
						break;
					} else {
						reader.skipValue();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Fields read before the failure stay set, but parsed is left unchanged.
				return 2;
			}

			entity.parsed = true;
			ret = 1;
		}

		return ret;
	}

	/**
	 * Only checks that a payload exists and takes no field from the document.
	 */
	@Override
	public final int parseXml(Document document, ParseContext context) {
		document.getDocumentElement();
		int ret;
		if (context.payload == null) {
			ret = 10004;
		} else {
			ret = 1;
		}
		return ret;
	}


	/**
	 * Reads no reply data at all: it sets fixed result and message text, marks the entity parsed
	 * and stamps it with the current wall-clock milliseconds.
	 */
	@Override
	public final int parseBinary(ParseContext context) {
		int ret;
		if (context.payload == null) {
			ret = 10004;
		} else {
			IndoorEntity entity = (IndoorEntity) context.payload;
			entity.result = "error";
			entity.message = "binary data: fake simulater flag";

			entity.parsed = true;
			entity.timestamp = System.currentTimeMillis();
			ret = 1;
		}

		return ret;
	}


	/**
	 * Each key is read in its own try block, so a missing or mistyped key leaves that field
	 * unchanged and the other keys still load. The timestamp comes from the key tempstamp.
	 */
	@Override
	public final int parseJson(JSONObject json, ParseContext context) {
		int ret;
		if (context.payload == null) {
			ret = 10004;
		} else {
			IndoorEntity entity = (IndoorEntity) context.payload;
			try {
				entity.code = json.getInt("code");
			} catch (JSONException e1) {
			}
			try {
				entity.result = json.getString("result");
			} catch (JSONException e1) {
			}
			try {
				entity.medal = json.getString("medal");
			} catch (JSONException e1) {
			}
			try {
				entity.credits = json.getInt("credits");
			} catch (JSONException e1) {
			}
			try {
				entity.message = json.getString("message");
			} catch (JSONException e1) {
			}
			try {
				entity.timestamp = json.getLong("tempstamp");
			} catch (JSONException e1) {
			}
			try {
				entity.version = json.getString("version");
			} catch (JSONException e1) {
			}

			// parsed and 1 are set even when no key was found.
			entity.parsed = true;
			ret = 1;
		}

		return ret;
	}
}
