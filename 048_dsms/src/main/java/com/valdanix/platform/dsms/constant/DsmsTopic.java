package com.valdanix.platform.dsms.constant;

/**
 * topic名称
 */
public interface DsmsTopic {
    /**
     * 原始数据
     */
    String SUMMARY_RAW_DATA = "SUMMARY_RAW_DATA";
    /**
     * 原始数据补单
     */
    String SUMMARY_RAW_HISTORY_DATA = "SUMMARY_RAW_HISTORY_DATA";
    /**
     * 分钟汇总数据
     */
    String SUMMARY_MIN_DATA = "SUMMARY_MIN_DATA";
    /**
     * 10分钟汇总数据
     */
    String SUMMARY_MIN10_DATA = "SUMMARY_MIN10_DATA";
    /**
     * 30分钟汇总数据
     */
    String SUMMARY_MIN30_DATA = "SUMMARY_MIN30_DATA";
    /**
     * 小时汇总数据
     */
    String SUMMARY_HOUR_DATA = "SUMMARY_HOUR_DATA";
    /**
     * 天汇总数据
     */
    String SUMMARY_DAY_DATA = "SUMMARY_DAY_DATA";
}
