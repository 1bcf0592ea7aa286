/*
 * Spring service that reports the factor type for a factor code.
 */
package com.valdanix.platform.dsms.service.impl;

import com.valdanix.platform.dsms.service.FactorService;

import org.springframework.stereotype.Service;

/**
 * 因子服务
 */
@Service
public class FactorServiceImpl implements FactorService {

    @Override
    public String queryFactorType(String factorCode) {
        // The same type comes back for any code, including null.
        return "SUM";
    }
}
