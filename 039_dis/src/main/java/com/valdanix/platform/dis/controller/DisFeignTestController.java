/*
 * Exposes four GET endpoints, each making one call through a Feign client to the device service
 * and returning that call's data in a new success result. Any exception thrown by the remote call
 * or while reading its data is caught, printed, logged and returned as a failure result carrying
 * the exception message, so these endpoints answer with a RestResultDto instead of propagating the
 * error. The two injected clients are the only shared state.
 */
package com.valdanix.platform.dis.controller;

import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.summary.DeviceFilterDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dis.ui.service.IDisDeviceTypeFeignClient;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <b>Description</b>Feign调用接口类的测试类<br>
 */
@RestController
@RequestMapping("/vortex/platform/dis/device/test")
public class DisFeignTestController {

	/** 日志 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/** 设备相关的Feign接口 */
	@Resource
	private IDisDeviceFeignClient disDeviceFeignClient;
	
	/** 设备类型的Feign接口 */
	@Resource
	private IDisDeviceTypeFeignClient disDeviceTypeFeignClient;

	@GetMapping("test1")
	public RestResultDto<?> getFactorsByDeviceCode(){
		try {
			List<String> codes = Arrays.asList("TT1","TT2");
			 // Passes two fixed tag type codes, and the returned list is forwarded without checks
			 // for null or empty data.
			 RestResultDto<List<DeviceTypeDto>> rst = disDeviceTypeFeignClient.getDeviceTypeByTagType(codes);
			List<DeviceTypeDto> list = rst.getData();
			return RestResultDto.newSuccess(list);
		} catch (Exception e) {
			String error_msg = "获取设备因子信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@GetMapping("test2")
	public RestResultDto<DeviceDto> test2(){
		try {
			// Looks up the device with id 10; only the returned data is kept, so the remote status
			// and message are not passed on.
			RestResultDto<DeviceDto> rst = disDeviceFeignClient.findById(10l);
			return RestResultDto.newSuccess(rst.getData());
		} catch (Exception e) {
			String error_msg = "获取设备因子信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@GetMapping("test3")
	public RestResultDto<?> test3(){
		try {
			// Sends a freshly constructed DeviceDto on which no setter has been called.
			RestResultDto<?> rst = disDeviceFeignClient.save(new DeviceDto());
			return RestResultDto.newSuccess(rst.getData());
		} catch (Exception e) {
			String error_msg = "获取设备因子信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@GetMapping("test4")
	public RestResultDto<?> test4(){
		try {
			DeviceFilterDto filter = new DeviceFilterDto();
			filter.setPageNumber(0);
			filter.setPageSize(100);
			// Fixed literal arguments go straight to the remote summary page query.
			RestResultDto<?> rst = disDeviceFeignClient.findSummaryPage("48d4de7806d44cfbabc6c2f52a95ceea", "dt1", 1, 100);
			return RestResultDto.newSuccess(rst.getData());
		} catch (Exception e) {
			String error_msg = "获取设备因子信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
}
