/*
 * Builds a new dispose-type model from a DTO by copying the id, tenant id, code, name and
 * description one field at a time. Any other model field keeps the value a freshly constructed
 * model holds.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.dto.DisposeTypeDto;
import com.valdanix.platform.ans.entity.DisposeTypeModel;

public class DisposeTypeDtoToModelMapper implements ObjectMapper<DisposeTypeDto, DisposeTypeModel> {
    @Override
    public DisposeTypeModel map(DisposeTypeDto dto) {
        // A null dto fails here, on the first getter.
        Long id = dto.getId();
        String tenantId = dto.getTenantId();

        // 复制下面几个字段
        String code = dto.getCode();
        String name = dto.getName();
        String description = dto.getDescription();

        DisposeTypeModel model = new DisposeTypeModel();
        model.setId(id);
        model.setTenantId(tenantId);
        model.setCode(code);
        model.setName(name);
        model.setDescription(description);
        return model;
    }
}
