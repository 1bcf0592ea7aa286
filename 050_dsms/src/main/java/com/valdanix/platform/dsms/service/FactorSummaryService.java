package com.valdanix.platform.dsms.service;

/**
 * Factor summary operations by device, factor, tenant or device type. Methods documented as
 * synchronous block until done, so callers should not invoke them often.
 */
public interface FactorSummaryService {

    /**
     * 同步汇总, 方法堵塞，不要频繁调用
     *
     * @param deviceCode
     * @param factorCode
     */
    void summaryFactorSync(String deviceCode, String factorCode,Integer summaryMode, Long startTime, Long endTime);
    /**
     * 同步汇总, 方法堵塞，不要频繁调用
     *
     * @param deviceCode
     * @param factorCode
     */
    void summaryFactor(String deviceCode, String factorCode,Integer summaryMode, Long startTime, Long endTime);


    /**
     * 同步汇总, 方法堵塞，不要频繁调用
     * @param deviceCode
     * @param startTime
     * @param endTime
     */
    void summaryFactorByDeviceCode(String deviceCode,Integer summaryMode, Long startTime, Long endTime);

    /**
     * Tenant and device-type scopes take the same summaryMode and time range as the per-device
     * calls.
     */
    void summaryFactorByTenantId(String tenantId,Integer summaryMode, Long startTime, Long endTime);

    void summaryFactorByDeviceType(String tenantId,String deviceType,Integer summaryMode, Long startTime, Long endTime);
    /**
     * 异步汇总
     *
     * @param deviceCode
     * @param factorCode
     */
    void asyncSummaryFactor(String deviceCode, String factorCode, long startTime, long endTime);

}
