/*
 * Exposes read-only factor lookups over HTTP, and each endpoint forwards its request parameters to
 * IFactorService and wraps the result in RestResultDto.newSuccess. findList first packs its eight
 * optional parameters into a FactorFilterDto. The three single-value lookups pass a device code
 * and a factor code straight through. Any exception raised while building or querying is caught in
 * the endpoint, printed, logged and turned into RestResultDto.newFalid with a fixed message plus
 * the exception's message, so callers learn of failure from the result body rather than from a
 * thrown error.
 */
package com.valdanix.platform.dis.controller;

import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.FactorFilterDto;
import com.valdanix.platform.dis.service.IFactorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/factor")
public class FactorController {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IFactorService factorService;

	//////////////////////////////////////////////////////////////////////////////////////////////
	// 业务接口
	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 查询指标
	 * 
	 * @prarm: code 编码
	 * @prarm: name 名称
	 * @prarm: isCompute 是否计算指标
	 * @prarm: factorTypeId 指标类型
	 * @prarm: deviceId 设备
	 * @prarm: unitIds 单位
	 * @prarm: valueType 指标值类型
	 */
	@RequestMapping(value = "findList", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findList(
			String code, String name, Boolean isCompute, Long computeId,
			Long factorTypeId, Long deviceId, String unitIds, String valueType) {
		try {
			// Parameters left out of the request bind as null and are copied into the filter
			// unchanged. code, name and unitIds go into _LIKE-named fields and the rest into
			// _EQ-named fields; how nulls and each kind of field are matched is decided by the
			// service.
			FactorFilterDto filter = new FactorFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);

			filter.setCompute_EQ(isCompute);
			filter.setComputeId_EQ(computeId);

			filter.setFactorTypeId_EQ(factorTypeId);
			filter.setDeviceId_EQ(deviceId);
			filter.setUnitIds_LIKE(unitIds);
			filter.setValueType_EQ(valueType);

			return RestResultDto.newSuccess(factorService.findList(filter));
		} catch (Exception e) {
			String error_msg = "查询指标失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 获取汇总类型
	 * 
	 * @param deviceCode
	 * @param factorCode
	 * @return
	 */
	@GetMapping("getSummaryMode")
	public RestResultDto<String> getSummaryMode(String deviceCode, String factorCode) {
		try {
			return RestResultDto.newSuccess(factorService.getSummaryMode(deviceCode, factorCode));
		} catch (Exception e) {
			String error_msg = "获取汇总类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * Same shape as getSummaryMode: both codes go to the service untouched, and its String answer
	 * becomes the success payload.
	 */
	@GetMapping("getFactorDataType")
	public RestResultDto<String> getFactorDataType(String deviceCode, String factorCode) {
		try {
			return RestResultDto.newSuccess(factorService.getFactorDataType(deviceCode, factorCode));
		} catch (Exception e) {
			String error_msg = "获取因子数据类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * Passes factorRawCode together with deviceCode to the service and returns its String result
	 * as is.
	 */
	@GetMapping("getFactorCode")
	public RestResultDto<String> getFactorCode(String deviceCode, String factorRawCode) {
		try {
			return RestResultDto.newSuccess(factorService.getFactorCode(deviceCode, factorRawCode));
		} catch (Exception e) {
			String error_msg = "获取因子编码失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
}
