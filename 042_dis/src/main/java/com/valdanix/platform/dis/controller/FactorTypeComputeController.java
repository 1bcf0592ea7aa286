/*
 * Provides list, page, save, update, lookup, delete and code-check endpoints for records served by
 * IFactorTypeComputeService. Query endpoints build a FactorTypeComputeFilterDto from code, name,
 * tenant and device type. save and update take a JSON body bound to FactorTypeComputeDto. deletes
 * parses a comma-separated id string before handing all ids to the service in one call. Every
 * endpoint catches any exception and answers with RestResultDto.newFalid carrying a fixed message
 * and the exception's message instead of letting it propagate.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.FactorTypeComputeFilterDto;
import com.valdanix.platform.dis.service.IFactorTypeComputeService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/factorTypeCompute")
public class FactorTypeComputeController {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IFactorTypeComputeService factorTypeComputeService;

	/**
	 * 分页查询计算指标类型
	 * 
	 * @prarm: code 编码
	 * @prarm: name 名称
	 * @prarm: deviceTypeId 设备类型
	 * @prarm: page 当前页
	 * @prarm: rows 每页结果数
	 */
	@RequestMapping(value = "findPage", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findPage(String code, String name, String tenantId, Long deviceTypeId, Integer page, Integer rows) {
		try {
			// findPage and findList fill this filter identically; only findPage adds page and
			// rows, which are passed through even when null.
			FactorTypeComputeFilterDto filter = new FactorTypeComputeFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setDeviceTypeId_EQ(deviceTypeId);
			filter.setTenantId_EQ(tenantId);
			return RestResultDto.newSuccess(factorTypeComputeService.findPage(filter, page, rows));
		} catch (Exception e) {
			String error_msg = "查询计算指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 查询计算指标类型
	 * 
	 * @param code
	 * @param name
	 * @param deviceTypeId 设备类型
	 * @return
	 */
	@RequestMapping(value = "findList", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findList(String code, String name, String tenantId, Long deviceTypeId) {
		try {
			FactorTypeComputeFilterDto filter = new FactorTypeComputeFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setDeviceTypeId_EQ(deviceTypeId);
			filter.setTenantId_EQ(tenantId);
			return RestResultDto.newSuccess(factorTypeComputeService.findList(filter));
		} catch (Exception e) {
			String error_msg = "查询计算指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 新增计算指标类型
	 * 
	 * @prarm:
	 */
	@PostMapping("save")
	public RestResultDto<?> save(@RequestBody FactorTypeComputeDto dto) {
		try {
			// The value the service returns from save becomes the payload, whereas update answers
			// a fixed true once the service call returns without throwing.
			return RestResultDto.newSuccess(factorTypeComputeService.save(dto));
		} catch (Exception e) {
			String error_msg = "新增计算指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 更新计算指标类型
	 * 
	 * @prarm:
	 */
	@PostMapping("update")
	public RestResultDto<?> update(@RequestBody FactorTypeComputeDto dto) {
		try {
			factorTypeComputeService.update(dto);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "更新计算指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 根据id查询
	 * 
	 * @prarm:
	 */
	@GetMapping("findById")
	public RestResultDto<?> findById(Long id) {
		try {
			// Whatever findOne returns for the id, including for an id with no record, is wrapped
			// as a success; only a thrown exception produces a failure result.
			return RestResultDto.newSuccess(factorTypeComputeService.findOne(id));
		} catch (Exception e) {
			String error_msg = "根据id查询失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 批量删除
	 * 
	 * @param ids
	 * @return
	 */
	@PostMapping("deletes")
	public RestResultDto<?> deletes(@RequestBody String ids) {
		try {
			// Parsing finishes before any delete, so a body like "1,,2," yields [1, 2] because
			// empty pieces are skipped. A piece such as "x" or " 3" makes Long.valueOf throw
			// NumberFormatException, and the request fails with nothing deleted.
			List<Long> _ids = Lists.newArrayList();
			String[] id_arr = ids.split(",");
			for (String id : id_arr) {
				if (!StringUtils.isEmpty(id)) {
					_ids.add(Long.valueOf(id));
				}
			}
			// All parsed ids go to the service in one call, possibly as an empty list; unlike the
			// factor type and tag type controllers, no per-id deletability check happens here.
			factorTypeComputeService.deleteByIds(_ids);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "删除失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 编码唯一性验证
	 * 
	 * @param code         编码
	 * @param deviceTypeId 设备类型
	 * @param id           当前记录id 创建请求的id为null 更新请求传入当前id
	 * @return
	 */
	@GetMapping("isExist")
	public RestResultDto<?> isExist(String code, Long deviceTypeId, Long id) {
		try {
			// The service answer is negated, so a true payload means the code may be used and
			// false means it already exists.
			return RestResultDto.newSuccess(!factorTypeComputeService.isExist(code, deviceTypeId, id));
		} catch (Exception e) {
			String error_msg = "验证编码唯一性失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
}
