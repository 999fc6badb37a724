package com.amap.indoor;

import java.io.Serializable;

public class IndoorEntity implements Serializable {
	public IndoorEntity() {
	}

	public String version = "";
	public String result = "";
	public String message = "";
	public long timestamp = 0;
	/**
	 * Boxed, so it can be set to null; it starts at -1, like code.
	 */
	public Integer credits = -1;

	public int code = -1;
	public String medal = "";

	public boolean parsed;
}
