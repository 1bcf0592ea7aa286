package com.valdanix.platform.gpsdata.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 车辆基本信息数据模型.
 */
@Getter
@Setter
public class PositionMileageValidDto {
    
    /**
     * 车牌
     */
    private String deviceId;
    /**
     * gps定位时间
     */
    private Long positionTime;
    /**
     * gps里程
     */
    private Double mileage;
    
    /**
     * 位置状态值
     */
    private Integer status;
    
    /**
     * 有效性,true有效,false无效
     */
    private Boolean valid;
}
