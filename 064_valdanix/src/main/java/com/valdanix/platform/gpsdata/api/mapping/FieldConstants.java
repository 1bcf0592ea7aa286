package com.valdanix.platform.gpsdata.api.mapping;

/**
 * <p>
 * Description:
 * </p>
 */
public interface FieldConstants {
    /**
     * 主键ID
     */
    String ID = "_id";
    /**
     * GUID
     */
    String GUID = "a";
    /**
     * GPS时间
     */
    String GPSTIME = "b";
    /**
     * 正式纬度GPS纬度
     */
    String LATITUDE = "c";
    /**
     * 正式经度GPS经度
     */
    String LONGITUDE = "d";
    /**
     * GPS方向角(0-359度，正北为0，顺时针)
     */
    String GPSDIRECTION = "e";
    /**
     * 瞬时速度 单位 米 由小车提供
     */
    String GPSSPEED = "f";
    /**
     * GPS高度（海拔）
     */
    String ALTITUDE = "g";
    /**
     * 记录时间
     */
    String OCCURTIME = "h";
    /**
     * GPS搜星个数
     */
    String GPSCOUNT = "j";
    /**
     * 油量油量(0～100)L
     */
    String OILLEVEL = "k";
    /**
     * GPS公里数(Km)通过差分计算
     */
    String GPSMILEAGE = "l";
    /**
     * 模拟量1
     */
    String ANALOG0 = "m";
    /**
     * 模拟量2
     */
    String ANALOG1 = "n";
    /**
     * 模拟量3
     */
    String ANALOG2 = "o";
    /**
     * 模拟量4
     */
    String ANALOG3 = "p";
    /**
     * 状态
     */
    String STATUS = "q";

    /**
     * 坐标转json之后的数据 --> 存各种地图经纬度（高德，百度，等） json格式
     */
    String LNGLATDONEJSON = "s";

    /**
     * 用哪个地图，百度？高德.
     */
    String LOCATION = "u";
}
