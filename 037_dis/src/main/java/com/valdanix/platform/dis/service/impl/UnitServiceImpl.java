/*
 * Manages measurement units (create, update, soft delete, lookup and filtered listing) on top of a
 * JPA repository, with every read limited to rows whose isDeleted flag is false. Writes pass
 * through checkVaild, which requires a code and a name and rejects a code already held by another
 * live unit through isExist. Reads build JPA Specifications, either ad hoc or from
 * getSpecification, and convert entities to DTOs in getFormatDtoList, which adds the unit type's
 * display name. Deleting marks the entity through initDel and saves it back, and deleteByIds first
 * asks the three SQL DAOs whether the unit is still in use.
 */
package com.valdanix.platform.dis.service.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IFactorSqlDao;
import com.valdanix.platform.dis.dao.IFactorTypeSqlDao;
import com.valdanix.platform.dis.dao.IUnitDao;
import com.valdanix.platform.dis.dao.IUnitSqlDao;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.UnitFilterDto;
import com.valdanix.platform.dis.enums.UnitTypeEnum;
import com.valdanix.platform.dis.model.Unit;
import com.valdanix.platform.dis.service.IUnitService;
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

@Service
@Transactional
public class UnitServiceImpl implements IUnitService {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private IUnitDao unitDao ;
	@Autowired
	private IFactorSqlDao factorSqlDao ;
	@Autowired
	private IFactorTypeSqlDao factorTypeSqlDao ;
	@Autowired
	private IUnitSqlDao unitSqlDao;

	public Long save(UnitDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
 		// Also checks code uniqueness; a new DTO normally has no id, so isExist excludes nothing
 		// and any live unit with the same code fails the save.
 		checkVaild(dto);
 		Unit entity = new Unit();
 		BeanUtils.copyProperties(dto, entity);
 		// The id is read back after save, so the repository must assign it to this same entity
 		// instance.
 		entity.initSave();
 		unitDao.save(entity);
 		return entity.getId();
 	}

	public void update(UnitDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
 		// The id check runs before the field checks, so an update without an id fails with the id
 		// message even if code or name are missing.
 		checkUpdateVaild(dto);
 		// This lookup applies the isDeleted filter through getById.
 		Unit entity = getById(dto.getId());
 		if (null == entity) {
 			throw new RuntimeException("未找到数据,id:" + dto.getId());
 		}
 		// The explicit setters after updateCopy make sure unit type, standard flag, coefficient
 		// and parent always take the DTO's values, including nulls.
 		entity.updateCopy(dto);
		entity.setUnitType(dto.getUnitType());
		entity.setStandard(dto.getStandard());
		entity.setStandardCoefficient(dto.getStandardCoefficient());
 		entity.setParentId(dto.getParentId());
 		entity.initUpdate();
 		unitDao.save(entity);
 	}

	public void delete(UnitDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
 		checkIdVaild(dto);
 		delete(dto.getId());
 	}

	public void delete(Long id) {
 		// A missing or already deleted unit is only logged, so deleting twice is a no-op rather
 		// than an error.
 		Unit entity = getById(id);
 		if (null == entity) {
 			logger.error("未找到数据,id:" + id);
 			return;
 		}
 		entity.initDel();
 		unitDao.save(entity);
	}
	
	public void deleteByIds(List<Long> ids) {
		 // Ids that match no live unit are skipped silently; only a list where nothing matches
		 // throws.
		 List<Unit> list = getByIds(ids);
		if (CollectionUtils.isEmpty(list)) {
			throw new RuntimeException("根据id列表，未匹配到任何待删除的单位");
		}
		for (Unit entity : list) {
			// The first unit still in use aborts the loop; as the class is transactional and the
			// exception is unchecked, Spring rolls back the units already marked in this call.
			String deleteMsg = couldBeDeleted(entity);
			if (!StringUtils.isEmpty(deleteMsg)){
				throw new RuntimeException(deleteMsg);
			}
			entity.initDel();
			unitDao.save(entity);
		}
	}
	
	private String couldBeDeleted(Unit unit){
		// A reference from a factor blocks deletion of any unit, standard or not.
		if(factorSqlDao.unitUsedCount(unit.getId()) > 0L){
			return "单位(id="+unit.getId()+")已经被因子使用过，无法删除";
		}
		// Factor type references and child units are checked only for standard units.
		if(unit.getStandard() && factorTypeSqlDao.unitUsedCount(unit.getId()) > 0L){
			return "单位(id="+unit.getId()+")已经被因子类型使用过，无法删除";
		}
		if(unit.getStandard() && unitSqlDao.countChildren(unit.getId()) > 0L){
			return "单位(id="+unit.getId()+")下存在子单位，无法删除";
		}
		return null;
	}

	@Override
	@Transactional(readOnly = true)
	public List<UnitDto> findByIds(List<Long> ids) {
		List<Unit> list = getByIds(ids);
		return getFormatDtoList(list);
	}

	@Override
	@Transactional(readOnly = true)
	public UnitDto findOne(Long id) {
 		// For a Long this only catches null.
 		if (StringUtils.isEmpty(id)) {
 			throw new RuntimeException("id为空");
 		}
 		Unit entity = getById(id);
 		if (null == entity) {
 			return null;
 		}
 		UnitDto dto = new UnitDto();
 		BeanUtils.copyProperties(entity, dto);
		if(dto.getParentId() != null){
			// The parent is loaded by plain id, without the isDeleted filter, so a deleted
			// parent's name is still shown.
			Unit parent = unitDao.findOne(dto.getParentId());
			dto.setParentName(parent.getName());
		}
 		return dto;
	}
	
	@Transactional(readOnly = true)
	public Object findPage(UnitFilterDto filter, int page, int rows) {
 		Specification querySpecifi = getSpecification(filter);
 		// Newest or highest orderIndex first; findList uses the same order.
 		Sort sort = new Sort(Sort.Direction.DESC,"orderIndex");
 		// Spring Data pages are zero-based, so page 0 with rows 20 returns the first 20 units.
 		PageRequest pageRequest = new PageRequest(page, rows,sort);
 		BasePageResultDto returnValue = new BasePageResultDto();
 		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);
 		Page<Unit> page_result = unitDao.findAll(querySpecifi,
				pageRequest);
 		// An empty page returns the preset empty rows and a total of 0 instead of the page's own
 		// total.
 		if (CollectionUtils.isEmpty(page_result.getContent())) {
 			return returnValue;
 		}
 		List<UnitDto> list = getFormatDtoList(page_result.getContent());
		returnValue.setRows(list);
		returnValue.setTotal(page_result.getTotalElements());
		return returnValue;
	}

	@Transactional(readOnly = true)
	public List<UnitDto> findList(UnitFilterDto filter) {
 		Specification querySpecifi = getSpecification(filter);
 		Sort sort = new Sort(Sort.Direction.DESC,"orderIndex");
 		List<Unit> list = unitDao.findAll(querySpecifi,sort);
 		List<UnitDto> returnValue = Lists.newArrayList();
 		if (CollectionUtils.isEmpty(list)) {
 			return returnValue;
 		}
 		return getFormatDtoList(list);
 	}
	private List<UnitDto> getFormatDtoList(List<Unit> data_list) {
 		List<UnitDto> list = Lists.newArrayList();
 		if (CollectionUtils.isEmpty(data_list)) {
 			return list;
 		}
 		UnitDto dto = null;
 		for (Unit entity : data_list) {
 			dto = new UnitDto();
  			BeanUtils.copyProperties(entity, dto);
 			// The enum lookup turns the stored unit type into its display name, which the entity
 			// itself does not carry.
 			dto.setUnitTypeName(UnitTypeEnum.getValue(dto.getUnitType()));
 			list.add(dto);
 		}
 		return list;
	}

	private Specification getSpecification(final UnitFilterDto filter) {
		return new Specification<Unit>() {
			@Override
			public Predicate toPredicate(Root<Unit> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
 				List<Predicate> predicates = Lists.newArrayList();
 				// The isDeleted condition is added even when the filter is null, so a null filter
 				// lists all live units.
 				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
 				if (null != filter) {
 	 				// The pattern is used exactly as given with no wildcards added, so "kg"
 	 				// matches only the code "kg" while "%kg%" matches any code containing it.
 	 				if(!StringUtils.isEmpty(filter.getCode_LIKE())){
 	 					predicates.add(criteriaBuilder.like(
 								root.get("code"), filter.getCode_LIKE()));
 	 				}
					if(!StringUtils.isEmpty(filter.getName_LIKE())){
						predicates.add(criteriaBuilder.like(
								root.get("name"), filter.getName_LIKE()));
					}
					if(!StringUtils.isEmpty(filter.getStandard_EQ())){
						// The filter's standard value is compared with the entity's isStandard
						// attribute.
						predicates.add(criteriaBuilder.equal(
								root.get("isStandard"), filter.getStandard_EQ()));
					}
					if(null != filter.getParentId_EQ()){
						predicates.add(criteriaBuilder.equal(
								root.get("parentId"), filter.getParentId_EQ()));
					}


 				}
				// All conditions are combined with AND.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
	}
	
	@Transactional(readOnly = true)
	public Boolean isExist(final String code, final Long id) {
		if(StringUtils.isEmpty(code)){
			throw new RuntimeException("code为空");
		}
		Specification querySpecifi = new Specification<Unit>() {
 			@Override
			public Predicate toPredicate(Root<Unit> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
 				List<Predicate> predicates = Lists.newArrayList();
 				predicates.add(criteriaBuilder.equal(
						root.get("code"), code));
 				predicates.add(criteriaBuilder.equal(
 						root.get("isDeleted"), false));
				// When an id is given, that row is excluded, so a unit with id 5 and code "M" can
				// be saved again with "M" while another live unit holding "M" still counts as a
				// conflict.
				if (!StringUtils.isEmpty(id)) {
 					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
 				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
 			}
 		};
 		// Loads the full list only to test whether it is empty; any match returns true.
 		List<Unit> list = unitDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
 			return false;
 		}else{
 			return true;
 		}
	}

	private void checkIdVaild(UnitDto dto) {
		// StringUtils.isEmpty on a Long is true only for null.
		if (StringUtils.isEmpty(dto.getId())) {
			String error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
 		}
 	}
	private void checkUpdateVaild(UnitDto dto) {
		checkIdVaild(dto);
		checkVaild(dto);
	}
	private void checkVaild(UnitDto dto) {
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
		// Uniqueness is checked last, after the cheap empty checks, because it runs a query.
		if(isExist(dto.getCode(), dto.getId())){
 			error_msg = "编码已存在";
	 		logger.error(error_msg);
 			throw new RuntimeException(error_msg);
 		}
 	}

	private Unit getById(Long id) {
		// Returns null rather than throwing, so each caller decides whether a missing id is an
		// error.
		if (StringUtils.isEmpty(id)) {
			logger.error("id为空");
			return null;
		}
		Specification querySpecifi = new Specification<Unit>() {
			@Override
			public Predicate toPredicate(Root<Unit> root,
					CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				predicates.add(criteriaBuilder.equal(
						root.get("id"), id));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		// At most one row is expected for one id; the first one found is returned.
		List<Unit> list = unitDao.findAll(querySpecifi);
		if(CollectionUtils.isEmpty(list)){
 			logger.error("未找到数据,id:" + id);
 			return null;
 		}
		return list.get(0);
 	}

    private List<Unit> getByIds(final List<Long> ids){
           List<Unit> returnValue = Lists.newArrayList();
        // DisCommonUtil.getCleanIds prepares the ids before the query, and an empty result skips
        // the database entirely.
        final List<Long>  _ids = DisCommonUtil.getCleanIds(ids);
        if (CollectionUtils.isEmpty(_ids)) {
               return returnValue;
        }
        Specification querySpecifi = new Specification<Unit>() {
               @Override
               public Predicate toPredicate(Root<Unit> root,
                           CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                    List<Predicate> predicates = Lists.newArrayList();
                    // Every id is added to a single IN clause, so one query loads all the units.
                    CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
                    for (Long id: _ids) {
                           in.value(id);
                    }
                    predicates.add(in);
                    predicates.add(criteriaBuilder.equal(
                                root.get("isDeleted"), false));
                    return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
               }
        };
        return unitDao.findAll(querySpecifi);
    }


}
