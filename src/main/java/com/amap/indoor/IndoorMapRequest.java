/*
 * Collects the query parameters and signature parts for an indoor map download, then hands the
 * response to an IndoorMapParser that reports to the stored listener.
 */
package com.amap.indoor;

public final class IndoorMapRequest extends BaseRequest {
	private MapLoadListener listener;

	public IndoorMapRequest() {
		enableStreaming();
	}

	public final void setListener(MapLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * poiid is always put, even when null; each optional value is added only when it is non-null.
	 * Every call appends channel and poiid to signParts again.
	 */
	public final void addPoiParams(String poiid, String version, Boolean test,
			Integer firstFloor, Integer clientSource) {
		params.put("poiid", poiid);
		if (version != null) {
			params.put("version", version);
		}
		if (test != null) {
			params.put("test", test);
		}
		if (firstFloor != null) {
			params.put("firstfloor", firstFloor);
		}
		if (clientSource != null) {
			params.put("clientsource", clientSource);
		}
		this.signParts.add(channel);
		this.signParts.add(poiid);
	}

	@Override
	public final BaseResponseParser createParser(ServerConfig config) {
		BaseResponseParser responseParser = null;
		// Only server type 20 gets a parser; any other type returns null, so callers must handle
		// null.
		switch (config.getType()) {
		case 20:
			IndoorMapParser parser = new IndoorMapParser();
			// The listener is copied in when the parser is created, so setListener must run before
			// createParser for the parser to report anything.
			parser.setListener(listener);
			responseParser = parser;
			break;
		}
		return responseParser;
	}
}
