/*
 * Count and lookup queries over dis_factor. The two count methods report how many live factors
 * still refer to a unit or a factor type. getSummaryMode resolves a factor's summary mode from
 * either its compute type or its plain factor type, depending on the is_compute flag.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IFactorSqlDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class FactorSqlDaoImpl implements IFactorSqlDao{
	/**
	 * Injected JdbcTemplate shared by all three queries.
	 */
	@Resource
    private JdbcTemplate jdbcTemplate;
	
	@Override
	public Long unitUsedCount(Long unitId) {
		// count(1) always yields one row, so queryForObject returns 0 rather than failing when
		// nothing refers to the unit.
		String sql = "select count(1) from dis_factor a where a.units_id=? and a.is_deleted=0";
		List<Object> args = Lists.newArrayList();
		args.add(unitId);
		return jdbcTemplate.queryForObject(sql, args.toArray(),Long.class);
	}
	
	@Override
	public Long factorTypeUsedCount(Long factorTypeId) {
		String sql = "select count(1) from dis_factor a where a.factor_type_id=? and a.is_deleted=0";
		List<Object> args = Lists.newArrayList();
		args.add(factorTypeId);
		return jdbcTemplate.queryForObject(sql, args.toArray(),Long.class);
	}
	
	@Override
	public String getSummaryMode(String deviceCode,String factorCode) {
		StringBuffer sql = new StringBuffer();
		// The CASE reads summary_mode from dis_factor_type_compute when is_compute is set, and
		// from dis_factor_type otherwise.
		sql.append(" SELECT case when a.is_compute then (select t.summary_mode from dis_factor_type_compute t where t.id=a.compute_id) else (select t.summary_mode from dis_factor_type t where t.id=a.factor_type_id) END summaryMode ");
		sql.append(" from dis_factor a,dis_device b ");
		sql.append(" where a.device_id=b.id ");
		sql.append("   and a.`code`=? ");
		sql.append("   and b.`code`=? ");
		sql.append("   and a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		List<Object> args = Lists.newArrayList();
		// The factor code is bound first because a.`code` precedes b.`code` in the WHERE clause.
		args.add(factorCode);
		args.add(deviceCode);
		List<String> list = jdbcTemplate.queryForList(sql.toString(), args.toArray(),String.class);
		// Returns null when no live factor matches; if several rows match, only the first is used.
		if(CollectionUtils.isEmpty(list))return null;
		return list.get(0);
	}
}
