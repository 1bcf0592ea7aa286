/*
 * Declares tenant operations: syncing all tenants, and reading tenant records by filter, by one
 * string tenant id, or by a list of them.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.filter.DisTenantFilterDto;

import java.util.List;

public interface IDisTenantService {

    //同步所有租户
    void sync();
    //按过滤条件获取列表
    List<DisTenantDto> findList(DisTenantFilterDto disTenantFilterDto);


    DisTenantDto findOneByTenantId(String tenantId);

    List<DisTenantDto> findByTenantIds(List<String> tenantIds);
}
