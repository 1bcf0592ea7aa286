/*
 * Checks arguments for tenant relation calls and delegates them to ITenantMetricRelaService. A
 * lookup with an empty tenant id throws a parameter error. Saving never throws here: it returns a
 * failed Result when the record is null or when a relation id is already found for its tenant.
 * Otherwise it returns the new id.
 */
package com.valdanix.platform.dss.service.impl;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.TenantMetricRelaDto;
import com.valdanix.platform.dss.service.ITenantMetricRela;
import com.valdanix.platform.dss.service.ITenantMetricRelaService;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TenantMetricRelaImpl implements ITenantMetricRela {
	
	@Autowired
	private ITenantMetricRelaService tenantMetricRelaService;

	/**
	 * 通过租户id查询关系id, 不存在返回null
	 */
	@Override
	public Result<Long> findRelaByTenantId(String tenantId) {
		if(StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"tenantId"});
		}
		return Result.newSuccess(tenantMetricRelaService.findRelaByTenantId(tenantId));
	}

	/**
	 * 保存租户关系, 已存在则保存失败
	 */
	@Override
	public Result<Long> saveRela(TenantMetricRelaDto tenantMetricRelaDto) {
		if(tenantMetricRelaDto == null) {
			return Result.newFaild("保存失败，保存关系为空");
		}
		// The tenant id is looked up as given. Any id found turns the save into a failed Result
		// instead of a second record.
		Long id = tenantMetricRelaService.findRelaByTenantId(tenantMetricRelaDto.getTenantId());
		if(id != null) {
			return Result.newFaild("保存失败，保存关系已存在");
		}
		return Result.newSuccess(tenantMetricRelaService.saveRela(tenantMetricRelaDto));
	}
}
