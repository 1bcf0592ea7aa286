package com.valdanix.das.common;

/**
 * Kinds of business data a device message carries, named by the first part of its tag.
 */
public enum BusinessDataEnum {
    VEHICLE_GPS
}
