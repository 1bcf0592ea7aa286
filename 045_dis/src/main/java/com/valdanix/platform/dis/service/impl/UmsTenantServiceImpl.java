/*
 * Wraps the UMS tenant Feign clients and converts their RestResultDto into this module's
 * RestResultDto. When a remote result is marked failed, its message is passed on as a failure;
 * otherwise its data is passed on as a success. findName builds on findOne and never reports
 * failure, only an empty name.
 */
package com.valdanix.platform.dis.service.impl;

import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.service.IUmsTenantService;
import com.valdanix.platform.ums.ui.service.ITenantFeignClient;
import com.valdanix.platform.ums.ui.service.rest.np.ITenantRestNpFeignClient;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UmsTenantServiceImpl implements IUmsTenantService {
  @Autowired
  private ITenantRestNpFeignClient umsTenantRestNpFeignClient;

	@Autowired
	private ITenantFeignClient tenantFeignClient;

  @Override
  public RestResultDto<Object> findAll() {
    com.valdanix.cloud.vfs.data.dto.RestResultDto<List<Map<String, String>>> result = umsTenantRestNpFeignClient
        .getAllTenant();

    if(com.valdanix.cloud.vfs.data.dto.RestResultDto.RESULT_FAIL.equals(result.getResult())) {
      return RestResultDto.newFalid(result.getMsg());
    }

    return RestResultDto.newSuccess(result.getData());

  }

  public RestResultDto<Map<String, Object>> findOne(String id) {
	  com.valdanix.cloud.vfs.data.dto.RestResultDto<Map<String, Object>> result = tenantFeignClient.loadTenantDtl(id);
	  if(com.valdanix.cloud.vfs.data.dto.RestResultDto.RESULT_FAIL.equals(result.getResult())) {
		return RestResultDto.newFalid(result.getMsg());
	  }
	  return RestResultDto.newSuccess(result.getData());
  }

	@Override
	public RestResultDto<String> findName(String id) {
	  // Any failure from findOne becomes a success carrying an empty name, so callers cannot tell
	  // a failed lookup from an unnamed tenant.
	  RestResultDto<Map<String, Object>> result = findOne(id);
	  if(RestResultDto.RESULT_FAIL.equals(result.getResult())) {
		  return RestResultDto.newSuccess("");
	  }
		// Absent data or a missing tenantName yields an empty name.
		Map<String, Object> data = result.getData();
		Object name = data == null ? null : data.get("tenantName");
		return RestResultDto.newSuccess(name == null ? "" : String.valueOf(name));
	}

}
