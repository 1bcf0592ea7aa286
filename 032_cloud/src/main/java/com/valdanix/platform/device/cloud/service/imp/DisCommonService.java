package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.util.DtoUtil;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.KeyNameDto;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.ui.service.IDisCommonFeignClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The DIS lookups of the device type pages: lists of value types, data types and summary modes,
 * and the tag types, factor types, tags and factors of a device type (or of one of its devices).
 */
@Service
public class DisCommonService {

    @Autowired
    private IDisCommonFeignClient disCommonFeignClient;

    public Result<List<KeyNameDto>> loadFactorValueType() {
        return toKeyNames(disCommonFeignClient.loadFactorValueType());
    }

    public Result<List<KeyNameDto>> loadFactorDataType() {
        return toKeyNames(disCommonFeignClient.loadFactorDataType());
    }

    public Result<List<KeyNameDto>> loadSummaryModel() {
        return toKeyNames(disCommonFeignClient.loadSummaryModel());
    }

    public Result<List<TagTypeDto>> loadTagTypeListByDeviceTypeId(Long deviceTypeId) {
        return DtoUtil.convertDis(disCommonFeignClient.loadTagTypeListByDeviceTypeId(deviceTypeId));
    }

    public Result<List<FactorTypeDto>> loadFctorTypeListByDeviceTypeId(Long deviceTypeId) {
        return DtoUtil.convertDis(disCommonFeignClient.loadFactorTypeListByDeviceTypeId(deviceTypeId));
    }

    /**
     * Each tag type of the device type with its values, as DIS gives them.
     */
    public Result<List<Object>> loadTagsListByDeviceTypeId(Long deviceTypeId) {
        Result<List<Map<String, Object>>> result = DtoUtil.convertDis(disCommonFeignClient.loadTagsListByDeviceTypeId(deviceTypeId));
        if (result.getRc() != Result.RC_SUCCESS) {
            return Result.newFaild(result.getRc(), result.getErr());
        }
        return Result.newSuccess(result.getRet() == null ? null : new ArrayList<Object>(result.getRet()));
    }

    /**
     * Without deviceId the factor types of the device type; with it the factors of that device.
     */
    public Result<List<FactorDto>> loadFactorTypeListByDeviceTypeIdDeviceId(Long deviceTypeId, Long deviceId) {
        return DtoUtil.convertDis(disCommonFeignClient.loadFactorTypeListByDeviceTypeIdDeviceId(deviceTypeId, deviceId));
    }

    /**
     * DIS sends each entry as a map of id (the key) and name.
     */
    private Result<List<KeyNameDto>> toKeyNames(RestResultDto<List<Map<String, Object>>> resultDto) {
        Result<List<Map<String, Object>>> result = DtoUtil.convertDis(resultDto);
        if (result.getRc() != Result.RC_SUCCESS) {
            return Result.newFaild(result.getRc(), result.getErr());
        }
        if (result.getRet() == null) {
            return Result.newSuccess(null);
        }
        return Result.newSuccess(result.getRet().stream().map(entry -> {
            KeyNameDto dto = new KeyNameDto();
            dto.setKey(entry.get("id") == null ? null : entry.get("id").toString());
            dto.setName(entry.get("name") == null ? null : entry.get("name").toString());
            return dto;
        }).collect(Collectors.toList()));
    }
}
