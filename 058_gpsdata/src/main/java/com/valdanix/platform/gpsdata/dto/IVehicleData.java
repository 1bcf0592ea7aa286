package com.valdanix.platform.gpsdata.dto;

/**
 * Every getter returns a boxed type, so any value may be null and callers must check before
 * unboxing. The units follow the method comments: degrees for longitude and latitude, km/h for
 * speed, metres for altitude, km for mileage, and direction in degrees with 0 pointing north.
 * Switching0 to switching14 give fifteen on/off inputs; analog0 to analog3 give four analog
 * inputs, each holding what its signal is defined to mean. getValid and getGpsValid are separate
 * flags: the first marks data as resent offline, the second marks a GPS fix. Each getter has a
 * matching setter, so an implementation can map names onto any storage, as FullDto does with short
 * field names. lastModifiedBy records which system instance last wrote the record.
 */
public interface IVehicleData {

    /**
     * 获取车牌
     *
     */
    String getGuid();

    /**
     * 设置车牌
     */
    void setGuid(String guid);

    /**
     * GPS定位时间
     */
    Long getGpsTime();

    /**
     * 设置GPS定位时间
     */
    void setGpsTime(Long gpsTime);

    /**
     * 获取数据是否离线补传的
     */
    Boolean getValid();

    /**
     * 设置数据是否离线补传的
     */
    void setValid(Boolean valid);

    /**
     * 获取GPS是否定位, 定位为true
     */
    Boolean getGpsValid();

    /**
     * 设置GPS是否定位
     */
    void setGpsValid(Boolean gpsValid);

    /**
     * 获取经度，单位为度
     */
    Double getLongitude();

    /**
     * 设置经度，单位为度
     */
    void setLongitude(Double longitude);

    /**
     * 获取纬度，单位为度
     */
    Double getLatitude();

    /**
     * 设置纬度 单位为度
     */
    void setLatitude(Double latitude);

    /**
     * 获取可见GPS个数
     */
    Integer getGpsCount();

    /**
     * 设置可见GPS个数
     */
    void setGpsCount(Integer gpsCount);

    /**
     * 获取GPS方向, 0指向正北
     */
    Double getGpsDirection();

    /**
     * 设置GPS方向, 0指向正北
     */
    void setGpsDirection(Double gpsDirection);

    /**
     * 获取GPS速度,单位为 km/h
     */
    Double getGpsSpeed();

    /**
     * 设置GPS速度 单位km/h
     */
    void setGpsSpeed(Double gpsSpeed);

    /**
     * 获取高程
     */
    Double getAltitude();

    /**
     * 设置高程,单位为m
     */
    void setAltitude(Double altitude);

    /**
     * 获取累计里程,单位为km
     */
    Double getGpsMileage();

    /**
     * 设置累计里程 单位为km
     */
    void setGpsMileage(Double gpsMileage);
    
    /**
     * 点火状态
     */
    Boolean getIgnitionStatus();

    /**
     * 设置点火状态
     */
    void setIgnitionStatus(Boolean ignitionStatus);
    
    /**
     * 获取开关量 0,开关量0信号所定义的状态
     */
    Boolean getSwitching0();

    /**
     * 设置开关量 0,开关量0信号所定义的状态
     */
    void setSwitching0(Boolean switching0);

    /**
     * 获取开关量 1,开关量1信号所定义的状态
     */
    Boolean getSwitching1();

    /**
     * 设置开关量 1,开关量1信号所定义的状态
     */
    void setSwitching1(Boolean switching1);

    /**
     * 获取开关量 2,开关量2信号所定义的状态
     */
    Boolean getSwitching2();

    /**
     * 设置开关量 2,开关量2信号所定义的状态
     */
    void setSwitching2(Boolean switching2);

    /**
     * 获取开关量 3,开关量3信号所定义的状态
     */
    Boolean getSwitching3();

    /**
     * 设置开关量 3,开关量3信号所定义的状态
     */
    void setSwitching3(Boolean switching3);

    /**
     * 获取开关量 4,开关量4信号所定义的状态
     */
    Boolean getSwitching4();

    /**
     * 设置开关量 4,开关量4信号所定义的状态
     */
    void setSwitching4(Boolean switching4);

    /**
     * 获取开关量 5,开关量5信号所定义的状态
     */
    Boolean getSwitching5();

    /**
     * 设置开关量 5,开关量5信号所定义的状态
     */
    void setSwitching5(Boolean switching5);

    /**
     * 获取开关量 6,开关量6信号所定义的状态
     */
    Boolean getSwitching6();

    /**
     * 设置开关量 6,开关量6信号所定义的状态
     */
    void setSwitching6(Boolean switching6);

    /**
     * 获取开关量 7,开关量7信号所定义的状态
     */
    Boolean getSwitching7();

    /**
     * 设置开关量 7,开关量7信号所定义的状态
     */
    void setSwitching7(Boolean switching7);

    /**
     * 获取开关量 8,开关量8信号所定义的状态
     */
    Boolean getSwitching8();

    /**
     * 设置开关量 8,开关量8信号所定义的状态
     */
    void setSwitching8(Boolean switching8);

    /**
     * 获取开关量 9,开关量9信号所定义的状态
     */
    Boolean getSwitching9();

    /**
     * 设置开关量 9,开关量9信号所定义的状态
     */
    void setSwitching9(Boolean switching9);

    /**
     * 获取开关量 10,开关量10信号所定义的状态
     */
    Boolean getSwitching10();

    /**
     * 设置开关量 10,开关量10信号所定义的状态
     */
    void setSwitching10(Boolean switching10);

    /**
     * 获取开关量 11,开关量11信号所定义的状态
     */
    Boolean getSwitching11();

    /**
     * 设置开关量 11,开关量11信号所定义的状态
     */
    void setSwitching11(Boolean switching11);

    /**
     * 获取开关量 12,开关量12信号所定义的状态
     */
    Boolean getSwitching12();

    /**
     * 设置开关量 12,开关量12信号所定义的状态
     */
    void setSwitching12(Boolean switching12);

    /**
     * 获取开关量 13,开关量13信号所定义的状态
     */
    Boolean getSwitching13();

    /**
     * 设置开关量 13,开关量13信号所定义的状态
     */
    void setSwitching13(Boolean switching13);

    /**
     * 获取开关量 14,开关量14信号所定义的状态
     */
    Boolean getSwitching14();

    /**
     * 设置开关量 14,开关量14信号所定义的状态
     */
    void setSwitching14(Boolean switching14);

    /**
     * 获取模拟量 0,模拟量0信号所定义的状态
     */
    Integer getAnalog0();

    /**
     * 设置模拟量 0,模拟量0信号所定义的状态
     */
    void setAnalog0(Integer analog0);

    /**
     * 获取模拟量 1,模拟量1信号所定义的状态
     */
    Integer getAnalog1();

    /**
     * 设置模拟量 1,模拟量1信号所定义的状态
     */
    void setAnalog1(Integer analog1);

    /**
     * 获取模拟量 2,模拟量2信号所定义的状态
     */
    Integer getAnalog2();

    /**
     * 设置模拟量 2,模拟量2信号所定义的状态
     */
    void setAnalog2(Integer analog2);

    /**
     * 获取模拟量 3,模拟量3信号所定义的状态
     */
    Integer getAnalog3();

    /**
     * 设置模拟量 3,模拟量3信号所定义的状态
     */
    void setAnalog3(Integer analog3);

    /**
     * 获取拓展信息JSON
     */
    String getExtendJson();

    /**
     * 设置拓展信息JSON
     */
    void setExtendJson(String extendJson);

    /**
     * 获取上次修改的系统实例标识
     */
    String getLastModifiedBy();

    /**
     * 设置上次修改的系统实例标识
     */
    void setLastModifiedBy(String lastModifiedBy);
}
