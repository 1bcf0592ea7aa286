/*
 * Passes tag type and tag value requests through to DIS Feign clients, with one DIS call per
 * method. Each method checks the tenant id first, then forwards the rest of its arguments and
 * wraps the DIS answer with DtoUtil.convertDis. The tenant id itself is never sent to DIS.
 * DeviceService is used only by the device query, to learn which tenant owns the device before DIS
 * is asked. The two batch deletes share join, which UnitServiceImp also calls.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.ITagService;
import com.valdanix.platform.device.cloud.service.DeviceService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.device.cloud.util.DtoUtil;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.ui.service.IDisTagTypeFeignClient;
import com.valdanix.platform.dis.ui.service.IDisTagValueFeignClient;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Tag types and tag values, kept by DIS. DIS keeps them for all tenants alike, so a call only
 * needs a tenant id; the tags of a device are given only for the tenant's own device. The
 * interface names its first two query slots name and code; the callers pass code, then name.
 */
@Service
public class TagServiceImp implements ITagService {

    /**
     * DIS client behind the six tag type methods; none of its calls carries a tenant.
     */
    @Autowired
    private IDisTagTypeFeignClient disTagTypeFeignClient;

    /**
     * DIS client behind the seven tag value methods, the device query among them.
     */
    @Autowired
    private IDisTagValueFeignClient disTagValueFeignClient;

    /**
     * Read only in listTagValueByDeviceCodeAndTypeCode, to get the tenant that owns a device code.
     */
    @Autowired
    private DeviceService deviceService;

    @Override
    public Result<BasePageResultDto<TagTypeDto>> findTagTypePage(String tenantId, String code, String name, Integer page, Integer rows) {
        // Every method runs the tenant check before its DIS call, so a throw from the check means
        // no request goes out.
        CheckUtil.checkTenantId(tenantId);
        // page and rows reach DIS exactly as received, null included; paging defaults and limits
        // are left to DIS.
        return DtoUtil.convertDis(disTagTypeFeignClient.findPage(code, name, page, rows));
    }

    @Override
    public Result<List<TagTypeDto>> findTagTypeList(String tenantId, String code, String name) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagTypeFeignClient.findList(code, name));
    }

    @Override
    public Result<TagTypeDto> findTagTypeById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagTypeFeignClient.findById(id));
    }

    @Override
    public Result<Long> saveTagType(String tenantId, TagTypeDto dto) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagTypeFeignClient.save(dto));
    }

    @Override
    public Result<Boolean> updateTagType(String tenantId, TagTypeDto dto) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagTypeFeignClient.update(dto));
    }

    @Override
    public Result<Boolean> deleteTagTypes(String tenantId, Long[] ids) {
        CheckUtil.checkTenantId(tenantId);
        // join throws on a null or empty array before any request is made.
        return DtoUtil.convertDis(disTagTypeFeignClient.deletes(join(ids)));
    }

    @Override
    public Result<BasePageResultDto<TagValueDto>> findTagValuePage(String tenantId, String code, String name, Long tagTypeId, Integer page, Integer rows) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagValueFeignClient.findPage(code, name, tagTypeId, page, rows));
    }

    @Override
    public Result<List<TagValueDto>> findTagValueList(String tenantId, String code, String name, Long tagTypeId) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagValueFeignClient.findList(code, name, tagTypeId));
    }

    @Override
    public Result<TagValueDto> findTagValueById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagValueFeignClient.findById(id));
    }

    @Override
    public Result<Long> saveTagValue(String tenantId, TagValueDto dto) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagValueFeignClient.save(dto));
    }

    @Override
    public Result<Boolean> updateTagValue(String tenantId, TagValueDto dto) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagValueFeignClient.update(dto));
    }

    @Override
    public Result<Boolean> deleteTagValues(String tenantId, Long[] ids) {
        CheckUtil.checkTenantId(tenantId);
        return DtoUtil.convertDis(disTagValueFeignClient.deletes(join(ids)));
    }

    @Override
    public Result<List<TagValueDto>> listTagValueByDeviceCodeAndTypeCode(String tenantId, String deviceCode, String tagTypeCode) {
        CheckUtil.checkTenantId(tenantId);
        // The second check gets the caller's tenant, the tenant DeviceService reports for
        // deviceCode, and the code itself. The comparison therefore runs before DIS is asked, and
        // the device lookup happens whatever tagTypeCode is.
        CheckUtil.checkTenantId(tenantId, deviceService.getTenantId(deviceCode), deviceCode);
        return DtoUtil.convertDis(disTagValueFeignClient.listByDeviceCodeAndTypeCode(deviceCode, tagTypeCode));
    }

    /**
     * The ids as DIS's batch delete reads them, e.g. "3,7".
     */
    static String join(Long[] ids) {
        // Null and empty arrays alike throw PARAM_EMPTY with "ids" as its argument, so no delete
        // is sent for them.
        if (ids == null || ids.length == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"ids"});
        }
        // Ids keep their array order and duplicates. String.valueOf turns a null element into the
        // text null, e.g. {3, null} gives "3,null".
        return Arrays.stream(ids).map(String::valueOf).collect(Collectors.joining(","));
    }
}
