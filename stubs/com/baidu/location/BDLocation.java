// Stand-in for the Baidu location SDK 6.x (com.baidu.location): a location fix with its address parts.
// The local LocationClient never produces one.
package com.baidu.location;

/**
 * 定位结果。
 */
public class BDLocation {

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
