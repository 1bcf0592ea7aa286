/*
 * Serves tenant lists under /vortex/platform/dis/tenant. findList reads tenants through
 * IDisTenantService, filtered by name, and reshapes each one into an {id, code, name} map. findAll
 * returns IUmsTenantService's result unchanged.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.DisTenantFilterDto;
import com.valdanix.platform.dis.service.IDisTenantService;
import com.valdanix.platform.dis.service.IUmsTenantService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/tenant")
public class DisTenantController {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IDisTenantService disTenantService;

	@Autowired
	private IUmsTenantService umsTenantService;

	/**
	 * The filter carries only the name, set through setTenantName_LIKE. When no tenant matches,
	 * the handler returns success with an empty list rather than a failure.
	 */
	@RequestMapping(value = "findList", method={RequestMethod.POST,RequestMethod.GET})
	public RestResultDto<?> findList(String name, String code,String id) {
		try {
			List<Object> returnValue = Lists.newArrayList();;

			DisTenantFilterDto filter = new DisTenantFilterDto();
			filter.setTenantName_LIKE(name);

			List<DisTenantDto> list = disTenantService.findList(filter);
			if (CollectionUtils.isEmpty(list)) return RestResultDto.newSuccess(returnValue);

            Map<String, String> mapValue = null;
            for (DisTenantDto entity : list) {
                mapValue = Maps.newHashMap();
                // The map's "id" holds the tenant id string, not a database key, with "code" and
                // "name" taken from the tenant code and name.
                mapValue.put("id", entity.getTenantId());
                mapValue.put("code", entity.getTenantCode());
                mapValue.put("name", entity.getTenantName());

                returnValue.add(mapValue);
            }
			
			return RestResultDto.newSuccess(returnValue);
		} catch (Exception e) {
			String error_msg = "查询租户失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg,e.getMessage());
		}
	}

	/**
	 * Has no try/catch, so any exception from the service propagates to Spring instead of being
	 * wrapped in a failure result. The RestResultDto returned by the service is passed straight
	 * back to the caller.
	 */
	@RequestMapping(value = "/ums/findAll", method = RequestMethod.GET)
	public RestResultDto<?> findAll() {
		return umsTenantService.findAll();
	}
}
