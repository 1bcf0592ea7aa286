/*
 * Minimal Lombok bean with four primitive fields, each 0 until set and never null.
 */
package com.valdanix.platform.gpsdata.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 定速异常检测精简实体
 *
 *
 */
@Getter
@Setter
public class StopDetectionPositionDto {

    private long b;

    private double c;

    private double d;

    private double f;


}
