package com.valdanix.platform.dss.constant;

/**
 * 数据存储相关topic的常量
 */
public interface DssTopic {

    /**
     * 多因子实时数据上报topic
     */
    String REAL_TIME_DATA = "DSS_REAL_TIME_DATA";
}
