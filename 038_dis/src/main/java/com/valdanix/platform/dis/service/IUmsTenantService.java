/*
 * Declares tenant reads from Ums, each wrapped in RestResultDto. They return all tenants, one
 * tenant as a map, or one tenant's name by id.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.basic.RestResultDto;

import java.util.Map;

/**
 * 用于：与Ums进行数据交换
 */
public interface IUmsTenantService {

    RestResultDto<Object> findAll();

    RestResultDto<Map<String, Object>> findOne(String id);

    RestResultDto<String> findName(String id);
}
