/*
 * Counting and lookup queries over factors through the injected JdbcTemplate. Two of them count
 * the non-deleted factors that reference a unit or a factor type, and one looks up the summary
 * mode of a factor identified by device code and factor code.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IFactorSqlDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Repository
public class FactorSqlDaoImpl implements IFactorSqlDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * count(1) always yields one row, so queryForObject returns 0, instead of failing, when
     * nothing references the unit.
     */
    @Override
    public Long unitUsedCount(Long unitId) {
        String sql = "select count(1) from dis_factor a where a.units_id=? and a.is_deleted=0";
        List<Object> args = Lists.newArrayList();
        args.add(unitId);
        return jdbcTemplate.queryForObject(sql, args.toArray(), Long.class);
    }

    @Override
    public Long factorTypeUsedCount(Long factorTypeId) {
        String sql = "select count(1) from dis_factor a where a.factor_type_id=? and a.is_deleted=0";
        List<Object> args = Lists.newArrayList();
        args.add(factorTypeId);
        return jdbcTemplate.queryForObject(sql, args.toArray(), Long.class);
    }

    @Override
    public String getSummaryMode(String deviceCode, String factorCode) {
        if(StringUtils.isEmpty(deviceCode)||StringUtils.isEmpty(factorCode)){
            return null;
        }
        StringBuffer sql = new StringBuffer();
        // Takes summary_mode from the compute row when the factor is computed and from its factor
        // type otherwise. If the referenced row is absent, the subquery yields NULL.
        sql.append(" SELECT case when a.is_compute then (select t.summary_mode from dis_factor_type_compute t where t.id=a.compute_id) else (select t.summary_mode from dis_factor_type t where t.id=a.factor_type_id) END summaryMode ");
        sql.append(" from dis_factor a,dis_device b ");
        sql.append(" where a.device_id=b.id ");
        sql.append("   and a.`code`=? ");
        sql.append("   and b.`code`=? ");
        sql.append("   and a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        List<Object> args = Lists.newArrayList();
        // Arguments follow the placeholder order: the factor code for a.code first, then the
        // device code for b.code.
        args.add(factorCode);
        args.add(deviceCode);
        List<String> list = jdbcTemplate.queryForList(sql.toString(),args.toArray(),String.class);
        if(CollectionUtils.isEmpty(list)){
            return null;
        }
        // When several rows match, the first is returned. No match returns null, as an empty code
        // does.
        return list.get(0);
    }
}
