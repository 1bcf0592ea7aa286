/*
 * Validates alarm resource requests and forwards them to the alarm resource service, wrapping each
 * answer in a Result. Missing or malformed parameters raise ParamErrorException. Business
 * failures, such as a duplicate or absent resource, come back as a failed Result instead. Lookup
 * and creation by tenant, device type and device code also check that the device code belongs to
 * the given type, with the code "_ALL" exempt from that check.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.service.IAlarmResourceService;
import com.valdanix.platform.ams.service.IDeviceService;
import com.valdanix.platform.ams.service.IManageAlarmResource;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ManageAlarmResourceImp implements IManageAlarmResource {
	@Autowired
	private IAlarmResourceService alarmResourceService;
	@Autowired
	private IDeviceService deviceService;


	/**
	 * 新增资源
	 */
	@Override
	public Result<?> addAlarmResource(AlarmResourceDto alarmResource) {
		String tenantId = alarmResource.getTenantId();
		String deviceType = alarmResource.getDeviceType();
		String deviceCode = alarmResource.getDeviceCode();
		// 空验证
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
		}
		if (StringUtils.isEmpty(deviceType)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "deviceType");
		}
		if (StringUtils.isEmpty(deviceCode)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "deviceCode");
		}

		// deviceCode和deviceType是否匹配
		if (!"_ALL".equals(deviceCode) && !deviceType.equals(deviceService.getDeviceType(deviceCode))) {
			throw new ParamErrorException(ErrorCode.PARAM_NOT_MATCH, "设备编码和设备类型");
		}

		// 是否存在相同资源
		AlarmResourceDto alarmResourceDto = alarmResourceService.findAlarmResource(tenantId, deviceType, deviceCode);
		if (null == alarmResourceDto) {
			return Result.newSuccess(alarmResourceService.addAlarmResource(alarmResource));
		}
		return Result.newFaild("该资源已存在");
	}

	@Override
	public Result<String> deleteAlarmResource(Long id) {
		// TODO 资源被规则引用了，怎么办？
		// 空验证
		if (null == id) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
		}
		// Zero and negative ids are rejected as invalid rather than empty, which gives them a
		// different error code from a null id.
		if (id <= 0) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}

		// ID是否存在对应资源
		AlarmResourceDto alarmResourceDto = alarmResourceService.findAlarmResource(id);
		if (null == alarmResourceDto) {
			return Result.newFaild("id: " + id + ", 对应资源不存在");
		}
		alarmResourceService.deleteAlarmResource(id);
		return Result.newSuccess("删除成功");
	}

	@Override
	public Result<AlarmResourceDto> findAlarmResource(Long id) {
		// 空验证
		if (null == id) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
		}
		if (id <= 0) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		// A valid id with no matching resource still returns success, carrying a null body.
		return Result.newSuccess(alarmResourceService.findAlarmResource(id));
	}

	@Override
	public Result<AlarmResourceDto> findAlarmResource(String tenantId, String deviceType, String deviceCode) {
		// 空验证
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
		}
		if (StringUtils.isEmpty(deviceType)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "deviceType");
		}
		if (StringUtils.isEmpty(deviceCode)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "deviceCode");
		}

		// deviceCode和deviceType是否匹配
		if (!"_ALL".equals(deviceCode) && !deviceType.equals(deviceService.getDeviceType(deviceCode))) {
			throw new ParamErrorException(ErrorCode.PARAM_NOT_MATCH, "设备编码和设备类型");
		}
		// The device-type match is enforced before the lookup, so a code paired with the wrong
		// type raises an error instead of returning an empty success.
		return Result.newSuccess(alarmResourceService.findAlarmResource(tenantId, deviceType, deviceCode));
	}

	@Override
	public Result<List<AlarmResourceDto>> findAllAlarmResource(String tenantId) {
		// tenantId空验证
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
		}
		return Result.newSuccess(alarmResourceService.findAllAlarmResource(tenantId));
	}

	@Override
	public Result<AlarmResourcesDto> findAlarmResourcePage(String tenantId, Integer pageNum, Integer pageSize) {
		// 空验证
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
		}
		if (null == pageNum) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "pageNum");
		}
		if (null == pageSize) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "pageSize");
		}
		// Page numbers start at 1. A pageNum or pageSize of 0 raises the page-invalid error before
		// the service is called.
		if (pageNum < 1 || pageSize < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_PAGE_INVALID);
		}
		return Result.newSuccess(alarmResourceService.findAlarmResourcePage(tenantId, pageNum, pageSize));
	}

}
