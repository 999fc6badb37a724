// Stand-in for the Umeng update SDK (not the real one): the latest version the server names.
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
