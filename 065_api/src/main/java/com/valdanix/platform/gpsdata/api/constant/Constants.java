/*
 * Declares three int limits as interface constants, which are implicitly public, static and final.
 */
package com.valdanix.platform.gpsdata.api.constant;

public interface Constants {
    int OOM_COUNT_POSITION = 50000;
    int PAGE_SIZE_MAX = 10000;
    int MAX_COUNT_PER_DEVICE_DAY = 20000;
}
