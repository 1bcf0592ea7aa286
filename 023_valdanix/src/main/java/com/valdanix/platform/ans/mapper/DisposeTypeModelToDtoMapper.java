/*
 * Builds a new dispose-type DTO from a model by copying the id, code, tenant id, name and
 * description. The create and modify times are not copied.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.dto.DisposeTypeDto;
import com.valdanix.platform.ans.entity.DisposeTypeModel;

public class DisposeTypeModelToDtoMapper implements ObjectMapper<DisposeTypeModel, DisposeTypeDto> {

    @Override
    public DisposeTypeDto map(DisposeTypeModel model) {
        // A null model fails here, on the first getter.
        Long id = model.getId();
        String code = model.getCode();
        String tenantId = model.getTenantId();

        String name = model.getName();
        String description = model.getDescription();
        model.getCreateTime();
        model.getModifyTime();

        DisposeTypeDto dto = new DisposeTypeDto();
        dto.setId(id);
        dto.setCode(code);
        dto.setTenantId(tenantId);
        dto.setName(name);
        dto.setDescription(description);
        return dto;
    }
}
