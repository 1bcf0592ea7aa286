/*
 * Builds, for each non-deleted factor on a non-deleted device, the map of alarm rules that applies
 * to it, once for real-time rules and once for summary rules. Each public method runs two queries
 * with the same optional tenant argument. getFactorSql lists the factors, and a rule query unions
 * the four ways a rule instance can reach a factor, tags each row with a priority (yxj) and sorts
 * by factor, priority and newest instance. The Java loop then keeps the first row per more_or_less
 * value for each factor, so the SQL ordering decides which rule wins. Both rule queries share one
 * row mapper, so they must expose the same columns.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IFactorAlarmRuleSqlDao;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryDto;
import com.valdanix.platform.dis.dto.alarm.FactorAlarmRuleDto;
import com.valdanix.platform.dis.dto.alarm.FactorAlarmRuleRowDto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class FactorAlarmRuleSqlImpl implements IFactorAlarmRuleSqlDao{

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Pairs each factor with the rule rows carrying its id and copies the winning row for each
     * more_or_less key into an AlarmRuleSummaryDto, leaving the time interval unset. For example,
     * factor 7 with a FACTOR rule (yxj 1) and a FACTOR_TYPE rule (yxj 3), both "MORE", receives
     * the FACTOR rule. Its row sorts first, and when the later row arrives the key is already
     * taken.
     */
    @Override
    public List<FactorAlarmRuleDto> findRealTimeList(String tenantId) {
        List<FactorAlarmRuleDto> return_list = Lists.newArrayList();
        // One array feeds both queries, which works because each SQL builder adds exactly one ?
        // when tenantId is non-empty and none otherwise. A null or empty tenantId returns factors
        // and rules for all tenants.
        Object[] tenantArgs = StringUtils.isEmpty(tenantId) ? new Object[0] : new Object[]{tenantId};
        List<FactorDto> factor_list = jdbcTemplate.query(getFactorSql(tenantId), tenantArgs, new FactorDtoRowMapper());
        List<FactorAlarmRuleRowDto> rule_list = jdbcTemplate.query(getRealTimeRuleSql(tenantId), tenantArgs, new FactorAlarmRuleDtoRowMapper());
        FactorAlarmRuleDto entity = null;
        Map<String,AlarmRuleSummaryDto> ruleMap = null;
        AlarmRuleSummaryDto rule = null;
        for(FactorDto factor:factor_list){
            entity = new FactorAlarmRuleDto();
            // A fresh map is made per factor, so factors with no matching rule rows still appear
            // in the result with an empty map.
            ruleMap = Maps.newHashMap();
            // Copies the factor's bean properties onto the result wherever the names match, before
            // the rule map is attached.
            BeanUtils.copyProperties(factor,entity);
            for(FactorAlarmRuleRowDto ruleRow:rule_list){
                // Compares the Long ids by value. The whole rule list is scanned for each factor
                // in its SQL order.
                if(factor.getId().equals(ruleRow.getFactorId())){
                    // The first row wins for each more_or_less value, including a null value,
                    // which HashMap accepts as a key.
                    if(!ruleMap.containsKey(ruleRow.getMoreOrLess())){
                        rule = new AlarmRuleSummaryDto();
                        rule.setId(ruleRow.getId());
                        rule.setName(ruleRow.getName());
                        rule.setCode(ruleRow.getCode());
                        rule.setTenantId(ruleRow.getTenantId());
                        rule.setMoreOrLess(ruleRow.getMoreOrLess());
                        rule.setThreshold(ruleRow.getThreshold());
                        rule.setTimeDuration(ruleRow.getTimeDuration());
                        rule.setRepeatCycle(ruleRow.getRepeatCycle());
                        rule.setEnvAlarmTypeId(ruleRow.getEnvAlarmTypeId());
                        ruleMap.put(rule.getMoreOrLess(),rule);
                    }
                }
            }
            entity.setRuleMap(ruleMap);
            return_list.add(entity);
        }
        return return_list;
    }

    /**
     * Uses the same pairing as findRealTimeList, applied to summary rules, and also copies the
     * time interval.
     */
    @Override
    public List<FactorAlarmRuleDto> findSummaryList(String tenantId) {
        List<FactorAlarmRuleDto> return_list = Lists.newArrayList();
        Object[] tenantArgs = StringUtils.isEmpty(tenantId) ? new Object[0] : new Object[]{tenantId};
        List<FactorDto> factor_list = jdbcTemplate.query(getFactorSql(tenantId), tenantArgs, new FactorDtoRowMapper());
        List<FactorAlarmRuleRowDto> rule_list = jdbcTemplate.query(getSummaryRuleSql(tenantId), tenantArgs, new FactorAlarmRuleDtoRowMapper());
        FactorAlarmRuleDto entity = null;
        Map<String,AlarmRuleSummaryDto> ruleMap = null;
        AlarmRuleSummaryDto rule = null;
        for(FactorDto factor:factor_list){
            entity = new FactorAlarmRuleDto();
            ruleMap = Maps.newHashMap();
            BeanUtils.copyProperties(factor,entity);
            for(FactorAlarmRuleRowDto ruleRow:rule_list){
                if(factor.getId().equals(ruleRow.getFactorId())){
                    if(!ruleMap.containsKey(ruleRow.getMoreOrLess())){
                        rule = new AlarmRuleSummaryDto();
                        rule.setId(ruleRow.getId());
                        rule.setName(ruleRow.getName());
                        rule.setCode(ruleRow.getCode());
                        rule.setTenantId(ruleRow.getTenantId());
                        rule.setMoreOrLess(ruleRow.getMoreOrLess());
                        rule.setThreshold(ruleRow.getThreshold());
                        rule.setTimeDuration(ruleRow.getTimeDuration());
                        rule.setRepeatCycle(ruleRow.getRepeatCycle());
                        // Only summary rows can carry a time interval here, because the real-time
                        // query selects time_interval as null.
                        rule.setTimeInterval(ruleRow.getTimeInterval());
                        rule.setEnvAlarmTypeId(ruleRow.getEnvAlarmTypeId());
                        ruleMap.put(rule.getMoreOrLess(),rule);
                    }
                }
            }
            entity.setRuleMap(ruleMap);
            return_list.add(entity);
        }
        return return_list;
    }

    /**
     *  一行factor有多个实时报警规则的情况，优先级：因子》设备因子/因子运算》因子类型
     */
    private String getRealTimeRuleSql(String tenantId){
        StringBuffer sql  = new StringBuffer();
        // The null time_interval column lets the shared FactorAlarmRuleDtoRowMapper read
        // time_interval from real-time rows as well.
        sql.append(" select *,null as time_interval from ( ");
        sql.append(" select * from ( ");
        /*直接关联的因子*/
        sql.append(" select r.*,i.factor_id,i.update_time lastTime,i.scope,1 yxj ");
        sql.append(" from dis_alarm_rule_rt r,dis_alarm_rule_rt_inst i ");
        sql.append(" where r.is_deleted=0");
        sql.append(" and r.is_valid=1");
        sql.append(" and i.is_deleted=0");
        sql.append(" and i.is_valid=1");
        sql.append(" and r.id=i.rule_id");
        sql.append(" and i.scope='FACTOR'");
        /*通过设备+因子类型关联的因子*/
        sql.append(" UNION ALL");
        // Priority 2: expands one instance to every non-deleted factor of the instance's factor
        // type on every non-deleted device of the instance's device type.
        sql.append(" select r.*,f.id factor_id,i.update_time lastTime,i.scope,2 yxj");
        sql.append(" from dis_alarm_rule_rt r,dis_alarm_rule_rt_inst i,dis_device d,dis_factor f");
        sql.append(" where r.id=i.rule_id");
        sql.append(" and i.scope='DEVICE_FACTOR'");
        sql.append(" and i.device_type_id=d.device_type_id");
        sql.append(" and i.factor_type_id=f.factor_type_id");
        sql.append(" and d.id=f.device_id");
        sql.append(" and r.is_valid=1 and i.is_valid=1");
        sql.append(" and r.is_deleted=0");
        sql.append(" and i.is_deleted=0");
        sql.append(" and d.is_deleted=0");
        sql.
                append(" and f.is_deleted=0");
        /*通过设备+因子运算关联的因子*/
        sql.append(" UNION ALL");
        // Also priority 2, so it ties with DEVICE_FACTOR and the newer instance (lastTime) sorts
        // first. It matches factors by compute_id instead of by factor type.
        sql.append(" select r.*,f.id factor_id,i.update_time lastTime,i.scope,2 yxj");
        sql.append(" from dis_alarm_rule_rt r,dis_alarm_rule_rt_inst i,dis_device d,dis_factor f");
        sql.append(" where r.id=i.rule_id");
        sql.append(" and i.scope='FACTOR_COMPUTE'");
        sql.append(" and i.device_type_id=d.device_type_id");
        sql.append(" and i.factor_type_compute_id=f.compute_id");
        sql.append(" and d.id=f.device_id");
        sql.append(" and r.is_valid=1 and i.is_valid=1");
        sql.append(" and r.is_deleted=0");
        sql.append(" and i.is_deleted=0");
        sql.append(" and d.is_deleted=0");
        sql.append(" and f.is_deleted=0");
        /*仅通过因子类型关联的因子*/
        sql.append(" UNION ALL");
        // Priority 3: applies to every non-deleted factor of the factor type, on any device.
        sql.append(" select r.*,f.id factor_id,i.update_time lastTime,i.scope,3 yxj");
        sql.append(" from dis_alarm_rule_rt r,dis_alarm_rule_rt_inst i,dis_factor f");
        sql.append(" where r.id=i.rule_id");
        sql.append(" and i.scope='FACTOR_TYPE'");
        sql.append(" and i.factor_type_id=f.factor_type_id");
        sql.append(" and r.is_valid=1 and i.is_valid=1");
        sql.append(" and r.is_deleted=0");
        sql.append(" and i.is_deleted=0");
        sql.append(" and f.is_deleted=0");
        sql.append(" ) t order by t.factor_id,t.yxj,t.lastTime DESC ) t");
        if(!StringUtils.isEmpty(tenantId)){
            // Filters on the tenant_id of the rule row taken from r.*, not on the factor's tenant.
            // The factor query filters separately on the device's tenant.
            sql.append(" where t.tenant_id = ?");
        }
        // Rows come out per factor in priority order (then newest instance first); findRealTimeList
        // keeps the first row per more_or_less, so the highest-priority rule wins. (A GROUP BY here
        // picked an arbitrary row: MariaDB ignores ORDER BY inside a derived table.)
        sql.append(" order by t.factor_id,t.yxj,t.lastTime DESC");
        return  sql.toString();
    }

    /**
     *  一行factor有多个汇总规则的情况，优先级：因子》设备因子/因子运算》因子类型
     */
    private String getSummaryRuleSql(String tenantId){
        StringBuffer sql  = new StringBuffer();
        // No null time_interval column is added here, so the mapper reads time_interval from the
        // summary rule columns selected by r.*.
        sql.append(" select * from ( ");
        sql.append(" select * from ( ");
        /*直接关联的因子*/
        sql.append(" select r.*,i.factor_id,i.update_time lastTime,i.scope,1 yxj ");
        sql.append(" from dis_alarm_rule_summary r,dis_alarm_rule_summary_inst i ");
        sql.append(" where r.is_deleted=0");
        sql.append(" and r.is_valid=1");
        sql.append(" and i.is_deleted=0");
        sql.append(" and i.is_valid=1");
        sql.append(" and r.id=i.rule_id");
        sql.append(" and i.scope='FACTOR'");
        /*通过设备+因子类型关联的因子*/
        sql.append(" UNION ALL");
        sql.append(" select r.*,f.id factor_id,i.update_time lastTime,i.scope,2 yxj");
        sql.append(" from dis_alarm_rule_summary r,dis_alarm_rule_summary_inst i,dis_device d,dis_factor f");
        sql.append(" where r.id=i.rule_id");
        sql.append(" and i.scope='DEVICE_FACTOR'");
        sql.append(" and i.device_type_id=d.device_type_id");
        sql.append(" and i.factor_type_id=f.factor_type_id");
        sql.append(" and d.id=f.device_id");
        sql.append(" and r.is_valid=1 and i.is_valid=1");
        sql.append(" and r.is_deleted=0");
        sql.append(" and i.is_deleted=0");
        sql.append(" and d.is_deleted=0");
        sql.
                append(" and f.is_deleted=0");
        /*通过设备+因子运算关联的因子*/
        sql.append(" UNION ALL");
        sql.append(" select r.*,f.id factor_id,i.update_time lastTime,i.scope,2 yxj");
        sql.append(" from dis_alarm_rule_summary r,dis_alarm_rule_summary_inst i,dis_device d,dis_factor f");
        sql.append(" where r.id=i.rule_id");
        sql.append(" and i.scope='FACTOR_COMPUTE'");
        sql.append(" and i.device_type_id=d.device_type_id");
        sql.append(" and i.factor_type_compute_id=f.compute_id");
        sql.append(" and d.id=f.device_id");
        sql.append(" and r.is_valid=1 and i.is_valid=1");
        sql.append(" and r.is_deleted=0");
        sql.append(" and i.is_deleted=0");
        sql.append(" and d.is_deleted=0");
        sql.append(" and f.is_deleted=0");
        /*仅通过因子类型关联的因子*/
        sql.append(" UNION ALL");
        sql.append(" select r.*,f.id factor_id,i.update_time lastTime,i.scope,3 yxj");
        sql.append(" from dis_alarm_rule_summary r,dis_alarm_rule_summary_inst i,dis_factor f");
        sql.append(" where r.id=i.rule_id");
        sql.append(" and i.scope='FACTOR_TYPE'");
        sql.append(" and i.factor_type_id=f.factor_type_id");
        sql.append(" and r.is_valid=1 and i.is_valid=1");
        sql.append(" and r.is_deleted=0");
        sql.append(" and i.is_deleted=0");
        sql.append(" and f.is_deleted=0");
        sql.append(" ) t order by t.factor_id,t.yxj,t.lastTime DESC ) t");
        if(!StringUtils.isEmpty(tenantId)){
            sql.append(" where t.tenant_id = ?");
        }
        // findSummaryList relies on this final ordering for its first-row-wins choice, exactly as
        // in the real-time query.
        sql.append(" order by t.factor_id,t.yxj,t.lastTime DESC");
        return  sql.toString();
    }


    /**
     * Lists non-deleted factors whose device is also non-deleted. tenant_id comes from the device,
     * and when a tenantId is given the filter applies to the device's tenant.
     */
    private String getFactorSql(String tenantId){
        StringBuffer sql  = new StringBuffer();
        sql.append(" select t.*,d.tenant_id from dis_factor t,dis_device d ");
        sql.append(" where  t.device_id = d.id and t.is_deleted=0  and d.is_deleted=0");
        if(!StringUtils.isEmpty(tenantId)){
            sql.append(" and d.tenant_id = ?");
        }
        return sql.toString();
    }

    /**
     * Maps a factor row by explicit column names. Under JDBC rules, a NULL numeric column such as
     * compute_id reads as 0, and a NULL is_valid or is_compute reads as false.
     */
    public class FactorDtoRowMapper implements RowMapper<FactorDto>{
        @Override
        public FactorDto mapRow(ResultSet rs, int rowNum) throws SQLException {
            FactorDto dto = new FactorDto();
            dto.setId(rs.getLong("id"));
            dto.setCode(rs.getString("code"));
            dto.setRawCode(rs.getString("raw_code"));
            dto.setOrderIndex(rs.getInt("order_index"));
            dto.setName(rs.getString("name"));
            dto.setDescription(rs.getString("description"));
            dto.setValid(rs.getBoolean("is_valid"));
            dto.setCompute(rs.getBoolean("is_compute"));
            dto.setComputeId(rs.getLong("compute_id"));
            dto.setComputeFormula(rs.getString("compute_formula"));
            dto.setFactorTypeId(rs.getLong("factor_type_id"));
            dto.setDeviceId(rs.getLong("device_id"));
            dto.setTenantId(rs.getString("tenant_id"));
            return dto;
        }
    }

    /**
     * Both rule queries use this mapper, so each must return every column read here, including
     * factor_id and time_interval. NULL threshold, duration and id columns read as 0.
     */
    public class FactorAlarmRuleDtoRowMapper implements RowMapper<FactorAlarmRuleRowDto>{
        @Override
        public FactorAlarmRuleRowDto mapRow(ResultSet rs, int rowNum) throws SQLException {
            FactorAlarmRuleRowDto dto = new FactorAlarmRuleRowDto();
            dto.setId(rs.getLong("id"));
            dto.setFactorId(rs.getLong("factor_id"));
            dto.setCode(rs.getString("code"));
            dto.setOrderIndex(rs.getInt("order_index"));
            dto.setName(rs.getString("name"));
            dto.setDescription(rs.getString("description"));
            dto.setValid(rs.getBoolean("is_valid"));
            dto.setTenantId(rs.getString("tenant_id"));
            dto.setMoreOrLess(rs.getString("more_or_less"));
            dto.setThreshold(rs.getDouble("threshold"));
            dto.setTimeDuration(rs.getInt("time_duration"));
            dto.setRepeatCycle(rs.getInt("repeat_cycle"));
            dto.setEnvAlarmTypeId(rs.getLong("env_alarm_type_id"));
            dto.setTimeInterval(rs.getString("time_interval"));
            return dto;
        }
    }
}
