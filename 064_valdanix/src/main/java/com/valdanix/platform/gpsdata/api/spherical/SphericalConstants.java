package com.valdanix.platform.gpsdata.api.spherical;

/**
 * 球体常量。
 */
public interface SphericalConstants {

    /**
     * 地球长半轴。
     * 单位：米。
     */
    double EARTH_RADIUS = 6378245.0;

    /**
     * WGS84 地球长半轴。
     * 单位：米。
     */
    double WGS84_RADIUS = 6378137.0;

}
