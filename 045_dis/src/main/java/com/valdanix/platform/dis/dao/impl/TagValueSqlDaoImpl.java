/*
 * Lists the live tag values of one tag type that are attached to one device, both identified by
 * code. The query joins value, type, device relation and device, and keeps only rows with
 * is_deleted=0 in all four tables.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.ITagValueSqlDao;
import com.valdanix.platform.dis.dto.TagValueDto;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TagValueSqlDaoImpl implements ITagValueSqlDao{
	/**
	 * Injected JdbcTemplate used by the single query below.
	 */
	@Resource
    private JdbcTemplate jdbcTemplate;

	@Override
	public List<TagValueDto> listByDeviceCodeAndTypeCode(String deviceCode,
			String tagTypeCode) {
		StringBuffer sql = new StringBuffer();
		
		// DISTINCT keeps each tag value once even when the device has several live relation rows
		// pointing to it.
		sql.append(" SELECT DISTINCT a.* ");
		sql.append(" FROM ");
        sql.append("   dis_tag_value a, ");
        sql.append("   dis_tag_type b, ");
        sql.append("   dis_device_tag_relation c, ");
        sql.append("   dis_device d ");
        sql.append(" WHERE a.tag_type_id = b.id ");
        sql.append("   AND a.id = c.tag_value_id ");
        sql.append("   AND c.device_id = d.id ");
        sql.append("   AND a.is_deleted=0 ");
        sql.append("   AND b.is_deleted=0 ");
        sql.append("   AND c.is_deleted=0 ");
        sql.append("   AND d.is_deleted=0 ");
        sql.append("   AND b.`code` = ? ");
        sql.append("   AND d.`code` = ? ");
        List<Object> args = Lists.newArrayList();
        // The tag type code is bound first to match b.`code` = ?, which appears before d.`code` =
        // ? in the SQL.
        args.add(tagTypeCode);
        args.add(deviceCode);
        List<TagValueDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(TagValueDto.class));
        return list;
	}
}
