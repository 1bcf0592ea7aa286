/*
 * Exposes create, read, update, delete and lookup endpoints for device status definitions under
 * /vortex/platform/dis/deviceStatus. Each endpoint delegates to IDeviceStatusService and wraps the
 * result, or any caught exception, in a RestResultDto. It follows the same delegate-and-wrap
 * pattern as DeviceController, including comma-separated id deletion and negated existence checks.
 * Unlike DeviceController, it copies filter parameters without checking whether they are empty.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.DeviceStatusDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.DeviceStatusFilterDto;
import com.valdanix.platform.dis.service.IDeviceStatusService;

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
@RequestMapping({ "/vortex/platform/dis/deviceStatus" })
public class DeviceStatusController {
	/** 日志打印 */
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private IDeviceStatusService deviceStatusService;

	@RequestMapping(value="findPage",method = {RequestMethod.POST,RequestMethod.GET})
	public RestResultDto<?> findPage(String code,String name,String judgmentData,Long deviceTypeId,Integer page,Integer rows) {
		try {
			// Every parameter is copied into the filter even when it is null or "". How a missing
			// value is treated therefore rests with the filter and the service, not this
			// controller.
			DeviceStatusFilterDto filter = new DeviceStatusFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setDeviceTypeId_EQ(deviceTypeId);
			filter.setJudgmentData_EQ(judgmentData);
			// page and rows pass through unchecked and may be null.
			return RestResultDto.newSuccess(deviceStatusService.findPage(filter,page,rows));
		} catch (Exception e) {
			// Exceptions become a failure result holding this message and the exception's message,
			// not an HTTP error.
			String error_msg = "查询设备状态定义失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@RequestMapping(value = "findList", method = {RequestMethod.POST,RequestMethod.GET })
	public RestResultDto<?> findList(String code, String name, String judgmentData, Long deviceTypeId) {
		try {
			// Builds the same filter as findPage, unpaged.
			DeviceStatusFilterDto filter = new DeviceStatusFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setDeviceTypeId_EQ(deviceTypeId);
			filter.setJudgmentData_EQ(judgmentData);
			return RestResultDto.newSuccess(deviceStatusService.findList(filter));
		} catch (Exception e) {
			String error_msg = "查询设备状态定义失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@PostMapping("save")
	public RestResultDto<?> save(@RequestBody DeviceStatusDto dto){
		try {
			// The service's return value from save becomes the success payload.
			return RestResultDto.newSuccess(deviceStatusService.save(dto));
		} catch (Exception e) {
			String error_msg = "新增设备状态定义失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@PostMapping("update")
	public RestResultDto<?> update(@RequestBody DeviceStatusDto dto){
		try {
			// true is reported only if update returns without throwing.
			deviceStatusService.update(dto);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "更新设备状态定义失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@GetMapping("findById")
	public RestResultDto<?> findById(Long id){
		try {
			return RestResultDto.newSuccess(deviceStatusService.findOne(id));
		} catch (Exception e) {
			String error_msg = "根据id查询失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@PostMapping("deletes")
	public RestResultDto<?> deletes(@RequestBody String ids){
		try {
			List<Long> _ids = Lists.newArrayList();
			// The raw body is split on commas, so "5,,9," yields [5, 9]. A non-numeric or
			// space-padded piece makes Long.valueOf throw, the catch returns a failure, and
			// deleteByIds is never called.
			String[] id_arr = ids.split(",");
			for(String id : id_arr) {
				if(!StringUtils.isEmpty(id))				
				_ids.add(Long.valueOf(id));
			}
			deviceStatusService.deleteByIds(_ids);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "删除失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@GetMapping("isExist")
	public RestResultDto<?> isExist(String code,Long deviceTypeId,Long id){
		try {
			// The code is checked together with the device type and id. The answer is negated, so
			// true means the service found no existing match.
			return RestResultDto.newSuccess(!deviceStatusService.isExist(code, deviceTypeId, id));
		} catch (Exception e) {
			String error_msg = "验证编码唯一性失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
}
