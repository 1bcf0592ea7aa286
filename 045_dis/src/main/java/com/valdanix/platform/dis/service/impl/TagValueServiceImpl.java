/*
 * Manages tag values as TagValue rows through JPA Specification queries on ITagValueDao. Save and
 * update validate the DTO first: code, name and tag type are required, and name and code must be
 * unique among non-deleted values of the same tag type. They then copy the DTO onto an entity and
 * save it. Deletes do not remove rows; they call initDel on the entity and save it again. Read
 * paths turn entities into DTOs and fill tagTypeName from ITagTypeService, while device and type
 * lookups go to ITagValueSqlDao.
 */
package com.valdanix.platform.dis.service.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.ITagValueDao;
import com.valdanix.platform.dis.dao.ITagValueSqlDao;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.TagValueFilterDto;
import com.valdanix.platform.dis.model.TagValue;
import com.valdanix.platform.dis.service.ITagTypeService;
import com.valdanix.platform.dis.service.ITagValueService;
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
 * <b>function:</b>标签值定义服务实现类
 */
@Service
@Transactional
public class TagValueServiceImpl implements ITagValueService {
	/**
	 * Every lookup and delete in this class works on soft-deleted rows. Rows with isDeleted = true
	 * stay in the table but are skipped by every query here.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Repository for every save here and for the Specification queries with plain, sorted or paged
	 * results.
	 */
	@Autowired
	private ITagValueDao tagValueDao;
	
	/**
	 * Supplies tag type names when entities are turned into DTOs, by single id in findOne and in
	 * batch in getFormatDtoList.
	 */
	@Autowired
	private ITagTypeService tagTypeService;
	
	/**
	 * SQL-level DAO, used only by listByDeviceCodeAndTypeCode.
	 */
	@Autowired
	private ITagValueSqlDao tagValueSqlDao;
	
	@Override
	public Long save(TagValueDto dto) {
		Preconditions.checkNotNull(dto, "数据不能为空");
		// Validation runs before anything is copied, so a rejected DTO leaves no entity behind.
		checkVaild(dto);
		TagValue entity = new TagValue();
		BeanUtils.copyProperties(dto, entity);
		// initSave runs after the property copy, so whatever it sets cannot be overwritten by
		// values from the DTO.
		entity.initSave();
		tagValueDao.save(entity);
		// The id is read from the same entity instance after save, not from the repository's
		// return value.
		return entity.getId();
	}
	
	@Override
	public void update(TagValueDto dto) {
		Preconditions.checkNotNull(dto, "数据不能为空");
		// Validation comes before the lookup, so a missing id fails with "id不能为空" rather than with
		// the not-found error below.
		checkUpdateVaild(dto);
		
		// getById skips deleted rows, so updating a deleted value fails here.
		TagValue entity = this.getById(dto.getId());
		if(entity == null){
			String error_msg = "根据id查找到的待更改对象为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		entity.updateCopy(dto);
		// tagTypeId is set explicitly after updateCopy, so the DTO's tag type always reaches the
		// entity.
		entity.setTagTypeId(dto.getTagTypeId());
		entity.initUpdate();
		tagValueDao.save(entity);
	}

	@Override
	public void delete(TagValueDto dto) {
		Preconditions.checkNotNull(dto, "数据不能为空");
		
		// A null id throws here, whereas delete(Long) only logs and returns when it gets a null
		// id.
		checkIdVaild(dto);
		
		delete(dto.getId());
	}
	
	@Override
	public void delete(Long id){
		// A missing or already-deleted id is only logged and the method returns, so deleting the
		// same id twice is silently a no-op the second time.
		TagValue entity = this.getById(id);
		if(null == entity){
			logger.error("未找到数据,id:"+id);
			return;
		}
		entity.initDel();
		tagValueDao.save(entity);
	}

	@Override
	public void deleteByIds(List<Long> ids) {
		
		// Only ids matching non-deleted rows come back; unmatched ids are ignored, and the method
		// throws only when none match.
		List<TagValue> list = this.getByIds(ids);
		if(CollectionUtils.isEmpty(list)){
			throw new RuntimeException("根据id列表，未匹配到任何待删除的标签值");
		}
		
		// Each entity is marked and saved on its own; all of them share the class-level
		// transaction.
		for(TagValue entity : list){
			entity.initDel();
			tagValueDao.save(entity);
		}
		
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<TagValueDto> findByIds(List<Long> ids) {
		// Returns an empty list when the cleaned id list is empty or nothing matches.
		List<TagValue> list = this.getByIds(ids);
		return this.getFormatDtoList(list);
	}
	
	@Override
	@Transactional(readOnly = true)
	public TagValueDto findOne(Long id) {
		// A null id throws here, although getById itself would only log and return null.
		if(id == null){
			throw new RuntimeException("id不能为空");
		}
		TagValue entity = this.getById(id);
		if(null == entity){
			return null;
		}
		
		TagValueDto dto = new TagValueDto();
		BeanUtils.copyProperties(entity, dto);
		
		// tagTypeName stays unset when the value has no type id or the type service returns null
		// for it.
		if (dto.getTagTypeId() == null) {
			return dto;
		}
		// 所属类型赋值
		TagTypeDto type = tagTypeService.findOne(dto.getTagTypeId());
		if(null == type){
			return dto;
		}else {
			dto.setTagTypeName(type.getName());
		}
		return dto;
	}
	
	@Override
	@Transactional(readOnly = true)
	public Object findPage(final TagValueFilterDto filter, int page,int rows) {
		// 拼接查询条件
		Specification<TagValue> querySpecifi = getSpecification(filter);

		// 排序
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		// 分页
		// 页是从0开始的
		PageRequest pageRequest = PageRequest.of(page, rows, sort);
		// The result starts with empty rows and a total of 0, and that default is returned
		// whenever the requested page has no content.
		BasePageResultDto returnValue = new BasePageResultDto();
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);

		Page<TagValue> page_result = tagValueDao.findAll(querySpecifi, pageRequest);
		// The total comes only from a non-empty page. For example, with 30 matches and rows = 10,
		// page 5 is empty, so the result reports total 0 rather than 30.
		if(CollectionUtils.isEmpty(page_result.getContent())){
			return returnValue;
		}

		List<TagValueDto> list = this.getFormatDtoList(page_result.getContent());
		returnValue.setRows(list);
		returnValue.setTotal(page_result.getTotalElements());
		return returnValue;
	}

	@Override
	@Transactional(readOnly = true)
	public List<TagValueDto> findList(final TagValueFilterDto filter) {
		// 拼接查询条件
		Specification<TagValue> querySpecifi = getSpecification(filter);
		// 排序
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");

		// 查询结果
		List<TagValue> list = tagValueDao.findAll(querySpecifi,sort);
		// Same filter and descending orderIndex order as findPage, but with no paging, so every
		// match is returned.
		List<TagValueDto> returnValue = Lists.newArrayList();
		if(CollectionUtils.isEmpty(list)){
			return returnValue;
		}
		
		return this.getFormatDtoList(list);
	}

	private List<TagValueDto> getFormatDtoList(List<TagValue> data_list){
		List<TagValueDto> list = Lists.newArrayList();
		if(CollectionUtils.isEmpty(data_list)){
			return list;
		}

		// Maps tag type id to name, filled by a single findByIds call for all distinct type ids.
		Map<Long, String> map_other = Maps.newHashMap();
		List<Long> other_list = Lists.newArrayList();
		for(TagValue entity : data_list){
			// Skips null type ids and ones already collected. For example, type ids [3, 3, 7,
			// null] give other_list [3, 7].
			if(StringUtils.isEmpty(entity.getTagTypeId()) || other_list.contains(entity.getTagTypeId())){
				continue;
			}
			other_list.add(entity.getTagTypeId());
		}
		if(!CollectionUtils.isEmpty(other_list)){
			List<TagTypeDto> list_value = tagTypeService.findByIds(other_list);
			for(TagTypeDto entity : list_value){
				map_other.put(entity.getId(), entity.getName());
			}
		}

		TagValueDto dto = null;
		for(TagValue entity : data_list){
			dto = new TagValueDto();
			BeanUtils.copyProperties(entity,dto);
			// Values whose type id was not returned by the type service keep tagTypeName unset.
			if(!StringUtils.isEmpty(dto.getTagTypeId()) && map_other.containsKey(dto.getTagTypeId())){
				dto.setTagTypeName(map_other.get(dto.getTagTypeId()));
			}
			list.add(dto);
		}
		return list;
	}
	
	/**
	 * 得到查询条件
	 * @param filter
	 * @return
	 */
	private Specification<TagValue> getSpecification(final TagValueFilterDto filter) {
		// Always restricts to isDeleted = false; a null filter or empty filter fields add nothing
		// more, so every non-deleted row matches.
		return new Specification<TagValue>() {

			@Override
			public Predicate toPredicate(Root<TagValue> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				
				// 未删除
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				
				if(null != filter){
					// 编码
					if(!StringUtils.isEmpty(filter.getCode_LIKE())){
						// The filter text is passed to LIKE unchanged, so callers must supply
						// their own % wildcards; "abc" alone matches only the exact value.
						predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
					}
					
					// 名称
					if(!StringUtils.isEmpty(filter.getName_LIKE())){
						predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
					}
					
					// 标签类型id
					if(!StringUtils.isEmpty(filter.getTagTypeId_EQ())){
						predicates.add(criteriaBuilder.equal(root.get("tagTypeId"), filter.getTagTypeId_EQ()));
					}
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
	}
	
	@Transactional(readOnly = true)
	public Boolean isExistCode(final String code,final Long tagTypeId,final Long id){
		if(StringUtils.isEmpty(code)){
			throw new RuntimeException("code不能为空");
		}
		Specification<TagValue> querySpecifi = new Specification<TagValue>() {
			
			@Override
			public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				
				predicates.add(criteriaBuilder.equal(root.get("code"), code));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				if(id != null){
					// 修改的情况下，过滤当前待修改数据
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}
				if(tagTypeId != null){
					predicates.add(criteriaBuilder.equal(root.get("tagTypeId"), tagTypeId));
				}
				
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		List<TagValue> list = tagValueDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			return false;
		}else {
			return true;
		}
	}
	
	@Transactional(readOnly = true)
	public Boolean isExistName(final String name,final Long tagTypeId,final Long id){
		if(StringUtils.isEmpty(name)){
			throw new RuntimeException("name不能为空");
		}
		Specification<TagValue> querySpecifi = new Specification<TagValue>() {
			
			@Override
			public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				
				predicates.add(criteriaBuilder.equal(root.get("name"), name));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				if(id != null){
					// 修改的情况下，过滤当前待修改数据
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}
				//所属标签类型
				if(tagTypeId != null){
					predicates.add(criteriaBuilder.equal(root.get("tagTypeId"), tagTypeId));
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		List<TagValue> list = tagValueDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 更改时校验数据是否合法
	 * @param dto
	 */
	private void checkUpdateVaild(TagValueDto dto){
		
		// The id check runs first, so the uniqueness queries in checkVaild always have the row's
		// own id to exclude.
		checkIdVaild(dto);
		// 其他数据校验
		checkVaild(dto);
	}
	
	/**
	 * 校验是否存在主键
	 * @param dto
	 */
	private void checkIdVaild(TagValueDto dto){
		// For a Long, isEmpty is true only when the id is null.
		if(StringUtils.isEmpty(dto.getId())){
			String error_msg = "id不能为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}
	
	/**
	 * 校验数据是否合法
	 * @param dto
	 */
	private void checkVaild(TagValueDto dto){
		
		String error_msg = null;

		// Checks run in a fixed order: code, name and tag type presence, then name uniqueness,
		// then code uniqueness. The first failure is logged and thrown.
		if(StringUtils.isEmpty(dto.getCode())){
			error_msg = "编号不能为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		if(StringUtils.isEmpty(dto.getName())){
			error_msg = "名称不能为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		if(StringUtils.isEmpty(dto.getTagTypeId())){
			error_msg = "标签类型不能为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		//判断该类型下此标签值名称是否存在
		if(isExistName(dto.getName(), dto.getTagTypeId(),dto.getId())){
			// Name is checked before code, so a DTO that clashes on both reports only the name
			// error.
			error_msg = "该标签类型中，此标签名称已存在";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		//判断该类型下此标签code是否存在
		if(isExistCode(dto.getCode(), dto.getTagTypeId(), dto.getId())){
			error_msg = "该标签类型中，此标签code已存在";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
	}
	
	private TagValue getById(final Long id){
		// A null id returns null with a log entry instead of throwing; callers decide whether that
		// is an error.
		if(StringUtils.isEmpty(id)){
			logger.error("id不能为空");
			return null;
		}
		
		Specification<TagValue> querySpecifi = new Specification<TagValue>() {
			
			@Override
			public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();

				// 未删除
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				
				predicates.add(criteriaBuilder.equal(root.get("id"), id));
				
				
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		List<TagValue> list = tagValueDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			logger.error("未找到数据,id:"+id);
			return null;
		}
		
		// Returns the first non-deleted row with this id.
		return list.get(0);
	}
	
	private List<TagValue> getByIds(List<Long> ids){
		List<TagValue> returnValue = Lists.newArrayList();		
		// An empty cleaned list returns at once, so no query with an empty IN clause is built.
		final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
		if(CollectionUtils.isEmpty(_ids)){
			return returnValue;
		}
		
		Specification<TagValue> querySpecifi = new Specification<TagValue>() {
			
			@Override
			public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();

				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : _ids) {
					in.value(id);
				}
				predicates.add(in);
				
				// 未删除
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		return tagValueDao.findAll(querySpecifi);
		
	}

	@Override
	public List<TagValueDto> listByDeviceCodeAndTypeCode(String deviceCode,String tagTypeCode) {
		// Both codes must be non-empty, or the method throws before querying.
		if(StringUtils.isEmpty(deviceCode)){
			throw new RuntimeException("deviceCode不能为空");
		}
		if(StringUtils.isEmpty(tagTypeCode)){
			throw new RuntimeException("tagTypeCode不能为空");
		}
		return tagValueSqlDao.listByDeviceCodeAndTypeCode(deviceCode,tagTypeCode);
	}

}
