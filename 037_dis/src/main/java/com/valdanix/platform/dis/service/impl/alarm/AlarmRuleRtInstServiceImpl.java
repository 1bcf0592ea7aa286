/*
 * Stores alarm rule instance records, retires them through the entity's initDel hook and a save
 * rather than a delete call, and reads them back as DTOs that carry display names. Every read
 * except the id lookup in update goes through a JPA Specification that adds isDeleted = false, so
 * flagged rows do not appear in finds, pages and lists. Writes copy DTO fields onto the entity and
 * call its initSave, initUpdate or initDel hook before saving through the DAO. Reads copy entity
 * fields into DTOs and fill in the rule, factor, factor type, device type and compute names by
 * asking the matching services. Lists are looked up in batches, and a single record makes one call
 * per reference.
 */
package com.valdanix.platform.dis.service.impl.alarm;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IAlarmRuleRtInstDao;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtInstDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleRtInstFilterDto;
import com.valdanix.platform.dis.enums.AlarmScopeEnum;
import com.valdanix.platform.dis.model.alarm.AlarmRuleRtInst;
import com.valdanix.platform.dis.service.IDeviceTypeService;
import com.valdanix.platform.dis.service.IFactorService;
import com.valdanix.platform.dis.service.IFactorTypeComputeService;
import com.valdanix.platform.dis.service.IFactorTypeService;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleRtInstService;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleRtService;
import com.valdanix.platform.dis.util.DisCommonUtil;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Class-level transactions wrap each public method, and the read methods narrow this with
 * readOnly. Spring rolls back on RuntimeException by default, so an exception that propagates out
 * of a method undoes every write made in that call.
 */
@Service
@Transactional
public class AlarmRuleRtInstServiceImpl implements IAlarmRuleRtInstService{

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Persists entities and runs the Specification queries built in this class.
	 */
	@Autowired
	private IAlarmRuleRtInstDao alarmRuleRtInstDao;
	
	/**
	 * This service and the ones below are only used to turn stored reference ids into names for
	 * the returned DTOs.
	 */
	@Autowired
	private IAlarmRuleRtService alarmRuleRtService;
	@Autowired
	private IFactorTypeService factorTypeService;
	@Autowired
	private IFactorTypeComputeService factorTypeComputeService;
	@Autowired
	private IDeviceTypeService deviceTypeService;
	@Autowired
	private IFactorService factorService;
	
	@Override
	public Long save(AlarmRuleRtInstDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkVaild(dto);
		
		AlarmRuleRtInst entity = new AlarmRuleRtInst();
		BeanUtils.copyProperties(dto, entity);
		// initSave runs after copyProperties, so whatever it sets on the new entity is not
		// overwritten by the copied DTO values.
		entity.initSave();
		alarmRuleRtInstDao.save(entity);
		
		return entity.getId();
	}


	@Override
	public void update(AlarmRuleRtInstDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkUpdateVaild(dto);
		
		// findById does not filter on isDeleted, so unlike getById it can find and update a record
		// that is already flagged deleted.
		AlarmRuleRtInst entity = alarmRuleRtInstDao.findById(dto.getId()).orElse(null);
		if(null == entity) {
			String errorMsg = "未找到数据,id:" + dto.getId();
			logger.error(errorMsg);
			throw new RuntimeException(errorMsg);
		}
		entity.updateCopy(dto);
        // The six reference fields are set straight from the DTO after updateCopy, so a null in
        // the DTO clears the stored value. ruleId and scope were already checked to be non-null,
        // so only the other four can be cleared this way.
        entity.setRuleId(dto.getRuleId());
        entity.setScope(dto.getScope());
        entity.setFactorId(dto.getFactorId());
        entity.setFactorTypeId(dto.getFactorTypeId());
        entity.setDeviceTypeId(dto.getDeviceTypeId());
        entity.setFactorTypeComputeId(dto.getFactorTypeComputeId());
		// initUpdate runs after every field copy and before the save, so its changes are the last
		// to land on the entity.
		entity.initUpdate();
		alarmRuleRtInstDao.save(entity);
	}

	@Override
	public void delete(AlarmRuleRtInstDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkIdVaild(dto);
		delete(dto.getId());
	}

	@Override
	public void delete(Long id) {
		AlarmRuleRtInst entity = getById(id);
		if(null == entity) {
			logger.error("未找到数据,id:" + id);
			return;
		}
		
		// The row is saved back with its initDel state rather than removed, and the isDeleted
		// filter used by reads then leaves it out.
		entity.initDel();
		alarmRuleRtInstDao.save(entity);
		
	}

	@Override
	public void deleteByIds(List<Long> ids) {
		List<AlarmRuleRtInst> list = getByIds(ids);
		if(CollectionUtils.isEmpty(list)) {
			return;
		}
		for (AlarmRuleRtInst entity : list) {
			entity.initDel();
			alarmRuleRtInstDao.save(entity);
			
		}
	}	
    @Transactional(readOnly = true)
	public List<AlarmRuleRtInstDto> findByIds(List<Long> ids) {
		List<AlarmRuleRtInst> list = getByIds(ids);
		return getFormatDtoList(list);
	}

	@Transactional(readOnly = true)
	public AlarmRuleRtInstDto findOne(Long id){
		if(StringUtils.isEmpty(id)) {
			throw new RuntimeException("id为空");
		}
		AlarmRuleRtInst entity = getById(id);
		if(null == entity) {
			return null;
		}
		AlarmRuleRtInstDto dto = new AlarmRuleRtInstDto();
		BeanUtils.copyProperties(entity, dto);	
		dto.setScopeName(AlarmScopeEnum.getValue(dto.getScope()));
		//规则
		if(null != dto.getRuleId()) {
			AlarmRuleRtDto alarmRuleRt = alarmRuleRtService.findOne(dto.getRuleId());
			if(null != alarmRuleRt) {
				dto.setRuleName(alarmRuleRt.getName());
			}
		}
		if(null != dto.getFactorId()) {
			FactorDto factor = factorService.findOne(dto.getFactorId());
			if(null != factor) {
				dto.setFactorName(factor.getName());
			}
		}
		
		if(null != dto.getFactorTypeId()) {
			FactorTypeDto factorType = factorTypeService.findOne(dto.getFactorTypeId());
			if(null != factorType) {
				dto.setFactorTypeName(factorType.getName());
			}
		}
		if(null != dto.getDeviceTypeId()) {
			DeviceTypeDto deviceType = deviceTypeService.findOne(dto.getDeviceTypeId());
			if(null != deviceType) {
				dto.setDeviceTypeName(deviceType.getName());
			}
		}
		if(null != dto.getFactorTypeComputeId()) {
			FactorTypeComputeDto factorTypeCompute = factorTypeComputeService.findOne(dto.getFactorTypeComputeId());
			if(null != factorTypeCompute) {
				dto.setFactorTypeComputeName(factorTypeCompute.getName());
			}
		}
		return dto;
	}

	@Transactional(readOnly = true)
	@Override
	public Object findPage(final AlarmRuleRtInstFilterDto filter, int page, int rows) {

		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "updateTime");
		PageRequest pageRequest = PageRequest.of(page, rows, sort);
		BasePageResultDto returnValue = new BasePageResultDto();
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);
		Page<AlarmRuleRtInst> pageResult = alarmRuleRtInstDao.findAll(querySpecifi, pageRequest);
		// The preset result with total 0 is returned whenever the requested page has no content,
		// including a page past the last one. Total therefore carries the match count only when
		// rows are present.
		if(CollectionUtils.isEmpty(pageResult.getContent())) {
			return returnValue;
		}
		List<AlarmRuleRtInstDto> list = getFormatDtoList(pageResult.getContent());
		returnValue.setRows(list);
		returnValue.setTotal(pageResult.getTotalElements());
		return returnValue;
	}

	@Transactional(readOnly = true)
	@Override
	public List<AlarmRuleRtInstDto> findList(AlarmRuleRtInstFilterDto filter) {
		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		List<AlarmRuleRtInst> list = alarmRuleRtInstDao.findAll(querySpecifi, sort);
		List<AlarmRuleRtInstDto> returnValue = Lists.newArrayList();
		if(CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		
		return getFormatDtoList(list);
	}

	
	/**
	 * Batches the name lookups. It first gathers each kind of reference id once, then makes at
	 * most one findByIds call per kind, then fills names from the resulting maps. For example,
	 * three entities with ruleIds 5, 5 and 7 give ruleIds [5, 7] and one rule lookup, where
	 * findOne would make three.
	 */
	private List<AlarmRuleRtInstDto> getFormatDtoList(List<AlarmRuleRtInst> entities) {
		List<AlarmRuleRtInstDto> list = Lists.newArrayList();
		
		if(CollectionUtils.isEmpty(entities)) {
			return list;
		}
		Map<Long,String> ruleNameMap = Maps.newHashMap();
		Map<Long,String> factorTypeNameMap = Maps.newHashMap();
		Map<Long,String> factorNameMap = Maps.newHashMap();
		Map<Long,String> deviceTypeNameMap = Maps.newHashMap();
		Map<Long,String> factorTypeComputeNameMap = Maps.newHashMap();
		List<Long> ruleIds = Lists.newArrayList();
		List<Long> factorTypeIds = Lists.newArrayList();
		List<Long> factorIds = Lists.newArrayList();
		List<Long> deviceTypeIds = Lists.newArrayList();
		List<Long> factorTypeComputeIds = Lists.newArrayList();

		// The contains checks keep each id list free of duplicates and nulls. Each check scans its
		// list, so the work grows with entity count times distinct ids.
		for (AlarmRuleRtInst entity : entities) {
			if(null != entity.getRuleId() && !ruleIds.contains(entity.getRuleId())) {
				ruleIds.add(entity.getRuleId());
			}
			if(null != entity.getFactorTypeId() && !factorTypeIds.contains(entity.getFactorTypeId())) {
				factorTypeIds.add(entity.getFactorTypeId());
			}
			if(null != entity.getFactorId() && !factorIds.contains(entity.getFactorId())) {
				factorIds.add(entity.getFactorId());
			}
			if(null != entity.getDeviceTypeId() && !deviceTypeIds.contains(entity.getDeviceTypeId())) {
				deviceTypeIds.add(entity.getDeviceTypeId());
			}
			if(null != entity.getFactorTypeComputeId() && !factorTypeComputeIds.contains(entity.getFactorTypeComputeId())) {
				factorTypeComputeIds.add(entity.getFactorTypeComputeId());
			}
		}
		if(!CollectionUtils.isEmpty(ruleIds)) {
			List<AlarmRuleRtDto> values = alarmRuleRtService.findByIds(ruleIds);
			for (AlarmRuleRtDto entity : values) {
				ruleNameMap.put(entity.getId(), entity.getName());
			}
		}
		if(!CollectionUtils.isEmpty(factorIds)) {
			List<FactorDto> values = factorService.findByIds(factorIds);
			for (FactorDto entity : values) {
				factorNameMap.put(entity.getId(), entity.getName());
			}
		}
		if(!CollectionUtils.isEmpty(factorTypeIds)) {
			List<FactorTypeDto> values = factorTypeService.findByIds(factorTypeIds);
			for (FactorTypeDto entity : values) {
				factorTypeNameMap.put(entity.getId(), entity.getName());
			}
		}
		if(!CollectionUtils.isEmpty(deviceTypeIds)) {
			List<DeviceTypeDto> values = deviceTypeService.findByIds(deviceTypeIds);
			for (DeviceTypeDto entity : values) {
				deviceTypeNameMap.put(entity.getId(), entity.getName());
			}
		}
		if(!CollectionUtils.isEmpty(factorTypeComputeIds)) {
			List<FactorTypeComputeDto> values = factorTypeComputeService.findByIds(factorTypeComputeIds);
			for (FactorTypeComputeDto entity : values) {
				factorTypeComputeNameMap.put(entity.getId(), entity.getName());
			}
		}
		AlarmRuleRtInstDto dto  = null;
		for (AlarmRuleRtInst entity : entities) {
			dto = new AlarmRuleRtInstDto();
			BeanUtils.copyProperties(entity, dto);	
			dto.setScopeName(AlarmScopeEnum.getValue(dto.getScope()));
			// An id missing from its map, for example one the service did not return, leaves that
			// name null instead of failing.
			if(null != dto.getRuleId() && ruleNameMap.containsKey(dto.getRuleId())) {
				dto.setRuleName(ruleNameMap.get(dto.getRuleId()));
			}
			if(null != dto.getFactorId() && factorNameMap.containsKey(dto.getFactorId())) {
				dto.setFactorName(factorNameMap.get(dto.getFactorId()));
			}
			if(null != dto.getFactorTypeId() && factorTypeNameMap.containsKey(dto.getFactorTypeId())) {
				dto.setFactorTypeName(factorTypeNameMap.get(dto.getFactorTypeId()));
			}
			if(null != dto.getDeviceTypeId() && deviceTypeNameMap.containsKey(dto.getDeviceTypeId())) {
				dto.setDeviceTypeName(deviceTypeNameMap.get(dto.getDeviceTypeId()));
			}
			if(null != dto.getFactorTypeComputeId() && factorTypeComputeNameMap.containsKey(dto.getFactorTypeComputeId())) {
				dto.setFactorTypeComputeName(factorTypeComputeNameMap.get(dto.getFactorTypeComputeId()));
			}
			list.add(dto);
		}
		return list;
	}	
	
	@SuppressWarnings("rawtypes")
	private Specification getSpecification(final AlarmRuleRtInstFilterDto filter) {

		return new Specification<AlarmRuleRtInst>() {

			@Override
			public Predicate toPredicate(Root<AlarmRuleRtInst> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {

				List<Predicate> predicates = Lists.newArrayList();		
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				if(null != filter) {
					// LIKE values are used as given, with no wildcards added, so a caller who
					// wants a partial match must supply them. For example, code_LIKE "AB%" matches
					// codes starting with AB, while "AB" matches only AB itself.
					if(!StringUtils.isEmpty(filter.getCode_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
					}
					if(!StringUtils.isEmpty(filter.getName_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
					}
					// scope is tested with StringUtils.isEmpty, so an empty string is skipped just
					// like null. The id filters below skip only null.
					if(!StringUtils.isEmpty(filter.getScope_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("scope"), filter.getScope_EQ()));
					}
					if(null != filter.getRuleId_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("ruleId"), filter.getRuleId_EQ()));
					}
					if(null != filter.getFactorId_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("factorId"), filter.getFactorId_EQ()));
					}
					if(null != filter.getFactorTypeId_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("factorTypeId"), filter.getFactorTypeId_EQ()));
					}
					if(null != filter.getDeviceTypeId_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("deviceTypeId"), filter.getDeviceTypeId_EQ()));
					}
					if(null != filter.getFactorTypeComputeId_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("factorTypeComputeId"), filter.getFactorTypeComputeId_EQ()));
					}					

				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

	}

	@Transactional(readOnly = true)
	@Override
	public Boolean isExist(String code, Long id) {
		if (StringUtils.isEmpty(code)){
			throw new RuntimeException("code为空");
		}
		Specification querySpecifi = new Specification<AlarmRuleRtInst>() {
			@Override
			public Predicate toPredicate(Root<AlarmRuleRtInst> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();		

				predicates.add(criteriaBuilder.equal(root.get("code"), code));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				if (!StringUtils.isEmpty(id)) {
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		// All matching rows are fetched, and only whether the list is empty decides the answer.
		List<AlarmRuleRtInst> list = alarmRuleRtInstDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			return false;
		}
		return true;
	}

	/**
	 * For a Long id, StringUtils.isEmpty is true only for null, so zero or negative ids pass.
	 */
	private void checkIdVaild(AlarmRuleRtInstDto dto) {
		if(StringUtils.isEmpty(dto.getId())) {
			String errorMsg = "id为空";
			logger.error(errorMsg);
			throw new RuntimeException(errorMsg);
		}
	}
	/**
	 * Update needs an id as well as the fields save requires, and the id is checked first.
	 */
	private void checkUpdateVaild(AlarmRuleRtInstDto dto) {
		checkIdVaild(dto);
		checkVaild(dto);
	}
	/**
	 * ruleId and scope are the only required fields. Checking stops at the first missing one,
	 * which is logged and thrown as a RuntimeException.
	 */
	private void checkVaild(AlarmRuleRtInstDto dto) {
		String errorMsg = null;
		if(StringUtils.isEmpty(dto.getRuleId())) {
			errorMsg = "报警规则为空";
			logger.error(errorMsg);
			throw new RuntimeException(errorMsg);
		}
		if(StringUtils.isEmpty(dto.getScope())) {
			errorMsg = "作用域为空";
			logger.error(errorMsg);
			throw new RuntimeException(errorMsg);
		}
	}

	/**
	 * Logs and returns null for a null id, a missing row or a deleted one, so callers must check
	 * for null. If the query matches several rows, only the first is used.
	 */
	private AlarmRuleRtInst getById(Long id) {
		if(StringUtils.isEmpty(id)){
			logger.error("id为空");
			return null;
		}
		Specification querySpecifi = new Specification<AlarmRuleRtInst>() {
			@Override
			public Predicate toPredicate(Root<AlarmRuleRtInst> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();		
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				predicates.add(criteriaBuilder.equal(root.get("id"), id));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		List<AlarmRuleRtInst> list = alarmRuleRtInstDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			logger.error("未找到数据,id:" + id);
			return null;
		}
		return list.get(0);
	}
	/**
	 * Builds id IN (the ids left after DisCommonUtil.getCleanIds) combined with isDeleted = false,
	 * so [3, 8] becomes id IN (3, 8). If no ids remain, it returns an empty list without querying.
	 */
	private List<AlarmRuleRtInst> getByIds(List<Long> ids) {
		final List<AlarmRuleRtInst> returnValue = Lists.newArrayList();
		final List<Long> cleanIds = DisCommonUtil.getCleanIds(ids);
		if(CollectionUtils.isEmpty(cleanIds)){
			return returnValue;
		}
		Specification querySpecifi = new Specification<AlarmRuleRtInst>() {
			@Override
			public Predicate toPredicate(Root<AlarmRuleRtInst> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();		
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : cleanIds) {
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		return alarmRuleRtInstDao.findAll(querySpecifi);	
	}
}
