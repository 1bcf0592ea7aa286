/*
 * Manages alarm rule summaries: it validates and persists them through the DAO, reads them back as
 * DTOs with display names attached, and keeps a matching alarm type in the ANS service in step
 * with each record. Writes first update the local entity and then call ansService. Any failure in
 * that call is logged and swallowed, so the local write still goes through. The id of the remote
 * alarm type is kept on the entity as envAlarmTypeId, and later updates and deletes use it to find
 * the remote record. Every lookup and query matches only rows whose isDeleted is false, and
 * deletes go through initDel plus save rather than a DAO removal.
 */
package com.valdanix.platform.dis.service.impl.alarm;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IAlarmRuleSummaryDao;
import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryDto;
import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleSummaryFilterDto;
import com.valdanix.platform.dis.enums.MoreOrLessEnum;
import com.valdanix.platform.dis.enums.TimeIntervalEnum;
import com.valdanix.platform.dis.manager.IAnsService;
import com.valdanix.platform.dis.model.alarm.AlarmRuleSummary;
import com.valdanix.platform.dis.service.IDisTenantService;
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

/**
 * 报警规则汇总_Service
 */
@Service
@Transactional
public class AlarmRuleSummaryServiceImpl implements IAlarmRuleSummaryService {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IAlarmRuleSummaryDao alarmRuleSummaryDao;
	
	@Autowired
	private IDisTenantService disTenantService;
	
	/**
	 * Every call on this service in this class is wrapped in try/catch, so a remote failure never
	 * aborts or rolls back the local save.
	 */
	@Autowired
	private IAnsService ansService;

	/**
	 * Validates before copying, so a DTO missing any required field throws before an entity or
	 * remote alarm type is created.
	 */
	@Override
	public Long save(AlarmRuleSummaryDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkVaild(dto);
		AlarmRuleSummary entity = new AlarmRuleSummary();
		BeanUtils.copyProperties(dto, entity);
		entity.initSave();
		
		// Stays null if addAlarmType throws; the rule is then saved without a remote link, and a
		// later update will try to add it again.
		Long alarmTpeId = null;
		try {
			AnsAlarmTypeDto alarmType = new AnsAlarmTypeDto(dto);
			alarmTpeId = ansService.addAlarmType(alarmType);
		} catch (Exception e) {
			logger.error("新增杭州报警码", e);
		}
		entity.setEnvAlarmTypeId(alarmTpeId);
		
		// The id is read after save so that it holds the value assigned on persist.
		alarmRuleSummaryDao.save(entity);
		return entity.getId();
	}
	
	/**
	 * Loads the live entity, applies the DTO fields, then either creates or updates the remote
	 * alarm type, depending on whether a link already exists.
	 */
	@Override
	public void update(AlarmRuleSummaryDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkUpdateVaild(dto);
		
		// getById ignores soft-deleted rows, so updating a deleted rule falls into the "not found"
		// exception below.
		AlarmRuleSummary entity = getById(dto.getId());
		if(null == entity){
			throw new RuntimeException("未找到数据,id:" + dto.getId());
		}
		entity.updateCopy(dto);
		entity.setTenantId(dto.getTenantId());
		entity.setMoreOrLess(dto.getMoreOrLess());
		entity.setThreshold(dto.getThreshold());
		entity.setTimeDuration(dto.getTimeDuration());
		entity.setRepeatCycle(dto.getRepeatCycle());
		entity.initUpdate();
		
		// A null id here means the earlier add never succeeded (or never ran), so the branch below
		// adds instead of updating.
		Long alarmTpeId = entity.getEnvAlarmTypeId();
		try {
			AnsAlarmTypeDto alarmType = new AnsAlarmTypeDto(dto);
			if(null == alarmTpeId){				
				alarmTpeId = ansService.addAlarmType(alarmType);
			}else{//更新
				alarmType.setId(alarmTpeId);
				ansService.updateAlarmType(alarmType);
			}
		} catch (Exception e) {
			logger.error("修改或新增杭州报警码", e);
		}
		// Written back even when the remote call failed: on the add path it stays null, and on the
		// update path it keeps the existing id.
		entity.setEnvAlarmTypeId(alarmTpeId);
		alarmRuleSummaryDao.save(entity);
	}

	@Override
	public void delete(AlarmRuleSummaryDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkIdVaild(dto);
		
		delete(dto.getId());
	}
	
	/**
	 * A missing or already deleted id is only logged and returns quietly, unlike update, which
	 * throws.
	 */
	@Override
	public void delete(Long id) {
		AlarmRuleSummary entity = getById(id);
		if(null == entity){
			logger.error("未找到数据,id:" + id);
			return;
		}
		
		// The local deletion is saved before the remote removal, so a remote failure leaves the
		// rule deleted locally but the alarm type still present remotely.
		entity.initDel();
		alarmRuleSummaryDao.save(entity);
		
		try {
			if(null != entity.getEnvAlarmTypeId()){
				ansService.removeAlarmType(entity.getEnvAlarmTypeId());
			}
		} catch (Exception e) {
			logger.error("删除杭州报警码", e);
		}
	}
	
	/**
	 * Soft-deletes each found rule, then removes each distinct linked alarm type once. For
	 * example, three rules linked to types 7, 7 and 9 cause two removals.
	 */
	@Override
	public void deleteByIds(List<Long> ids) {
		List<AlarmRuleSummary> list = getByIds(ids);
		if(CollectionUtils.isEmpty(list)){
			return;
		}
		
		List<Long> alarmTypeIds = Lists.newArrayList();
		for(AlarmRuleSummary entity : list){
			entity.initDel();
			alarmRuleSummaryDao.save(entity);
			// The contains check stops a type shared by several rules from being removed twice.
			if(null != entity.getEnvAlarmTypeId() && !alarmTypeIds.contains(entity.getEnvAlarmTypeId())){
				alarmTypeIds.add(entity.getEnvAlarmTypeId());
			}
		}
		
		if(CollectionUtils.isEmpty(alarmTypeIds)){
			return;
		}
		
		// Each removal has its own try/catch, so one failing id does not stop the others from
		// being removed.
		for(Long id : alarmTypeIds){
			try {
				ansService.removeAlarmType(id);
			} catch (Exception e) {
				logger.error("批量删除杭州报警码", e);
			}
		}
	}

	@Override
	@Transactional(readOnly = true)
	public List<AlarmRuleSummaryDto> findByIds(List<Long> ids) {
		
		List<AlarmRuleSummary> list = getByIds(ids);
		return getFormatDtoList(list);
	}
	
	/**
	 * Flips the validity flag; a null flag is treated as false and so becomes true. For example,
	 * null gives true, true gives false, and false gives true.
	 */
	@Override
	public void switchValid(Long id) {
		AlarmRuleSummary entity = getById(id);
		if(null == entity){
			return;
		}
		
		if(null == entity.getValid()){
			entity.setValid(false);
		}
		entity.setValid(!entity.getValid());
		entity.initUpdate();
		alarmRuleSummaryDao.save(entity);
	}

	@Override
	@Transactional(readOnly = true)
	public AlarmRuleSummaryDto findOne(Long id) {
		// Spring's StringUtils.isEmpty on a Long is true only for null, so only a null id throws
		// here; getById would instead log and return null.
		if(StringUtils.isEmpty(id)){
			throw new RuntimeException("id为空");
		}
		
		AlarmRuleSummary entity = getById(id);
		if(null == entity){
			return null;
		}
		AlarmRuleSummaryDto dto = new AlarmRuleSummaryDto();
		BeanUtils.copyProperties(entity, dto);
		// The display names are resolved from the stored codes after the bean copy, since
		// copyProperties only fills matching properties.
		dto.setMoreOrLessName(MoreOrLessEnum.getValue(dto.getMoreOrLess()));
		dto.setTimeIntervalName(TimeIntervalEnum.getValue(dto.getTimeInterval()));
		
		// The tenant lookup is skipped when there is no tenant id or no tenant is found, and the
		// DTO is then returned without a tenant name.
		if(StringUtils.isEmpty(dto.getTenantId())){
			return dto;
		}
		
		DisTenantDto tenant = disTenantService.findOneByTenantId(dto.getTenantId());
		if(null == tenant){
			return dto;
		}
		dto.setTenantName(tenant.getTenantName());
		
		return dto;

	}

	/**
	 * The page index goes straight to PageRequest.of, which Spring Data counts from zero. The
	 * result is a BasePageResultDto with rows and a total, sorted by orderIndex descending.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public Object findPage(AlarmRuleSummaryFilterDto filter, int page, int rows) {
		// 获取查询的条件
		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		PageRequest pageRequest = PageRequest.of(page, rows, sort);
		
		BasePageResultDto returnValue = new BasePageResultDto();
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);
	
		Page<AlarmRuleSummary> page_result = alarmRuleSummaryDao.findAll(querySpecifi, pageRequest);
		// An empty page returns total 0, even when it lies past the last page. For example, with
		// 25 rows, rows=10 and page=5, the content is empty and the reported total is 0, not 25.
		if(CollectionUtils.isEmpty(page_result.getContent())){
			return returnValue;
		}
		
		List<AlarmRuleSummaryDto> list = getFormatDtoList(page_result.getContent());
		
		returnValue.setRows(list);
		returnValue.setTotal(page_result.getTotalElements());
		
		return returnValue;
	}

	/**
	 * Same filter and sort as findPage, but unpaged, so every matching live row is loaded.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public List<AlarmRuleSummaryDto> findList(AlarmRuleSummaryFilterDto filter) {
		// 获取查询的条件
		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		
		List<AlarmRuleSummary> list = alarmRuleSummaryDao.findAll(querySpecifi, sort);
		List<AlarmRuleSummaryDto> returnValue = Lists.newArrayList();
		if(CollectionUtils.isEmpty(list)){
			return returnValue;
		}
	
		return getFormatDtoList(list);
	}
	
	/**
	 * 将对象集合转化为数据传输集合，并进行后续处理
	 *
	 * @param data_list
	 * @return
	 */
	private List<AlarmRuleSummaryDto> getFormatDtoList(List<AlarmRuleSummary> data_list){
		
		List<AlarmRuleSummaryDto> list = Lists.newArrayList();
		if(CollectionUtils.isEmpty(data_list)){
			return list;
		}
		
		Map<String, String> map_other = Maps.newHashMap();
		List<String> other_list = Lists.newArrayList();
		for(AlarmRuleSummary entity : data_list){
			if(!StringUtils.isEmpty(entity.getTenantId())
					&& !other_list.contains(entity.getTenantId())){
				other_list.add(entity.getTenantId());
			}
		}
		
		if(!CollectionUtils.isEmpty(other_list)){
			List<DisTenantDto> list_value = disTenantService.findByTenantIds(other_list);
			for(DisTenantDto entity : list_value){
				map_other.put(entity.getTenantId(), entity.getTenantName());	
			}
		}

		AlarmRuleSummaryDto dto = null;
		for(AlarmRuleSummary entity : data_list){
			dto = new AlarmRuleSummaryDto();
			BeanUtils.copyProperties(entity, dto);
			dto.setMoreOrLessName(MoreOrLessEnum.getValue(dto.getMoreOrLess()));
			dto.setTimeIntervalName(TimeIntervalEnum.getValue(dto.getTimeInterval()));
			// Rules whose tenant id was not returned by findByTenantIds keep whatever tenantName
			// the bean copy produced; this loop does not set it.
			if(!StringUtils.isEmpty(dto.getTenantId())
					&& map_other.containsKey(dto.getTenantId())){
				dto.setTenantName(map_other.get(dto.getTenantId()));
			}

			list.add(dto);
		}
		
		return list;
	}

	/**
	 * 根据过滤条件创建复杂查询接口，多参数
	 *
	 * @param filter
	 * @return
	 */
	private Specification getSpecification(final AlarmRuleSummaryFilterDto filter) {
		return new Specification<AlarmRuleSummary>() {
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummary> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), Boolean.FALSE));
				
				if(null != filter){
					if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
						// The filter value is used as the LIKE pattern unchanged, so it matches
						// partially only if the caller includes wildcards such as %.
						predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
					}
					
					if (!StringUtils.isEmpty(filter.getName_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
					}
					
					if (!StringUtils.isEmpty(filter.getTenantId_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("tenantId"), filter.getTenantId_EQ()));
					}

					if (!StringUtils.isEmpty(filter.getTimeInterval_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("timeInterval"), filter.getTimeInterval_EQ()));
					}
					
					// The Valid_EQ filter field maps to the entity attribute isValid, and the
					// check is for null rather than emptiness, so false still filters.
					if (null != filter.getValid_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("isValid"), filter.getValid_EQ()));
					}
				}

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
	}

	@Override
	@Transactional(readOnly = true)
	public Boolean isExistCode(String code, Long id) {
		if(StringUtils.isEmpty(code)){
			throw new RuntimeException("code为空");
		}
		
		Specification querySpecifi = new Specification<AlarmRuleSummary>(){
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummary> root, CriteriaQuery<?> q, CriteriaBuilder cb) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(cb.equal(root.get("code"), code));
				predicates.add(cb.equal(root.get("isDeleted"), Boolean.FALSE));
				if (!StringUtils.isEmpty(id)) {
					predicates.add(cb.notEqual(root.get("id"), id)); // id排除自己
				}
				return cb.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		List<AlarmRuleSummary> list = alarmRuleSummaryDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			return false;
		}else{
			return true;
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Boolean isExistName(String name, Long id) {
		if(StringUtils.isEmpty(name)){
			throw new RuntimeException("name为空");
		}
		
		Specification querySpecifi = new Specification<AlarmRuleSummary>(){
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummary> root, CriteriaQuery<?> q, CriteriaBuilder cb) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(cb.equal(root.get("name"), name));
				predicates.add(cb.equal(root.get("isDeleted"), Boolean.FALSE));
				if (!StringUtils.isEmpty(id)) {
					predicates.add(cb.notEqual(root.get("id"), id)); // id排除自己
				}
				return cb.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		List<AlarmRuleSummary> list = alarmRuleSummaryDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 校验id
	 *
	 * @param dto
	 */
	private void checkIdVaild(AlarmRuleSummaryDto dto){
		if(StringUtils.isEmpty(dto.getId())){
			String error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
	}
	
	/**
	 * 修改校验
	 *
	 * @param dto
	 */
	private void checkUpdateVaild(AlarmRuleSummaryDto dto){
		checkIdVaild(dto);
		checkVaild(dto);
	}

	/**
	 * 新增校验
	 *
	 * @param dto
	 */
	private void checkVaild(AlarmRuleSummaryDto dto) {
		String error_msg = null;
		
		if(StringUtils.isEmpty(dto.getCode())){
			error_msg = "编号为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
		
		if(StringUtils.isEmpty(dto.getName())){
			error_msg = "名称为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
		
		if(StringUtils.isEmpty(dto.getTenantId())){
			error_msg = "租户为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
		
		if(StringUtils.isEmpty(dto.getMoreOrLess())){
			error_msg = "对比方式为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
		
		if(null == dto.getThreshold()){
			error_msg = "阈值为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
		
		if(null == dto.getTimeDuration()){
			error_msg = "持续时间为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
		
		if(null == dto.getRepeatCycle()){
			error_msg = "合并报警的时间周期为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
		
		if(StringUtils.isEmpty(dto.getTimeInterval())){
			error_msg = "汇总时间间隔为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);			
		}
	}

	/**
	 * 根据id获取数据
	 *
	 * @param id
	 * @return
	 */
	private AlarmRuleSummary getById(Long id) {
		if(StringUtils.isEmpty(id)){
			logger.error("id为空");
			return null;
		}
		
		Specification querySpecifi = new Specification<AlarmRuleSummary>(){
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummary> root, CriteriaQuery<?> q, CriteriaBuilder cb) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(cb.equal(root.get("isDeleted"), Boolean.FALSE));
				predicates.add(cb.equal(root.get("id"), id));

				return cb.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		List<AlarmRuleSummary> list = alarmRuleSummaryDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			logger.error("未找到数据,id:" + id);
			return null;
		}
		
		return list.get(0);
	}
	
	/**
	 * Ids are passed through DisCommonUtil.getCleanIds before the query; if nothing remains, an
	 * empty list is returned without touching the DAO.
	 */
	private List<AlarmRuleSummary> getByIds(final List<Long> ids) {
		List<AlarmRuleSummary> returnValue = Lists.newArrayList();
		final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
		if(CollectionUtils.isEmpty(_ids)){
			return returnValue;
		}
		
		Specification querySpecifi = new Specification<AlarmRuleSummary>(){
			@Override
			public Predicate toPredicate(Root<AlarmRuleSummary> root, CriteriaQuery<?> q, CriteriaBuilder cb) {
				List<Predicate> predicates = Lists.newArrayList();
				
				// Builds one IN clause holding every remaining id, combined with the not-deleted
				// condition, so deleted rows are left out even when their id is listed.
				CriteriaBuilder.In<Object> in = cb.in(root.get("id"));
				for(Long id : _ids){
					in.value(id);
				}
 				predicates.add(in);
 				
				predicates.add(cb.equal(root.get("isDeleted"), Boolean.FALSE));

				return cb.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		return alarmRuleSummaryDao.findAll(querySpecifi);
	}

}
