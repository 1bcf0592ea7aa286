/*
 * Spring service that stores, edits, soft-deletes and queries alarm rule summary instance records,
 * each tying a rule id and a scope to optional factor, factor type, device type and factor type
 * compute ids. Writes validate the incoming DTO, copy it onto an entity, stamp it through the
 * entity's initSave, initUpdate or initDel hook, and save it through the DAO. Reads build JPA
 * Specifications that always require isDeleted to be false, so soft-deleted rows never appear.
 * Query results go through getFormatDtoList, which batches the name lookups against the five
 * related services before building DTOs.
 */
package com.valdanix.platform.dis.service.impl.alarm;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IAlarmRuleSummaryInstDao;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryInstDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleSummaryInstFilterDto;
import com.valdanix.platform.dis.enums.AlarmScopeEnum;
import com.valdanix.platform.dis.model.alarm.AlarmRuleSummaryInst;
import com.valdanix.platform.dis.service.IDeviceTypeService;
import com.valdanix.platform.dis.service.IFactorService;
import com.valdanix.platform.dis.service.IFactorTypeComputeService;
import com.valdanix.platform.dis.service.IFactorTypeService;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleSummaryInstService;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleSummaryService;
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

@Service
@Transactional
public class AlarmRuleSummaryInstServiceImpl implements IAlarmRuleSummaryInstService {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private IAlarmRuleSummaryInstDao alarmRuleSummaryInstDao;
	/**
	 * The five services below are used only to turn stored reference ids into display names, in
	 * findOne and getFormatDtoList.
	 */
	@Autowired
	private IAlarmRuleSummaryService alarmRuleSummaryService;
	@Autowired
	private IFactorTypeService factorTypeService;
	@Autowired
	private IFactorTypeComputeService factorTypeComputeService;
	@Autowired
	private IDeviceTypeService deviceTypeService;
	@Autowired
	private IFactorService factorService;
	

	/**
	 * A null ruleId or scope is rejected by checkVaild before anything is copied. The id returned
	 * is read back from the entity instance passed to save, not from save's return value.
	 */
	@Override
	public Long save(AlarmRuleSummaryInstDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkVaild(dto);
		AlarmRuleSummaryInst entity=new AlarmRuleSummaryInst();
		BeanUtils.copyProperties(dto, entity);
		entity.initSave();
		alarmRuleSummaryInstDao.save(entity);
		return entity.getId();
	}

	/**
	 * checkUpdateVaild requires id, ruleId and scope. A missing or soft-deleted row throws here,
	 * whereas delete only logs.
	 */
	@Override
	public void update(AlarmRuleSummaryInstDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkUpdateVaild(dto);
		// Only live rows are read here, through getById, so soft-deleted rows are not updated.
		AlarmRuleSummaryInst entity = getById(dto.getId());
		if (null == entity) {
			throw new RuntimeException("未找到数据,id:" + dto.getId());
		}
		// The six reference fields are then set explicitly from the DTO. A null factor, factor
		// type, device type or compute id in the request therefore clears the stored value.
		entity.updateCopy(dto);
		entity.setRuleId(dto.getRuleId());
		entity.setScope(dto.getScope());
		entity.setFactorId(dto.getFactorId());
		entity.setFactorTypeId(dto.getFactorTypeId());
		entity.setDeviceTypeId(dto.getDeviceTypeId());
		entity.setFactorTypeComputeId(dto.getFactorTypeComputeId());
		entity.initUpdate();
		alarmRuleSummaryInstDao.save(entity);
	}

	/**
	 * A null id throws here before the lookup, while delete(Long) tolerates it.
	 */
	@Override
	public void delete(AlarmRuleSummaryInstDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkIdVaild(dto);
		delete(dto.getId());
	}

	/**
	 * Soft delete: the row is marked through initDel and saved again, not removed. An unknown,
	 * null or already deleted id is only logged, so repeated calls are harmless no-ops.
	 */
	@Override
	public void delete(Long id) {
		AlarmRuleSummaryInst entity = getById(id);
		if (null == entity) {
			logger.error("未找到数据,id:" + id);
			return;
		}
		entity.initDel();
		alarmRuleSummaryInstDao.save(entity);
	}
	/**
	 * Ids with no live row are skipped silently. Each matching row is marked and saved one at a
	 * time within the same transaction.
	 */
	@Override
	public void deleteByIds(List<Long> ids) {
		List<AlarmRuleSummaryInst> list = getByIds(ids);
		if(CollectionUtils.isEmpty(list)){
			return;
		}
		for(AlarmRuleSummaryInst entity:list){
			entity.initDel();
			alarmRuleSummaryInstDao.save(entity);
		}
	}
	/**
	 * Returns DTOs only for live rows, in the order the query returns them, not the order of ids.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<AlarmRuleSummaryInstDto> findByIds(List<Long> ids) {
		List<AlarmRuleSummaryInst> list = getByIds(ids);
		return getFormatDtoList(list);
	}

	/**
	 * For a Long, StringUtils.isEmpty is true only when it is null, so only a null id throws. A
	 * missing row yields null rather than an exception.
	 */
	@Override
	@Transactional(readOnly = true)
	public AlarmRuleSummaryInstDto findOne(Long id) {
		if(StringUtils.isEmpty(id)){
			throw new RuntimeException("id为空");
		}
		AlarmRuleSummaryInst entity = getById(id);
		if(null==entity){
			return null;
		}
		AlarmRuleSummaryInstDto dto=new AlarmRuleSummaryInstDto();
		BeanUtils.copyProperties(entity, dto);
		dto.setScopeName(AlarmScopeEnum.getValue(dto.getScope()));
		
		// Unlike the list path, each non-null reference id costs one findOne call. A name stays
		// unset when its lookup returns null.
		if(null!=dto.getRuleId()){
			AlarmRuleSummaryDto AlarmRuleSummary = alarmRuleSummaryService.findOne(dto.getRuleId());
			if(null!=AlarmRuleSummary){
				dto.setRuleName(AlarmRuleSummary.getName());
			}
		}
		if(null!=dto.getFactorId()){
			FactorDto factor =factorService.findOne(dto.getFactorId());
			if(null!=factor){
				dto.setFactorName(factor.getName());
			}
		}
		if(null!=dto.getFactorTypeId()){
			FactorTypeDto factorType = factorTypeService.findOne(dto.getFactorTypeId());
			if(null!=factorType){
				dto.setFactorTypeName(factorType.getName());
			}
		}
		if(null!=dto.getDeviceTypeId()){
			DeviceTypeDto deviceType = deviceTypeService.findOne(dto.getDeviceTypeId());
			if(null!=deviceType){
				dto.setDeviceTypeName(deviceType.getName());
			}
		}
		if(null!=dto.getFactorTypeComputeId()){
			FactorTypeComputeDto factorTypeCompute = factorTypeComputeService.findOne(dto.getFactorTypeComputeId());
			if(null!=factorTypeCompute){
				dto.setFactorTypeComputeName(factorTypeCompute.getName());
			}
		}
	
		return dto;
	}

	/**
	 * The page index goes straight to PageRequest.of, which is zero-based, and the rows come
	 * newest updateTime first. When the returned page has no content, total stays 0 even if
	 * matches exist. For example, 25 matches with rows=10 and page=3 start at offset 30, so the
	 * result has no rows and total 0.
	 */
	@Override
	@Transactional(readOnly = true)
	public Object findPage(AlarmRuleSummaryInstFilterDto filter, int page, int rows) {
		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "updateTime");
		PageRequest pageRequest = PageRequest.of(page, rows, sort);
		BasePageResultDto returnValue = new BasePageResultDto();
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);

		Page<AlarmRuleSummaryInst> page_result = this.alarmRuleSummaryInstDao.findAll(querySpecifi, pageRequest);
		if (CollectionUtils.isEmpty(page_result.getContent())) {
			return returnValue;
		}
		List<AlarmRuleSummaryInstDto> list = getFormatDtoList(page_result.getContent());
		returnValue.setRows(list);
		returnValue.setTotal(page_result.getTotalElements());
		return returnValue;
	}

	/**
	 * Unpaged list of all live matches, sorted by orderIndex descending rather than by update
	 * time.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<AlarmRuleSummaryInstDto> findList(AlarmRuleSummaryInstFilterDto filter) {
		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		List<AlarmRuleSummaryInst> list = this.alarmRuleSummaryInstDao.findAll(querySpecifi, sort);
		List<AlarmRuleSummaryInstDto> returnValue = Lists.newArrayList();
		if (CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		return getFormatDtoList(list);
	}

	/**
	 * Converts entities to DTOs with names filled in, using one findByIds call per kind of
	 * reference instead of one call per row. An empty or null input returns an empty list without
	 * calling any service.
	 */
	private List<AlarmRuleSummaryInstDto> getFormatDtoList(List<AlarmRuleSummaryInst> data_list) {
		List<AlarmRuleSummaryInstDto> list = Lists.newArrayList();
		if(CollectionUtils.isEmpty(data_list)){
			return list;
		}
		Map<Long,String> map_Rule = Maps.newHashMap();
		Map<Long,String> map_FactorType = Maps.newHashMap();
		Map<Long,String> map_Factor = Maps.newHashMap();
		Map<Long,String> map_DeviceType = Maps.newHashMap();
		Map<Long,String> map_FactorTypeCompute = Maps.newHashMap();

		List<Long> list_Rule = Lists.newArrayList();
		List<Long> list_FactorType = Lists.newArrayList();
		List<Long> list_Factor = Lists.newArrayList();
		List<Long> list_DeviceType = Lists.newArrayList();
		List<Long> list_FactorTypeCompute = Lists.newArrayList();
		
		// Collects the distinct non-null ids of each kind. For example, rows with ruleIds 5, 5 and
		// 7 give list_Rule [5, 7], so rule 5 is fetched once. List.contains makes each check
		// linear in the ids gathered so far.
		for (AlarmRuleSummaryInst entity : data_list) {
			if(null!=entity.getRuleId()&&!list_Rule.contains(entity.getRuleId())){
				list_Rule.add(entity.getRuleId());
			}
			if(null!=entity.getFactorTypeId()&&!list_FactorType.contains(entity.getFactorTypeId())){
				list_FactorType.add(entity.getFactorTypeId());
			}
			if(null!=entity.getFactorId()&&!list_Factor.contains(entity.getFactorId())){
				list_Factor.add(entity.getFactorId());
			}
			if(null!=entity.getDeviceTypeId()&&!list_DeviceType.contains(entity.getDeviceTypeId())){
				list_DeviceType.add(entity.getDeviceTypeId());
			}
			if(null!=entity.getFactorTypeComputeId()&&!list_FactorTypeCompute.contains(entity.getFactorTypeComputeId())){
				list_FactorTypeCompute.add(entity.getFactorTypeComputeId());
			}
		}
		
		// Each lookup runs only when at least one id of that kind exists. An id the service does
		// not return simply has no map entry.
		if(!CollectionUtils.isEmpty(list_Rule)){
			List<AlarmRuleSummaryDto> list_value = this.alarmRuleSummaryService.findByIds(list_Rule);
			for(AlarmRuleSummaryDto entity:list_value){
				map_Rule.put(entity.getId(), entity.getName());
			}
		}
		if(!CollectionUtils.isEmpty(list_Factor)){
			List<FactorDto> list_value = this.factorService.findByIds(list_Factor);
			for(FactorDto entity:list_value){
				map_Factor.put(entity.getId(), entity.getName());
			}
		}
		if(!CollectionUtils.isEmpty(list_FactorType)){
			List<FactorTypeDto> list_value = this.factorTypeService.findByIds(list_FactorType);
			for(FactorTypeDto entity:list_value){
				map_FactorType.put(entity.getId(), entity.getName());
			}
		}
		if(!CollectionUtils.isEmpty(list_DeviceType)){
			List<DeviceTypeDto> list_value = this.deviceTypeService.findByIds(list_DeviceType);
			for(DeviceTypeDto entity:list_value){
				map_DeviceType.put(entity.getId(), entity.getName());
			}
		}
		if(!CollectionUtils.isEmpty(list_FactorTypeCompute)){
			List<FactorTypeComputeDto> list_value = this.factorTypeComputeService.findByIds(list_FactorTypeCompute);
			for(FactorTypeComputeDto entity:list_value){
				map_FactorTypeCompute.put(entity.getId(), entity.getName());
			}
		}
		
		// Builds one DTO per entity, in input order, so the output has the same size and order as
		// data_list. The name fields of ids absent from the maps are left unset.
		AlarmRuleSummaryInstDto dto = null;
		for (AlarmRuleSummaryInst entity : data_list) {
			dto = new AlarmRuleSummaryInstDto();
			BeanUtils.copyProperties(entity, dto);
			dto.setScopeName(AlarmScopeEnum.getValue(dto.getScope()));
			if(null!=dto.getRuleId()&&map_Rule.containsKey(dto.getRuleId())){
				dto.setRuleName(map_Rule.get(dto.getRuleId()));
			}
			if(null!=dto.getFactorId()&&map_Factor.containsKey(dto.getFactorId())){
				dto.setFactorName(map_Factor.get(dto.getFactorId()));
			}
			if(null!=dto.getFactorTypeId()&&map_FactorType.containsKey(dto.getFactorTypeId())){
				dto.setFactorTypeName(map_FactorType.get(dto.getFactorTypeId()));
			}
			if(null!=dto.getDeviceTypeId()&&map_DeviceType.containsKey(dto.getDeviceTypeId())){
				dto.setDeviceTypeName(map_DeviceType.get(dto.getDeviceTypeId()));
			}
			if(null!=dto.getFactorTypeComputeId()&&map_FactorTypeCompute.containsKey(dto.getFactorTypeComputeId())){
				dto.setFactorTypeComputeName(map_FactorTypeCompute.get(dto.getFactorTypeComputeId()));
			}
			list.add(dto);
		}
		return list;
	}
	
	/**
	 * The isDeleted = false predicate is always added, so a null filter yields every live row.
	 * Each filter field adds a condition only when it is non-null or non-empty, and the conditions
	 * are combined with AND.
	 */
	private Specification getSpecification(final AlarmRuleSummaryInstFilterDto filter){
		
		Specification querySpecifi = new Specification<AlarmRuleSummaryInst>() {
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummaryInst> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {

				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				if(null!=filter){
					// The LIKE value is used as given, so callers must supply the wildcards. A
					// value of "abc" matches only the exact code, while "%abc%" matches any code
					// containing it.
					if(!StringUtils.isEmpty(filter.getCode_LIKE())){
						predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
					}
					if(!StringUtils.isEmpty(filter.getName_LIKE())){
						predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
					}
				
					if(!StringUtils.isEmpty(filter.getScope_EQ())){
						predicates.add(criteriaBuilder.equal(root.get("scope"), filter.getScope_EQ()));
					}
					
					if(null!=filter.getRuleId_EQ()){
						predicates.add(criteriaBuilder.equal(root.get("ruleId"), filter.getRuleId_EQ()));
					}
					if(null!=filter.getFactorId_EQ()){
						predicates.add(criteriaBuilder.equal(root.get("factorId"), filter.getFactorId_EQ()));
					}
					if(null!=filter.getFactorTypeId_EQ()){
						predicates.add(criteriaBuilder.equal(root.get("factorTypeId"), filter.getFactorTypeId_EQ()));
					}
					if(null!=filter.getDeviceTypeId_EQ()){
						predicates.add(criteriaBuilder.equal(root.get("deviceTypeId"), filter.getDeviceTypeId_EQ()));
					}
					if(null!=filter.getFactorTypeComputeId_EQ()){
						predicates.add(criteriaBuilder.equal(root.get("factorTypeComputeId"), filter.getFactorTypeComputeId_EQ()));
					}
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return querySpecifi;
	}

	/**
	 * Checks whether a live row already uses the code, ignoring the row whose id is passed in, as
	 * when editing. For example, if code "A" exists only on id 3, isExist("A", 3) is false and
	 * isExist("A", null) is true. An empty code throws.
	 */
	@Override
	@Transactional(readOnly = true)
	public Boolean isExist(String code, Long id) {
		if (StringUtils.isEmpty(code)) {
			throw new RuntimeException("code为空");
		}
		Specification querySpecifi = new Specification<AlarmRuleSummaryInst>() {
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummaryInst> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("code"), code));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				if (!StringUtils.isEmpty(id)) {
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<AlarmRuleSummaryInst> list = this.alarmRuleSummaryInstDao.findAll(querySpecifi);
		if (CollectionUtils.isEmpty(list)) {
			return false;
		}
		return true;
	}

	/**
	 * A null id is logged and rejected with a RuntimeException.
	 */
	private void checkIdVaild(AlarmRuleSummaryInstDto dto) {
		if (StringUtils.isEmpty(dto.getId())) {
			String error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}

	private void checkUpdateVaild(AlarmRuleSummaryInstDto dto) {
		checkIdVaild(dto);
		checkVaild(dto);
	}

	/**
	 * Only ruleId and scope are required. StringUtils.isEmpty fails on null and on an empty
	 * string, and the factor, factor type, device type and compute ids may all be null.
	 */
	private void checkVaild(AlarmRuleSummaryInstDto dto) {
		String error_msg = null;
		if (StringUtils.isEmpty(dto.getRuleId())) {
			error_msg = "报警规则为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		if (StringUtils.isEmpty(dto.getScope())) {
			error_msg = "作用域为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}

	}

	/**
	 * Returns null, after logging, for a null id or when no live row has this id, so callers must
	 * check for null. If several rows matched, the first would be used.
	 */
	private AlarmRuleSummaryInst getById(Long id) {
		if (StringUtils.isEmpty(id)) {
			logger.error("id为空");
			return null;
		}
		Specification querySpecifi = new Specification<AlarmRuleSummaryInst>() {
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummaryInst> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();

				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));

				predicates.add(criteriaBuilder.equal(root.get("id"), id));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<AlarmRuleSummaryInst> list = this.alarmRuleSummaryInstDao.findAll(querySpecifi);
		if (CollectionUtils.isEmpty(list)) {
			logger.error("未找到数据,id:" + id);
			return null;
		}
		return list.get(0);
	}
	/**
	 * The id list is passed through DisCommonUtil.getCleanIds first. When nothing remains, an
	 * empty list is returned without querying, which avoids building an IN clause with no values.
	 */
	private List<AlarmRuleSummaryInst> getByIds(List<Long> ids){
		List<AlarmRuleSummaryInst> returnValue = Lists.newArrayList();
		List<Long> _ids = DisCommonUtil.getCleanIds(ids);
		if(CollectionUtils.isEmpty(_ids)){
			return returnValue;
		}
		Specification querySpecifi = new Specification<AlarmRuleSummaryInst>() {
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummaryInst> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				// Every remaining id is added to one IN predicate, which is combined with
				// isDeleted = false so only live rows are returned.
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : _ids) {
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return this.alarmRuleSummaryInstDao.findAll(querySpecifi);
		
	}
}
