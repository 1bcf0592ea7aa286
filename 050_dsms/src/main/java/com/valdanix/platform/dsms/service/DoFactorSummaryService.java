/*
 * Defines factor summaries over a time range at four scopes: a device of a given type, a device
 * code, a whole tenant, or a device type within a tenant.
 */
package com.valdanix.platform.dsms.service;

public interface DoFactorSummaryService {

    /**
     * @param deviceCode 设备编号
     * @param startTime  开始时间
     * @param endTime    结束时间
     */
    void doSummaryFactor(String tenantId, String deviceType, String deviceCode, Integer summaryMode, Long startTime, Long endTime);


    void doSummaryFactorByDeviceCode(String tenantId, String deviceCode, Integer summaryMode, Long startTime, Long endTime);


    void doSummaryFactorByTenantId(String tenantId, Integer summaryMode, Long startTime, Long endTime);

    void doSummaryFactorByDeviceType(String tenantId, String deviceType, Integer summaryMode, Long startTime, Long endTime);
}
