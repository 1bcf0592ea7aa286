/*
 * Implements IDeviceServiceFeignClient for device types, devices and factor types, with every
 * method ignoring its arguments and returning the static failed callbackResult from
 * AbstractClientCallback. The class holds no fields of its own, so calls never affect each other
 * and the result does not depend on tenant, filters or paging. Since the one raw Result is
 * returned under many generic types, callers should check its failure status before reading a
 * payload such as a page, list, id or Boolean.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DeviceServiceFallCallback extends AbstractClientCallback implements IDeviceServiceFeignClient {

	/**
	 * Paging by page and rows is not applied; a request for page 0 or a huge rows value fails the
	 * same way as a normal one.
	 */
	@Override
	public Result<BasePageResultDto<DeviceTypeDto>> findDeviceTypePage(String tenantId, String code, String name, Integer page, Integer rows) {
		return callbackResult;
	}

	@Override
	public Result<List<DeviceTypeDto>> findDeviceTypeList(String tenantId, String code, String name) {
		return callbackResult;
	}

	@Override
	public Result<DeviceTypeDto> findDeviceTypeById(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<Long> saveDeviceType(String tenantId, DeviceTypeDto dto) {
		return callbackResult;
	}

	@Override
	public Result<Boolean> updateDeviceType(String tenantId, DeviceTypeDto dto) {
		return callbackResult;
	}

	@Override
	public Result<Boolean> deleteDeviceTypes(String tenantId, Long[] ids) {
		return callbackResult;
	}

	@Override
	public Result<BasePageResultDto<DeviceDto>> findDevicePage(String tenantId, String code, String name, Long deviceTypeId, Long parentId, Integer page, Integer rows) {
		return callbackResult;
	}

	@Override
	public Result<List<DeviceDto>> findDeviceList(String tenantId, String code, String name, Long deviceTypeId) {
		return callbackResult;
	}

	@Override
	public Result<DeviceDto> findDeviceById(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<List<DeviceSummaryDto>> findSummaryPage(String tenantId, String deviceTypeCode, Integer pageNumber, Integer pageSize) {
		return callbackResult;
	}

	/**
	 * Children of a parentId, including a null parentId, are not looked up; the API_ERROR result
	 * is returned instead.
	 */
	@Override
	public Result<List<IdNameDto>> findChildren(String tenantId, Long parentId) {
		return callbackResult;
	}

	@Override
	public Result<DeviceDssDto> getFactorsByDeviceCode(String tenantId, String deviceCode) {
		return callbackResult;
	}

	/**
	 * A save that reaches this method yields no generated Long id, so code chaining a follow-up
	 * call on that id must handle the failure first.
	 */
	@Override
	public Result<Long> saveDevice(String tenantId, DeviceDto dto) {
		return callbackResult;
	}

	@Override
	public Result<Boolean> updateDevice(String tenantId, DeviceDto dto) {
		return callbackResult;
	}

	@Override
	public Result<Boolean> deleteDevices(String tenantId, Long[] ids) {
		return callbackResult;
	}

	/**
	 * The tag factor String for the device code is not produced; callers see the same failure as
	 * every other method.
	 */
	@Override
	public Result<String> getDeviceTagFactor(String tenantId, String deviceCode) {
		return callbackResult;
	}

	@Override
	public Result<BasePageResultDto<FactorTypeDto>> findFactorTypePage(String tenantId, String code, String name, String summaryMode, String valueType, String dataType, Integer page, Integer rows) {
		return callbackResult;
	}

	@Override
	public Result<List<FactorTypeDto>> findFactorTypeList(String tenantId, String code, String name, String summaryMode, String valueType, String dataType) {
		return callbackResult;
	}

	@Override
	public Result<FactorTypeDto> findFactorTypeById(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<Long> saveFactorType(String tenantId, FactorTypeDto dto) {
		return callbackResult;
	}

	@Override
	public Result<Boolean> updateFactorType(String tenantId, FactorTypeDto dto) {
		return callbackResult;
	}

	@Override
	public Result<Boolean> deleteFactorTypes(String tenantId, Long[] ids) {
		return callbackResult;
	}

}
