/*
 * Manages warning rule summaries: it validates incoming DTOs, saves entities, soft-deletes them,
 * and converts them back into DTOs that carry display names and tenant names. Each rule is
 * mirrored as an alarm type in the alarm-type service, and that service's id is stored on the
 * entity as envAlarmTypeId. Create, update and delete keep that alarm type in step, but a failing
 * alarm-type call is only logged, so the local change still goes through. Every lookup here is
 * built as a JPA Specification that filters on isDeleted = false, so soft-deleted rows are
 * invisible to all reads, updates and deletes.
 */
package com.valdanix.platform.dis.service.impl.warning;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IWarningRuleSummaryDao;
import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.warn.WarningRuleSummaryFilterDto;
import com.valdanix.platform.dis.dto.warning.WarningRuleSummaryDto;
import com.valdanix.platform.dis.enums.MoreOrLessEnum;
import com.valdanix.platform.dis.enums.TimeIntervalEnum;
import com.valdanix.platform.dis.enums.WaringTimeEnum;
import com.valdanix.platform.dis.manager.IAnsService;
import com.valdanix.platform.dis.model.warning.WarningRuleSummary;
import com.valdanix.platform.dis.service.IDisTenantService;
import com.valdanix.platform.dis.service.warning.IWarningRuleSummaryService;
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
public class WarningRuleSummaryServiceImpl implements
		IWarningRuleSummaryService {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private IWarningRuleSummaryDao warningRuleSummaryDao;

	@Autowired
	private IDisTenantService disTenantService;
	
	/**
	 * Alarm-type store whose returned ids are kept in envAlarmTypeId and reused by update and the
	 * delete methods.
	 */
	@Autowired
	private IAnsService ansService;

	@Override
	public Long save(WarningRuleSummaryDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkVaild(dto);

		WarningRuleSummary entity = new WarningRuleSummary();
		BeanUtils.copyProperties(dto, entity);
		entity.initSave();

		//添加告警码并记录告警码id
		Long alarmTpeId = null;
		// The alarm type is added before the entity is saved; if the call throws, alarmTpeId stays
		// null and the rule is stored without one, and update later creates it.
		try {
			AnsAlarmTypeDto alarmType = new AnsAlarmTypeDto(dto);
			alarmTpeId = ansService.addAlarmType(alarmType);
		} catch (Exception e) {
			logger.error("新增杭州报警码", e);
		}
		entity.setEnvAlarmTypeId(alarmTpeId);
		
		warningRuleSummaryDao.save(entity);

		return entity.getId();
	}

	@Override
	public void update(WarningRuleSummaryDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkUpdateVaild(dto);

		WarningRuleSummary entity = getById(dto.getId());
		if (null == entity) {
			throw new RuntimeException("未找到数据,id:" + dto.getId());
		}

		// The rule fields are also set one by one after updateCopy, so these values always come
		// from the DTO.
		entity.updateCopy(dto);
		entity.setTenantId(dto.getTenantId());
		entity.setMoreOrLess(dto.getMoreOrLess());
		entity.setThreshold(dto.getThreshold());
		entity.setTimeInterval(dto.getTimeInterval());
		entity.setWarningTime(dto.getWarningTime());
		entity.setCron(dto.getCron());
		entity.setRepeatCycle(dto.getRepeatCycle());
		entity.initUpdate();
		
		//修改并记录告警码id
		Long alarmTpeId = entity.getEnvAlarmTypeId();
		try {
			AnsAlarmTypeDto alarmType = new AnsAlarmTypeDto(dto);
			if(null == alarmTpeId){
				//原来的告警码不存在,新建
				alarmTpeId = ansService.addAlarmType(alarmType);
			}else{
				//更新原有告警码
				alarmType.setId(alarmTpeId);
				ansService.updateAlarmType(alarmType);
			}
		} catch (Exception e) {
			logger.error("修改或新增杭州报警码", e);
		}
		entity.setEnvAlarmTypeId(alarmTpeId);

		warningRuleSummaryDao.save(entity);
	}

	@Override
	public void delete(WarningRuleSummaryDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkIdVaild(dto);
		delete(dto.getId());

	}

	@Override
	public void delete(Long id) {
		WarningRuleSummary entity = getById(id);
		if (null == entity) {
			logger.error("未找到数据,id:" + id);
			return;
		}
		// The soft delete is saved before the alarm type is removed; if the removal throws, the
		// rule stays deleted and the alarm type remains.
		entity.initDel();
		warningRuleSummaryDao.save(entity);
		
		//删除告警码
		try {
			if(null != entity.getEnvAlarmTypeId()){
				ansService.removeAlarmType(entity.getEnvAlarmTypeId());
			}
		} catch (Exception e) {
			logger.error("删除杭州报警码", e);
		}

	}

	@Override
	public void deleteByIds(List<Long> ids) {
		List<WarningRuleSummary> list = getByIds(ids);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		// Rules may share an alarm type id; for ids 5, 5 and null, only one removal call is made,
		// for 5.
		List<Long> alarmTypeIds = Lists.newArrayList();
		for (WarningRuleSummary entity : list) {
			entity.initDel();
			warningRuleSummaryDao.save(entity);
			
			//收集需要删除的告警码id
			if(null == entity.getEnvAlarmTypeId() || alarmTypeIds.contains(entity.getEnvAlarmTypeId())){
				continue;
			}
			alarmTypeIds.add(entity.getEnvAlarmTypeId());
		}
		if(!CollectionUtils.isEmpty(alarmTypeIds)){
			//删除告警码
			for(Long id:alarmTypeIds){
				// Each removal has its own try, so one failure does not stop the remaining ids
				// from being removed.
				try {
					ansService.removeAlarmType(id);
				} catch (Exception e) {
					logger.error("批量删除杭州报警码", e);
				}
			}
		}
	}
	@Transactional(readOnly = true)
	@Override
	public List<WarningRuleSummaryDto> findByIds(List<Long> ids) {
		List<WarningRuleSummary> list = getByIds(ids);
		return getFormatDtoList(list);
	}
	@Override
	public void switchValid(Long id) {
		WarningRuleSummary entity = getById(id);
		if (null == entity) {
			return;
		}
		// A null flag counts as false, so the first switch on such a rule sets it to true.
		if (null == entity.getValid()) {
			entity.setValid(false);
		}
		entity.setValid(!entity.getValid());
		entity.initUpdate();
		warningRuleSummaryDao.save(entity);

	}

	@Transactional(readOnly = true)
	@Override
	public WarningRuleSummaryDto findOne(Long id) {
		// StringUtils.isEmpty(Object) is true for null, so this check is a null test on the Long.
		if (StringUtils.isEmpty(id)) {
			throw new RuntimeException("id为空");
		}
		WarningRuleSummary entity = getById(id);
		if (null == entity) {
			return null;
		}
		WarningRuleSummaryDto dto = new WarningRuleSummaryDto();
		BeanUtils.copyProperties(entity, dto);
		
		// Each enum's getValue turns the stored code into its display name for the DTO.
		dto.setMoreOrLessName(MoreOrLessEnum.getValue(dto.getMoreOrLess()));
		dto.setTimeIntervalName(TimeIntervalEnum.getValue(dto
				.getTimeInterval()));
		dto.setWarningTimeName(WaringTimeEnum.getValue(dto.getWarningTime()));
		
		// The tenant name is filled only when the rule has a tenant id and the tenant lookup finds
		// it; otherwise the DTO is returned without one.
		if (StringUtils.isEmpty(dto.getTenantId())) {
			return dto;
		}
		DisTenantDto tenant = disTenantService.findOneByTenantId(dto
				.getTenantId());
		if (null == tenant) {
			return dto;
		}
		dto.setTenantName(tenant.getTenantName());
		return dto;
	}

	@Transactional(readOnly = true)
	@Override
	public Object findPage(final WarningRuleSummaryFilterDto filter, int page,
			int rows) {
		Specification querySpecifi = getSpecification(filter);
		// Newest orderIndex first; findList uses the same ordering.
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		PageRequest pageRequest = PageRequest.of(page, rows, sort);
		BasePageResultDto returnValue = new BasePageResultDto();
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);
		Page<WarningRuleSummary> page_result = warningRuleSummaryDao.findAll(
				querySpecifi, pageRequest);
		// When the requested page has no content, the preset empty rows and total 0 are returned
		// instead of the repository's total.
		if (CollectionUtils.isEmpty(page_result.getContent())) {
			return returnValue;
		}
		List<WarningRuleSummaryDto> list = getFormatDtoList(page_result
				.getContent());
		returnValue.setRows(list);
		returnValue.setTotal(page_result.getTotalElements());
		return returnValue;
	}

	@Transactional(readOnly = true)
	@Override
	public List<WarningRuleSummaryDto> findList(WarningRuleSummaryFilterDto filter) {
		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");

		List<WarningRuleSummary> list = warningRuleSummaryDao.findAll(
				querySpecifi, sort);
		List<WarningRuleSummaryDto> returnValue = Lists.newArrayList();
		if (CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		return getFormatDtoList(list);
	}

	/**
	 * Builds DTOs from entities and resolves all tenant names with a single batch lookup instead
	 * of one call per rule.
	 */
	private List<WarningRuleSummaryDto> getFormatDtoList(
			List<WarningRuleSummary> data_list) {
		List<WarningRuleSummaryDto> list = Lists.newArrayList();
		if (CollectionUtils.isEmpty(data_list)) {
			return list;
		}
		Map<String, String> map_other = Maps.newHashMap();
		List<String> other_list = Lists.newArrayList();
		// Collects distinct non-empty tenant ids. For rules with tenants A, A, B and an empty one,
		// findByTenantIds is called once with [A, B].
		for (WarningRuleSummary entity : data_list) {
			if (StringUtils.isEmpty(entity.getTenantId())
					|| other_list.contains(entity.getTenantId())) {
				continue;
			}
			other_list.add(entity.getTenantId());
		}
		if (!CollectionUtils.isEmpty(other_list)) {
			List<DisTenantDto> list_value = disTenantService
					.findByTenantIds(other_list);
			for (DisTenantDto entity : list_value) {
				map_other.put(entity.getTenantId(), entity.getTenantName());
			}
		}

		WarningRuleSummaryDto dto = null;
		for (WarningRuleSummary entity : data_list) {
			dto = new WarningRuleSummaryDto();
			BeanUtils.copyProperties(entity, dto);
			
			dto.setMoreOrLessName(MoreOrLessEnum.getValue(dto.getMoreOrLess()));
			dto.setTimeIntervalName(TimeIntervalEnum.getValue(dto
					.getTimeInterval()));
			dto.setWarningTimeName(WaringTimeEnum.getValue(dto.getWarningTime()));
			
			// A tenant id that the batch lookup did not return leaves tenantName unset instead of
			// failing.
			if (!StringUtils.isEmpty(dto.getTenantId())
					&& map_other.containsKey(dto.getTenantId())) {
				dto.setTenantName(map_other.get(dto.getTenantId()));
			}
			list.add(dto);
		}
		return list;
	}

	/**
	 * Turns the optional filter into ANDed predicates; a null filter or one with no fields set
	 * matches every non-deleted rule.
	 */
	private Specification getSpecification(final WarningRuleSummaryFilterDto filter) {
		return new Specification<WarningRuleSummary>() {

			public Predicate toPredicate(Root<WarningRuleSummary> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				if (null != filter) {
					// 查询条件
					if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("code"),
								filter.getCode_LIKE()));
					}
					if (!StringUtils.isEmpty(filter.getName_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("name"),
								filter.getName_LIKE()));
					}
					if (!StringUtils.isEmpty(filter.getTenantId_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("tenantId"),
								filter.getTenantId_EQ()));
					}
					if (!StringUtils.isEmpty(filter.getTimeInterval_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("timeInterval"),
								filter.getTimeInterval_EQ()));
					}
					if (null != filter.getValid_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("isValid"),
								filter.getValid_EQ()));
					}
					if (null != filter.getWarningTime_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("warningTime"),
								filter.getWarningTime_EQ()));
					}

				}

				return criteriaBuilder.and(predicates
						.toArray(new Predicate[predicates.size()]));
			}
		};
	}

	@Transactional(readOnly = true)
	@Override
	public Boolean isExistCode(final String code, final Long id) {
		if (StringUtils.isEmpty(code)) {
			throw new RuntimeException("code为空");
		}
		Specification querySpecifi = new Specification<WarningRuleSummary>() {
			@Override
			public Predicate toPredicate(Root<WarningRuleSummary> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("code"), code));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				// When an id is given, that record is left out, so a rule being edited is not
				// counted as a clash with its own code.
				if (!StringUtils.isEmpty(id)) {
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		List<WarningRuleSummary> list = warningRuleSummaryDao.findAll(querySpecifi);
		if (CollectionUtils.isEmpty(list)) {
			return false;
		}
		return true;
	}

	@Transactional(readOnly = true)
	@Override
	public Boolean isExistName(final String name, final Long id) {
		if (StringUtils.isEmpty(name)) {
			throw new RuntimeException("name为空");
		}
		Specification querySpecifi = new Specification<WarningRuleSummary>() {
			@Override
			public Predicate toPredicate(Root<WarningRuleSummary> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("name"), name));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				if (!StringUtils.isEmpty(id)) {
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		List<WarningRuleSummary> list = warningRuleSummaryDao.findAll(querySpecifi);
		if (CollectionUtils.isEmpty(list)) {
			return false;
		}
		return true;
	}

	/**
	 * Logs and throws when the DTO has no id.
	 */
	private void checkIdVaild(WarningRuleSummaryDto dto) {
		if (StringUtils.isEmpty(dto.getId())) {
			String error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}

	}

	/**
	 * Checks the id first, then the same required fields as a create.
	 */
	private void checkUpdateVaild(WarningRuleSummaryDto dto) {
		checkIdVaild(dto);
		checkVaild(dto);

	}

	/**
	 * Checks the required fields in a fixed order and throws on the first one missing, so the
	 * message names only that field.
	 */
	private void checkVaild(WarningRuleSummaryDto dto) {
		String error_msg = null;
		if (StringUtils.isEmpty(dto.getCode())) {
			error_msg = "编号为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		if (StringUtils.isEmpty(dto.getName())) {
			error_msg = "名称为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		if (StringUtils.isEmpty(dto.getTenantId())) {
			error_msg = "租户为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		// moreOrLess and timeInterval go through StringUtils.isEmpty, so both null and an empty
		// string are rejected.
		if (StringUtils.isEmpty(dto.getMoreOrLess())) {
			error_msg = "对比方式为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		if (null == dto.getThreshold()) {
			error_msg = "阈值为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		if (null == dto.getWarningTime()) {
			error_msg = "预警时间点为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		if (null == dto.getRepeatCycle()) {
			error_msg = "合并报警的时间周期为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		if (StringUtils.isEmpty(dto.getCron())) {
			error_msg = "时间表达式为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		if (StringUtils.isEmpty(dto.getTimeInterval())) {
			error_msg = "预警时间间隔为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}

	}

	/**
	 * Returns null, with a log, for a null id or when no non-deleted row matches, so callers
	 * decide whether that is an error.
	 */
	private WarningRuleSummary getById(Long id) {
		if (StringUtils.isEmpty(id)) {
			logger.error("id为空");
			return null;
		}
		Specification querySpecifi = new Specification<WarningRuleSummary>() {
			@Override
			public Predicate toPredicate(Root<WarningRuleSummary> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				predicates.add(criteriaBuilder.equal(root.get("id"), id));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		List<WarningRuleSummary> list = warningRuleSummaryDao.findAll(querySpecifi);
		if (CollectionUtils.isEmpty(list)) {
			logger.error("未找到数据,id:" + id);
			return null;
		}
		// The id condition normally matches at most one row; the first is returned.
		return list.get(0);
	}

	private List<WarningRuleSummary> getByIds(final List<Long> ids) {
		List<WarningRuleSummary> returnValue = Lists.newArrayList();
		// The ids go through DisCommonUtil.getCleanIds before the query is built, and the closure
		// uses that result.
		final List<Long> _ids = DisCommonUtil.getCleanIds(ids);

		// An empty cleaned list returns an empty list without querying, so the IN clause is never
		// built with no values.
		if (CollectionUtils.isEmpty(_ids)) {
			return returnValue;
		}
		Specification querySpecifi = new Specification<WarningRuleSummary>() {
			@Override
			public Predicate toPredicate(Root<WarningRuleSummary> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				// Adds each cleaned id to a single IN predicate on the id column.
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : _ids) {
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return warningRuleSummaryDao.findAll(querySpecifi);
	}

}
