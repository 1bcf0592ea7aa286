/*
 * Manages device type records and their links to factor types and tag types, using soft deletion
 * through an isDeleted flag that every Specification query here filters on. Write paths validate a
 * DTO (code, name and tenant required, and code unique per tenant among live rows), copy it into
 * the entity and save it. The "WithRelation" variants then replace the link rows from
 * comma-separated id strings. Reads copy entities into DTOs and page or sort by orderIndex
 * descending. Two lookups pass straight through to a JDBC DAO.
 */
package com.valdanix.platform.dis.service.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IDeviceTypeDao;
import com.valdanix.platform.dis.dao.IDeviceTypeFactorRelationDao;
import com.valdanix.platform.dis.dao.IDeviceTypeJdbcDao;
import com.valdanix.platform.dis.dao.IDeviceTypeTagRelationDao;
import com.valdanix.platform.dis.dao.IFactorTypeComputeDao;
import com.valdanix.platform.dis.dao.IFactorTypeDao;
import com.valdanix.platform.dis.dao.ITagTypeDao;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.DeviceTypeFilterDto;
import com.valdanix.platform.dis.model.DeviceType;
import com.valdanix.platform.dis.model.DeviceTypeFactorRelation;
import com.valdanix.platform.dis.model.DeviceTypeTagRelation;
import com.valdanix.platform.dis.model.FactorType;
import com.valdanix.platform.dis.model.FactorTypeCompute;
import com.valdanix.platform.dis.model.TagType;
import com.valdanix.platform.dis.service.IDeviceTypeService;
import com.valdanix.platform.dis.util.DisCommonUtil;

import java.util.Arrays;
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
public class DeviceTypeServiceImpl implements IDeviceTypeService {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IDeviceTypeDao deviceTypeDao;
	@Autowired
	private IFactorTypeDao factorTypeDao;
	@Autowired
	private IDeviceTypeFactorRelationDao deviceTypeFactorRelationDao;
	@Autowired
	private ITagTypeDao tagTypeDao;
	@Autowired
	private IDeviceTypeTagRelationDao deviceTypeTagRelationDao;
	
	@Autowired
	private IDeviceTypeJdbcDao deviceTypeJdbcDao;
	
	@Autowired
	private IFactorTypeComputeDao factorTypeComputeDao;
	
	/**
	 * Validates first, then copies matching DTO properties into a new entity. initSave runs after
	 * the copy, so the values it sets are not overwritten by the DTO. The returned id is read from
	 * the entity after the DAO save.
	 */
	@Override
	public Long save(DeviceTypeDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkVaild(dto);
		
		DeviceType entity = new DeviceType();
		
		BeanUtils.copyProperties(dto, entity);
		
		entity.initSave();
		deviceTypeDao.save(entity);
		return entity.getId();
	}

	/**
	 * Plain save ignores factorTypeIds and tagTypeIds; only this variant turns them into link
	 * rows. A new id has no links yet, so the delete half of bindRelation finds nothing and only
	 * the bind half writes.
	 */
	@Override
	public Long saveWithRelation(DeviceTypeDto dto) {
		
		Long id = save(dto);
		
		bindRelation(id, dto.getFactorTypeIds(), dto.getTagTypeIds());
		
		return id;
	}

	/**
	 * getById only finds live rows, so updating a soft-deleted type throws the not-found exception
	 * just like an unknown id.
	 */
	@Override
	public void update(DeviceTypeDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkUpdateVaild(dto);

		DeviceType entity = getById(dto.getId());
		if (null == entity) {
			throw new RuntimeException("未找到数据,id:" + dto.getId());
		}
		entity.updateCopy(dto);
		entity.initUpdate();
		// hasVideo is set explicitly after updateCopy and initUpdate, so the stored value follows
		// the DTO whatever updateCopy does with that field.
		entity.setHasVideo(dto.getHasVideo());
		deviceTypeDao.save(entity);
	}

	@Override
	public void updateWithRelation(DeviceTypeDto dto) {
		// update runs first, so validation and the not-found check happen before any link row is
		// touched. bindRelation then replaces the links, and an empty id string leaves that kind
		// with no live links.
		update(dto);
		bindRelation(dto.getId(), dto.getFactorTypeIds(), dto.getTagTypeIds());
	}

	@Override
	public void delete(DeviceTypeDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");

		// Unlike delete(Long), which only logs a missing id, this entry point throws when the DTO
		// carries no id.
		checkIdVaild(dto);

		delete(dto.getId());
	}

	/**
	 * Marks only the device type row as deleted; its factor links, compute rows and tag links stay
	 * live, whereas deleteByIds marks all three. A null or unknown id is logged and ignored rather
	 * than thrown.
	 */
	@Override
	public void delete(Long id) {
		

		DeviceType entity = getById(id);
		if (null == entity) {
			logger.error("未找到数据,id:" + id);
			return;
		}
		
		entity.initDel();
		deviceTypeDao.save(entity);
	}

	@Override
	public void deleteByIds(List<Long> ids) {
		// Throws only when none of the ids match a live type; ids that match nothing are skipped.
		// For example, [1, 99] with no live type 99 deletes type 1 and returns normally.
		List<DeviceType> list = getByIds(ids);
		if (CollectionUtils.isEmpty(list)) {
			throw new RuntimeException("根据id列表，未匹配到任何待删除的设备类型");
		}
		
		// Each type's three dependent tables are soft-deleted before the type itself, one save per
		// row. Because all of this runs in one transaction, an exception on a later type also
		// undoes the marks made for earlier ones.
		for (final DeviceType entity : list) {

			// entity is declared final in the loop so this anonymous Specification can capture it;
			// the query selects only links still live for this type.
			Specification<DeviceTypeFactorRelation> query = new Specification<DeviceTypeFactorRelation>() {
				@Override
				public Predicate toPredicate(Root<DeviceTypeFactorRelation> root,
						CriteriaQuery<?> criteriaQuery,
						CriteriaBuilder criteriaBuilder) {
					List<Predicate> predicates = Lists.newArrayList();
					predicates.add(criteriaBuilder.equal(
							root.get("deviceTypeId"), entity.getId()));
					predicates.add(criteriaBuilder.equal(
							root.get("isDeleted"), false));
					return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						               								.size()]));
				}
			};
			List<DeviceTypeFactorRelation> list_relation = deviceTypeFactorRelationDao
					.findAll(query);
			if(!CollectionUtils.isEmpty(list_relation)){
				//删除所有的关系
				for(DeviceTypeFactorRelation dr : list_relation){
					dr.initDel();
					deviceTypeFactorRelationDao.save(dr);
				}
			}
			
			// FactorTypeCompute rows are also keyed by deviceTypeId, and this is the only path
			// that marks them deleted; bindRelation and delete(Long) leave them alone.
			Specification<FactorTypeCompute> queryFtc = new Specification<FactorTypeCompute>() {
				@Override
				public Predicate toPredicate(Root<FactorTypeCompute> root,
						CriteriaQuery<?> criteriaQuery,
						CriteriaBuilder criteriaBuilder) {
					List<Predicate> predicates = Lists.newArrayList();
					predicates.add(criteriaBuilder.equal(
							root.get("deviceTypeId"), entity.getId()));
					predicates.add(criteriaBuilder.equal(
							root.get("isDeleted"), false));
					return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						               								.size()]));
				}
			};
			List<FactorTypeCompute> fctList = factorTypeComputeDao.findAll(queryFtc);
			if(!CollectionUtils.isEmpty(fctList)){
				
				for( FactorTypeCompute ftc : fctList){
					ftc.initDel();
					factorTypeComputeDao.save(ftc);
				}
				
			}
			
			
			Specification<DeviceTypeTagRelation> queryDr = new Specification<DeviceTypeTagRelation>() {
				@Override
				public Predicate toPredicate(Root<DeviceTypeTagRelation> root,
						CriteriaQuery<?> criteriaQuery,
						CriteriaBuilder criteriaBuilder) {
					List<Predicate> predicates = Lists.newArrayList();
					predicates.add(criteriaBuilder.equal(
							root.get("deviceTypeId"), entity.getId()));
					predicates.add(criteriaBuilder.equal(
							root.get("isDeleted"), false));
					return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						               								.size()]));
				}
			};
			List<DeviceTypeTagRelation> drList = deviceTypeTagRelationDao
					.findAll(queryDr);
			if(!CollectionUtils.isEmpty(drList)){
				
				for( DeviceTypeTagRelation dt : drList){
					dt.initDel();
					deviceTypeTagRelationDao.save(dt);
				}
				
			}
			
			entity.initDel();
			deviceTypeDao.save(entity);
		}

	}

	@Override
	@Transactional(readOnly = true)
	public List<DeviceTypeDto> findByIds(List<Long> ids) {
		List<DeviceType> list = getByIds(ids);
		return getFormatDtoList(list);
	}

	@Override
	@Transactional(readOnly = true)
	public DeviceTypeDto findOne(Long id) {
		// StringUtils.isEmpty on a Long is true only for null, so a null id throws here, while an
		// id with no live row returns null.
		if (StringUtils.isEmpty(id)) {
			throw new RuntimeException("id为空");
		}

		DeviceType entity = getById(id);

		if (null == entity) {
			return null;
		}

		DeviceTypeDto dto = new DeviceTypeDto();
		BeanUtils.copyProperties(entity, dto);
		return dto;
	}

	@Override
	@Transactional(readOnly = true)
	public Object findPage(final DeviceTypeFilterDto filter, int page, int rows) {
		Specification<DeviceType> querySpecifi = getSpecification(filter);

		// page goes straight to PageRequest.of, which counts from zero. With rows 10, page 0
		// returns items 1–10 and page 2 returns items 21–30, in descending orderIndex.
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		PageRequest pageRequest = PageRequest.of(page, rows, sort);

		BasePageResultDto returnValue = new BasePageResultDto();
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);

		Page<DeviceType> page_result = deviceTypeDao.findAll(querySpecifi,
				pageRequest);
		// An empty page returns the preset empty rows and total 0 without reading page_result's
		// count, so a page past the last one also reports total 0.
		if (CollectionUtils.isEmpty(page_result.getContent())) {
			return returnValue;
		}

		List<DeviceTypeDto> list = getFormatDtoList(page_result.getContent());

		returnValue.setRows(list);
		returnValue.setTotal(page_result.getTotalElements());
		return returnValue;
	}

	@Override
	@Transactional(readOnly = true)
	public List<DeviceTypeDto> findList(final DeviceTypeFilterDto filter) {
		Specification<DeviceType> querySpecifi = getSpecification(filter);

		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");

		// Same filter and ordering as findPage, but every matching row is returned in one list.
		List<DeviceType> list = deviceTypeDao.findAll(querySpecifi, sort);
		List<DeviceTypeDto> returnValue = Lists.newArrayList();

		if (CollectionUtils.isEmpty(list)) {
			return returnValue;
		}

		return getFormatDtoList(list);
	}

	// 格式化dto对象到前台
	private List<DeviceTypeDto> getFormatDtoList(List<DeviceType> data_list){
		List<DeviceTypeDto> list = Lists.newArrayList();
		
		if (CollectionUtils.isEmpty(data_list)) {
			return list;
		}
		
		DeviceTypeDto dto = null;
		// A fresh DTO is built per entity, so the list keeps the query's order and no two rows
		// share an object.
		for (DeviceType entity : data_list) {
			dto = new DeviceTypeDto();
			BeanUtils.copyProperties(entity, dto);
			list.add(dto);
		}
		
		return list;
	}
	
	private Specification<DeviceType> getSpecification(
			final DeviceTypeFilterDto filter) {
		// Live rows are always required. Each filter field adds a predicate only when it is
		// non-empty, so a null filter matches every live device type.
		Specification<DeviceType> query = new Specification<DeviceType>() {
			@Override
			public Predicate toPredicate(Root<DeviceType> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {

				List<Predicate> predicates = Lists.newArrayList();

				predicates.add(criteriaBuilder.equal(root.get("isDeleted"),
						false));

				if (null != filter) {
					// like uses the value as the whole pattern and adds no % of its own, so the
					// caller supplies wildcards. "AB%" matches codes starting with AB, while "AB"
					// matches only the code AB.
					if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("code"),
								filter.getCode_LIKE()));
					}

					if (!StringUtils.isEmpty(filter.getName_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("name"),
								filter.getName_LIKE()));
					}

					// The tenant filter is an exact match, unlike the pattern matches on code and
					// name.
					if (!StringUtils.isEmpty(filter.getTenantId_EQ())) {
						predicates.add(criteriaBuilder.equal(
								root.get("tenantId"), filter.getTenantId_EQ()));
					}
				}

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						.size()]));
			}
		};

		return query;
	}

	@Override
	@Transactional(readOnly = true)
	public Boolean isExist(final String tenantId, final String code, final Long id) {

		if (StringUtils.isEmpty(tenantId)) {
			throw new RuntimeException("tenantId为空");
		}

		if (StringUtils.isEmpty(code)) {
			throw new RuntimeException("code为空");
		}

		Specification<DeviceType> querySpecifi = new Specification<DeviceType>() {
			@Override
			public Predicate toPredicate(Root<DeviceType> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {

				List<Predicate> predicates = Lists.newArrayList();

				predicates.add(criteriaBuilder.equal(root.get("code"), code));
				predicates.add(criteriaBuilder.equal(root.get("tenantId"),
						tenantId));
				predicates.add(criteriaBuilder
						.equal(root.get("isDeleted"), false));

				if (!StringUtils.isEmpty(id)) {
					predicates.add(criteriaBuilder
							.notEqual(root.get("id"), id));
				}

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						.size()]));
			}
		};

		// Every matching row is loaded just to test whether the list is empty.
		List<DeviceType> list = deviceTypeDao.findAll(querySpecifi);

		if (CollectionUtils.isEmpty(list)) {
			return false;
		} else {
			return true;
		}
	}

	// 设备类型关联因子大类，标签类型
	private void bindRelation(final Long deviceTypeId, String factorTypeIds,
			String tagTypeIds) {
		// A null id does nothing. Otherwise each kind is delete-then-bind: current live links are
		// soft-deleted, then rows are rebuilt from the string. The result is exactly the listed
		// ids, not a merge, and an empty string leaves no live links because the bind step returns
		// early.
		if (StringUtils.isEmpty(deviceTypeId)) {
			return;
		}

		// 维护设备类型-->因子大类类型
		delFactorTypeRelation(deviceTypeId);
		bindFactorTypeRelation(deviceTypeId, factorTypeIds);

		// 维护设备类型-->标签类型
		delTagTypeRelation(deviceTypeId);
		bindTagTypeRelation(deviceTypeId, tagTypeIds);
	}

	// 软删除,设备类型-->因子大类类型
	private void delFactorTypeRelation(final Long deviceTypeId) {
		if (StringUtils.isEmpty(deviceTypeId)) {
			return;
		}

		Specification<DeviceTypeFactorRelation> query = new Specification<DeviceTypeFactorRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTypeFactorRelation> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(
						root.get("deviceTypeId"), deviceTypeId));
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						               								.size()]));
			}
		};

		List<DeviceTypeFactorRelation> list = deviceTypeFactorRelationDao
				.findAll(query);
		// With no live links there is nothing to mark, and the batch save is skipped.
		if (CollectionUtils.isEmpty(list)) {
			return;
		}

		List<DeviceTypeFactorRelation> del_list = Lists.newArrayList();

		for (DeviceTypeFactorRelation relation : list) {
			relation.initDel();
			del_list.add(relation);
		}

		// Marked rows are written in one saveAll call, unlike deleteByIds, which saves each row
		// separately.
		deviceTypeFactorRelationDao.saveAll(del_list);
	}

	// 软删除,设备类型-->标签类型
	private void delTagTypeRelation(final Long deviceTypeId) {
		if (StringUtils.isEmpty(deviceTypeId)) {
			return;
		}

		Specification<DeviceTypeTagRelation> query = new Specification<DeviceTypeTagRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTypeTagRelation> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(
						root.get("deviceTypeId"), deviceTypeId));
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						               								.size()]));
			}
		};

		List<DeviceTypeTagRelation> list = deviceTypeTagRelationDao
				.findAll(query);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}

		List<DeviceTypeTagRelation> del_list = Lists.newArrayList();

		for (DeviceTypeTagRelation relation : list) {
			relation.initDel();
			del_list.add(relation);
		}

		deviceTypeTagRelationDao.saveAll(del_list);
	}

	// 维护设备类型-->因子大类类型
	private void bindFactorTypeRelation(final Long deviceTypeId,
			String factorTypeIds) {
		// An empty id string creates no links. Since bindRelation has already removed the old
		// ones, that clears this device type's factor types.
		if (StringUtils.isEmpty(deviceTypeId)
				|| StringUtils.isEmpty(factorTypeIds)) {
			return;
		}

		final List<Long> _ids = Lists.newArrayList();
		// Empty pieces such as the middle one in "3,,5" are skipped. A non-numeric piece, or one
		// with spaces like " 5", makes Long.valueOf throw NumberFormatException, which rolls back
		// the whole call, including the deletes just made.
		List<String> ids = Arrays.asList(factorTypeIds.split(","));
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}

		for (String id : ids) {
			if (StringUtils.isEmpty(id)) {
				continue;
			}

			if (_ids.contains(id)) {
				continue;
			}

			_ids.add(Long.valueOf(id));

		}
		// Links are built from the factor types this query returns, not from the raw ids. An
		// unknown or soft-deleted id is therefore dropped silently, and each found type gets
		// exactly one row. Example: "3,5,9" with type 9 deleted links only 3 and 5.
		Specification<FactorType> query = new Specification<FactorType>() {
			@Override
			public Predicate toPredicate(Root<FactorType> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : _ids) {
					in.value(id);
				}
				predicates.add(in);

				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						               								.size()]));
			}
		};
		List<FactorType> list = factorTypeDao.findAll(query);
		// If no listed id matches a live factor type, nothing is saved and the device type ends up
		// with no factor links.
		if (CollectionUtils.isEmpty(list)) {
			return;
		}

		List<DeviceTypeFactorRelation> save_list = Lists.newArrayList();
		DeviceTypeFactorRelation relation = null;

		for (FactorType factorType : list) {
			relation = new DeviceTypeFactorRelation();

			// initSave runs before the two ids are set, so it cannot overwrite them.
			relation.initSave();
			relation.setDeviceTypeId(deviceTypeId);
			relation.setFactorTypeId(factorType.getId());

			save_list.add(relation);
		}

		deviceTypeFactorRelationDao.saveAll(save_list);
	}

	// 维护设备类型-->标签类型
	private void bindTagTypeRelation(final Long deviceTypeId, String tagTypeIds) {
		// Same rules as bindFactorTypeRelation, applied to tag types and their link table.
		if (StringUtils.isEmpty(deviceTypeId)
				|| StringUtils.isEmpty(tagTypeIds)) {
			return;
		}

		final List<Long> _ids = Lists.newArrayList();
		List<String> ids = Arrays.asList(tagTypeIds.split(","));
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}

		for (String id : ids) {
			if (StringUtils.isEmpty(id)) {
				continue;
			}

			if (_ids.contains(id)) {
				continue;
			}

			_ids.add(Long.valueOf(id));
		}
		// As with factor types, only live tag types found by this query get a link row, one per
		// type.
		Specification<TagType> query = new Specification<TagType>() {
			@Override
			public Predicate toPredicate(Root<TagType> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : _ids) {
					in.value(id);
				}
				predicates.add(in);

				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						               								.size()]));
			}
		};

		List<TagType> list = tagTypeDao.findAll(query);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}

		List<DeviceTypeTagRelation> save_list = Lists.newArrayList();
		DeviceTypeTagRelation relation = null;

		for (TagType tagType : list) {
			relation = new DeviceTypeTagRelation();

			relation.initSave();
			relation.setDeviceTypeId(deviceTypeId);
			relation.setTagTypeId(tagType.getId());

			save_list.add(relation);
		}

		deviceTypeTagRelationDao.saveAll(save_list);
	}

	/**
	 * A missing id is logged and then thrown, stopping the caller before any query.
	 */
	private void checkIdVaild(DeviceTypeDto dto) {
		String error_msg = null;

		if (StringUtils.isEmpty(dto.getId())) {
			error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}

	/**
	 * The id check comes first. Without an id, isExist would not exclude the row's own entry, and
	 * an unchanged code could be reported as already existing.
	 */
	private void checkUpdateVaild(DeviceTypeDto dto) {
		checkIdVaild(dto);
		checkVaild(dto);
	}

	/**
	 * Checks run in order and the first failure is logged and thrown. The uniqueness test comes
	 * last because it is the only one that queries the database.
	 */
	private void checkVaild(DeviceTypeDto dto) {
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

		// 编码
		if (isExist(dto.getTenantId(), dto.getCode(), dto.getId())) {
			error_msg = "编码已存在";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}

	/**
	 * Returns null, after logging, for a null id or when no live row has the id. Callers choose
	 * the outcome: update throws, delete(Long) returns quietly, findOne returns null.
	 */
	private DeviceType getById(final Long id) {
		if (StringUtils.isEmpty(id)) {
			logger.error("id为空");
			return null;
		}

		Specification<DeviceType> querySpecifi = new Specification<DeviceType>() {
			@Override
			public Predicate toPredicate(Root<DeviceType> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {

				List<Predicate> predicates = Lists.newArrayList();

				predicates.add(criteriaBuilder
						.equal(root.get("isDeleted"), false));
				predicates.add(criteriaBuilder.equal(root.get("id"), id));

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						.size()]));
			}
		};

		List<DeviceType> list = deviceTypeDao.findAll(querySpecifi);

		if (CollectionUtils.isEmpty(list)) {
			logger.error("未找到数据,id:" + id);
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * Returns an empty list without querying when the cleaned id list is empty. Otherwise it
	 * returns the live types whose id is in that list, in database order, with no entry for ids
	 * that match nothing.
	 */
	private List<DeviceType> getByIds(List<Long> ids) {
		List<DeviceType> returnValue = Lists.newArrayList();
		final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
		if (CollectionUtils.isEmpty(_ids)) {
			return returnValue;
		}

		Specification<DeviceType> querySpecifi = new Specification<DeviceType>() {
			@Override
			public Predicate toPredicate(Root<DeviceType> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {

				List<Predicate> predicates = Lists.newArrayList();
				CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
				for (Long id : _ids) {
					in.value(id);
				}
				predicates.add(in);
				predicates.add(criteriaBuilder
						.equal(root.get("isDeleted"), false));

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						.size()]));
			}
		};

		return deviceTypeDao.findAll(querySpecifi);
	}

	
	@Override
	public List<DeviceTypeDto> listByStatus(String statusJudgmentData){
	    // Passes statusJudgmentData to the JDBC DAO unchecked. There is no readOnly override, so
	    // it runs in the class's read-write transaction.
	    return deviceTypeJdbcDao.listByStatus(statusJudgmentData);
	}

	@Override
	public List<DeviceTypeDto> getDeviceTypeByTagType(final List<String> tagTypeCodes) {
		// A null or empty code list throws instead of returning an empty result; otherwise the
		// JDBC DAO does the lookup.
		if(CollectionUtils.isEmpty(tagTypeCodes)){
			throw new RuntimeException("根据标签类型code列表查询设备类型时，未传入标签类型code列表！");
		}
		return deviceTypeJdbcDao.getDeviceTypeByTagType(tagTypeCodes);
	}
}
