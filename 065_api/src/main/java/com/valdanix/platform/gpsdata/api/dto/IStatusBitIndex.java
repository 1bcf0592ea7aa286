/*
 * Names the bit positions in the packed status integer that GpsData reads and writes. Bits 3 and 4
 * are named here but have no GpsData accessor.
 */
package com.valdanix.platform.gpsdata.api.dto;

public interface IStatusBitIndex {
    int VALID = 0;
    int GPS_VALID = 1;
    int IGNITION_STATUS = 2;
    int FIRE_STATUS = 3;
    int GPS_ALARM = 4;
    int SWITCH_0 = 8;
    int SWITCH_1 = 9;
    int SWITCH_2 = 10;
    int SWITCH_3 = 11;
    int SWITCH_4 = 12;
    int SWITCH_5 = 13;
    int SWITCH_6 = 14;
    int SWITCH_7 = 15;
    int SWITCH_8 = 16;
    int SWITCH_9 = 17;
    int SWITCH_10 = 18;
    int SWITCH_11 = 19;
    int SWITCH_12 = 20;
    int SWITCH_13 = 21;
    int SWITCH_14 = 22;
}
