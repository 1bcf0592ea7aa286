package com.valdanix.platform.dss.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.TenantMetricRelaDto;

/**
 * 数据存储与计量服务关联
 *
 */
public interface ITenantMetricRela {
    /**
     * 根据租户ID查询对应的关联记录
     * @param tenantId
     */
    Result<Long> findRelaByTenantId(String tenantId);

    /**
     * 保存关联记录
     * @param metricRela
     */
    Result<Long> saveRela(TenantMetricRelaDto metricRela);
}
