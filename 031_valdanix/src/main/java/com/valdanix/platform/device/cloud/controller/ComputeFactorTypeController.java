/*
 * REST endpoints under /device/cloud/dis/factorTypeCompute for paging, listing, saving, updating,
 * fetching, bulk-deleting and uniqueness-checking compute factor types, each scoped by a required
 * tenantId. Every method binds request parameters or a JSON body and passes them unchanged to
 * ComputeFactorTypeServiceImp, returning that service's Result as the response. No state is kept
 * between calls and no call order is needed.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.service.imp.ComputeFactorTypeServiceImp;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device/cloud/dis/factorTypeCompute")
@Api(tags = "设备信息相关接口")
public class ComputeFactorTypeController {
	/**
	 * Injected as the concrete ComputeFactorTypeServiceImp class rather than an interface, so the
	 * bean in the context must be that class or a subclass.
	 */
	@Resource
	private ComputeFactorTypeServiceImp factorTypeComputeService;
	
	/**
	 * code, name and deviceTypeId are optional and reach the service as null when absent.
	 * tenantId, page and rows are required: a missing one makes Spring throw
	 * MissingServletRequestParameterException, which ControllerInterceptor turns into a
	 * PARAM_EMPTY result.
	 */
	@GetMapping("/findPage")
	@ApiOperation("分页查询计算因子类型")
	public Result<BasePageResultDto<FactorTypeComputeDto>> findComputeFactorTypePage(@RequestParam(value="tenantId") String tenantId,
						@RequestParam(value="code", required = false) String code,
						@RequestParam(value="name", required = false) String name,
						@RequestParam(value="deviceTypeId", required = false) Long deviceTypeId,
						@RequestParam(value="page") Integer page,
						@RequestParam(value="rows") Integer rows){
		return factorTypeComputeService.findComputeFactorTypePage(tenantId, code, name, deviceTypeId, page, rows);
	}
	
	/**
	 * Takes the same optional filters as findPage but no page or rows, so the size of the returned
	 * list is left to the service.
	 */
	@GetMapping("/findList")
	@ApiOperation("查询计算因子类型列表")
	public Result<List<FactorTypeComputeDto>> findComputeFactorTypeList(@RequestParam(value="tenantId") String tenantId,
						@RequestParam(value="code", required = false) String code,
						@RequestParam(value="name", required = false) String name,
						@RequestParam(value="deviceTypeId", required = false) Long deviceTypeId){
		return factorTypeComputeService.findComputeFactorTypeList(tenantId, code, name, deviceTypeId);
	}
	
	/**
	 * The factor type comes from the JSON body while tenantId stays a query parameter, so clients
	 * must send both; update below follows the same split.
	 */
	@PostMapping("/save")
	@ApiOperation("新增计算因子类型")
	public Result<Long> saveComputeFactorType(@RequestParam(value="tenantId") String tenantId, @RequestBody FactorTypeComputeDto dto){
		return factorTypeComputeService.saveComputeFactorType(tenantId, dto);
	}
	
	@PostMapping("/update")
	@ApiOperation("修改计算因子类型")
	public Result<Boolean> updateComputeFactorType(@RequestParam(value="tenantId") String tenantId, @RequestBody FactorTypeComputeDto dto){
		return factorTypeComputeService.updateComputeFactorType(tenantId, dto);
	}
	
	@GetMapping("/findById")
	@ApiOperation("根据id查询计算因子类型")
	public Result<FactorTypeComputeDto> findComputeFactorTypeById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id){
		return factorTypeComputeService.findComputeFactorTypeById(tenantId, id);
	}
	
	/**
	 * ids binds from repeated ids parameters or from one comma-separated value, so ids=3,7 becomes
	 * {3, 7}; a request without ids is rejected as a missing parameter.
	 */
	@PostMapping("/deletes")
	@ApiOperation("批量删除计算因子类型")
	public Result<Boolean> deleteComputeFactorTypes(@RequestParam(value="tenantId") String tenantId, @RequestParam(value = "ids") Long[] ids){
		return factorTypeComputeService.deleteComputeFactorTypes(tenantId, ids);
	}
	
	/**
	 * code is required here, while deviceTypeId and id are optional and are forwarded as null when
	 * not sent.
	 */
	@GetMapping("/isExist")
	@ApiOperation("验证计算因子类型的唯一性")
	public Result<Boolean> isComputeFactorTypeExist(@RequestParam(value="tenantId") String tenantId, @RequestParam(value="code") String code,
			@RequestParam(value="deviceTypeId", required = false) Long deviceTypeId, @RequestParam(value="id", required = false) Long id){
		return factorTypeComputeService.isComputeFactorTypeExist(tenantId, code, deviceTypeId, id);
	}
}
