/*
 * Serves read queries and alarm jobs for device access management, built on JPA repositories and
 * Redis. The lookup methods start from a device type and follow its non-deleted relation rows to
 * factor types, tag types, tag values, computed factors and unit names. They return DTOs or
 * id/name/child maps, and the canXBeDeleted checks report whether any non-deleted row still
 * references an id. For alarms, cacheFactorRealTimeAlarmRule and cacheFactorSummaryAlarmRule must
 * run first: they store each tenant's rule list as one JSON string, which doRealTimeAlarm and
 * doSummaryAlarm read back, join with the latest data from the data service, and judge against
 * MORE/LESS thresholds. Breach start times live in a per-tenant Redis hash with one field per
 * factor code, and fields not touched during a run are removed at its end.
 */
package com.valdanix.platform.dis.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IDeviceDao;
import com.valdanix.platform.dis.dao.IDeviceSummaryDao;
import com.valdanix.platform.dis.dao.IDeviceTagRelationDao;
import com.valdanix.platform.dis.dao.IDeviceTypeFactorRelationDao;
import com.valdanix.platform.dis.dao.IDeviceTypeTagRelationDao;
import com.valdanix.platform.dis.dao.IFactorAlarmRuleSqlDao;
import com.valdanix.platform.dis.dao.IFactorDao;
import com.valdanix.platform.dis.dao.IFactorTypeComputeDao;
import com.valdanix.platform.dis.dao.IFactorTypeDao;
import com.valdanix.platform.dis.dao.ITagTypeDao;
import com.valdanix.platform.dis.dao.ITagValueDao;
import com.valdanix.platform.dis.dao.IUnitDao;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.FactorUnitsDto;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryDto;
import com.valdanix.platform.dis.dto.alarm.FactorAlarmRuleDto;
import com.valdanix.platform.dis.dto.alarm.FactorDataDto;
import com.valdanix.platform.dis.dto.ans.AnsAlarmDto;
import com.valdanix.platform.dis.enums.FactorValueTypeEnum;
import com.valdanix.platform.dis.enums.MoreOrLessEnum;
import com.valdanix.platform.dis.manager.IAnsService;
import com.valdanix.platform.dis.manager.IDnsService;
import com.valdanix.platform.dis.model.Device;
import com.valdanix.platform.dis.model.DeviceTagRelation;
import com.valdanix.platform.dis.model.DeviceTypeFactorRelation;
import com.valdanix.platform.dis.model.DeviceTypeTagRelation;
import com.valdanix.platform.dis.model.Factor;
import com.valdanix.platform.dis.model.FactorType;
import com.valdanix.platform.dis.model.FactorTypeCompute;
import com.valdanix.platform.dis.model.TagType;
import com.valdanix.platform.dis.model.TagValue;
import com.valdanix.platform.dis.model.Unit;
import com.valdanix.platform.dis.service.IDisCommonService;
import com.valdanix.platform.dis.util.DisCommonUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.BoundValueOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 设备接入管理通用service类
 * 
 */
@Service("disCommonService")
@Transactional
public class DisCommonServiceImpl implements IDisCommonService {
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private IUnitDao unitDao;
	
	@Autowired
	private IDeviceTypeFactorRelationDao deviceTypeFactorRelationDao;
	
	@Autowired
	private IDeviceTypeTagRelationDao deviceTypeTagRelationDao;
	
	@Autowired
	private IFactorTypeDao factorTypeDao;
	
	@Autowired
	private ITagTypeDao tagTypeDao;
	
	@Autowired
	private ITagValueDao tagValueDao;
	
	@Autowired
	private IFactorTypeComputeDao factorTypeComputeDao;
	
	@Autowired
	private IFactorDao factorDao;
	
	@Autowired
	private IDeviceTagRelationDao deviceTagRelationDao;
	
	@Autowired
	private IDeviceDao deviceDao;
	
	@Autowired
	private IAnsService ansService;
	
	@Autowired
	private IFactorAlarmRuleSqlDao factorAlarmRuleSqlDao;
	
	@Autowired
	private IDnsService dnsService;
	
	/**
	 * Holds both the cached rule lists, written as JSON strings through value operations, and the
	 * per-tenant hashes of breach timers, read through hash operations typed as String.
	 */
	@Autowired
	private RedisTemplate<String, Object> redisTemplate;
	
	/**
	 * Supplies the units a factor type can be shown in, each flagged as standard or not.
	 */
	@Autowired
	private IDeviceSummaryDao deviceSummaryDao;

	/**
	 * Returns the non-deleted factor types linked to a device type, ordered by orderIndex
	 * descending, with the value type label taken from FactorValueTypeEnum and the unit name
	 * filled in when the unit row exists. A null id, no relation rows or no matching factor types
	 * each give an empty list.
	 */
	@Override
	@Transactional(readOnly = true)
	/**
	 * 根据设备型号id查询关联的因子分类信息
	 * 
	 * @param deviceTypeId 设备型号id
	 * @return List
	 */
	public List<FactorTypeDto> loadFctorTypeListByDeviceTypeId(Long deviceTypeId) {
		List<FactorTypeDto> returnValue = Lists.<FactorTypeDto>newArrayList();
		// Spring's StringUtils.isEmpty on a Long only tests for null, since a Long never equals
		// the empty string; the same holds for every such check on ids below.
		if(StringUtils.isEmpty(deviceTypeId)) {
			return returnValue;
		}
		
		//先查询关联表
		Specification<DeviceTypeFactorRelation> query_relation = new Specification<DeviceTypeFactorRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTypeFactorRelation> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("deviceTypeId"), deviceTypeId));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<DeviceTypeFactorRelation> list_relation = deviceTypeFactorRelationDao.findAll(query_relation);
		if(CollectionUtils.isEmpty(list_relation)) {
			return returnValue;
		}
		// Collects factor type ids in first-seen order, skipping nulls and repeats, so relations
		// pointing at types 5, 5 and 9 yield [5, 9].
		List<Long> _ids = Lists.<Long>newArrayList();
		for(DeviceTypeFactorRelation relation : list_relation) {
			if(StringUtils.isEmpty(relation.getFactorTypeId()) || _ids.contains(relation.getFactorTypeId())) {
				continue;
			}
			_ids.add(relation.getFactorTypeId());
		}
		
		//查询出factorType
		Specification<FactorType> querySpecifi = new Specification<FactorType>() {
			@Override
			public Predicate toPredicate(Root<FactorType> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				// The IN clause over the collected ids and the not-deleted flag are joined with
				// AND.
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for(Long id : _ids){
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}  
		};
		// The DTO list keeps the query order, so the highest orderIndex comes first in the result.
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
	    List<FactorType> list = factorTypeDao.findAll(querySpecifi, sort);
	    
	    if(CollectionUtils.isEmpty(list)) {
	    	return returnValue;
	    }
	    //查询相关的unit
	    List<Long> other_list = Lists.<Long>newArrayList();
		for(FactorType entity : list) {
			if(StringUtils.isEmpty(entity.getUnitId()) || other_list.contains(entity.getUnitId())) {
				continue;
			}
			other_list.add(entity.getUnitId());
		}
		// Unit ids whose rows are missing or deleted are absent from the map, so the matching DTOs
		// keep a null unit name.
		Map<Long, String> map_other = getUnitMapValue(other_list);
		
		FactorTypeDto dto = null;
		for (FactorType factorType : list) {
			dto = new FactorTypeDto();
			// Copies the properties the entity and DTO share by name; the label and unit name
			// below are set afterwards.
			BeanUtils.copyProperties(factorType, dto);
			//处理枚举显示
			dto.setValueTypeName(FactorValueTypeEnum.getValue(dto.getValueType()));
			//处理单位显示
			if(!StringUtils.isEmpty(dto.getUnitId()) && map_other.containsKey(dto.getUnitId())) {
				dto.setUnitName(map_other.get(dto.getUnitId()));
			}
			returnValue.add(dto);
		}
		return returnValue;
	}

	/**
	 * Same two-step lookup as the factor-type query, for tag types: relation rows give the ids,
	 * and non-deleted tag types are read in orderIndex-descending order and copied into DTOs
	 * without further lookups.
	 */
	@Override
	@Transactional(readOnly = true)
	/**
	 * 根据设备型号id查询关联的标签分类信息
	 * 
	 * @param deviceTypeId 设备型号id
	 * @return List
	 */
	public List<TagTypeDto> loadTagTypeListByDeviceTypeId(Long deviceTypeId) {
		List<TagTypeDto> returnValue = Lists.<TagTypeDto>newArrayList();
		if(StringUtils.isEmpty(deviceTypeId)) {
			return returnValue;
		}
		
		//先查询关联表
		Specification<DeviceTypeTagRelation> query_relation = new Specification<DeviceTypeTagRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTypeTagRelation> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("deviceTypeId"), deviceTypeId));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<DeviceTypeTagRelation> list_relation = deviceTypeTagRelationDao.findAll(query_relation);
		if(CollectionUtils.isEmpty(list_relation)) {
			return returnValue;
		}
		// Distinct non-null tag type ids, first-seen order kept.
		List<Long> _ids = Lists.<Long>newArrayList();
		for(DeviceTypeTagRelation relation : list_relation) {
			if(StringUtils.isEmpty(relation.getTagTypeId()) || _ids.contains(relation.getTagTypeId())) {
				continue;
			}
			_ids.add(relation.getTagTypeId());
		}
		
		//查询出tagType
		Specification<TagType> querySpecifi = new Specification<TagType>() {
			@Override
			public Predicate toPredicate(Root<TagType> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for(Long id : _ids){
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}  
		};
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
	    List<TagType> list = tagTypeDao.findAll(querySpecifi, sort);
	    
	    if(CollectionUtils.isEmpty(list)) {
	    	return returnValue;
	    }
	    TagTypeDto dto = null;
		for (TagType tagType : list) {
			dto = new TagTypeDto();
			BeanUtils.copyProperties(tagType, dto);
			returnValue.add(dto);
		}
		return returnValue;
	}

	/**
	 * Builds a two-level tree for a device type: one map per tag type with keys id, name, nodeType
	 * "tagType" and child, where child lists maps for that type's non-deleted tag values with
	 * nodeType "tagValue". A type with no values still appears, with an empty child list.
	 */
	@Override
	@Transactional(readOnly = true)
	/**
	 * 根据设备型号id查询关联的标签信息
	 * 
	 * @param deviceTypeId 设备型号id
	 * @return List
	 */
	public List<Object> loadTagsListByDeviceTypeId(Long deviceTypeId) {
		List<Object> returnValue = Lists.<Object>newArrayList();
		if(StringUtils.isEmpty(deviceTypeId)) {
			return returnValue;
		}
		// Reuses the tag-type lookup, so the tree follows its orderIndex-descending order.
		List<TagTypeDto> list = loadTagTypeListByDeviceTypeId(deviceTypeId);
		if(CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		List<Long> tagTypeIds = Lists.<Long>newArrayList();
		for(TagTypeDto entity : list) {
			tagTypeIds.add(entity.getId());
		}
		// The ids pass through DisCommonUtil.getCleanIds before going into the IN clause; the tree
		// below still iterates the full tag type list.
		final List<Long> _ids = DisCommonUtil.getCleanIds(tagTypeIds);
		
		//查询出tagValue
		Specification<TagValue> querySpecifi = new Specification<TagValue>() {
			@Override
			public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("tagTypeId"));
				for(Long id : _ids){
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}  
		};
	    // Values for all listed types come from one query and are matched to their type in memory,
	    // costing one query plus types times values comparisons.
	    List<TagValue> list_value = tagValueDao.findAll(querySpecifi);
		
		Map<String, Object> typeMap = null;
		Map<String, Object> childMap = null;
		List<Object> child = null;
		for(TagTypeDto entity : list) {
			typeMap = Maps.<String, Object>newHashMap();
			child = Lists.<Object>newArrayList();
			typeMap.put("id", entity.getId());
			typeMap.put("name", entity.getName());
			typeMap.put("nodeType", "tagType");
			if(!CollectionUtils.isEmpty(list_value)) {
				for(TagValue value : list_value) {
					// Compared with equals because both are Long objects, and reference comparison
					// fails for values outside the small boxed cache.
					if(!entity.getId().equals(value.getTagTypeId())) {
						continue;
					}
					childMap = Maps.<String, Object>newHashMap();
					childMap.put("id", value.getId());
					childMap.put("name", value.getName());
					childMap.put("nodeType", "tagValue");
					child.add(childMap);
				}
			}
			typeMap.put("child", child);
			returnValue.add(typeMap);
		}
		return returnValue;
	}

	/**
	 * Lists every factor a device type offers, plain factor types followed by computed factors,
	 * each with its selectable units, and when a device id is given marks which of them the device
	 * already has. Without a device id, or with a device that has no factors, the list from
	 * getFactorsByDeviceTypeId is returned with only the standard unit preselected.
	 */
	@Override
	@Transactional(readOnly = true)
	/**
	 * 根据设备型号id和设备id查询 关联的因子
	 * 
	 * @param deviceTypeId 设备型号id
	 * @param deviceId 设备id
	 * @return List
	 */
	public List<FactorDto> loadFactorTypeListByDeviceTypeIdDeviceId(Long deviceTypeId, Long deviceId) {
		List<FactorDto> returnValue = Lists.<FactorDto>newArrayList();
		if(StringUtils.isEmpty(deviceTypeId)) {
			return returnValue;
		}
		
		List<FactorDto> list = getFactorsByDeviceTypeId(deviceTypeId);
		if(CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		// No device: entries without a factor type id, which are the computed ones, get no unit
		// list. For the others the unit id and code copied from the factor type are cleared, and
		// the first unit flagged standard is checked.
		if(StringUtils.isEmpty(deviceId)) {
			for(FactorDto fd : list) {
				if(StringUtils.isEmpty(fd.getFactorTypeId())) {
					continue;
				}
				List<FactorUnitsDto> unitsList = deviceSummaryDao.getUnitsListByFactorTypeId(fd.getFactorTypeId());
				if(CollectionUtils.isEmpty(unitsList)) {
					continue;
				}
				fd.setUnitsId(null);
				fd.setUnitsCode(null);
				for(FactorUnitsDto unit : unitsList) {
					if(unit.getStandard()) {
						unit.setChecked(true);
						break;
					}
				}
				fd.setUnistsList(unitsList);
				
			}
			return list;
		}
		
		// Device given but it owns no non-deleted factors: the same standard-unit preselection is
		// done, but the factor type's own unit id and code stay on each entry.
		List<Factor> list_factor = getFactorsByDeviceId(deviceId);
		if(CollectionUtils.isEmpty(list_factor)) {
			for(FactorDto fd : list) {
				if(StringUtils.isEmpty(fd.getFactorTypeId())) {
					continue;
				}
				List<FactorUnitsDto> unitsList = deviceSummaryDao.getUnitsListByFactorTypeId(fd.getFactorTypeId());
				for(FactorUnitsDto unit : unitsList) {
					if(unit.getStandard()) {
						unit.setChecked(true);
						break;
					}
				}
				fd.setUnistsList(unitsList);
			}
			return list;
		}
		
		// Matches each offered factor to the first device factor of the same kind. Computed
		// entries match on computeId and take the device factor's id and formula; plain entries
		// match on factorTypeId and take its id, fixed value and the unit it uses. beenCheck marks
		// entries the device already has.
		for(FactorDto dto : list) {
			List<FactorUnitsDto> unitsList = deviceSummaryDao.getUnitsListByFactorTypeId(dto.getFactorTypeId());
			for(Factor entity : list_factor) {
				
				// Device factors of the other kind (plain versus computed) are passed over.
				if(null == entity.getCompute() || entity.getCompute() != dto.getCompute()) {
					continue;
				}
				
				// A computed match ends the search at once, so unit selection and fixed value are
				// not touched for computed entries.
				if(!StringUtils.isEmpty(entity.getComputeId()) && !StringUtils.isEmpty(dto.getComputeId()) 
						&&entity.getComputeId().equals(dto.getComputeId())) {
					dto.setId(entity.getId());
					dto.setBeenCheck(true);
					dto.setComputeFormula(entity.getComputeFormula());
					break;
				}
				
				if(StringUtils.isEmpty(entity.getFactorTypeId()) || StringUtils.isEmpty(dto.getFactorTypeId()) 
						|| !entity.getFactorTypeId().equals(dto.getFactorTypeId())) {
					continue;
				}
				
				// Checks the unit whose id equals the device factor's unitsId and shows its code
				// as the entry's unit code; if none matches, nothing is checked here and the
				// fallback below picks the standard unit.
				if(!CollectionUtils.isEmpty(unitsList)) {
					for(FactorUnitsDto ud : unitsList) {
						if(ud.getUnitsId().equals(entity.getUnitsId())) {
							ud.setChecked(true);
							dto.setUnitsCode(ud.getUnitsCode());
							break;
						}
					}
				}
					
				dto.setFixedValue(entity.getFixedValue());
				dto.setId(entity.getId());
				dto.setBeenCheck(true);
				break;
			}
			dto.setUnistsList(unitsList);
			returnValue.add(dto);
		}
		//未选中任何单位时默认选中标准单位
		if(!CollectionUtils.isEmpty(returnValue)) {
			for(FactorDto dto : returnValue) {
				if(CollectionUtils.isEmpty(dto.getUnistsList())) {
					continue;
				}
				Boolean flag = false;
				for(FactorUnitsDto unit :dto.getUnistsList()) {
					if(unit.getChecked()) {
						flag = true;
						break;
					}
				}
				if(flag) {
					continue;
				}
				for(FactorUnitsDto unit : dto.getUnistsList()) {
					if(unit.getStandard()) {
						unit.setChecked(true);
						break;
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Returns true only when no non-deleted device-type relation still refers to the factor type;
	 * a null id returns false, so a missing id never reads as deletable.
	 */
	@Override
	@Transactional(readOnly = true)
	/**
	 * 判断因子分类是否可删除 true 可以删除
	 * 
	 * @param id 因子分类id
	 * @return Boolean
	 */
	public Boolean canFactorTypeBeDeleted(Long id) {
		
		if(null == id) {
			return false;
		}
		
		Specification<DeviceTypeFactorRelation> query = new Specification<DeviceTypeFactorRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTypeFactorRelation> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("factorTypeId"), id));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<DeviceTypeFactorRelation> list_relation = deviceTypeFactorRelationDao.findAll(query);
		if(!CollectionUtils.isEmpty(list_relation)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when no non-deleted device-type relation refers to the tag type; false for
	 * a null id.
	 */
	@Override
	@Transactional(readOnly = true)
	/**
	 * 判断标签分类是否可删除 true 可以删除
	 * 
	 * @param id 标签分类id
	 * @return Boolean
	 */
	public Boolean canTagTypeBeDeleted(Long id) {
		if(null == id) {
			return false;
		}
		
		Specification<DeviceTypeTagRelation> query = new Specification<DeviceTypeTagRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTypeTagRelation> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("tagTypeId"), id));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<DeviceTypeTagRelation> list_relation = deviceTypeTagRelationDao.findAll(query);
		if(!CollectionUtils.isEmpty(list_relation)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when no non-deleted device uses this device type; false for a null id.
	 */
	@Override
	@Transactional(readOnly = true)
	/**
	 * 判断设备型号是否可删除 true 可以删除
	 * 
	 * @param id 设备型号id
	 * @return Boolean
	 */
	public Boolean canDeviceTypeBeDeleted(Long id) {
		if(null == id) {
			return false;
		}
		
		Specification<Device> query = new Specification<Device>() {
			@Override
			public Predicate toPredicate(Root<Device> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("deviceTypeId"), id));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<Device> list_relation = deviceDao.findAll(query);
		if(!CollectionUtils.isEmpty(list_relation)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when no non-deleted device tag relation uses this tag value; false for a
	 * null id.
	 */
	@Override
	@Transactional(readOnly = true)
	/**
	 * 判断标签值是否可删除 true 可以删除
	 * 
	 * @param id 标签值id
	 * @return Boolean
	 */
	public Boolean canTagValueBeDeleted(Long id) {
		if(null == id) {
			return false;
		}
		
		Specification<DeviceTagRelation> query = new Specification<DeviceTagRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTagRelation> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("tagValueId"), id));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<DeviceTagRelation> list_relation = deviceTagRelationDao.findAll(query);
		if(!CollectionUtils.isEmpty(list_relation)) {
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds the tenant's real-time rule cache. Rules from findRealTimeList are kept only if
	 * they have a device id and a non-empty rule map, and the survivors are written as one JSON
	 * string under FARR_ plus the tenant id. An empty query result deletes the key, so
	 * doRealTimeAlarm then finds no rules and clears its timers; a blank tenant id changes
	 * nothing.
	 */
	@Override
	/**
	 * 缓存当前租户下实时告警规则
	 * @param tenantId 租户id
	 * @param nowTime 当前时间
	 * @return void
	 */
	public void cacheFactorRealTimeAlarmRule(String tenantId, Date nowTime) {
		if(StringUtils.isEmpty(tenantId)) {
			return;
		}
		List<FactorAlarmRuleDto> list = factorAlarmRuleSqlDao.findRealTimeList(tenantId);
		if(CollectionUtils.isEmpty(list)) {
			redisTemplate.delete(getFARRRedisKey(tenantId));
			return;
		}
		
		List<FactorAlarmRuleDto> cache_list = Lists.<FactorAlarmRuleDto>newArrayList();
		for(FactorAlarmRuleDto entity : list) {
			if(null == entity.getDeviceId() || null == entity.getRuleMap() || entity.getRuleMap().isEmpty()) {
				continue;
			}
			cache_list.add(entity);
		}
		
		// When no rule qualifies, the value stored under the key is removed before returning.
		if(CollectionUtils.isEmpty(cache_list)) {
			redisTemplate.delete(getFARRRedisKey(tenantId));
			return;
		}
		
		// The whole list is overwritten each time; getFactorAlarmRuleList parses it back.
		valueOps(getFARRRedisKey(tenantId)).set(JSON.toJSONString(cache_list));
	}

	/**
	 * Same as the real-time cache but fed by findSummaryList and stored under FARS_ plus the
	 * tenant id, which doSummaryAlarm reads.
	 */
	@Override
	/**
	 * 缓存当前租户下汇总告警规则
	 * @param tenantId 租户id
	 * @param nowTime 当前时间
	 * @return void
	 */
	public void cacheFactorSummaryAlarmRule(String tenantId, Date nowTime) {
		if(StringUtils.isEmpty(tenantId)) {
			return;
		}
		List<FactorAlarmRuleDto> list = factorAlarmRuleSqlDao.findSummaryList(tenantId);
		if(CollectionUtils.isEmpty(list)) {
			redisTemplate.delete(getFARSRedisKey(tenantId));
			return;
		}
		
		List<FactorAlarmRuleDto> cache_list = Lists.<FactorAlarmRuleDto>newArrayList();
		for(FactorAlarmRuleDto entity : list) {
			if(null == entity.getDeviceId() || null == entity.getRuleMap() || entity.getRuleMap().isEmpty()) {
				continue;
			}
			cache_list.add(entity);
		}
		
		// When no rule qualifies, the value stored under the summary key is removed.
		if(CollectionUtils.isEmpty(cache_list)) {
			redisTemplate.delete(getFARSRedisKey(tenantId));
			return;
		}
		
		valueOps(getFARSRedisKey(tenantId)).set(JSON.toJSONString(cache_list));
	}
	
	/**
	 * Key of the cached real-time rule JSON, shared by the writer above and doRealTimeAlarm.
	 */
	private String getFARRRedisKey(String tenantId) {
		return "FARR_" + tenantId;
	}
	
	/**
	 * Key of the cached summary rule JSON, shared by its writer and doSummaryAlarm.
	 */
	private String getFARSRedisKey(String tenantId) {
		return "FARS_" + tenantId;
	}
	
	/**
	 * Non-deleted factors bound to one device; a null id gives an empty list without a query.
	 */
	private List<Factor> getFactorsByDeviceId(Long deviceId) {
		List<Factor> returnValue = Lists.<Factor>newArrayList();
		if(StringUtils.isEmpty(deviceId)) {
			return returnValue;
		}
		Specification<Factor> query = new Specification<Factor>() {
			@Override
			public Predicate toPredicate(Root<Factor> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("deviceId"), deviceId));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return factorDao.findAll(query);
	}
	//查询id和单位值 map
	private Map<Long, String> getUnitMapValue(List<Long> other_list) {
		// Maps unit id to unit name for the given ids, leaving out ids whose unit is missing or
		// deleted; null or empty input gives an empty map without a query.
		Map<Long, String> map_other = Maps.<Long, String>newHashMap();
		if(CollectionUtils.isEmpty(other_list)) {
			return map_other;
		}
		final List<Long> _ids = DisCommonUtil.getCleanIds(other_list);
		if(CollectionUtils.isEmpty(_ids)) {
			return map_other;
		}
		Specification<Unit> querySpecifi = new Specification<Unit>() {
			@Override
			public Predicate toPredicate(Root<Unit> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for(Long id : _ids){
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}  
		};
	    List<Unit> list_value = unitDao.findAll(querySpecifi);
		for(Unit entity : list_value) {
			map_other.put(entity.getId(), entity.getName());
		}
		return map_other;
	}
	//根据设备型号查询因子信息
	private List<FactorDto> getFactorsByDeviceTypeId(Long deviceTypeId) {
		// Plain factor types come first and computed factors after, which fixes the order of the
		// list loadFactorTypeListByDeviceTypeIdDeviceId returns.
		List<FactorDto> returnValue = Lists.<FactorDto>newArrayList();
		if(StringUtils.isEmpty(deviceTypeId)) {
			return returnValue;
		}
		List<FactorDto> list_type = getFactorType(deviceTypeId);
		if(!CollectionUtils.isEmpty(list_type)) {
			returnValue.addAll(list_type);
		}
		List<FactorDto> list_compute = getFactorTypeCompute(deviceTypeId);
		if(!CollectionUtils.isEmpty(list_compute)) {
			returnValue.addAll(list_compute);
		}
		return returnValue;
	}
	
	/**
	 * Builds unsorted DTOs for the factor types linked to a device type. copyFromFactorType first
	 * puts the factor type code in unitsCode; it is replaced with the unit name when the unit is
	 * found, so a missing unit leaves the code.
	 */
	private List<FactorDto> getFactorType(Long deviceTypeId) {
		List<FactorDto> returnValue = Lists.<FactorDto>newArrayList();
		if(StringUtils.isEmpty(deviceTypeId)) {
			return returnValue;
		}
		final List<Long> ids = getFactorTypeIdsByRelation(deviceTypeId);
		if(CollectionUtils.isEmpty(ids)) {
			return returnValue;
		}
		Specification<FactorType> query = new Specification<FactorType>() {
			@Override
			public Predicate toPredicate(Root<FactorType> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for(Long id : ids){
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<FactorType> list = factorTypeDao.findAll(query);
		if(CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		
		//查询factor 单位信息
		List<Long> other_list = Lists.<Long>newArrayList();
		for(FactorType entity : list) {
			if(StringUtils.isEmpty(entity.getUnitId()) || other_list.contains(entity.getUnitId())) {
				continue;
			}
			other_list.add(entity.getUnitId());
		}
		Map<Long, String> map_other = getUnitMapValue(other_list);
		
		FactorDto dto = null;
		for(FactorType entity : list) {
			dto = copyFromFactorType(entity);
			if(!StringUtils.isEmpty(dto.getUnitsId()) && map_other.containsKey(dto.getUnitsId())) {
				dto.setUnitsCode(map_other.get(dto.getUnitsId()));
			}
			returnValue.add(dto);
		}
		return returnValue;
	}
	
	/**
	 * Marks the DTO as a plain factor (compute false) whose factorTypeId is the factor type's own
	 * id and which has no computeId, so matching against device factors goes by factor type.
	 */
	private FactorDto copyFromFactorType(FactorType entity) {
		FactorDto dto  = new FactorDto();
		dto.setId(entity.getId());
		dto.setCode(entity.getCode());
		dto.setRawCode(entity.getRawCode());
		dto.setOrderIndex(entity.getOrderIndex());
		dto.setName(entity.getName());
		dto.setDescription(entity.getDescription());
		dto.setValid(entity.getValid());
		dto.setPropertiesJson(entity.getPropertiesJson());
		
		dto.setCompute(false);
		
		dto.setFactorTypeId(entity.getId());
		dto.setFactorTypeName(entity.getName());
		dto.setUnitsId(entity.getUnitId());
		dto.setUnitsCode(entity.getCode());//单位code 从映射中set过来
		dto.setValueType(entity.getValueType());
		dto.setValueTypeName(FactorValueTypeEnum.getValue(dto.getValueType()));
		dto.setBeenCheck(false);
		return dto;
	}
	//关联表查询 
	private List<Long> getFactorTypeIdsByRelation(Long deviceTypeId) {
		// Distinct non-null factor type ids from the device type's non-deleted relations, in
		// first-seen order.
		List<Long> returnValue = Lists.<Long>newArrayList();
		if(StringUtils.isEmpty(deviceTypeId)) {
			return returnValue;
		}
		Specification<DeviceTypeFactorRelation> query = new Specification<DeviceTypeFactorRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTypeFactorRelation> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("deviceTypeId"), deviceTypeId));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<DeviceTypeFactorRelation> list_relation = deviceTypeFactorRelationDao.findAll(query);
		if(CollectionUtils.isEmpty(list_relation)) {
			return returnValue;
		}
		for(DeviceTypeFactorRelation entity : list_relation) {
			if(StringUtils.isEmpty(entity.getFactorTypeId()) || returnValue.contains(entity.getFactorTypeId())) {
				continue;
			}
			returnValue.add(entity.getFactorTypeId());
		}
		return returnValue;
	}
	
	/**
	 * Computed factors belong to a device type directly, without a relation table, and each
	 * becomes a DTO through copyFromFactorTypeCompute.
	 */
	private List<FactorDto> getFactorTypeCompute(Long deviceTypeId) {
		List<FactorDto> returnValue = Lists.<FactorDto>newArrayList();
		if(StringUtils.isEmpty(deviceTypeId)) {
			return returnValue;
		}
		Specification<FactorTypeCompute> query = new Specification<FactorTypeCompute>() {
			@Override
			public Predicate toPredicate(Root<FactorTypeCompute> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.<Predicate>newArrayList();
				predicates.add(criteriaBuilder.equal(root.<Long>get("deviceTypeId"), deviceTypeId));
				predicates.add(criteriaBuilder.equal(root.<Boolean>get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<FactorTypeCompute> list = factorTypeComputeDao.findAll(query);
		if(CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		FactorDto dto = null;
		for(FactorTypeCompute entity : list) {
			dto = copyFromFactorTypeCompute(entity);
			returnValue.add(dto);
		}
		return returnValue;
	}
	
	/**
	 * Marks the DTO as computed, with computeId set to the compute row's own id and the formula
	 * carried over; factorTypeId and the unit fields stay unset.
	 */
	private FactorDto copyFromFactorTypeCompute(FactorTypeCompute entity) {
		FactorDto dto  = new FactorDto();
		dto.setId(entity.getId());
		dto.setCode(entity.getCode());
		dto.setRawCode(entity.getRawCode());
		dto.setOrderIndex(entity.getOrderIndex());
		dto.setName(entity.getName());
		dto.setDescription(entity.getDescription());
		dto.setValid(entity.getValid());
		dto.setPropertiesJson(entity.getPropertiesJson());
		
		dto.setCompute(true);
		
		dto.setComputeId(entity.getId());
		dto.setComputeFormula(entity.getComputeFormula());
		
		dto.setBeenCheck(false);
		return dto;
	}

	//定时告警方法
	@Override
	public void doRealTimeAlarm(String tenantId, Date nowTime) {
		
		// Real-time pass for one tenant: rules come from the FARR_ cache and breach timers from
		// the hash at F_A_C_ plus the tenant id. With no cached rules the whole hash is deleted,
		// ending every pending timer.
		String _redis_key = getFARRRedisKey(tenantId);
		List<FactorAlarmRuleDto> list = getFactorAlarmRuleList(_redis_key);
		String redis_main_key = getRedisMainKey_RealTime(tenantId);
		if(CollectionUtils.isEmpty(list)) {
			//清除redis
			redisTemplate.delete(redis_main_key);
    		return;
    	}
		
		//查询数据 dns
		Map<Long, List<Long>> factorMap = getAnsFilter(list);
		
		Map<String, FactorDataDto> mapData = dnsService.getRealTime(factorMap);
	    
	    // No data at all ends the run before the cleanup below, so existing timers are kept until
	    // data returns.
	    if(null == mapData || mapData.isEmpty()) {
	    	return;
	    }
	    
	    //本次仍在计时的规则key
		List<String> now_key = Lists.<String>newArrayList();
		//遍历数据，判断是否告警
		FactorDataDto data = null;
		AnsAlarmDto alarm = null;
		String redis_map_key = null;
		for(FactorAlarmRuleDto dto : list) {
			redis_map_key = getRedisMapKey_RealTime(dto.getCode());
			if(null == dto.getRuleMap() || dto.getRuleMap().isEmpty()) {
				// A rule without thresholds cannot be timed, so its field is dropped right away.
				mapOps(redis_main_key).delete(redis_map_key);
				continue;
			}
			
			// A rule whose code has no data, or whose data lacks a value or time, is skipped;
			// since it is not added to now_key, the cleanup below removes its timer.
			if(!mapData.containsKey(dto.getCode())) {
				continue;
			}
			
			data = mapData.get(dto.getCode());
			if(null != data.getValue() && null != data.getTime()) {
				alarm = judgeAlarm(dto, data, now_key, redis_main_key, redis_map_key, nowTime);
				if(null != alarm) {
					//发送数据
					try {
						ansService.sendAlarm(alarm);
					} catch (Exception e) {
						logger.error(null, e);
					}
				}
			}
		}
		//移除不存在的规则
		Set<String> oldKeys = mapOps(redis_main_key).keys();
		if(null == oldKeys || oldKeys.isEmpty()) {
			return;
		}
		for(String key : oldKeys) {
			if(now_key.contains(key)) {
				continue;
			}
			mapOps(redis_main_key).delete(key);
		}
	}
	
	//定期检测
	public void doSummaryAlarm(String tenantId, Date nowTime) {
		
		// Summary pass: the same flow as doRealTimeAlarm, using the FARS_ rule cache and the hash
		// at F_A_S_ plus the tenant id, and reading data through the same getRealTime call.
		String _redis_key = getFARSRedisKey(tenantId);
		List<FactorAlarmRuleDto> list = getFactorAlarmRuleList(_redis_key);
		String redis_main_key = getRedisMainKey_Summary(tenantId);
		if(CollectionUtils.isEmpty(list)) {
			//清除redis
			redisTemplate.delete(redis_main_key);
    		return;
    	}
		
		//查询数据 dns
		Map<Long, List<Long>> factorMap = getAnsFilter(list);
		
		Map<String, FactorDataDto> mapData = dnsService.getRealTime(factorMap);
	    
	    if(null == mapData || mapData.isEmpty()) {
	    	return;
	    }
	    
	    //本次仍在计时的规则key
		List<String> now_key = Lists.<String>newArrayList();
		//遍历数据，判断是否告警
		FactorDataDto data = null;
		AnsAlarmDto alarm = null;
		String redis_map_key = null;
		for(FactorAlarmRuleDto dto : list) {
			// Field names repeat the real-time ones but cannot clash, since they live in a
			// different hash.
			redis_map_key = getRedisMapKey_Summary(dto.getCode());
			if(null == dto.getRuleMap() || dto.getRuleMap().isEmpty()) {
				mapOps(redis_main_key).delete(redis_map_key);
				continue;
			}
			
			if(!mapData.containsKey(dto.getCode())) {
				continue;
			}
			
			data = mapData.get(dto.getCode());
			if(null != data.getValue() && null != data.getTime()) {
				alarm = judgeAlarm(dto, data, now_key, redis_main_key, redis_map_key, nowTime);
				if(null != alarm) {
					//发送数据
					try {
						ansService.sendAlarm(alarm);
					} catch (Exception e) {
						logger.error(null, e);
					}
				}
			}
		}
		//移除不存在的规则
		Set<String> oldKeys = mapOps(redis_main_key).keys();
		if(null == oldKeys || oldKeys.isEmpty()) {
			return;
		}
		for(String key : oldKeys) {
			if(now_key.contains(key)) {
				continue;
			}
			mapOps(redis_main_key).delete(key);
		}
	}
	
	//实时告警 -----------------------------start----------------------------------
	//按设备id归集因子id，作为数据查询参数
	private Map<Long, List<Long>> getAnsFilter(List<FactorAlarmRuleDto> list) {
		// Groups rule ids by device id without repeats to form the query argument. Example: rules
		// (device 1, id 10), (1, 11), (1, 10), (2, 20) give {1: [10, 11], 2: [20]}. Putting an
		// existing list back on each pass changes nothing, as it is the same object.
		Map<Long, List<Long>> returnValue = Maps.<Long, List<Long>>newHashMap();
		if(CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		List<Long> factorId_list = null;
		for(FactorAlarmRuleDto rule : list) {
			if(returnValue.containsKey(rule.getDeviceId())) {
				factorId_list = returnValue.get(rule.getDeviceId());
			}else{
				factorId_list = Lists.<Long>newArrayList();
			}
			if(!factorId_list.contains(rule.getId())) {
				factorId_list.add(rule.getId());
			}
			returnValue.put(rule.getDeviceId(), factorId_list);
		}
		return returnValue;
	}
	
	/**
	 * Hash holding one tenant's real-time breach timers.
	 */
	private String getRedisMainKey_RealTime(String tenantId) {
		return "F_A_C_" + tenantId;
	}
	
	/**
	 * One field per factor code inside the tenant's hash.
	 */
	private String getRedisMapKey_RealTime(String code) {
		return "FACTORCODE_KEY_" + code;
	}
	
	/**
	 * Hash holding one tenant's summary breach timers, kept apart from the real-time one.
	 */
	private String getRedisMainKey_Summary(String tenantId) {
		return "F_A_S_" + tenantId;
	}
	
	private String getRedisMapKey_Summary(String code) {
		return "FACTORCODE_KEY_" + code;
	}
	
	//判断告警
	private AnsAlarmDto judgeAlarm(FactorAlarmRuleDto factor, FactorDataDto data, List<String> now_key, String redis_main_key, String redis_map_key, Date nowTime) {
		// Checks MORE before LESS and returns at the first breach. Example: a MORE threshold of 80
		// and a LESS threshold of 20 with value 85 starts or advances the MORE timer; value 50
		// clears the LESS entry and returns null. Whenever the timing paths of judgeRedis are not
		// reached, the field is not in now_key and the caller's cleanup deletes it.
		AlarmRuleSummaryDto more = factor.getRuleMap().get(MoreOrLessEnum.MORE.getKey());
		AlarmRuleSummaryDto less = factor.getRuleMap().get(MoreOrLessEnum.LESS.getKey());
		
		if(null != more) {
			if(data.getValue() > more.getThreshold()) {
				return judgeRedis(now_key, redis_main_key, redis_map_key, nowTime, more, factor);
			}
		}else{
			clearMapRedis(redis_main_key, redis_map_key, MoreOrLessEnum.MORE.getKey());
		}
		if(null != less) {
			if(data.getValue() < less.getThreshold()) {
				return judgeRedis(now_key, redis_main_key, redis_map_key, nowTime, less, factor);
			}else {
				clearMapRedis(redis_main_key, redis_map_key, MoreOrLessEnum.LESS.getKey());
			}
		}
		return null;
	}
	
	/**
	 * Delays an alarm until a breach has lasted a set time. The hash field holds JSON that maps a
	 * direction key to the epoch-millisecond times of breaches seen so far. A rule with no
	 * duration (null or 0) fires at once. Otherwise the first breach starts a timer and later
	 * breaches append to it. The alarm fires once the earliest time is older than the duration.
	 * Example: with duration 300 (seconds, the rule unit) and a first breach at 1000000 ms, a check at 1250000 only
	 * appends, while a check at 1300001 fires. Every path that keeps timing adds the field to
	 * now_key, so the caller keeps it through cleanup.
	 */
	private AnsAlarmDto judgeRedis(List<String> now_key, String redis_main_key, String redis_map_key, Date nowTime, AlarmRuleSummaryDto alarmRule, FactorAlarmRuleDto factor) {
		// Instant rules fire at once and also drop any stored times for their direction.
		if(null == alarmRule.getTimeDuration() || 0 == alarmRule.getTimeDuration()) {
			clearMapRedis(redis_main_key, redis_map_key, alarmRule.getMoreOrLess());
			return initAlarm(nowTime, alarmRule, factor);
		}
		String json = mapOps(redis_main_key).get(redis_map_key);
		// No field yet: the first breach starts the timer.
		if(StringUtils.isEmpty(json)) {
			addMapRedis(redis_main_key, redis_map_key, nowTime, alarmRule.getMoreOrLess());
			now_key.add(redis_map_key);
			return null;
		}
		Map<String, List<Long>> redis_alarm = JSON.parseObject(json, Map.class);
		List<Long> times = redis_alarm.get(alarmRule.getMoreOrLess());
		// The field exists but holds no times for this direction, for instance after clearMapRedis
		// left it empty. addMapRedis replaces the whole field, so times stored under the other
		// direction are dropped.
		if(CollectionUtils.isEmpty(times)) {
			addMapRedis(redis_main_key, redis_map_key, nowTime, alarmRule.getMoreOrLess());
			now_key.add(redis_map_key);
			return null;
		}else {
			// Sorting puts the earliest breach first. The test is strict, so with duration 300 and
			// a first breach at 1000000 ms, a check at 1300000 gives 300000, which is not greater
			// than 300000, and only appends.
			Collections.sort(times);
			if(nowTime.getTime() - times.get(0) > alarmRule.getTimeDuration() * 1000L) {
				clearMapRedis(redis_main_key, redis_map_key, alarmRule.getMoreOrLess());
				return initAlarm(nowTime, alarmRule, factor);
			}
		}
		// The new time joins the old ones; only the earliest matters, so the list grows each run
		// until the alarm fires or the timer is cleared.
		times.add(nowTime.getTime());
		redis_alarm.put(alarmRule.getMoreOrLess(), times);
		mapOps(redis_main_key).put(redis_map_key, JSON.toJSONString(redis_alarm));
		now_key.add(redis_map_key);
		return null;
	}

	/**
	 * Code and tenant come from the rule and the source is the factor code; the time is the run's
	 * nowTime in epoch milliseconds, not the data's own timestamp.
	 */
	private AnsAlarmDto initAlarm(Date nowTime, AlarmRuleRtDto alarmRule, FactorAlarmRuleDto factor) {
		AnsAlarmDto alarm = new AnsAlarmDto();
		alarm.setAlarmCode(alarmRule.getCode());
		alarm.setAlarmSource(factor.getCode());
		alarm.setTenantId(alarmRule.getTenantId());
		alarm.setOccurrenceTime(nowTime.getTime());
		alarm.setParam(null);
		return alarm;
	}
	//向redis中添加数据
	private void addMapRedis(String redis_main_key, String redis_map_key, Date nowTime, String moreOrLess) {
		// Writes a fresh field holding only this direction, mapped to a one-element list with
		// nowTime in milliseconds.
		Map<String, List<Long>> redis_alarm = Maps.<String, List<Long>>newHashMap();
		redis_alarm.put(moreOrLess, Lists.newArrayList(nowTime.getTime()));
		mapOps(redis_main_key).put(redis_map_key, JSON.toJSONString(redis_alarm));
	}
	//清除相关规则信息
	private void clearMapRedis(String redis_main_key, String redis_map_key, String key) {
		// Removes one direction's times but keeps the field, possibly as an empty JSON object; an
		// absent field stays absent.
		String json = mapOps(redis_main_key).get(redis_map_key);
		if(StringUtils.isEmpty(json)) {
			return;
		}
		Map<String, List<Long>> redis_alarm = JSON.parseObject(json, Map.class);
		redis_alarm.remove(key);
		mapOps(redis_main_key).put(redis_map_key, JSON.toJSONString(redis_alarm));
	}
	//-----------------------------end----------------------------------
	private List<FactorAlarmRuleDto> getFactorAlarmRuleList(String key) {
		// Reads the JSON string written by the cache methods and parses it back into rule DTOs; a
		// missing key gives an empty list.
		List<FactorAlarmRuleDto> list = Lists.<FactorAlarmRuleDto>newArrayList();
		Object cache_obj = valueOps(key).get();
		if(null == cache_obj) {
			return list;
		}
		return JSON.parseArray((String) cache_obj, FactorAlarmRuleDto.class);
	}
	
	/**
	 * Bound hash operations on the timer hash; field names and values are strings, the values
	 * being JSON.
	 */
	private BoundHashOperations<String, String, String> mapOps(String key) {
        return redisTemplate.boundHashOps(key);
    }
	
	/**
	 * Bound value operations for the cached rule lists, whose values are JSON strings.
	 */
	private BoundValueOperations<String, Object> valueOps(String key) {
        return redisTemplate.boundValueOps(key);
    }

}
