/*
 * Holds one ServerConfig for the whole process, set up once in a static block with a default
 * server URL, the longer timeout and an API version.
 */
package com.amap.indoor;

public final class IndoorConfig {
    private static ServerConfig config = new ServerConfig();
    
    public static ServerConfig getConfig() { return config; }
    static { 
    	config.trySetServerUrl("http://api.example");
		config.useLongTimeout();
		config.setApiVersion("indoor1.0");
	}
    /**
     * 设置服务器地址
     * @param url 服务器地址，为null时忽略
     */
    public static void setServerUrl(String url) {
    	if (url != null) {
    		 config.trySetServerUrl(url);
    	}
    }
}
