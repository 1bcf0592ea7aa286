/*
 * Checks the caller's tenant and then calls DIS, converting each DIS reply into the platform's
 * Result with DtoUtil.convertDis. Update and delete by id go through findComputeFactorTypeById and
 * discard its result, so only its ownership check matters to them. Page, list and existence
 * queries only validate the tenant id. Of these, page and list also pass the tenant to DIS as an
 * argument.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IComputeFactorTypeService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.device.cloud.util.DtoUtil;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.ui.service.IDisFactorTypeComputeFeignClient;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Computed factor types of a tenant, kept by DIS. One read, changed or deleted by id must be the
 * tenant's, and one saved must carry the tenant. The interface names its slots (name, code, id,
 * pageSize, pageNum) and (code, id, parentId); the callers pass (code, name, deviceTypeId, page,
 * rows) and (code, deviceTypeId, id).
 */
@Service
public class ComputeFactorTypeServiceImp implements IComputeFactorTypeService {

    /**
     * Label given to the ownership check, naming the kind of record in its message.
     */
    private static final String TIP = "计算因子类型";

    @Autowired
    private IDisFactorTypeComputeFeignClient disFactorTypeComputeFeignClient;

    @Override
    public Result<BasePageResultDto<FactorTypeComputeDto>> findComputeFactorTypePage(String tenantId, String code, String name, Long deviceTypeId,
                                                                                     Integer page, Integer rows) {
        CheckUtil.checkTenantId(tenantId);
        // The tenant is inserted between name and deviceTypeId to fit the client's argument order.
        return DtoUtil.convertDis(disFactorTypeComputeFeignClient.findPage(code, name, tenantId, deviceTypeId, page, rows));
    }

    @Override
    public Result<List<FactorTypeComputeDto>> findComputeFactorTypeList(String tenantId, String code, String name, Long deviceTypeId) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disFactorTypeComputeFeignClient.findList(code, name, tenantId, deviceTypeId));
    }

    @Override
    public Result<Long> saveComputeFactorType(String tenantId, FactorTypeComputeDto dto) {
        CheckUtil.checkTenantId(tenantId);
        // The saved record's own tenant field must match the caller's.
        CheckUtil.checkTenantId(tenantId, dto.getTenantId());
        return DtoUtil.convertDis(disFactorTypeComputeFeignClient.save(dto));
    }

    @Override
    public Result<Boolean> updateComputeFactorType(String tenantId, FactorTypeComputeDto dto) {
        CheckUtil.checkTenantId(tenantId);
        CheckUtil.checkTenantId(tenantId, dto.getTenantId());
        if (dto.getId() != null) {
            // Called only for its tenant check; the returned record is not used. A record without
            // an id skips this lookup.
            findComputeFactorTypeById(tenantId, dto.getId());
        }
        return DtoUtil.convertDis(disFactorTypeComputeFeignClient.update(dto));
    }

    @Override
    public Result<FactorTypeComputeDto> findComputeFactorTypeById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        // The comparison runs whether or not DIS reported success. A failed or empty reply gives a
        // null stored tenant, which is compared the same way.
        Result<FactorTypeComputeDto> result = DtoUtil.convertDis(disFactorTypeComputeFeignClient.findById(id));
        FactorTypeComputeDto stored = result.getRet();
        CheckUtil.checkTenantId(tenantId, stored == null ? null : stored.getTenantId(), TIP, id);
        return result;
    }

    @Override
    public Result<Boolean> deleteComputeFactorTypes(String tenantId, Long[] ids) {
        CheckUtil.checkTenantId(tenantId);
        // The ids are joined before any check, and the joined string is what DIS receives for
        // deletion.
        String joined = TagServiceImp.join(ids);
        for (Long id : ids) {
            // Null entries skip the ownership lookup.
            if (id != null) {
                findComputeFactorTypeById(tenantId, id);
            }
        }
        return DtoUtil.convertDis(disFactorTypeComputeFeignClient.deletes(joined));
    }

    @Override
    public Result<Boolean> isComputeFactorTypeExist(String tenantId, String code, Long deviceTypeId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        // Neither the tenant nor a stored record is passed on; only the tenant id's own check
        // applies.
        return DtoUtil.convertDis(disFactorTypeComputeFeignClient.isExist(code, deviceTypeId, id));
    }
}
