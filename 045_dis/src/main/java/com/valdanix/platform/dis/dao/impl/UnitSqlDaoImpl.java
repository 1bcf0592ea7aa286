/*
 * Counts the live units whose parent_id equals a given unit id. Because count(1) always returns
 * one row, the result is 0 for a unit with no children.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IUnitSqlDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UnitSqlDaoImpl implements IUnitSqlDao{
	/**
	 * Injected JdbcTemplate used by the count query.
	 */
	@Resource
    private JdbcTemplate jdbcTemplate;
	
	@Override
	public Long countChildren(Long parentId) {
		String sql = "select count(1) from dis_unit a where a.parent_id=? and a.is_deleted=0";
		List<Object> args = Lists.newArrayList();
		args.add(parentId);
		return jdbcTemplate.queryForObject(sql, args.toArray(),Long.class);
	}
	
}
