package com.valdanix.platform.dsms.service;

/**
 * 因子服务
 */
public interface FactorService {
    /**
     * 查询因子类型
     * @param factorCode 因子Code
     * @return
     */
    String queryFactorType(String factorCode);
}
