/*
 * Declares four constants: INVALID, UPDATE, STORE and PATCHED.
 */
package com.valdanix.platform.gpsdata.core;

public enum RealTimeIndicate {
    INVALID, UPDATE, STORE, PATCHED
}
