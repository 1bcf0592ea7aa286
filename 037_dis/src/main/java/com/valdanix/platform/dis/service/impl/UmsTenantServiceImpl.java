/*
 * Fetches tenant data through two Feign clients of the remote user-management service and rewraps
 * each response in this module's RestResultDto. A remote RESULT_FAIL becomes a failed local result
 * that keeps the remote message; any other result becomes a success carrying the remote data.
 * findName builds on findOne, reads its tenantName entry, and never reports failure.
 */
package com.valdanix.platform.dis.service.impl;

import com.valdanix.cloud.ums.ui.service.ITenantFeignClient;
import com.valdanix.cloud.ums.ui.service.rest.np.ITenantRestNpFeignClient;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.service.IUmsTenantService;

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
		// Returns one map of string fields per tenant, taken from the no-permission REST client.
		com.valdanix.cloud.vfs.data.dto.RestResultDto<List<Map<String, String>>> result = umsTenantRestNpFeignClient.getAllTenant();
		
		if(com.valdanix.cloud.vfs.data.dto.RestResultDto.RESULT_FAIL == result.getResult()){
			return RestResultDto.newFalid(result.getMsg());
		}
		return RestResultDto.newSuccess(result.getData());
	}
	
	@Override
	public RestResultDto<Map<String, Object>> findOne(final String id){
		// Loads the detail map for one tenant id through the standard tenant client.
		com.valdanix.cloud.vfs.data.dto.RestResultDto<Map<String, Object>> result = tenantFeignClient.loadTenantDtl(id);
		
		if(com.valdanix.cloud.vfs.data.dto.RestResultDto.RESULT_FAIL == result.getResult()){
			return RestResultDto.newFalid(result.getMsg());
		}
		return RestResultDto.newSuccess(result.getData());
	}

    @Override
    public RestResultDto<String> findName(final String id) {
        RestResultDto<Map<String, Object>> result = findOne(id);
        // A failed detail lookup is turned into a success with an empty name, so callers cannot
        // tell a failed call from a tenant with no name.
        if(RestResultDto.RESULT_FAIL == result.getResult()){
            return RestResultDto.newSuccess("");
        }
        // Absent data or a missing tenantName yields an empty name.
        Map<String, Object> data = result.getData();
        Object name = data == null ? null : data.get("tenantName");
        return RestResultDto.newSuccess(name == null ? "" : String.valueOf(name));
    }
}
