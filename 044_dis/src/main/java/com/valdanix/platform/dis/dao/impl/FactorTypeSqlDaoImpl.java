/*
 * Queries over factor types and tag types: a count of the non-deleted factor types that use a
 * unit, and a list of the tag types linked to a device type code.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IFactorTypeSqlDao;
import com.valdanix.platform.dis.dto.TagTypeDto;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class FactorTypeSqlDaoImpl implements IFactorTypeSqlDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Counts on unit_id with count(1), so the result is 0, never an absent row, when no factor
     * type uses the unit.
     */
    @Override
    public Long unitUsedCount(Long unitId) {
        String sql = "select count(1) from dis_factor_type a where a.unit_id=? and a.is_deleted=0";
        List<Object> args = Lists.newArrayList();
        args.add(unitId);
        return jdbcTemplate.queryForObject(sql, args.toArray(), Long.class);
    }

    /**
     * Joins device type to tag type through the relation table, with all three rows non-deleted,
     * and maps the columns onto TagTypeDto by name. There is no ORDER BY, so row order is left to
     * the database. An empty code returns null.
     */
    @Override
    public List<TagTypeDto> listByDeviceType(String deviceTypeCode) {
        if(StringUtils.isEmpty(deviceTypeCode)){
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select c.* ");
        sql.append(" from dis_device_type a, dis_device_type_tag_relation b,dis_tag_type c ");
        sql.append(" where a.id=b.device_type_id ");
        sql.append("   and b.tag_type_id=c.id ");
        sql.append("   and a.`code`=? ");
        sql.append("   and a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and c.is_deleted=0 ");
        List<Object> args = Lists.newArrayList();
        args.add(deviceTypeCode);
        return jdbcTemplate.query(sql.toString(),args.toArray(),BeanPropertyRowMapper.newInstance(TagTypeDto.class));
    }
}
