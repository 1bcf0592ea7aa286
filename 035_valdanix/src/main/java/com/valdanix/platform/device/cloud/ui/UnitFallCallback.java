/*
 * Fallback bean for IUnitFeignClient. Each of its six methods returns the shared callbackResult
 * inherited from AbstractClientCallback, whatever tenant, filter or DTO it receives.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * This class has to stay a Spring bean, because OpenFeign resolves the fallback named in
 * IUnitFeignClient from the application context.
 */
@Component
public class UnitFallCallback extends AbstractClientCallback implements IUnitFeignClient {

    @Override
    public Result<BasePageResultDto<UnitDto>> findUnitPage(String tenantId, String code, String name, Boolean isStandard, Integer page, Integer rows) {
        return callbackResult;
    }

    @Override
    public Result<List<UnitDto>> findUnitList(String tenantId, String code, String name, Boolean isStandard) {
        return callbackResult;
    }

    @Override
    public Result<UnitDto> findUnitById(String tenantId, Long id) {
        return callbackResult;
    }

    @Override
    public Result<Long> saveUnit(String tenantId, UnitDto dto) {
        return callbackResult;
    }

    @Override
    public Result<Boolean> updateUnit(String tenantId, UnitDto dto) {
        return callbackResult;
    }

    /**
     * A delete that falls back gets the same object as a lookup, so its Boolean-typed result
     * carries no delete-specific value.
     */
    @Override
    public Result<Boolean> deleteUnits(String tenantId, Long[] ids) {
        return callbackResult;
    }

}
