/*
 * Read-only JDBC queries over the device, factor, tag and unit tables. Each method builds its SQL
 * in a StringBuffer alongside an argument list whose order must match the ? placeholders, and
 * every query keeps only rows with is_deleted=0 in the tables it joins. Column aliases name the
 * DTO properties that BeanPropertyRowMapper fills, so renaming an alias silently leaves that
 * property unset. The paged queries share one offset rule, pageSize*(pageNumber-1), bound ahead of
 * pageSize in a LIMIT clause and ordered by device id. Several lookups return null rather than an
 * empty list when their id argument is null.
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
public class DeviceSummaryDaoImpl implements IDeviceSummaryDao{
	/**
	 * Shared Spring JdbcTemplate injected by name; every query in this class runs through it.
	 */
	@Resource
    private JdbcTemplate jdbcTemplate;
	
	@Override
	public List<DeviceSummaryDto> findSummaryPage(DeviceFilterDto filter) {
		// The offset treats pageNumber as 1-based: pageSize 20 and pageNumber 3 give 20*(3-1)=40,
		// so rows 41 to 60 are returned.
		Integer limit = filter.getPageSize()*(filter.getPageNumber()-1);
		List<Object> args = Lists.newArrayList();
		StringBuffer sql = new StringBuffer();
		// Inner join on the device type, so a device whose type is missing or soft-deleted never
		// appears; the alias dt.code deviceTypeCode carries the type code into the DTO.
		sql.append(" select dt.code deviceTypeCode, t.`code` code,t.create_time createTime,t.delete_time deleteTime,t.description,t.device_type_id deviceTypeId,t.id,t.is_deleted isDeleted,t.is_valid valid,t.`name`,t.order_index orderIndex,t.properties_json propertiesJson,t.tenant_id tenantId,t.update_time updateTime from dis_device t,dis_device_type dt where t.is_deleted=0 and t.device_type_id=dt.id and dt.is_deleted=0 ");
		// Filters are added only for non-empty values, and each one appends its argument right
		// after its placeholder so the bind order stays in step.
		if(!StringUtils.isEmpty(filter.getDeviceTypeCode())){
			sql.append(" and dt.code=? ");
			args.add(filter.getDeviceTypeCode());
		}
		if(!StringUtils.isEmpty(filter.getTenantId())){
			sql.append(" and t.tenant_id=? ");
			args.add(filter.getTenantId());
		}
		// Ordering by id keeps pages stable between calls; LIMIT takes the offset first and the
		// page size second, matching the two arguments added below.
		sql.append(" ORDER BY t.id ");
		sql.append(" LIMIT ?,? ");
		args.add(limit);
		args.add(filter.getPageSize());
		List<DeviceSummaryDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(DeviceSummaryDto.class));
		return list;
	}
	
	@Override
	public List<FactorDto> listFactorByDeviceId(Long deviceId) {
		// A null id returns null instead of an empty list, so callers must check for null.
		if(deviceId==null){
			return null;
		}
		StringBuffer sql = new StringBuffer();
		// Non-computed factors, joined to dis_factor_type for their summary_mode.
		sql.append(" select a.`code` code,a.`raw_code` factorRawCode,a.create_time createTime,a.delete_time deleteTime,a.description,a.id,a.is_deleted isDeleted,a.is_valid valid,a.`name`,a.order_index orderIndex,a.properties_json propertiesJson,a.update_time updateTime,is_compute compute,compute_id computeId,compute_formula computeFormula,factor_type_id factorTypeId,device_id deviceId,b.summary_mode ");
		sql.append(" from dis_factor a,dis_factor_type b ");
		sql.append(" where a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		sql.append("   and a.factor_type_id=b.id ");
		sql.append("   and a.device_id=? ");
		// The second half takes computed factors joined through compute_id to
		// dis_factor_type_compute; both halves list the same columns in the same order, as UNION
		// ALL requires.
		sql.append(" UNION ALL ");
		sql.append(" select a.`code` code,a.`raw_code` factorRawCode,a.create_time createTime,a.delete_time deleteTime,a.description,a.id,a.is_deleted isDeleted,a.is_valid valid,a.`name`,a.order_index orderIndex,a.properties_json propertiesJson,a.update_time updateTime,is_compute compute,compute_id computeId,a.compute_formula computeFormula,factor_type_id factorTypeId,device_id deviceId,b.summary_mode ");
		sql.append(" from dis_factor a,dis_factor_type_compute b ");
		sql.append(" where a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		sql.append("   and a.compute_id=b.id ");
		sql.append("   and a.device_id=? ");
		List<Object> args = Lists.newArrayList();
		// The device id is bound twice, once for each half of the union.
		args.add(deviceId);
		args.add(deviceId);
		List<FactorDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(FactorDto.class));
		return list;
	}
	
	@Override
	public List<TagTypeDto> listTagTypeByDeviceId(Long deviceId) {
		if(deviceId==null){
			return null;
		}
		StringBuffer sql = new StringBuffer();
		// DISTINCT is needed because a device tagged with several values of one tag type would
		// otherwise return that type once per value.
		sql.append(" select DISTINCT c.`code` code,c.create_time createTime,c.delete_time deleteTime,c.description,c.id,c.is_deleted isDeleted,c.is_valid valid,c.`name`,c.order_index orderIndex,c.properties_json propertiesJson,c.update_time updateTime ");
		sql.append(" from dis_device_tag_relation a,dis_tag_value b,dis_tag_type c ");
		sql.append(" where a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		sql.append("   and c.is_deleted=0 ");
		sql.append("   and a.device_id=? ");
		sql.append("   and a.tag_value_id=b.id ");
		sql.append("   and b.tag_type_id=c.id ");
		List<Object> args = Lists.newArrayList();
		args.add(deviceId);
		List<TagTypeDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(TagTypeDto.class));
		return list;
	}
	
	@Override
	public List<TagValueDto> listTagValueByDeviceId(Long deviceId) {
		if(deviceId==null){
			return null;
		}
		StringBuffer sql = new StringBuffer();
		// No DISTINCT here, so a value linked to the device by more than one live relation row is
		// returned more than once.
		sql.append(" select b.`code` code,b.create_time createTime,b.delete_time deleteTime,b.description,b.id,b.is_deleted isDeleted,b.is_valid valid,b.`name`,b.order_index orderIndex,b.properties_json propertiesJson,b.update_time updateTime,b.tag_type_id tagTypeId ");
		sql.append(" from dis_device_tag_relation a,dis_tag_value b ");
		sql.append(" where a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		sql.append("   and a.device_id=? ");
		sql.append("   and a.tag_value_id=b.id ");
		List<Object> args = Lists.newArrayList();
		args.add(deviceId);
		List<TagValueDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(TagValueDto.class));
		return list;
	}

	@Override
	public List<IdNameDto> findChildren(String tenantId,Long parentId) {
		List<Object> args = Lists.newArrayList();
		StringBuffer sql = new StringBuffer();
		// The display name is built as code(name); for code D01 and name Pump it reads D01(Pump).
		sql.append(" select a.id,CONCAT(a.`code`,'(',a.`name`,')') name ");
		sql.append(" from dis_device a ");
		sql.append(" where a.is_deleted=0 ");
		// A parentId of -1 selects top-level devices: those whose parent_id is -1 or null. Any
		// other value matches parent_id exactly.
		if(parentId==-1){
			sql.append(" and (a.parent_id=? or a.parent_id is null) ");
		}else{
			sql.append(" and a.parent_id=? ");
		}
		// Bound after either branch because each branch adds exactly one placeholder.
		args.add(parentId);
		if(!StringUtils.isEmpty(tenantId)){
			sql.append(" and a.tenant_id=? ");
			args.add(tenantId);
		}
		sql.append(" ORDER BY a.order_index ");
		List<IdNameDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(IdNameDto.class));
		return list;
	}

	@Override
	public List<FactorDssDto> getFactorsByDeviceCode(String deviceCode) {
		StringBuffer sql = new StringBuffer();
		// Plain factors with a constant computer=0. The inner join on dis_unit drops any factor
		// without a live unit, and the unit's standard_coefficient is returned with each row.
		sql.append(" select b.`code` factorCode,b.raw_code as factorRawCode,0 computer,null computeFormula,c.value_type valueType, c.data_type dataType,b.fixed_value fixedValue,b.summary_mode summaryMode,d.standard_coefficient standardCoefficient,e.`code` deviceTypeCode,b.as_tag asTag ");
		sql.append("   from dis_device a,dis_factor b,dis_factor_type c,dis_unit d,dis_device_type e ");
		sql.append(" where a.`code`=? ");
		sql.append("   and a.id=b.device_id ");
		sql.append("   and b.is_compute=0 ");
		sql.append("   and b.factor_type_id=c.id ");
		sql.append("   and b.units_id=d.id ");
		sql.append("   and a.device_type_id=e.id ");
		sql.append("   and a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		sql.append("   and c.is_deleted=0 ");
		sql.append("   and d.is_deleted=0 ");
		sql.append("   and e.is_deleted=0 ");
		sql.append(" UNION ALL ");
		// Computed factors with computer=1, the literal valueType COMPUTER and null dataType and
		// coefficient. No unit table is joined here, and the column order must match the first
		// half.
		sql.append(" select b.`code` factorCode,b.raw_code as factorRawCode,1 computer,b.compute_formula computeFormula,'COMPUTER' valueType, null dataType,b.fixed_value fixedValue,b.summary_mode summaryMode,null standardCoefficient,e.`code` deviceTypeCode,b.as_tag asTag ");
		sql.append(" from dis_device a,dis_factor b,dis_factor_type_compute c,dis_device_type e ");
		sql.append(" where a.`code`=? ");
		sql.append("   and a.id=b.device_id ");
		sql.append("   and b.compute_id=c.id ");
		sql.append("   and a.device_type_id=e.id ");
		sql.append("   and a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		sql.append("   and c.is_deleted=0 ");
		sql.append("   and e.is_deleted=0 ");
		
		List<Object> args = Lists.newArrayList();
		// The device code fills the placeholder in each half. A null code compares as unknown in
		// SQL, so the result is empty rather than an error.
		args.add(deviceCode);
		args.add(deviceCode);
		List<FactorDssDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(FactorDssDto.class));
		return list;
	}

	@Override
	public List<FactorUnitsDto> getUnitsListByFactorTypeId(Long factorTypeId) {
		if(factorTypeId==null){
			return null;
		}
		StringBuffer sql = new StringBuffer();
		// Returns the factor type's own unit and every unit whose parent is that unit, standard
		// units first and then by order_index. checked is always 0 in the result.
		sql.append(" SELECT b.is_standard standard,b.id unitsId,b.code unitsCode,0 checked ");
		sql.append(" from dis_factor_type a,dis_unit b ");
		sql.append(" where a.id=? ");
		sql.append(" and (a.unit_id=b.parent_id or a.unit_id=b.id) ");
		sql.append(" and a.is_deleted=0 ");
		sql.append(" and b.is_deleted=0 ");
		sql.append(" ORDER BY b.is_standard desc,b.order_index ");
		List<Object> args = Lists.newArrayList();
		args.add(factorTypeId);
		List<FactorUnitsDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(FactorUnitsDto.class));
		return list;
	}
	
	@Override
	public List<String> findCodePage(DeviceFilterDto filter) {
		Integer limit = filter.getPageSize()*(filter.getPageNumber()-1);
		List<Object> args = Lists.newArrayList();
		StringBuffer sql = new StringBuffer();
		// Only the code column is selected, so the result is read with queryForList as plain
		// strings.
		sql.append(" select code from dis_device t where t.is_deleted=0 ");
		if(!StringUtils.isEmpty(filter.getTenantId())){
			sql.append(" and t.tenant_id=? ");
			args.add(filter.getTenantId());
		}
		if(!StringUtils.isEmpty(filter.getDeviceTypeCode())){
			// EXISTS filters by type without joining it, so each device appears once. When no type
			// code is given, the device type table is not read at all.
			sql.append(" and EXISTS(SELECT 1 from dis_device_type p where t.device_type_id=p.id and p.code=?) ");
			args.add(filter.getDeviceTypeCode());
		}
		sql.append(" ORDER BY t.id ");
		sql.append(" LIMIT ?,? ");
		args.add(limit);
		args.add(filter.getPageSize());
		List<String> list = jdbcTemplate.queryForList(sql.toString(), args.toArray(),String.class);
		return list;
	}
	
	@Override
	public List<DeviceDssDto> findPageByFilter(DeviceFilterDto filterDto) {
		List<Object> args = Lists.newArrayList();
        Integer limit = filterDto.getPageSize()*(filterDto.getPageNumber()-1);
        StringBuffer sql = new StringBuffer("");
        sql.append(" select a.`code` deviceCode,b.`code` deviceTypeCode ");
        sql.append(" from dis_device a,dis_device_type b ");
        sql.append(" where a.device_type_id=b.id ");
        sql.append("   and a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        if(!StringUtils.isEmpty(filterDto.getTenantId())){
            sql.append("  and a.tenant_id=? ");
            args.add(filterDto.getTenantId());
        }
        if(!StringUtils.isEmpty(filterDto.getDeviceTypeCode())){
            sql.append("   and b.`code`=? ");
            args.add(filterDto.getDeviceTypeCode());
        }
        sql.append(" ORDER BY a.id ");
        sql.append(" LIMIT ?,? ");
        args.add(limit);
        args.add(filterDto.getPageSize());
        List<DeviceDssDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(DeviceDssDto.class));
        return list;
	}
	
	@Override
	public List<DeviceDto> listByFilter(String tenantId,String deviceTypeCode,Long tagValueId) {
		// A null tag value id returns null, so this lookup never runs without a tag value.
		if(tagValueId==null){
			return null;
		}
		List<Object> args = Lists.newArrayList();
		StringBuffer sql = new StringBuffer();
		// DISTINCT collapses repeats when one device has several live relation rows to the same
		// tag value. a.* is mapped onto DeviceDto by column name.
		sql.append(" select DISTINCT a.* ");
		sql.append(" from dis_device a,dis_device_type b,dis_device_tag_relation c,dis_tag_value d ");
		sql.append(" where a.device_type_id=b.id ");
		sql.append("   and a.id=c.device_id ");
		sql.append("   and c.tag_value_id=d.id ");
		sql.append("   and a.is_deleted=0 ");
		sql.append("   and b.is_deleted=0 ");
		sql.append("   and c.is_deleted=0 ");
		sql.append("   and d.is_deleted=0 ");
		if(!StringUtils.isEmpty(tenantId)){
			sql.append(" and a.tenant_id=? ");
			args.add(tenantId);
		}
		if(!StringUtils.isEmpty(deviceTypeCode)){
			sql.append(" and b.`code`=? ");
			args.add(deviceTypeCode);
		}
		if(tagValueId!=null){
			sql.append(" and d.id=? ");
			args.add(tagValueId);
		}
		List<DeviceDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(DeviceDto.class));
		return list;
	}
	
	@Override
    public List<DeviceDto> pageByFilter(DeviceFilterDto filterDto) {
        List<Object> args = Lists.newArrayList();
        Integer limit = filterDto.getPageSize()*(filterDto.getPageNumber()-1);
        StringBuffer sql = new StringBuffer();
        // Only id, code and card_number are selected, so the other DeviceDto properties keep their
        // default values.
        sql.append(" SELECT a.id,a.`code`,a.card_number ");
        sql.append(" from dis_device a,dis_device_type b ");
        sql.append(" where a.is_deleted=0 ");
        sql.append("   and b.is_deleted=0 ");
        sql.append("   and a.device_type_id=b.id ");
        if(!StringUtils.isEmpty(filterDto.getTenantId())){
            sql.append("  and a.tenant_id=? ");
            args.add(filterDto.getTenantId());
        }
        if(!StringUtils.isEmpty(filterDto.getDeviceTypeCode())){
            sql.append("   and b.`code`=? ");
            args.add(filterDto.getDeviceTypeCode());
        }
        sql.append(" ORDER BY a.id ");
        sql.append(" LIMIT ?,? ");
        args.add(limit);
        args.add(filterDto.getPageSize());
        List<DeviceDto> list = jdbcTemplate.query(sql.toString(), args.toArray(),BeanPropertyRowMapper.newInstance(DeviceDto.class));
        return list;
    }
}
