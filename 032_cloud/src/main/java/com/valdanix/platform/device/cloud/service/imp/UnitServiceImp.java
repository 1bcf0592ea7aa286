/*
 * Passes unit requests through to the DIS unit Feign client. Every method checks the tenant id
 * first, forwards its other arguments without the tenant id, and wraps the DIS answer with
 * DtoUtil.convertDis. The batch delete borrows TagServiceImp.join to turn the id array into
 * comma-separated text.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IUnitService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.device.cloud.util.DtoUtil;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.ui.service.IDisUnitFeignClient;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Units, kept by DIS for all tenants alike, so a call only needs a tenant id. The interface names
 * its first query slots name, code and isBaseUnit; the callers pass code, name and isStandard.
 */
@Service
public class UnitServiceImp implements IUnitService {

    /**
     * The one DIS client behind all six unit methods; its calls carry no tenant.
     */
    @Autowired
    private IDisUnitFeignClient disUnitFeignClient;

    @Override
    public Result<BasePageResultDto<UnitDto>> findUnitPage(String tenantId, String code, String name, Boolean isStandard, Integer page, Integer rows) {
        CheckUtil.checkTenantId(tenantId);
        // isStandard goes in the slot after name, and it, page and rows are passed exactly as
        // received, null included.
        return DtoUtil.convertDis(disUnitFeignClient.findPage(code, name, isStandard, page, rows));
    }

    @Override
    public Result<List<UnitDto>> findUnitList(String tenantId, String code, String name, Boolean isStandard) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disUnitFeignClient.findList(code, name, isStandard));
    }

    @Override
    public Result<UnitDto> findUnitById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disUnitFeignClient.findById(id));
    }

    @Override
    public Result<Long> saveUnit(String tenantId, UnitDto dto) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disUnitFeignClient.save(dto));
    }

    @Override
    public Result<Boolean> updateUnit(String tenantId, UnitDto dto) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disUnitFeignClient.update(dto));
    }

    @Override
    public Result<Boolean> deleteUnits(String tenantId, Long[] ids) {
        CheckUtil.checkTenantId(tenantId);
        // join throws PARAM_EMPTY for a null or empty array before any request, and otherwise
        // sends e.g. "4,9" for {4, 9}.
        return DtoUtil.convertDis(disUnitFeignClient.deletes(TagServiceImp.join(ids)));
    }
}
