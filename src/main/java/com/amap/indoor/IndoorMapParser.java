/*
 * Parses the indoor-map response stream for the /ws/mapapi/indoor_maps/ endpoint and pushes the
 * results to a MapLoadListener rather than returning them. parseStream lets the base parser read
 * the response into a ParseResult. When that result's code is 1, it reads the building object into
 * a MapInfo, reports it, streams each floor to the listener as soon as the floor is parsed, and
 * calls onLoadFinished last. Building fields set originX, originY and defaultFloor, which outline
 * and floor parsing read later, so the building must come before Floors in the stream.
 */
package com.amap.indoor;

import java.util.ArrayList;

import android.util.JsonReader;
import android.util.JsonToken;

import org.json.JSONObject;

final class IndoorMapParser extends ApiResponseParser {

	public IndoorMapParser() {
		super();
		url = "/ws/mapapi/indoor_maps/";
	}

	/**
	 * Reads a number or returns 0. On a wrong token the value is skipped so the reader stays
	 * positioned at the next key; for example, "Area":null gives 0 and parsing continues.
	 */
	private static double readDouble(JsonReader reader) {
		double value;
		try {
			value = reader.nextDouble();
		} catch (Exception exception) {
			value = 0;
			try {
				reader.skipValue();
			} catch (Exception exception2) {
				exception2.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Uses the same recovery as readDouble, but the caller picks the fallback; fields use -1 for
	 * ids and 0 for counts and flags.
	 */
	private static int readInt(JsonReader reader, int defaultValue) {
		int value = defaultValue;
		try {
			value = reader.nextInt();
		} catch (Exception exception) {
			try {
				reader.skipValue();
			} catch (Exception exception2) {
				exception2.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * nextString also accepts numbers and returns their text. Other tokens, such as null or an
	 * object, give defaultValue and are skipped.
	 */
	private static String readString(JsonReader reader, String defaultValue) {
		String value = defaultValue;
		try {
			value = reader.nextString();
		} catch (Exception exception) {
			try {
				reader.skipValue();
			} catch (Exception exception2) {
				exception2.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Reads one floor object. Shared region keys go to parseRegionField, FuncAreas becomes Poi
	 * entries, PubPoint becomes PubPoint entries, and other keys are skipped. On any exception it
	 * tries to close the object and returns false, which makes parseFloors stop reading further
	 * floors.
	 */
	private boolean parseFloor(Floor floor, JsonReader reader) {
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if (!parseRegionField(floor, fieldName, reader)) {
					if (fieldName.equals("FuncAreas")) {
						reader.beginArray();
						while (reader.hasNext()) {
							if (reader.peek() == JsonToken.END_ARRAY) {
								break;
							}
							Poi poi = new Poi();
							// A failed shop stops reading this array, but the entries added before
							// it are kept.
							if (!parseShop(poi, reader)) {
								break;
							}
							floor.pois.add(poi);
						}
						reader.endArray();
					} else if (fieldName.equals("PubPoint")) {
						reader.beginArray();
						while (reader.hasNext()) {
							if (reader.peek() == JsonToken.END_ARRAY) {
								break;
							}
							PubPoint pubPoint = new PubPoint();
							if (!parsePubPoint(pubPoint, reader)) {
								break;
							}
							floor.pubPoints.add(pubPoint);
						}
						reader.endArray();
					} else {
						reader.skipValue();
					}
				}
			}
			reader.endObject();
			return true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			reader.endObject();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads one FuncAreas entry into a Poi, giving parseRegionField the first chance at each key;
	 * the return value and error recovery follow parseFloor.
	 */
	private boolean parseShop(Poi poi, JsonReader reader) {
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if (!parseRegionField(poi, fieldName, reader)) {
					if (fieldName.equals("BrandID")) {
						poi.brandId = readInt(reader, -1);
					} else if (fieldName.equals("Fax")) {
						poi.fax = readString(reader, "");
					} else if (fieldName.equals("Keyword")) {// 关键字
						poi.keyword = readString(reader, "");
					} else if (fieldName.equals("Tel")) {
						poi.tel = readString(reader, "");
					} else if (fieldName.equals("Number")) {
						poi.number = readString(reader, "");
					} else if (fieldName.equals("Remark")) {
						poi.remark = readString(reader, "");
					} else if (fieldName.equals("IsPoint")) {
						poi.flag = readInt(reader, 0);
					} else if (fieldName.equals("LegendType")) {
						poi.legendType = readInt(reader, 0);
					} else if (fieldName.equals("OpenTime")) {
						poi.openTime = readString(reader, "");
					} else if (fieldName.equals("PayType")) {
						poi.payType = readString(reader, "");
					} else if (fieldName.equals("Pid")) {
						poi.pid = readInt(reader, -1);
					} else if (fieldName.equals("Url")) {
						poi.url = readString(reader, "");
					} else if (fieldName.equals("Intr")) {
						poi.desc = readString(reader, "");
					} else if (fieldName.equals("SHOP_ID")) {
						poi.shopId = readString(reader, "");
					} else {
						reader.skipValue();
					}
				}
			}
			reader.endObject();
			return true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			reader.endObject();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Handles keys that MapInfo, Floor, Poi and PubPoint share. Returns true when it has consumed
	 * the value of fieldName, and false when the caller must handle or skip that value. Name_En is
	 * matched ignoring case; the other keys are matched exactly.
	 */
	private boolean parseRegionField(GeoFeature feature, String fieldName,
			JsonReader reader) {
		boolean r = true;
		try {
			if (fieldName.equals("_id")) {
				feature.id = readInt(reader, -1);
			} else if (fieldName.equals("Type")) {
				feature.type = readInt(reader, -1);
			} else if (fieldName.equals("Name")) {
				feature.title = readString(reader, "");
			} else if (fieldName.equalsIgnoreCase("Name_En")) {
				feature.subtitle = readString(reader, "");
			} else if (fieldName.equals("Cid")) {
				feature.cid = readString(reader, "");
			} else if (fieldName.equals("Area")) {
				feature.area = (float)readDouble(reader);
			} else if (fieldName.equals("Outline")) {
				// Outline is three nested arrays (polygons made of point lists made of points),
				// appended to the feature's existing list. An error inside it is only logged, and
				// the key still counts as handled.
				ArrayList<ArrayList<ArrayList<double[]>>> outLines = feature.polygons;
				try {
					reader.beginArray();
					while (reader.hasNext()) {
						if (reader.peek() == JsonToken.END_ARRAY) {
							break;
						}
						ArrayList<ArrayList<double[]>> subOutLines = new ArrayList<ArrayList<double[]>>();
						reader.beginArray();
						while (reader.hasNext()) {
							if (reader.peek() == JsonToken.END_ARRAY) {
								break;
							}
							ArrayList<double[]> pointList = new ArrayList<double[]>();
							reader.beginArray();
							while (reader.hasNext()) {
								if (reader.peek() == JsonToken.END_ARRAY) {
									break;
								}

								// coordinates are offsets from the building origin
								double lng = reader.nextInt() + originX;
								double lat = reader.nextInt() + originY;
								pointList.add(new double[] { lng, lat });
							}
							reader.endArray();
							subOutLines.add(pointList);
						}
						reader.endArray();
						outLines.add(subOutLines);
					}
					reader.endArray();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				r = false;
			}
		} catch (Exception exception) {
			r = false;
		}
		return r;
	}

	/**
	 * Reads one PubPoint entry the same way parseShop reads a shop, except that IsPoint falls back
	 * to 1 here instead of 0.
	 */
	private boolean parsePubPoint(PubPoint pubPoint, JsonReader reader) {
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if (!parseRegionField(pubPoint, fieldName, reader)) {
					if (fieldName.equals("FuncID")) {
						pubPoint.funcId = readInt(reader, -1);
					} else if (fieldName.equals("IsHide")) {
						pubPoint.hideFlag = readInt(reader, 0);
					} else if (fieldName.equals("Tel")) {
						pubPoint.tel = readString(reader, "");
					} else if (fieldName.equals("Remark")) {
						pubPoint.remark = readString(reader, "");
					} else if (fieldName.equals("IsPoint")) {
						pubPoint.visibility = readInt(reader, 1);
					} else if (fieldName.equals("OpenTime")) {
						pubPoint.name = readString(reader, "");
					} else {
						reader.skipValue();
					}
				}
			}
			reader.endObject();
			return true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			reader.endObject();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Expects the next key to be Floors; for any other key the value is skipped and no floors are
	 * reported. Each Floor goes to the listener as soon as it is parsed, together with the
	 * current defaultFloor.
	 */
	private void parseFloors(JsonReader reader) {
		try {
			String fieldName = reader.nextName();
			if (fieldName.equals("Floors")) {
				reader.beginArray();
				while (reader.hasNext()) {
					if (reader.peek() == JsonToken.END_ARRAY) {
						break;
					}

					Floor floor = new Floor();

					if (parseFloor(floor, reader)) {
						// Floors are delivered one at a time during parsing, so the listener may
						// receive some floors even if a later one fails.
						listener.onMapData(floor, defaultFloor);
					} else {
						break;
					}
				}
				reader.endArray();
			} else {
				reader.skipValue();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Origin in millionths of a degree, set from _xLon and _yLat and added to every outline point
	 * read after it.
	 */
	private int originX = 0;
	private int originY = 0;
	/**
	 * Sent with every floor; it stays 1 unless DefaultFloor is read.
	 */
	private int defaultFloor = 1;

	@Override
	public final int parseStream(JsonReader reader, ParseContext context) {
		int code = 10011;
		ParseResult result = new ParseResult();
		context.payload = result;
		int baseCode;
		try {
			baseCode = super.parseStream(reader, context);
		} catch (Exception exception) {
			return code;
		}
		if (result.code == 1) {
			try {
				MapInfo mapInfo = new MapInfo();
				result.mapInfo = mapInfo;
				try {
					reader.beginObject();
					String fieldName = reader.nextName();
					if (fieldName.equals("building")) {
						reader.beginObject();
						while (reader.hasNext()) {
							fieldName = reader.nextName();
							// id and _id are checked before parseRegionField, so here _id fills
							// name, not id.
							if (fieldName.equals("id")
									|| fieldName.equals("_id")) {
								mapInfo.name = readString(reader, "");
							} else if (parseRegionField(mapInfo, fieldName, reader)) {
								// common region fields already read
							} else if (fieldName.equals("Version")) {
								mapInfo.version = readInt(reader, 1);
							} else if (fieldName.equals("Adcode")) {
								mapInfo.adcode = readString(reader, "");
							} else if (fieldName.equals("Address")) {
								mapInfo.address = readString(reader, "");
							} else if (fieldName.equals("GroundFloors")) {
								mapInfo.groundFloors = readInt(reader, 0);
							} else if (fieldName.equals("Fax")) {
								mapInfo.fax = readString(reader, "");
							} else if (fieldName.equals("High")) {
								mapInfo.height = readInt(reader, 0);
							} else if (fieldName.equals("NotFree")) {
								mapInfo.notFree = readInt(reader, 0);
							} else if (fieldName.equals("OpenTime")) {
								mapInfo.openTime = readString(reader, "");
							} else if (fieldName.equals("DefaultFloor")) {
								mapInfo.defaultFloor = readInt(reader, 1);
								// Copied to the field so that parseFloors can send it with each
								// floor.
								defaultFloor = mapInfo.defaultFloor;
							} else if (fieldName.equals("FrontAngle")) {
								mapInfo.frontAngle = readDouble(reader);
							} else if (fieldName.equals("Postcode")) {
								mapInfo.postcode = readString(reader, "");
							} else if (fieldName.equals("Remark")) {
								mapInfo.remark = readString(reader, "");
								// remark keeps the raw text. One leading and one trailing
								// quote are stripped before it is parsed as JSON. Each key is read
								// on its own, so a missing key leaves only that field unchanged.
								// Invalid JSON leaves all four fields unchanged.
								String jsonString = mapInfo.remark;
								if (jsonString.startsWith("\"")) {
									jsonString = jsonString.substring(1);
								}
								if (jsonString.endsWith("\"")) {
									jsonString = jsonString.substring(0,
											jsonString.length() - 1);
								}
								try {
									JSONObject jsonObject = new JSONObject(
											jsonString);
									try {
										mapInfo.flName = jsonObject
												.getString("FL_NAME");
									} catch (Exception exception) {
									}
									try {
										mapInfo.flNona = jsonObject
												.getString("FL_NONA");
									} catch (Exception exception) {
									}
									try {
										mapInfo.location = jsonObject
												.getInt("location");
									} catch (Exception exception) {
									}
									try {
										mapInfo.pano = jsonObject
												.getInt("pano");
									} catch (Exception exception) {
									}
								} catch (Exception exception) {
								}
							} else if (fieldName.equals("Tel")) {
								mapInfo.tel = readString(reader, "");
							} else if (fieldName.equals("UnderFloors")) {
								mapInfo.underFloors = readInt(reader, 0);
							} else if (fieldName.equals("Url")) {
								mapInfo.url = readString(reader, "");
							} else if (fieldName.equals("_xLon")) {
								mapInfo.originLon = readDouble(reader);
								// Scaled by 1E6 and truncated toward zero, so 116.5 becomes
								// 116500000; later outline offsets are added to this value.
								originX = (int)(mapInfo.originLon * 1E6);
							} else if (fieldName.equals("_yLat")) {
								mapInfo.originLat = readDouble(reader);
								originY = (int)(mapInfo.originLat * 1E6);
							} else if (fieldName.equals("FloorsId")) {
								mapInfo.floorIds = readString(reader, "");
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						// The listener receives the building before any floor, because floors are
						// parsed only after this object closes.
						listener.onMapInfo(mapInfo);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// Runs even if building parsing failed, since that error is only logged.
				parseFloors(reader);
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				// Placed in finally so onLoadFinished is called for every code-1 response, whether
				// or not parsing succeeded.
				listener.onLoadFinished();
			}
			code = baseCode;
		}
		return code;
	}

	private MapLoadListener listener;

	/**
	 * Must be called before parseStream, because the listener is used without a null check.
	 */
	public final void setListener(MapLoadListener listener) {
		this.listener = listener;
	}
}
