/*
 * Manages tag types stored through ITagTypeDao: creating, updating, soft-deleting and querying
 * them as TagTypeDto objects. Every write first passes through checkVaild. It requires a code and
 * a name, and rejects a code already held by another undeleted record, before properties are
 * copied and the entity is saved. Every read here filters on isDeleted being false, including the
 * lookups behind update and delete. Queries are built as JPA Criteria specifications. List and
 * page results are sorted by orderIndex descending and converted to DTOs by property copy.
 */
package com.valdanix.platform.dis.service.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.ITagTypeDao;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.TagTypeFilterDto;
import com.valdanix.platform.dis.model.TagType;
import com.valdanix.platform.dis.service.ITagTypeService;
import com.valdanix.platform.dis.util.DisCommonUtil;

import java.util.List;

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
 * The class-level transaction covers the write methods; the read methods override it with
 * readOnly.
 */
@Service
@Transactional
public class TagTypeServiceImpl implements ITagTypeService{
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ITagTypeDao tagTypeDao;

	/**
	 * Validation runs before any copy, so invalid input never reaches the DAO. For a new record
	 * the dto id is normally null, so isExist matches any undeleted record with the same code.
	 */
	public Long save(TagTypeDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		
		checkVaild(dto);

		TagType entity = new TagType();
		BeanUtils.copyProperties(dto, entity);
		entity.initSave();

		tagTypeDao.save(entity);
		return entity.getId();
	}

	/**
	 * Validation comes before the lookup, so a null id fails with the id error rather than the
	 * not-found error. The code check skips the record's own id, which lets the record keep its
	 * code.
	 */
	public void update(TagTypeDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		
		checkUpdateVaild(dto);
		
		TagType entity = this.getById(dto.getId());
		if(null == entity){
			// Unlike delete, update treats a missing or already deleted record as an error.
			throw new RuntimeException("未找到数据,id:"+dto.getId());
		}
		entity.updateCopy(dto);
		entity.initUpdate();

		this.tagTypeDao.save(entity);
	}
	
	public void delete(TagTypeDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		
		checkIdVaild(dto);
		
		this.delete(dto.getId());
	}

	/**
	 * A missing or already deleted id is only logged, so a repeated delete returns quietly.
	 */
	public void delete(Long id) {

		TagType entity = this.getById(id);
		if(null == entity){
			logger.error("未找到数据,id:"+id);
			return ;
		}
		
		entity.initDel();
		// The entity is saved back after initDel rather than removed through the DAO.
		this.tagTypeDao.save(entity);
	}
	
	/**
	 * Throws only when no id matches. If just some ids match, those are deleted and the rest are
	 * ignored without notice.
	 */
	public void deleteByIds(List<Long> ids) {
		 
		List<TagType> list = getByIds(ids);
		if(CollectionUtils.isEmpty(list)){
			throw new RuntimeException("根据id列表，未匹配到任何待删除的标签类型");
		}
		for(TagType entity : list){
			entity.initDel();
			this.tagTypeDao.save(entity);
		}
	}
 
	@Override
	@Transactional(readOnly=true)
	public List<TagTypeDto> findByIds(List<Long> ids) {
	 
		List<TagType> list = getByIds(ids);
		
		return getFormatDtoList(list);
	}
	
	@Override
	@Transactional(readOnly=true)
	public TagTypeDto findOne(Long id) {

		// For a Long, StringUtils.isEmpty is true only for null. A null id therefore throws here,
		// whereas getById would just return null.
		if(StringUtils.isEmpty(id)){
			throw new RuntimeException("id为空");
		}
		
		TagType entity = this.getById(id);
		if(null == entity){
			return null;
		}
		TagTypeDto dto = new TagTypeDto();
		BeanUtils.copyProperties(entity, dto);
		
		return dto;
	}

	@Transactional(readOnly=true)
	public Object findPage(TagTypeFilterDto filter, int page, int rows) {

		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC,"orderIndex");
		PageRequest pageRequest = PageRequest.of(page, rows, sort);
		
		BasePageResultDto returnValue = new BasePageResultDto();
		// These defaults give callers an empty rows list and a total of 0 when nothing matches,
		// rather than null.
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);
		
		Page<TagType> page_result = tagTypeDao.findAll(querySpecifi,pageRequest);
		if(CollectionUtils.isEmpty(page_result.getContent()) ){
			return returnValue;
		}
		
		List<TagTypeDto> list = getFormatDtoList(page_result.getContent()); 
		
		returnValue.setRows(list);
		// The total is the count of all matches, not just those on this page.
		returnValue.setTotal(page_result.getTotalElements());
		return returnValue;
	}

	@Transactional(readOnly=true)
	public List<TagTypeDto> findList(TagTypeFilterDto filter) {

		Specification querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC,"orderIndex");
		
		List<TagType> list = tagTypeDao.findAll(querySpecifi,sort);
		
		List<TagTypeDto> returnValue = Lists.newArrayList();
		
		if(CollectionUtils.isEmpty(list)){
			return returnValue;
		}
		return getFormatDtoList(list);
	}

	/*************************************************************************
	 * 私有方法
	 *************************************************************************/
	
	/**
	 * 转换列表
	 * @param data_list
	 * @return
	 */
	private List<TagTypeDto> getFormatDtoList(List<TagType> data_list) {
		// A null or empty input yields an empty list, never null.
		List<TagTypeDto> list = Lists.newArrayList();
		if(CollectionUtils.isEmpty(data_list)){
			return list;
		}
		
		TagTypeDto dto = null;
		for(TagType entity : data_list){
			dto = new TagTypeDto();
			BeanUtils.copyProperties(entity, dto);
			list.add(dto);
		}
		return list;
	}

	/**
	 * 拼装查询类
	 * @param filter
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Specification getSpecification(final TagTypeFilterDto filter) {
		return new Specification<TagType>() {
			@Override
			public Predicate toPredicate(Root<TagType> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();  
				// Deleted records are always excluded, even when filter is null.
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));		
				
				if(null != filter){
					if(!StringUtils.isEmpty(filter.getCode_LIKE())){
						// The filter value is used as the LIKE pattern unchanged, so callers must
						// add wildcards themselves: abc matches only the exact code abc, while
						// %abc% matches any code containing it.
						predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
					}
					if(!StringUtils.isEmpty(filter.getName_LIKE())){
						predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
					}
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			} 
		};
		
	}

	/**
	 * 判断code是否已被取用
	 * @param code 编码
	 * @param id ID
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Transactional(readOnly=true)
	public Boolean isExist(final String code ,final Long id) {
		// checkVaild calls this method directly on the same instance, so it joins the caller's
		// transaction instead of opening its own read-only one.
		if(StringUtils.isEmpty(code)){
			throw new RuntimeException("code为空");
		}
		Specification querySpecifi = new Specification<TagType>() {
			@Override
			public Predicate toPredicate(Root<TagType> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();  

				predicates.add(criteriaBuilder.equal(root.get("code"), code));
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
				// Excluding the given id lets an update keep its own code. With id 5 and code A,
				// record 5 holding A is not a clash, but record 7 holding A is.
				if(!StringUtils.isEmpty(id)){
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			} 
		};
		List<TagType> list = tagTypeDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
			return false;
		}
		return true;
	}
	

	/**
	 * 校验ID是否有效
	 * @param dto
	 */
	private void checkIdVaild(TagTypeDto dto){
		// Only a null id fails here.
		if(StringUtils.isEmpty(dto.getId())){
			String error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}
	/**
	 * 校验更新数据是否有效
	 */
	private void checkUpdateVaild(TagTypeDto dto) {
		checkIdVaild(dto);
		checkVaild(dto);
	}
	
	/**
	 * 校验数据有效性
	 */
	private void checkVaild(TagTypeDto dto){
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
		
		// This runs only after code and name are known to be non-empty, since isExist throws on an
		// empty code.
		if(isExist(dto.getCode() , dto.getId())){
			error_msg = "编码已存在";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}

	/**
	 * 根据ID读取数据
	 * @param id
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private TagType getById(final Long id){
		
		// A null id returns null, so callers treat it the same as a record that was not found.
		if(StringUtils.isEmpty(id)){
			logger.error("id为空");
			return null;
		}
		
		List<TagType> list;
		Specification querySpecifi = new Specification<TagType>() {
			@Override
			public Predicate toPredicate(Root<TagType> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();  
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));		
				predicates.add(criteriaBuilder.equal(root.get("id"), id));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			} 
		};
		list = tagTypeDao.findAll(querySpecifi);
		
		if(CollectionUtils.isEmpty(list)){
			logger.error("未找到数据,id:"+id);
			return null ;
		}
		
		// If the query yields more than one match, only the first is returned.
		return list.get(0);
	}

	/**
	 * 根据ID列表读取数据
	 * @param ids
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<TagType> getByIds(List<Long> ids){
		List<TagType> returnValue = Lists.newArrayList();
		
		// The query uses whatever getCleanIds returns. If that is empty, no query runs and an
		// empty list comes back.
		final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
		if(CollectionUtils.isEmpty(_ids)){
			return returnValue;
		}
		
		Specification querySpecifi = new Specification<TagType>() {
			@Override
			public Predicate toPredicate(Root<TagType> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();  
				
				// Every id goes into one IN predicate, so the whole list is fetched in a single
				// query.
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : _ids) {
					in.value(id); 
	            }
				predicates.add(in);
				predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));		

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			} 
		};
		return tagTypeDao.findAll(querySpecifi);
	}

}
