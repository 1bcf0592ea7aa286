/*
 * Holds per-device settings as a Lombok bean: timestamps, terminal number and source, plus
 * thresholds for ACC signal checks, stop speed, stop-duration mode and offline speed. Every field
 * is boxed, so each stays null until set.
 */
package com.valdanix.platform.gpsdata.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 车辆设备信息.
 */
@Getter
@Setter
public class DeviceInfoDto {
    /**
     * 创建时间
     */
    private Long createTime;
    /**
     * 修改时间
     */
    private Long updateTime;
    /**
     * 终端号
     */
    private String guid;
    /**
     * 设备来源
     */
    private String source;
    /**
     * 要判定的ACC信号数
     */
    private Integer ignitionType;
    private Integer checkTimes;
    /**
     * 定速条件, 设置为0认为自动采用0.1
     */
    private Double stopSpeed;
    /**
     * 静止时长计算模式.
     * 
     * 0:同时间
     * 
     * 1:历史状态取消时间
     * 
     */
    private String stopTimeCalculationMode;
    /**
     * 判断离线的最低车速
     */
    private Double offlineSpeed;
}
