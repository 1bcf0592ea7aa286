/*
 * Provides the fallback implementation that OpenFeign wires to ITagFeignClient. Every method
 * ignores its arguments and returns the one callbackResult inherited from AbstractClientCallback.
 * A caller therefore cannot tell from the result which operation or tenant fell back. The
 * @Component annotation registers it as the bean that OpenFeign looks up for the client's
 * fallback.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Implementing ITagFeignClient rather than only ITagService ties this class to the client's full
 * method set. Each client method therefore needs an override here that returns the shared
 * callbackResult.
 */
@Component
public class TagFallCallback extends AbstractClientCallback implements ITagFeignClient {

    /**
     * Reads, writes and deletes all return the same shared object. Nothing in the return value
     * tells a fallen-back save apart from a fallen-back lookup.
     */
    @Override
    public Result<BasePageResultDto<TagTypeDto>> findTagTypePage(String tenantId, String code, String name, Integer page, Integer rows) {
        return callbackResult;
    }

    @Override
    public Result<List<TagTypeDto>> findTagTypeList(String tenantId, String code, String name) {
        return callbackResult;
    }

    @Override
    public Result<TagTypeDto> findTagTypeById(String tenantId, Long id) {
        return callbackResult;
    }

    @Override
    public Result<Long> saveTagType(String tenantId, TagTypeDto dto) {
        return callbackResult;
    }

    @Override
    public Result<Boolean> updateTagType(String tenantId, TagTypeDto dto) {
        return callbackResult;
    }

    @Override
    public Result<Boolean> deleteTagTypes(String tenantId, Long[] ids) {
        return callbackResult;
    }

    @Override
    public Result<BasePageResultDto<TagValueDto>> findTagValuePage(String tenantId, String code, String name, Long tagTypeId, Integer page, Integer rows) {
        return callbackResult;
    }

    @Override
    public Result<List<TagValueDto>> findTagValueList(String tenantId, String code, String name, Long tagTypeId) {
        return callbackResult;
    }

    @Override
    public Result<TagValueDto> findTagValueById(String tenantId, Long id) {
        return callbackResult;
    }

    @Override
    public Result<Long> saveTagValue(String tenantId, TagValueDto dto) {
        return callbackResult;
    }

    @Override
    public Result<Boolean> updateTagValue(String tenantId, TagValueDto dto) {
        return callbackResult;
    }

    @Override
    public Result<Boolean> deleteTagValues(String tenantId, Long[] ids) {
        return callbackResult;
    }

    /**
     * Like the other methods, this one discards deviceCode and tagTypeCode, so no detail about the
     * call is kept in the result.
     */
    @Override
    public Result<List<TagValueDto>> listTagValueByDeviceCodeAndTypeCode(String tenantId, String deviceCode, String tagTypeCode) {
        return callbackResult;
    }

}
