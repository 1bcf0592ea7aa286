/*
 * Manages alarm rule records: validates DTOs, persists AlarmRuleRt entities through the
 * Specification-capable repository, and converts them back to DTOs enriched with a comparison-mode
 * label and a tenant name. Deletion never calls a repository delete; rows get initDel and are
 * saved again, and every read filters on isDeleted = false. Each create, update and delete also
 * mirrors the rule to an alarm type held by ansService, and the returned id is kept in
 * envAlarmTypeId. Failures of that sync are logged and swallowed, so they never roll back the
 * class-level transaction, whereas validation RuntimeExceptions do.
 */
package com.valdanix.platform.dis.service.impl.alarm;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IAlarmRuleRtDao;
import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtDto;
import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleRtFilterDto;
import com.valdanix.platform.dis.enums.MoreOrLessEnum;
import com.valdanix.platform.dis.manager.IAnsService;
import com.valdanix.platform.dis.model.alarm.AlarmRuleRt;
import com.valdanix.platform.dis.service.IDisTenantService;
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
 * 实时算法信息-规则信息
 * 
 */
@Service("alarmRuleRtService")
@Transactional
public class AlarmRuleRtServiceImpl implements IAlarmRuleRtService{

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Repository queried only through Specifications, with plain, sorted and paged findAll
	 * variants, plus findById in update.
	 */
	@Autowired
	private IAlarmRuleRtDao alarmRuleRtDao;

    /**
     * Resolves tenant names for DTOs, one tenant in findOne and a batch in getFormatDtoList.
     */
    @Autowired
    private IDisTenantService disTenantService;

    /**
     * Holds the alarm type mirrored from each rule; its id is stored on the entity as
     * envAlarmTypeId.
     */
    @Autowired
    private IAnsService ansService;

    /**
     * 新增
     */
	@Override
	public Long save(AlarmRuleRtDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");

		// Throws on the first missing required field, before any entity is built or external call
		// is made.
		checkVaild(dto);

		AlarmRuleRt entity= new AlarmRuleRt();
		BeanUtils.copyProperties(dto, entity);

		// Called after copyProperties so values it sets are not overwritten by the DTO copy.
		entity.initSave();

        // 同步杭州报警码
        Long alarmTpeId = null;
        // A failure here leaves alarmTpeId null and the rule is still saved; a later update then
        // sees null and tries addAlarmType again.
        try {
            AnsAlarmTypeDto alarmType = new AnsAlarmTypeDto(dto);
            alarmTpeId = ansService.addAlarmType(alarmType);
        } catch (Exception e) {
            logger.error("新增杭州报警码", e);
        }
        entity.setEnvAlarmTypeId(alarmTpeId);

		alarmRuleRtDao.save(entity);

		// The id is read after the repository save, so it reflects whatever the save assigned.
		return entity.getId();
	}
    /**
     * 更新
     */
	@Override
	public void update(AlarmRuleRtDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");

		checkUpdateVaild(dto);

		// Unlike getById, findById applies no isDeleted condition.
		AlarmRuleRt entity= alarmRuleRtDao.findById(dto.getId()).orElse(null);
		if (null == entity) {
			String error_msg = "未找到数据,id:" + dto.getId();
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		// 拷贝属性
		entity.updateCopy(dto);

		// 允许修改项
		entity.setTenantId(dto.getTenantId());
		// These explicit sets run after updateCopy, so for these five fields the DTO values are
		// what get saved.
		entity.setMoreOrLess(dto.getMoreOrLess());
		entity.setThreshold(dto.getThreshold());
		entity.setTimeDuration(dto.getTimeDuration());
		entity.setRepeatCycle(dto.getRepeatCycle());

		entity.initUpdate();

        // 同步杭州报警码
        Long alarmTpeId = entity.getEnvAlarmTypeId();
        // Starts from the stored id: null means no alarm type exists yet and one is added;
        // otherwise the existing one is updated under that id.
        try {
            AnsAlarmTypeDto alarmType = new AnsAlarmTypeDto(dto);
            if (null == alarmTpeId) {
                alarmTpeId = ansService.addAlarmType(alarmType);
            } else {
            	alarmType.setId(alarmTpeId);
                ansService.updateAlarmType(alarmType);
            }
        } catch (Exception e) {
            logger.error("修改或新增杭州报警码", e);
        }
        // If addAlarmType threw, alarmTpeId is still null; if updateAlarmType threw, the old id is
        // kept.
        entity.setEnvAlarmTypeId(alarmTpeId);

		alarmRuleRtDao.save(entity);
	}
    /**
     * 删除
     */
	@Override
	public void delete(AlarmRuleRtDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");

		checkIdVaild(dto);

		// Delegates to the id overload, which only logs and returns when no live row matches.
		this.delete(dto.getId());		
	}
	
	/**
	 * 删除
	 */
	public void delete(Long id) {
		// getById already excludes deleted rows, so deleting twice makes the second call a logged
		// no-op.
		AlarmRuleRt entity = getById(id);
		if(null==entity) {
			logger.error("未找到数据,id:"+id);	
			return;
		}
		
		// The rule is saved before the alarm type removal, so a removal failure still leaves the
		// rule marked deleted.
		entity.initDel();
		alarmRuleRtDao.save(entity);

		// 同步删除杭州报警码
        try {
            if(null!=entity.getEnvAlarmTypeId()) {
                ansService.removeAlarmType(entity.getEnvAlarmTypeId());
            }
        } catch (Exception e) {
            logger.error("删除杭州报警码", e);
        }
	}	
	
	/**
	 * 批量删除
	 */
	@Override
	public void deleteByIds(List<Long> ids) {	
		// An empty or null id list, or no live matches, returns without saving anything.
		List<AlarmRuleRt> list= getByIds(ids);
		if(CollectionUtils.isEmpty(list)) {
			return;
		}
		
		List<Long> alarmTypeIds = Lists.newArrayList();
		for(AlarmRuleRt entity:list) {
			entity.initDel();
			alarmRuleRtDao.save(entity);

            // Collects distinct alarm type ids, so rules sharing one id trigger a single removal;
            // for example ids 7, 7, 9 give two removal calls.
            if (null != entity.getEnvAlarmTypeId() && !alarmTypeIds.contains(entity.getEnvAlarmTypeId())) {
                alarmTypeIds.add(entity.getEnvAlarmTypeId());
            }
		}

		// 同步删除杭州报警码
        if (!CollectionUtils.isEmpty(alarmTypeIds)) {
            for (Long id : alarmTypeIds) {
                // Each removal has its own try, so one failure does not stop the remaining
                // removals.
                try {
                    ansService.removeAlarmType(id);
                } catch (Exception e) {
                    logger.error("批量删除杭州报警码", e);
                }
            }
        }
	}
	
	/**
	 * 根据ids获取信息
	 */
	@Override
	@Transactional(readOnly = true)
	public List<AlarmRuleRtDto> findByIds(List<Long> ids){		
		List<AlarmRuleRt> list= getByIds(ids);

		return getFormatDtoList(list);
	}
	
	/**
	 * 启用，禁用
	 */
	@Override
	public void switchValid(Long id) {
		// A missing or deleted id is ignored silently apart from getById's log entry.
		AlarmRuleRt entity = getById(id);
		
		if(null==entity) {
			return;
		}
		
		// A null flag is treated as false and then flipped, so null becomes true; true becomes
		// false.
		if(null==entity.getValid()) {
			entity.setValid(false);
		}
		
		entity.setValid(! entity.getValid());
		entity.initUpdate();
		
		alarmRuleRtDao.save(entity);
	}

	/**
	 * 根据ID获取信息
	 * 
	 * @param id
	 * @return
	 */
	@Override
	@Transactional(readOnly = true)
	public AlarmRuleRtDto findOne(Long id) {
		// For a Long, StringUtils.isEmpty is true only for null, so a null id throws here, while
		// getById would just return null.
		if (StringUtils.isEmpty(id)) {
			throw new RuntimeException("id为空");
		}		

		AlarmRuleRt entity = getById(id);
		if (null == entity) {
			return null;
		}

		AlarmRuleRtDto dto= new AlarmRuleRtDto();
		BeanUtils.copyProperties(entity, dto);
		
		dto.setMoreOrLessName(MoreOrLessEnum.getValue(dto.getMoreOrLess()));
		
		// Tenant name stays null when the tenant id is empty or no tenant matches.
		if (StringUtils.isEmpty(dto.getTenantId())) {
			return dto;
		}
		
		DisTenantDto tenant = disTenantService.findOneByTenantId(dto.getTenantId());
		
		if(null== tenant) {
			return dto;
		}
		
		dto.setTenantName(tenant.getTenantName());
		
		
		return dto;
	}	
	
    /**
     * 查询分页数据
     * 
     * @param filter
     * @param page
     * @param rows
     * @return
     */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public Object findPage(AlarmRuleRtFilterDto filter, int page, int rows) {

		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		// PageRequest.of is zero-based and rejects rows below 1 or a negative page with
		// IllegalArgumentException.
		PageRequest pageRequest = PageRequest.of(page, rows, sort);

		BasePageResultDto returnValue= new BasePageResultDto();
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);

		Page<AlarmRuleRt> page_result = alarmRuleRtDao.findAll(querySpecifi, pageRequest);

		// Empty content returns total 0 even when rows match but the page index lies past the last
		// page.
		if (CollectionUtils.isEmpty(page_result.getContent())) {
			return returnValue;
		}
		
		List<AlarmRuleRtDto> list= getFormatDtoList(page_result.getContent());

		returnValue.setRows(list);
		returnValue.setTotal(page_result.getTotalElements());

		return returnValue;
	}

    /**
     * 根据筛选条件查询列表
     * 
     * @param filter
     * @return
     */
	@Override
	@Transactional(readOnly = true)
	public List<AlarmRuleRtDto> findList(AlarmRuleRtFilterDto filter) {

		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");

		// Same filter and orderIndex descending order as findPage, without paging.
		List<AlarmRuleRt> list = alarmRuleRtDao.findAll(querySpecifi, sort);		
		List<AlarmRuleRtDto> returnValue= Lists.newArrayList();
		
		if (CollectionUtils.isEmpty(list)) {
			return returnValue;
		}

		return getFormatDtoList(list);
	}
	
	/**
	 * 将读出数据处理格式化数据
	 * 
	 * @param data_list
	 * @return
	 */
	private List<AlarmRuleRtDto> getFormatDtoList(List<AlarmRuleRt> data_list){
		List<AlarmRuleRtDto> list= Lists.newArrayList();
		if(CollectionUtils.isEmpty(data_list)) {
			return list;
		}
		
		// Maps tenantId to tenantName so all DTOs are filled from one batch lookup instead of one
		// call per row.
		Map<String,String> map_other= Maps.newHashMap();		
		// 租户id
		List<String> other_list= Lists.newArrayList();
		// Builds a distinct list of non-empty tenant ids; e.g. rows with T1, T1, null, T2 give
		// [T1, T2].
		for(AlarmRuleRt entity:data_list) {
			if(StringUtils.isEmpty(entity.getTenantId())) {
				continue;
			}
			
			if(!other_list.contains(entity.getTenantId())) {
				other_list.add(entity.getTenantId());
			}
		}
		
		if(!CollectionUtils.isEmpty(other_list)) {
			List<DisTenantDto> list_value= disTenantService.findByTenantIds(other_list);
			for(DisTenantDto entity:list_value) {
				map_other.put(entity.getTenantId(), entity.getTenantName());				
			}						
		}
		
		AlarmRuleRtDto dto=null;
		for (AlarmRuleRt entity : data_list) {
			dto = new AlarmRuleRtDto();
			BeanUtils.copyProperties(entity, dto);
			
			dto.setMoreOrLessName(MoreOrLessEnum.getValue(dto.getMoreOrLess()));
			
			// Rows whose tenant was not found or has no tenant id keep a null tenantName.
			if (StringUtils.isEmpty(dto.getTenantId())
					|| !map_other.containsKey(dto.getTenantId())) {
			} else {
				dto.setTenantName(map_other.get(dto.getTenantId()));
			}
			
			list.add(dto);
		}

		return list;
	}	
	
	/**
	 * 创建过滤查询条件
	 * 
	 * @param filter
	 * @return
	 */
	private Specification getSpecification(final AlarmRuleRtFilterDto filter) {
		Specification<AlarmRuleRt> specifi = new Specification<AlarmRuleRt>() {

			@Override
			public Predicate toPredicate(Root<AlarmRuleRt> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				// Always present, so a null filter returns every row not marked deleted.
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));

				if (null != filter) {
					// The value goes to LIKE unchanged; callers must include their own wildcards
					// such as %, otherwise it acts as an exact match.
					if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
					}
					if (!StringUtils.isEmpty(filter.getName_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
					}
					
					if (!StringUtils.isEmpty(filter.getTenantId_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("tenantId"), filter.getTenantId_EQ()));
					}
					
					if(null!=filter.getValid_EQ()) {
						predicates.add(criteriaBuilder.equal(root.get("isValid"), filter.getValid_EQ()));
					}
				}

				// All collected conditions are combined with AND.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return specifi;
	}
	
	/**
	 * 通过编号验证是否存在
	 * 
	 * @param code
	 * @param id
	 * @return
	 */
	@Transactional(readOnly = true)
	@Override
	public Boolean isExistCode(final String code,final Long id) {
		// A blank code throws instead of returning false.
		if (StringUtils.isEmpty(code)) {
			throw new RuntimeException("code为空");
		}

		Specification querySpecifi = new Specification<AlarmRuleRt>() {

			public Predicate toPredicate(Root<AlarmRuleRt> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();

				predicates.add(criteriaBuilder.equal(root.get("code"), code));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				
				// Passing the current row's id excludes that row, so an update does not count its
				// own unchanged code as a duplicate.
				if (!StringUtils.isEmpty(id)) {
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));					
				}

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		// Loads every matching row just to test whether the list is empty.
		List<AlarmRuleRt> list = alarmRuleRtDao.findAll(querySpecifi);

		if (CollectionUtils.isEmpty(list)) {
			return false;
		}

		return true;
	}
	

	/**
	 * 通过名称验证是否存在
	 * 
	 * @param name
	 * @param id 更新必须传入此参数
	 * @return
	 */
	@Transactional(readOnly = true)
	@Override
	public Boolean isExistName(final String name,final Long id) {
		if (StringUtils.isEmpty(name)) {
			throw new RuntimeException("name为空");
		}

		Specification querySpecifi = new Specification<AlarmRuleRt>() {

			public Predicate toPredicate(Root<AlarmRuleRt> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();

				predicates.add(criteriaBuilder.equal(root.get("name"), name));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));

				// Same self-exclusion as isExistCode; on create id is null and every live row with
				// this name counts.
				if(!StringUtils.isEmpty(id)) {
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}
				
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		List<AlarmRuleRt> list = alarmRuleRtDao.findAll(querySpecifi);

		if (CollectionUtils.isEmpty(list)) {
			return false;
		}

		return true;
	}	
	
	
	/**
	 * 检验id有效性
	 * 
	 * @param dto
	 */
	private void checkIdVaild(AlarmRuleRtDto dto) {
		// Shared by delete and checkUpdateVaild; a null id is logged and thrown.
		if (StringUtils.isEmpty(dto.getId())) {
			String error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}

	}	
	
	/**
	 * 校验修改数据的有效性
	 * 
	 * @param dto
	 */
	private void checkUpdateVaild(AlarmRuleRtDto dto) {
		// id
		checkIdVaild(dto);

		// 验证
		checkVaild(dto);
	}
	
	/**
	 * 检验有效性
	 * 
	 * @param dto
	 */
	private void checkVaild(AlarmRuleRtDto dto) {
		
		String error_msg=null;

		// 校验编号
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
		
		// Checks run in fixed order code, name, tenant, comparison mode, threshold, duration,
		// repeat cycle, and only the first missing one is reported.
		if (StringUtils.isEmpty(dto.getTenantId())  ) {
			error_msg = "租户为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		if (StringUtils.isEmpty(dto.getMoreOrLess())  ) {
			error_msg = "对比方式为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		if (null==dto.getThreshold()  ) {
			error_msg = "阈值为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		if (null==dto.getTimeDuration()  ) {
			error_msg = "持续时间为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		if (null==dto.getRepeatCycle()  ) {
			error_msg = "合并报警的时间周期为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}

	/**
	 * 根据ID返回单条数据
	 * 
	 * @param id
	 * @return
	 */
	private AlarmRuleRt getById(final Long id) {
		// Returns null rather than throwing, so callers treat a missing id the same as a missing
		// row.
		if (StringUtils.isEmpty(id)) {
			logger.error("id为空");
			return null;
		}

		Specification querySpecifi = new Specification<AlarmRuleRt>() {

			@Override
			public Predicate toPredicate(Root<AlarmRuleRt> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));				
				predicates.add(criteriaBuilder.equal(root.get("id"), id));

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		List<AlarmRuleRt> list = alarmRuleRtDao.findAll(querySpecifi);

		if (CollectionUtils.isEmpty(list)) {
			logger.error("未找到数据,id:" + id);
			return null;
		}
		// Takes the first row if several match, though at most one row should share an id.
		return list.get(0);
	}
	
	/**
	 * 根据ids获取信息
	 */
	private List<AlarmRuleRt> getByIds(final List<Long> ids){
		List<AlarmRuleRt> returnValue = Lists.newArrayList();
		
		// An empty result from getCleanIds returns an empty list without querying.
		final List<Long> _ids=DisCommonUtil.getCleanIds(ids);
		
		if(CollectionUtils.isEmpty(_ids)) {
			return returnValue;
		}			
		
		Specification querySpecifi = new Specification<AlarmRuleRt>() {

			public Predicate toPredicate(Root<AlarmRuleRt> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
								
				// Builds an IN clause with one value per cleaned id, combined with the isDeleted
				// condition.
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : _ids) {
					in.value(id);
				}
				predicates.add(in);

				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		
		return alarmRuleRtDao.findAll(querySpecifi);
	}	
}
