/*
 * Fixes the bit positions in the 16-bit status value that GpsData's flag accessors read and write:
 * 0 to 4 hold single flags and 8 to 15 hold eight switch inputs, leaving 5 to 7 unassigned.
 */
package com.valdanix.platform.gpsdata.api.dto;

/**
 * 自己确保是GpsData的子类。
 *
 */
interface IGpsData {

    /**
     * 是否有效，经过去飞点计算后是否有效。
     */
    int VALID_OFFSET = 0;

    /**
     * gps信息是否有效。
     */
    int GPS_VALID_OFFSET = 1;

    /**
     * 点火状态。
     */
    int IGNITION_STATUS_OFFSET = 2;

    /**
     * Bit 3, read by isFireStatus and written by setFireStatus.
     */
    int FIRE_STATUS_OFFSET = 3;

    /**
     * gps报警状态。
     */
    int GPS_ALARM_OFFSET = 4;

    /**
     * 开关量0。
     */
    int SWITCHING0_OFFSET = 8;
    /**
     * 开关量1。
     */
    int SWITCHING1_OFFSET = 9;
    /**
     * 开关量2。
     */
    int SWITCHING2_OFFSET = 10;
    /**
     * 开关量3。
     */
    int SWITCHING3_OFFSET = 11;
    /**
     * 开关量4。
     */
    int SWITCHING4_OFFSET = 12;
    /**
     * 开关量5。
     */
    int SWITCHING5_OFFSET = 13;
    /**
     * 开关量6。
     */
    int SWITCHING6_OFFSET = 14;
    /**
     * 开关量7。
     */
    int SWITCHING7_OFFSET = 15;

}
