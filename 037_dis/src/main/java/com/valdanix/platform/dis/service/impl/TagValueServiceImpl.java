/*
 * Manages tag values (a code and name under a tag type) with create, update, logical delete and
 * filtered lookups through JPA Specifications. Every read built here adds an isDeleted = false
 * condition, so deleted rows stay in the table but vanish from queries. Writes run checkVaild
 * first, which requires code, name and tag type and rejects a name or code already used within the
 * same tag type. Reads copy entities into DTOs and fill tagTypeName from the tag type service,
 * batching that lookup for lists. Failures are thrown as RuntimeException, which rolls back the
 * class-level transaction.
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

@Service
@Transactional
public class TagValueServiceImpl implements ITagValueService{
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ITagValueDao tagValueDao;
	@Autowired
	private ITagTypeService tagTypeService;

	@Autowired
	private ITagValueSqlDao tagValueSqlDao;
	
	@Override
	public Long save(TagValueDto dto){
		Preconditions.checkNotNull(dto, "数据为空");
		
		// 数据合法性检测
		checkVaild(dto);
		
		// The DTO's properties are copied onto a fresh entity, so any id the caller set is carried
		// over as well.
		TagValue entity = new TagValue();
		BeanUtils.copyProperties(dto, entity);
		entity.initSave();
		tagValueDao.save(entity);
		
		
		return entity.getId();
	}
	
	@Override
	public void update(TagValueDto dto){
		Preconditions.checkNotNull(dto, "数据为空");
		// The uniqueness checks inside receive dto.getId() and exclude that row, so saving a value
		// with its own unchanged name or code does not count as a conflict.
		checkUpdateVaild(dto);
		// Loads straight through the DAO rather than getById, so this lookup has no isDeleted
		// filter.
		TagValue entity = tagValueDao.findOne(dto.getId());
		if(null == entity){
			throw new RuntimeException("未找到数据,id:"+dto.getId());
		}
		entity.updateCopy(dto);
		
		// The tag type is set explicitly after updateCopy, so a value can be moved to another tag
		// type; the uniqueness checks above were already run against the new type.
		entity.setTagTypeId(dto.getTagTypeId());
		entity.initUpdate();
		
		tagValueDao.save(entity);
	}
	
	@Override
	public void delete(TagValueDto dto){
		Preconditions.checkNotNull(dto, "数据为空");
		checkIdVaild(dto);
		
		delete(dto.getId());
	}
	
	@Override
	public void delete(Long id){
		
		// getById returns null both for a null id and for a missing or already deleted row.
		TagValue entity = getById(id);
		
		// A missing row is only logged, unlike update, which throws; deleting the same id twice
		// therefore succeeds quietly.
		if(null == entity){
			logger.error("未找到数据,id:"+id);
			return;
		}
		
		entity.initDel();
		
		//执行逻辑删除操作
		tagValueDao.save(entity);
	}
	
	@Override
	public void deleteByIds(List<Long> ids){
		
		List<TagValue> list = getByIds(ids);
		// Throws only when none of the ids match. If some match, those rows are deleted and
		// unknown or already deleted ids are skipped without error.
		if(CollectionUtils.isEmpty(list)){
			throw new RuntimeException("根据id列表，未匹配到任何待删除的标签值");
		}
		
		for (TagValue entity : list) {
			entity.initDel();
			
			//执行逻辑删除操作
			tagValueDao.save(entity);
		}
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<TagValueDto> findByIds(List<Long> ids){
		List<TagValue> list = getByIds(ids);
		
		return getFormatDtoList(list);
	}
	
	@Transactional(readOnly = true)
	public TagValueDto findOne(Long id){
		// For a Long, Spring's isEmpty(Object) is true only for null, so this rejects a null id
		// and nothing else.
		if(StringUtils.isEmpty(id)){
			throw new RuntimeException("id为空");
		}
		
		TagValue entity = getById(id);
		
		if(null == entity){
			return null;
		}
		
		TagValueDto dto = new TagValueDto();
		BeanUtils.copyProperties(entity, dto);
		
		// The DTO is returned without tagTypeName when the value has no type or the type lookup
		// returns null.
		if(StringUtils.isEmpty(dto.getTagTypeId())){
			return dto;
		}
		
		TagTypeDto type = tagTypeService.findOne(dto.getTagTypeId());
		
		if(null == type){
			return dto;
		}
		
		dto.setTagTypeName(type.getName());
		return dto;
	}
	
	@Override
	@Transactional(readOnly = true)
	public Object findPage(final TagValueFilterDto filter,int page,int rows){
		final Specification querySpecifi = getSpecification(filter);
		
        Sort sort = new Sort(Sort.Direction.DESC, "orderIndex");
        PageRequest pageRequest =  new PageRequest(page, rows, sort);
        
        BasePageResultDto returnValue = new BasePageResultDto();
        returnValue.setRows(Lists.newArrayList());
        returnValue.setTotal(0L);
        
        Page<TagValue> page_result = tagValueDao.findAll(querySpecifi, pageRequest);
        
        // An empty page returns rows [] and total 0, even when the page number is simply past the
        // last page and matching rows exist.
        if(CollectionUtils.isEmpty(page_result.getContent())){
        	return returnValue;
        }
        
        List<TagValueDto> list = getFormatDtoList(page_result.getContent());
        
        returnValue.setRows(list);
        returnValue.setTotal(page_result.getTotalElements());
		return returnValue;
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<TagValueDto> findList(final TagValueFilterDto filter){
		final Specification querySpecifi = getSpecification(filter);
		
		 Sort sort = new Sort(Sort.Direction.DESC, "orderIndex");
		 
		 List<TagValue> list = tagValueDao.findAll(querySpecifi,sort);
		 List<TagValueDto> returnValue = Lists.newArrayList();
		 
		 if(CollectionUtils.isEmpty(list)){
			 return returnValue;
		 }

		 return getFormatDtoList(list);
	}
	
	/**
	 * Converts entities to DTOs with a single findByIds call for type names instead of one call
	 * per row. Example: rows with tag type ids 5, 5, 7 and null give the lookup [5, 7]; the null
	 * row and any id the lookup does not return keep tagTypeName unset.
	 */
	private List<TagValueDto> getFormatDtoList(List<TagValue> data_list){
		List<TagValueDto> list = Lists.newArrayList();
		 if(CollectionUtils.isEmpty(data_list)){
			 return list;
		 }
		 
		 Map<Long,String> map_other = Maps.newHashMap();
		 List<Long> other_list = Lists.newArrayList();
		 
		 for (TagValue entity : data_list) {
			if(StringUtils.isEmpty(entity.getTagTypeId())){
				continue;
			}
			// List.contains keeps other_list free of duplicates, so each tag type id is requested
			// once.
			if(other_list.contains(entity.getTagTypeId())){
				continue;
			}
			other_list.add(entity.getTagTypeId());
		}
		 
		if(!CollectionUtils.isEmpty(other_list)){
			List<TagTypeDto> list_value = tagTypeService.findByIds(other_list);
			for (TagTypeDto entity : list_value) {
				map_other.put(entity.getId(), entity.getName());
			}
		}
		 
		 TagValueDto dto = null;
		 for (TagValue entity : data_list) {
			dto = new TagValueDto();
			BeanUtils.copyProperties(entity, dto);
			if(!StringUtils.isEmpty(dto.getTagTypeId()) && map_other.containsKey(dto.getTagTypeId())){
				dto.setTagTypeName(map_other.get(dto.getTagTypeId()));
			}
			
			list.add(dto);
		}
		return list;
	}
	
	/**
	 * With a null filter only the isDeleted condition applies, so every undeleted value matches.
	 */
	private Specification getSpecification(final TagValueFilterDto filter){
		//构造Specification对象
        final Specification querySpecifi = new Specification<TagValue>(){
            @Override
            public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
                                         CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                //只查询未删除的数据
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                if(null == filter){
                	return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
                }

                // The LIKE value is passed through unchanged; without % or _ wildcards supplied by
                // the caller it acts as an exact match.
                if(!StringUtils.isEmpty(filter.getCode_LIKE())){
                	predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
                }
                if(!StringUtils.isEmpty(filter.getName_LIKE())){
                	predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
                }
                
                if(!StringUtils.isEmpty(filter.getTagTypeId_EQ())){
                	predicates.add(criteriaBuilder.equal(root.get("tagTypeId"), filter.getTagTypeId_EQ()));
                }
                
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return querySpecifi;
	}
	
	@Override
	@Transactional(readOnly = true)
	public Boolean isExistCode(final String code,final Long tagTypeId,final Long id) {
		if(StringUtils.isEmpty(code)){
			throw new RuntimeException("code为空");
		}
		
		 final Specification querySpecifi = new Specification<TagValue>(){
	            @Override
	            public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
                        CriteriaBuilder criteriaBuilder) {
	                List<Predicate> predicates = Lists.newArrayList();
	                predicates.add(criteriaBuilder.equal(root.get("code"), code));
	                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
	                if(!StringUtils.isEmpty(id)){
		                predicates.add(criteriaBuilder.notEqual(root.get("id"), id));	// <>
	                }
	                
	                if(!StringUtils.isEmpty(tagTypeId)){
	                	predicates.add(criteriaBuilder.equal(root.get("tagTypeId"), tagTypeId));
	                }
	                
	                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
	            }
	        };
	        
	        List<TagValue> list = tagValueDao.findAll(querySpecifi);
	        
	        if(CollectionUtils.isEmpty(list)){
	        	return false;
	        }
	        
	        return true;
	}

	@Override
	@Transactional(readOnly = true)
	public Boolean isExistName(final String name,final Long tagTypeId,final Long id) {
		if(StringUtils.isEmpty(name)){
			throw new RuntimeException("name为空");
		}
		
		 final Specification querySpecifi = new Specification<TagValue>(){
	            @Override
	            public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
	                                         CriteriaBuilder criteriaBuilder) {
	                List<Predicate> predicates = Lists.newArrayList();
	                predicates.add(criteriaBuilder.equal(root.get("name"), name));
	                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
	                if(null != id){
		                predicates.add(criteriaBuilder.notEqual(root.get("id"), id));	// <>
	                }
	                
	                if(!StringUtils.isEmpty(tagTypeId)){
	                	predicates.add(criteriaBuilder.equal(root.get("tagTypeId"), tagTypeId));
	                }
	                
	                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
	            }
	        };
	        
	        List<TagValue> list = tagValueDao.findAll(querySpecifi);
	        
	        if(CollectionUtils.isEmpty(list)){
	        	return false;
	        }
	        
	        return true;
	}
	
	private void checkIdVaild(TagValueDto dto){
		if(StringUtils.isEmpty(dto.getId())){
			String error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}
	
	private void checkUpdateVaild(TagValueDto dto){
		checkIdVaild(dto);
		checkVaild(dto);
	}
	
	/**
	 * Checks run in a fixed order (code, name, tag type, name uniqueness, code uniqueness), and
	 * the first failure is logged and thrown, so only one message is reported per call.
	 */
	private void checkVaild(TagValueDto dto){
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
		
		if(StringUtils.isEmpty(dto.getTagTypeId())){
			error_msg = "标签类型为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		// A DTO for a new value usually has a null id, so no row is excluded and any undeleted
		// match in the same type fails.
		if(isExistName(dto.getName(),dto.getTagTypeId(),dto.getId())){
			error_msg = "该标签类型中，此标签名称已存在";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
		if(isExistCode(dto.getCode(),dto.getTagTypeId(),dto.getId())){
			error_msg = "该标签类型中，此标签code已存在";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		
	}
	
	/**
	 * Returns null instead of throwing when the id is null or no undeleted row has that id;
	 * callers must check for null.
	 */
	private TagValue getById(final Long id){
		if(StringUtils.isEmpty(id)){
			logger.error("id为空");
			return null;
		}
		Specification querySpecifi = new Specification<TagValue>(){
            @Override
            public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
                                         CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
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
        return list.get(0);
	}
	
	private List<TagValue> getByIds(final List<Long> ids){
		List<TagValue> returnValue = Lists.newArrayList();
		
		// When getCleanIds leaves nothing, an empty list is returned and no query runs, so
		// findByIds yields an empty list and deleteByIds throws.
		final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
		if(CollectionUtils.isEmpty(_ids)){
			return returnValue;
		}
		
		final Specification querySpecifi = new Specification<TagValue>(){
            @Override
            public Predicate toPredicate(Root<TagValue> root, CriteriaQuery<?> criteriaQuery,
                                         CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                
                // Builds one IN predicate holding every id; together with the isDeleted condition,
                // ids of deleted rows are left out of the result.
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
                for (Long id : _ids) {
				  in.value(id);
				}
                
                predicates.add(in);
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        
        return tagValueDao.findAll(querySpecifi);
	}

    @Override
    public List<TagValueDto> listByDeviceCodeAndTypeCode(String deviceCode,String tagTypeCode) {
        // Passes both codes straight to the SQL DAO and returns its DTO list unchanged.
        return  tagValueSqlDao.listByDeviceCodeAndTypeCode(deviceCode,tagTypeCode);
    }
}
