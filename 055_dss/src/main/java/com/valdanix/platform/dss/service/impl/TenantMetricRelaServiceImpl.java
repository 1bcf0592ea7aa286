/*
 * Maps tenant relation calls onto TenantMetricRelaRepository. A lookup returns the stored record's
 * id, or null when no record matches. A save builds a new entity holding only the tenant id,
 * persists it and returns the id.
 */
package com.valdanix.platform.dss.service.impl;

import com.valdanix.platform.dss.dao.mysql.TenantMetricRelaRepository;
import com.valdanix.platform.dss.dto.TenantMetricRelaDto;
import com.valdanix.platform.dss.model.TenantMetricRela;
import com.valdanix.platform.dss.service.ITenantMetricRelaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantMetricRelaServiceImpl implements ITenantMetricRelaService {

	@Autowired
	private TenantMetricRelaRepository tenantMetricRelaRepository;
	
	/**
	 * 通过租户id查询关系id, 不存在返回null
	 */
	@Override
	public Long findRelaByTenantId(String tenantId) {
		TenantMetricRela tenantMetricRela = tenantMetricRelaRepository.findByTenantId(tenantId);
		return tenantMetricRela == null ? null : tenantMetricRela.getId();
	}
	
	/**
	 * 保存租户关系, 返回新记录id
	 */
	@Override
	public Long saveRela(TenantMetricRelaDto tenantMetricRelaDto) {
		// Only the tenant id is copied from the DTO; no other DTO field is stored here.
		TenantMetricRela tenantMetricRela = new TenantMetricRela();
		tenantMetricRela.setTenantId(tenantMetricRelaDto.getTenantId());
		// The entity returned by save replaces the local one, so getId reads from what the
		// repository handed back.
		tenantMetricRela = tenantMetricRelaRepository.save(tenantMetricRela);
		return tenantMetricRela.getId();
	}

}
