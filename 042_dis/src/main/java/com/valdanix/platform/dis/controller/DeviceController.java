/*
 * Exposes device management over HTTP under /vortex/platform/dis/device, turning request
 * parameters or JSON bodies into calls on IDeviceService and wrapping each outcome in a
 * RestResultDto. Most handlers follow one shape: build the input, call the service once, and
 * return newSuccess with its result. On any Exception they print and log it, then return newFalid
 * with a fixed Chinese message and the exception's message. The query endpoints use two different
 * DeviceFilterDto types: the one from the filter package is filled field by field here, while the
 * one from the summary package is bound straight from request parameters. The controller keeps no
 * state besides the injected service and the logger.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.filter.DeviceFilterDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.service.IDeviceService;

import java.util.List;
import java.util.Map;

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
@RequestMapping({ "/vortex/platform/dis/device" })
public class DeviceController {
	/** 日志打印 */
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	// The single collaborator; every handler that does work delegates to it exactly once.
	@Autowired
	private IDeviceService deviceService;

	// Accepts POST or GET with plain request parameters; page and rows go to the service unchecked
	// and may be null.
	@RequestMapping(value = "findPage", method = {RequestMethod.POST,RequestMethod.GET })
	public RestResultDto<?> findPage(String code, String name, String tenantId, Long deviceTypeId, Long parentId,
			Integer page, Integer rows) {
		try {
			DeviceFilterDto filter = new DeviceFilterDto();
			// Only non-empty text and non-null ids become criteria, and StringUtils.isEmpty treats
			// null and "" alike, so a blank form field adds no constraint. Code and name go into
			// LIKE setters, while tenant, type and parent go into EQ setters.
			if (!StringUtils.isEmpty(code))
				filter.setCode_LIKE(code);
			if (!StringUtils.isEmpty(name))
				filter.setName_LIKE(name);
			if (!StringUtils.isEmpty(tenantId))
				filter.setTenantId_EQ(tenantId);
			if (deviceTypeId != null)
				filter.setDeviceTypeId_EQ(deviceTypeId);
			if (parentId != null)
				filter.setParentId_EQ(parentId);

			return RestResultDto.newSuccess(deviceService.findPage(filter, page, rows));
		} catch (Exception e) {
			// Any exception from building the filter or from the service ends here, so the caller
			// gets a failure result carrying this message and the exception's message instead of
			// an HTTP error.
			String error_msg = "查询设备失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	// Uses the same criteria as findPage, without parentId and without paging.
	@RequestMapping(value = "findList", method = {RequestMethod.POST,RequestMethod.GET })
	public RestResultDto<?> findList(String code, String name, String tenantId, Long deviceTypeId) {
		try {
			DeviceFilterDto filter = new DeviceFilterDto();
			if (!StringUtils.isEmpty(code))
				filter.setCode_LIKE(code);
			if (!StringUtils.isEmpty(name))
				filter.setName_LIKE(name);
			if (!StringUtils.isEmpty(tenantId))
				filter.setTenantId_EQ(tenantId);
			if (deviceTypeId != null)
				filter.setDeviceTypeId_EQ(deviceTypeId);

			return RestResultDto.newSuccess(deviceService.findList(filter));
		} catch (Exception e) {
			String error_msg = "查询设备失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	// Creates a device from a JSON body; whatever saveWithRelation returns becomes the success
	// payload.
	@PostMapping("save")
	public RestResultDto<?> save(@RequestBody DeviceDto dto) {
		try {
			return RestResultDto.newSuccess(deviceService.saveWithRelation(dto));
		} catch (Exception e) {
			String error_msg = "新增设备失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@PostMapping("update")
	public RestResultDto<Boolean> update(@RequestBody DeviceDto dto) {
		try {
			// Nothing is returned from the service, so true is reported only once
			// updateWithRelation completes without throwing.
			deviceService.updateWithRelation(dto);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "更新设备失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@GetMapping("findById")
	public RestResultDto<?> findById(Long id) {
		try {
			return RestResultDto.newSuccess(deviceService.findOne(id));
		} catch (Exception e) {
			String error_msg = "根据id查询失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@PostMapping("deletes")
	public RestResultDto<Boolean> deletes(@RequestBody String ids) {
		try {
			// The raw request body is taken as comma-separated ids, for example "3,,7," becomes
			// [3, 7], because split drops the trailing empty piece and the check below skips the
			// middle one.
			List<Long> _ids = Lists.newArrayList();
			String[] id_arr = ids.split(",");
			for (String id : id_arr) {
				// Pieces are not trimmed, so " 7" makes Long.valueOf throw. The catch then returns
				// a failure before deleteByIds is reached, and nothing is deleted.
				if (!StringUtils.isEmpty(id))
					_ids.add(Long.valueOf(id));
			}
			// A body of "" or "," reaches this call with an empty list.
			deviceService.deleteByIds(_ids);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "删除失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@GetMapping("isExist")
	public RestResultDto<Boolean> isExist(String code, Long id) {
		try {
			// The service's answer is negated, so true means the code is reported as not existing
			// (free to use) for the given id.
			return RestResultDto.newSuccess(!deviceService.isExist(code, id));
		} catch (Exception e) {
			String error_msg = "验证编码唯一性失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	// The summary-package filter is populated by Spring from query parameters by property name,
	// not assembled here.
	@GetMapping("findSummaryPage")
	public RestResultDto<List<DeviceSummaryDto>> findSummaryPage(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filter) {
		try {
			return RestResultDto.newSuccess(deviceService.findSummaryPageByFilter(filter));
		} catch (Exception e) {
			String error_msg = "获取设备分页信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	// Both arguments are passed as received, including null.
	@GetMapping("findChildren")
	public RestResultDto<List<IdNameDto>> findChildren(String tenantId, Long parentId) {
		try {
			return RestResultDto.newSuccess(deviceService.findChildren(tenantId,parentId));
		} catch (Exception e) {
			String error_msg = "获取子设备信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@GetMapping("getFactorsByDeviceCode")
	public RestResultDto<DeviceDssDto> getFactorsByDeviceCode(String deviceCode) {
		try {
			return RestResultDto.newSuccess(deviceService.getFactorsByDeviceCode(deviceCode));
		} catch (Exception e) {
			String error_msg = "获取设备因子信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@GetMapping("getDeviceTagFactor")
	public RestResultDto<String> getDeviceTagFactor(String deviceCode) {
		try {
			return RestResultDto.newSuccess(deviceService.getDeviceTagFactor(deviceCode));
		} catch (Exception e) {
			String error_msg = "获取设备标签因子失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	// Returns only the device codes for the page that the filter selects.
	@GetMapping("findCodePage")
	public RestResultDto<List<String>> findCodePage(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filter) {
		try {
			return RestResultDto.newSuccess(deviceService.findCodePage(filter));
		} catch (Exception e) {
			String error_msg = "获取设备id分页信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@GetMapping("findPageByFilter")
	public RestResultDto<List<DeviceDssDto>> findPageByFilter(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filter) {
		try {
			return RestResultDto.newSuccess(deviceService.findPageByFilter(filter));
		} catch (Exception e) {
			String error_msg = "获取设备分页信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@GetMapping("pageByFilter")
	public RestResultDto<List<DeviceDto>> pageByFilter(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filter) {
		try {
			return RestResultDto.newSuccess(deviceService.pageByFilter(filter));
		} catch (Exception e) {
			String error_msg = "获取设备分页信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	@GetMapping("findMapByDeviceType")
	public RestResultDto<Map<TagValueDto, List<DeviceDto>>> findMapByDeviceType(String tenantId, String deviceTypeCode) {
		try {
			// Uses the overload that also attaches a success message to the result.
			return RestResultDto.newSuccess(deviceService.findMapByDeviceType(tenantId, deviceTypeCode), "获取设备信息成功");
		} catch (Exception e) {
			String error_msg = "获取设备信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	@GetMapping("bindingPlat")
	public RestResultDto<String> bindingPlat(Long deviceId){
		return null;
	}
	@GetMapping("removeBindingPlat")
	public RestResultDto<String> removeBindingPlat(Long deviceId){
		return null;
	}
}
