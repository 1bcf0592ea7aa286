/*
 * Read-only JDBC queries over device, factor, tag and unit tables. Each method builds SQL text in
 * a buffer alongside an argument list whose order must match the ? placeholders. It then maps rows
 * onto DTOs through BeanPropertyRowMapper by column alias. Most queries keep only rows with
 * is_deleted=0 on the tables they join, and a method returns null rather than an empty list when a
 * required argument is missing. The paged methods share one convention: a 1-based page number is
 * turned into a MySQL-style LIMIT offset,count pair. The injected JdbcTemplate is the only state,
 * and no method depends on another having been called first.
 */
package com.valdanix.platform.dis.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IDeviceSummaryDao;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.FactorUnitsDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceFilterDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.dto.summary.FactorDto;
import com.valdanix.platform.dis.dto.summary.TagTypeDto;
import com.valdanix.platform.dis.dto.summary.TagValueDto;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class DeviceSummaryDaoImpl implements IDeviceSummaryDao {
	
	/**
	 * Every method runs its SQL through this template.
	 */
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * Returns one page of undeleted devices whose device type is also undeleted, with the type
	 * code attached as deviceTypeCode; the type code and tenant filters are added only when they
	 * are non-empty.
	 */
	@Override
	public List<DeviceSummaryDto> findSummaryPage(DeviceFilterDto filter) {
		if(filter == null || filter.getPageNumber() == null || filter.getPageSize() == null){
            return null;
        }
        // Despite its name this is the row offset: page 3 of size 20 gives 20*(3-1)=40, so LIMIT
        // 40,20 returns rows 41 to 60 in id order, and page 1 gives offset 0.
        Integer limit = filter.getPageSize() * (filter.getPageNumber() - 1);
        List<Object> args = Lists.newArrayList();
        StringBuffer sql = new StringBuffer();
        sql.append(" select dt.code deviceTypeCode, t.`code` code,t.create_time createTime,t.delete_time deleteTime,t.description,t.device_type_id deviceTypeId,t.id,t.is_deleted isDeleted,t.is_valid isValid,t.`name`,t.order_index orderIndex,t.properties_json propertiesJson,t.tenant_id tenantId,t.update_time updateTime from dis_device t,dis_device_type dt where t.is_deleted=0 and t.device_type_id=dt.id and dt.is_deleted=0 ");
        // Each optional condition appends its placeholder and its argument together, which keeps
        // args aligned with the ? marks in SQL order.
        if( !StringUtils.isEmpty(filter.getDeviceTypeCode() )){
        	sql.append(" and dt.code=? ");
        	args.add( filter.getDeviceTypeCode() );
        }
        if( !StringUtils.isEmpty( filter.getTenantId() ) ){
            sql.append(" and t.tenant_id=? ");
            args.add( filter.getTenantId() );
        }
        // Ordering by id keeps page boundaries stable between calls; the two LIMIT arguments go
        // last because their placeholders come last.
        sql.append(" ORDER BY t.id ");
        sql.append(" LIMIT ?,? ");
        args.add(limit);
        args.add(filter.getPageSize());
        // Aliases such as deviceTypeCode and isDeleted are what BeanPropertyRowMapper matches
        // against DTO properties, so a renamed alias leaves that property unset without any error.
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(DeviceSummaryDto.class));
	}

	/**
	 * Lists a device's undeleted factors of both kinds: plain factors joined to dis_factor_type
	 * and computed factors joined to dis_factor_type_compute, each carrying the summary_mode of
	 * the table it joined.
	 */
	@Override
	public List<FactorDto> listFactorByDeviceId(Long deviceId) {
		if( deviceId == null ){
            return null;
        }
        StringBuffer sql = new StringBuffer();
        // b.summary_mode has no alias; BeanPropertyRowMapper still matches it to a summaryMode
        // property by converting the underscore name.
        sql.append(" select a.`code` code,a.`raw_code` factorRawCode,a.create_time createTime,a.delete_time deleteTime,a.description,a.id,a.is_deleted isDeleted,a.is_valid isValid,a.`name`,a.order_index orderIndex,a.properties_json propertiesJson,a.update_time updateTime,is_compute isCompute,compute_id computeId,compute_formula computeFormula,factor_type_id factorTypeId,device_id deviceId,b.summary_mode ");
        sql.append(" from dis_factor a,dis_factor_type b ");
        sql.append(" where a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and a.factor_type_id=b.id ");
        sql.append("   and a.device_id=? ");
        // UNION ALL needs both selects to list the same columns in the same order, and it keeps
        // duplicates, so a factor that matches both joins is returned twice.
        sql.append(" UNION ALL ");
        sql.append(" select a.`code` code,a.`raw_code` factorRawCode,a.create_time createTime,a.delete_time deleteTime,a.description,a.id,a.is_deleted isDeleted,a.is_valid isValid,a.`name`,a.order_index orderIndex,a.properties_json propertiesJson,a.update_time updateTime,is_compute isCompute,compute_id computeId,a.compute_formula computeFormula,factor_type_id factorTypeId,device_id deviceId,b.summary_mode ");
        sql.append(" from dis_factor a,dis_factor_type_compute b ");
        sql.append(" where a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and a.compute_id=b.id ");
        sql.append("   and a.device_id=? ");
        List<Object> args = Lists.newArrayList();
        // The device id is bound twice, once for each half of the union.
        args.add(deviceId);
        args.add(deviceId);
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(FactorDto.class));
	}

	/**
	 * Returns the distinct tag types a device is tagged with, walking from tag relation to tag
	 * value to tag type; DISTINCT collapses repeats, e.g. two of the device's tag values of one
	 * type yield a single row.
	 */
	@Override
	public List<TagTypeDto> listTagTypeByDeviceId(Long deviceId) {
		// StringUtils.isEmpty on a Long is true only for null, so any id, including 0, runs the
		// query.
		if( StringUtils.isEmpty( deviceId )){
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select DISTINCT c.`code` code,c.create_time createTime,c.delete_time deleteTime,c.description,c.id,c.is_deleted isDeleted,c.is_valid isValid,c.`name`,c.order_index orderIndex,c.properties_json propertiesJson,c.update_time updateTime ");
        sql.append(" from dis_device_tag_relation a,dis_tag_value b,dis_tag_type c ");
        sql.append(" where a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and c.is_deleted=0 ");
        sql.append("   and a.device_id=? ");
        sql.append("   and a.tag_value_id=b.id ");
        sql.append("   and b.tag_type_id=c.id ");
        List<Object> args = Lists.newArrayList();
        args.add(deviceId);
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(TagTypeDto.class));
	}

	/**
	 * Returns every undeleted tag value linked to the device together with its tagTypeId; without
	 * DISTINCT, a value linked by two relation rows appears twice.
	 */
	@Override
	public List<TagValueDto> listTagValueByDeviceId(Long deviceId) {
		if( StringUtils.isEmpty( deviceId )){
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select b.`code` code,b.create_time createTime,b.delete_time deleteTime,b.description,b.id,b.is_deleted isDeleted,b.is_valid isValid,b.`name`,b.order_index orderIndex,b.properties_json propertiesJson,b.update_time updateTime,b.tag_type_id tagTypeId ");
        sql.append(" from dis_device_tag_relation a,dis_tag_value b ");
        sql.append(" where a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and a.device_id=? ");
        sql.append("   and a.tag_value_id=b.id ");
        List<Object> args = Lists.newArrayList();
        args.add(deviceId);
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(TagValueDto.class));
	}

	/**
	 * Lists the direct child devices of a parent as an id plus a display name, ordered by
	 * order_index.
	 */
	@Override
	public List<IdNameDto> findChildren(String tenantId, Long parentId) {
		if( parentId == null ){
            return null;
        }
        // A parentId of -1 asks for top-level devices and then requires a tenant, so a root
        // listing never spans all tenants; for any other parent the tenant filter is optional.
        if( parentId == -1 && StringUtils.isEmpty( tenantId ) ){
            return null;
        }
        List<Object> args = Lists.newArrayList();
        StringBuffer sql = new StringBuffer();
        // The display name is built as code(name), e.g. code D01 with name Pump gives D01(Pump);
        // in MySQL, CONCAT yields null if either part is null.
        sql.append(" select a.id,CONCAT(a.`code`,'(',a.`name`,')') name ");
        sql.append(" from dis_device a ");
        sql.append(" where a.is_deleted=0 ");
        // Top level covers both parent_id=-1 and a null parent_id; each branch has exactly one
        // placeholder, filled by the parentId added just below.
        if( parentId == -1 ){
            sql.append(" and (a.parent_id=? or a.parent_id is null) ");
        }else{
            sql.append(" and a.parent_id=? ");
        }
        args.add( parentId );
        if( !StringUtils.isEmpty( tenantId ) ){
            sql.append(" and a.tenant_id=? ");
            args.add( tenantId );
        }
        sql.append(" ORDER BY a.order_index ");
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(IdNameDto.class));
	}

	/**
	 * Gathers processing data for a device's factors by device code: the first half returns
	 * measured factors (is_compute=0) with value type, summary mode and unit standard coefficient;
	 * the second returns computed factors with compute=1, their formula, the literal COMPUTER as
	 * valueType and a null coefficient.
	 */
	@Override
	public List<FactorDssDto> getFactorsByDeviceCode(String deviceCode) {
		if( StringUtils.isEmpty( deviceCode ) ){
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select b.`code` factorCode,b.raw_code as factorRawCode,0 compute,null computeFormula,c.value_type valueType,b.fixed_value fixedValue,c.summary_mode summaryMode,d.standard_coefficient standardCoefficient,e.`code` deviceTypeCode ");
        sql.append("   from dis_device a,dis_factor b,dis_factor_type c,dis_unit d,dis_device_type e ");
        sql.append(" where a.`code`=? ");
        sql.append("   and a.id=b.device_id ");
        sql.append("   and b.is_compute=0 ");
        sql.append("   and b.factor_type_id=c.id ");
        // This is an inner join on the unit, so a measured factor whose unit is missing or deleted
        // is left out of the result.
        sql.append("   and b.units_id=d.id ");
        sql.append("   and a.device_type_id=e.id ");
        sql.append("   and a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and c.is_deleted=0 ");
        sql.append("   and d.is_deleted=0 ");
        sql.append("   and e.is_deleted=0 ");
        sql.append(" UNION ALL ");
        sql.append(" select b.`code` factorCode,b.raw_code as factorRawCode,1 compute,b.compute_formula computeFormula,'COMPUTER' valueType,b.fixed_value fixedValue,c.summary_mode summaryMode,null standardCoefficient,e.`code` deviceTypeCode ");
        sql.append(" from dis_device a,dis_factor b,dis_factor_type_compute c,dis_device_type e ");
        // This half finds factors through their compute_id link rather than through the is_compute
        // flag.
        sql.append(" where a.`code`=? ");
        sql.append("   and a.id=b.device_id ");
        sql.append("   and b.compute_id=c.id ");
        sql.append("   and a.device_type_id=e.id ");
        sql.append("   and a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and c.is_deleted=0 ");
        sql.append("   and e.is_deleted=0 ");
        List<Object> args = Lists.newArrayList();
        // The device code is bound once for each half of the union.
        args.add(deviceCode);
        args.add(deviceCode);
        
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(FactorDssDto.class));
	}

	/**
	 * Returns the units selectable for a factor type, i.e. its own unit plus any unit whose parent
	 * is that unit, with standard units first and then by order_index; checked comes back as 0 on
	 * every row.
	 */
	@Override
	public List<FactorUnitsDto> getUnitsListByFactorTypeId(Long factorTypeId) {
		if( factorTypeId == null ){
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT b.is_standard standard,b.id unitsId,b.code unitsCode,0 checked ");
        sql.append(" from dis_factor_type a,dis_unit b ");
        sql.append(" where a.id=? ");
        sql.append(" and (a.unit_id=b.parent_id or a.unit_id=b.id) ");
        sql.append(" and a.is_deleted=0 ");
        sql.append(" and b.is_deleted=0 ");
        sql.append(" ORDER BY b.is_standard desc,b.order_index ");
        List<Object> args = Lists.newArrayList();
        args.add(factorTypeId);
        
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(FactorUnitsDto.class));
	}

	/**
	 * Pages through device codes only; queryForList with String.class needs the select to return
	 * exactly one column.
	 */
	@Override
	public List<String> findCodePage(DeviceFilterDto filter) {
		if(filter == null || filter.getPageNumber() == null || filter.getPageSize() == null){
            return null;
        }
        // Same offset rule as findSummaryPage, e.g. page 2 of size 50 starts at offset 50.
        Integer limit = filter.getPageSize() * (filter.getPageNumber() - 1);
        List<Object> args = Lists.newArrayList();
        StringBuffer sql = new StringBuffer();
        sql.append(" select code from dis_device t where t.is_deleted=0 ");
        if( !StringUtils.isEmpty( filter.getTenantId() ) ){
        	sql.append(" and t.tenant_id=? ");
            args.add( filter.getTenantId() );
        }
        if( !StringUtils.isEmpty(filter.getDeviceTypeCode() )){
        	// The type filter is an EXISTS subquery that checks only the id link and the type
        	// code, so it cannot multiply device rows the way a join could.
        	sql.append(" and EXISTS(SELECT 1 from dis_device_type p where t.device_type_id=p.id and p.code=?) ");
        	args.add( filter.getDeviceTypeCode() );
        }
        sql.append(" ORDER BY t.id ");
        sql.append(" LIMIT ?,? ");
        args.add(limit);
        args.add(filter.getPageSize());
        return jdbcTemplate.queryForList(sql.toString(), args.toArray(), String.class);
	}

	/**
	 * Pages pairs of device code and device type code for undeleted devices of undeleted types,
	 * using the same 1-based paging and id order as findSummaryPage.
	 */
	@Override
	public List<DeviceDssDto> findPageByFilter(DeviceFilterDto filterDto) {
		if(filterDto == null || filterDto.getPageNumber() == null || filterDto.getPageSize() == null){
            return null;
        }
        List<Object> args = Lists.newArrayList();
        Integer limit = filterDto.getPageSize() * (filterDto.getPageNumber() - 1);
        StringBuffer sql = new StringBuffer("");
        sql.append(" select a.`code` deviceCode,b.`code` deviceTypeCode ");
        sql.append(" from dis_device a,dis_device_type b ");
        sql.append(" where a.device_type_id=b.id ");
        sql.append("   and a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        // The tenant condition is appended before the type code condition, and the arguments are
        // added in that same order.
        if( !StringUtils.isEmpty(filterDto.getTenantId()) ){
            sql.append("  and a.tenant_id=? ");
            args.add(filterDto.getTenantId());
        }
        if( !StringUtils.isEmpty(filterDto.getDeviceTypeCode()) ){
            sql.append("   and b.`code`=? ");
            args.add(filterDto.getDeviceTypeCode());
        }
        sql.append(" ORDER BY a.id ");
        sql.append(" LIMIT ?,? ");
        args.add( limit );
        args.add(filterDto.getPageSize());
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(DeviceDssDto.class));
	}

	/**
	 * Returns every matching device, unpaged and unordered, that carries the given tag value, has
	 * the given type code and belongs to the tenant; if any of the three is empty the method
	 * returns null.
	 */
	@Override
	public List<DeviceDto> listByFilter(String tenantId, String deviceTypeCode, Long tagValueId) {
		if( StringUtils.isEmpty(tenantId) || StringUtils.isEmpty(deviceTypeCode) || StringUtils.isEmpty(tagValueId) ){
            return null;
        }
        List<Object> args = Lists.newArrayList();
        StringBuffer sql = new StringBuffer();
        // DISTINCT over a.* removes repeats when several undeleted relation rows link the device
        // to the same tag value; every dis_device column is then mapped by its name.
        sql.append(" select DISTINCT a.* ");
        sql.append(" from dis_device a,dis_device_type b,dis_device_tag_relation c,dis_tag_value d ");
        sql.append(" where a.device_type_id=b.id ");
        sql.append("   and a.id=c.device_id ");
        sql.append("   and c.tag_value_id=d.id ");
        sql.append("   and a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and c.is_deleted=0 ");
        sql.append("   and d.is_deleted=0 ");
        if( !StringUtils.isEmpty(tenantId) ){
            sql.append(" and a.tenant_id=? ");
            args.add(tenantId);
        }
        if( !StringUtils.isEmpty(deviceTypeCode) ){
            sql.append(" and b.`code`=? ");
            args.add(deviceTypeCode);
        }
        if( !StringUtils.isEmpty(tagValueId) ){
            sql.append(" and d.id=? ");
            args.add( tagValueId );
        }
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(DeviceDto.class));
	}

	/**
	 * Pages devices for callers that need only id, code and card number; other DeviceDto
	 * properties stay at their defaults because no selected column maps to them.
	 */
	@Override
	public List<DeviceDto> pageByFilter(DeviceFilterDto filterDto) {
		if(filterDto == null || filterDto.getPageNumber() == null || filterDto.getPageSize() == null){
            return null;
        }
        List<Object> args = Lists.newArrayList();
        // Offset is pageSize*(pageNumber-1), e.g. page 4 of size 10 skips 30 rows.
        Integer limit = filterDto.getPageSize() * (filterDto.getPageNumber() - 1);
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT a.id,a.`code`,a.card_number ");
        sql.append(" from dis_device a,dis_device_type b ");
        sql.append(" where a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and a.device_type_id=b.id ");
        if( !StringUtils.isEmpty(filterDto.getTenantId()) ){
            sql.append("  and a.tenant_id=? ");
            args.add(filterDto.getTenantId());
        }
        if( !StringUtils.isEmpty(filterDto.getDeviceTypeCode()) ){
            sql.append("   and b.`code`=? ");
            args.add(filterDto.getDeviceTypeCode());
        }
        sql.append(" ORDER BY a.id ");
        sql.append(" LIMIT ?,? ");
        args.add(limit);
        args.add(filterDto.getPageSize());
        return jdbcTemplate.query(sql.toString(), args.toArray(), BeanPropertyRowMapper.newInstance(DeviceDto.class));
	}

}
