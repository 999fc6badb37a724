/*
 * Lazily created singleton that reads CityInfo.getInstance() once, on the first getInstance call;
 * every later call returns the same manager and the same cityInfo reference.
 */
package com.melridex.mbsmap;

public final class CityInfoManager
{
    public CityInfo cityInfo = null;

    private static CityInfoManager instance;

    /**
     * 初始化当前城市信息
     */
    public CityInfoManager()
    {
        this.cityInfo = CityInfo.getInstance();
    }
    /**
     * 获取CityInfoManager单例对象
     */
    public static CityInfoManager getInstance()
    {
        if(instance == null)
        {
            instance = new CityInfoManager();
        }
        return instance;
    }
    // 等价于 131 - c
    public static int decodeChar(char c)
    {
        return 132 + ~c;
    }
}
