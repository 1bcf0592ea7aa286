/*
 * Finds the device types linked to every tag type in a given list of codes. One placeholder is
 * generated per code, the codes fill the IN list, and the list size is bound last for the HAVING
 * test, so the outer select returns full device type rows.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IDeviceTypeJdbcDao;
import com.valdanix.platform.dis.dto.DeviceTypeDto;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 设备类型dao
 *
 */
@Repository
public class DeviceTypeJdbcDaoImpl implements IDeviceTypeJdbcDao{

	/**
	 * Injected JdbcTemplate used for the single query below.
	 */
	@Resource
    private JdbcTemplate jdbcTemplate;
	
	@Override
	public List<DeviceTypeDto> getDeviceTypeByTagType(List<String> tagTypeCodes) {
		List<Object> args = Lists.newArrayList();
		String codes = "";
		// Builds one placeholder per code: three codes give ?,?,?.
		for (int i = 0; i < tagTypeCodes.size(); i++) {
			if(i==0){
				codes +="?";
			}else{
				codes +=",?";
			}
		}
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from dis_device_type t where id in ( ");
		sql.append(" SELECT a.id ");
		sql.append(" from dis_device_type a,dis_device_type_tag_relation b,dis_tag_type c ");
		sql.append(" where a.id=b.device_type_id ");
		sql.append("   and b.tag_type_id=c.id ");
		sql.append("   and c.`code` in ("+ codes +") ");
		sql.append("   and a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		sql.append("   and c.is_deleted=0 ");
		sql.append(" GROUP BY a.id ");
		// A type matches only when its count of live relations to the listed tag types equals the
		// number of codes given. With codes A and B, a type linked only to A counts 1, not 2, and
		// is left out.
		sql.append(" HAVING count(1)=?) ");
		args.addAll(tagTypeCodes);
		args.add(tagTypeCodes.size());
		List<DeviceTypeDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(DeviceTypeDto.class));
		return list;
	}
}
