/*
 * Exposes a single GET endpoint under the test path. It writes a marker line to standard output,
 * then returns whatever the injected tenant service's findAll produces.
 */
package com.valdanix.platform.dis.controller;

import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.service.impl.UmsTenantServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/test")
@Api(tags = "springboot2.x测试相关接口")
public class TestSpringboot2 {

	@Autowired
	private UmsTenantServiceImpl umsTenantService;

	@GetMapping("findAll")
	@ApiOperation("查询设备的因子")
	public RestResultDto<Object> findAll(){

		System.out.println("ums cs");
		// The service's RestResultDto is returned unchanged, so the response body is exactly what
		// the service builds.
		return umsTenantService.findAll();

	}
}
