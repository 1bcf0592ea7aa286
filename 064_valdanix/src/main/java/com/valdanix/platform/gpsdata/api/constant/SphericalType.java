/*
 * Names three area shapes and resolves a shape name to its constant through a map keyed by
 * constant name, built once from the enum.
 */
package com.valdanix.platform.gpsdata.api.constant;

import java.util.Map;

import org.apache.commons.lang3.EnumUtils;

/**
 * 区域形状类型。
 *
 */
public enum SphericalType {

    /**
     * 矩型。可用经纬度数组表示。
     */
    BOX,

    /**
     * 圆形。可用中心点经纬度和半径来表示。
     */
    CENTER,

    /**
     * 多边形。可用经纬度数组来表示。
     */
    POLYGON;

    private static final Map<String, SphericalType> SPHERICAL_TYPE_MAP = EnumUtils.getEnumMap(SphericalType.class);

    public static SphericalType enumOf(String name) {
        if (name == null) {
            return null;
        }
        // Upper-casing makes the lookup ignore case, so "box" finds BOX; a name matching no
        // constant returns null, the same as null input.
        return SPHERICAL_TYPE_MAP.get(name.toUpperCase());
    }

}
