package com.valdanix.platform.dis.dao;

/**
 * getSummaryMode matches the one in IFactorDao, but this version needs its own implementation.
 */
public interface IFactorSqlDao {

    /**
     * 计算单位已使用次数
     * @param unitId 单位ID
     */
    Long unitUsedCount(Long unitId);

    /**
     * 计算参数类型已使用次数
     * @param factorTypeId 参数类型ID
     */
    Long factorTypeUsedCount(Long factorTypeId);

    /**
     * 获取监测参数的聚合方式
     * @param deviceCode 设备编码
     * @param factorCode 监测参数编码
     */
    String getSummaryMode(String deviceCode, String factorCode);
}
