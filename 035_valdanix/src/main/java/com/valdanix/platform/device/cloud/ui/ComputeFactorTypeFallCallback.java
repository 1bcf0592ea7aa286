/*
 * Implements IComputeFactorTypeFeignClient so that each compute-factor-type query, save, update,
 * delete and existence check returns the static failed callbackResult from AbstractClientCallback
 * without using its arguments.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ComputeFactorTypeFallCallback extends AbstractClientCallback implements IComputeFactorTypeFeignClient {

	@Override
	public Result<BasePageResultDto<FactorTypeComputeDto>> findComputeFactorTypePage(String tenantId, String code, String name, Long deviceTypeId, Integer page, Integer rows) {
		return callbackResult;
	}

	@Override
	public Result<List<FactorTypeComputeDto>> findComputeFactorTypeList(String tenantId, String code, String name, Long deviceTypeId) {
		return callbackResult;
	}

	@Override
	public Result<Long> saveComputeFactorType(String tenantId, FactorTypeComputeDto dto) {
		return callbackResult;
	}

	@Override
	public Result<Boolean> updateComputeFactorType(String tenantId, FactorTypeComputeDto dto) {
		return callbackResult;
	}

	@Override
	public Result<FactorTypeComputeDto> findComputeFactorTypeById(String tenantId, Long id) {
		return callbackResult;
	}

	/**
	 * Deleting by ids removes nothing here, even for an empty or null array.
	 */
	@Override
	public Result<Boolean> deleteComputeFactorTypes(String tenantId, Long[] ids) {
		return callbackResult;
	}

	/**
	 * The failure comes back as a Result rather than false, so a caller must check the failure
	 * status before treating the Boolean as an answer about whether the code exists.
	 */
	@Override
	public Result<Boolean> isComputeFactorTypeExist(String tenantId, String code, Long deviceTypeId, Long id) {
		return callbackResult;
	}

}
