/*
 * Declares one shared string constant identifying the real-time data topic.
 */
package com.valdanix.dss.constant;

public interface DssTopic {

    public static final String REAL_TIME_DATA = "DSS_REAL_TIME_DATA"; // 实时数据

}
