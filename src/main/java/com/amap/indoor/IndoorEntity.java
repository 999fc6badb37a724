package com.amap.indoor;

import java.io.Serializable;

public class IndoorEntity implements Serializable {
	public IndoorEntity() {
	}

	public String title = "";
	public String description = "";
	public String summary = "";
	public long timestamp = 0;
	/**
	 * Boxed, so it can be set to null; it starts at -1, like level.
	 */
	public Integer sortOrder = -1;

	public int level = -1;
	public String iconUrl = "";

	public boolean enabled;
}
