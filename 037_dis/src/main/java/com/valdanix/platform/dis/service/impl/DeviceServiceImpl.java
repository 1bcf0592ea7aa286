/*
 * Manages devices and the two kinds of data attached to them: tag-value relations and factors.
 * Writes copy DTO fields onto entities and save them. Deletes are soft: initDel marks the row and
 * a save stores it, and every read through the Specifications here filters on isDeleted = false.
 * saveWithRelation and updateWithRelation first write the device and then use its id for the
 * relation and factor writes, all in one transaction. The summary and DSS queries hand their SQL
 * to the summary and factor-type DAOs and then fill in per-device factors and tags.
 */
package com.valdanix.platform.dis.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IDeviceDao;
import com.valdanix.platform.dis.dao.IDeviceSummaryDao;
import com.valdanix.platform.dis.dao.IDeviceTagRelationDao;
import com.valdanix.platform.dis.dao.IDeviceTypeDao;
import com.valdanix.platform.dis.dao.IFactorDao;
import com.valdanix.platform.dis.dao.IFactorTypeSqlDao;
import com.valdanix.platform.dis.dao.ITagValueDao;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.dto.filter.DeviceFilterDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.dto.summary.TagTypeDto;
import com.valdanix.platform.dis.dto.summary.TagValueDto;
import com.valdanix.platform.dis.model.Device;
import com.valdanix.platform.dis.model.DeviceTagRelation;
import com.valdanix.platform.dis.model.DeviceType;
import com.valdanix.platform.dis.model.Factor;
import com.valdanix.platform.dis.model.TagValue;
import com.valdanix.platform.dis.service.IDeviceService;
import com.valdanix.platform.dis.service.IDeviceTypeService;
import com.valdanix.platform.dis.service.IDisTenantService;
import com.valdanix.platform.dis.service.IUmsTenantService;
import com.valdanix.platform.dis.util.DisCommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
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
public class DeviceServiceImpl implements IDeviceService {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IDeviceDao deviceDao;

	@Autowired
	private IDeviceTagRelationDao deviceTagRelationDao;

	@Autowired
	private ITagValueDao tagValueDao;

	@Autowired
	private IFactorDao factorDao;

	@Autowired
	private IDeviceTypeService deviceTypeService;

	@Autowired
	private IDeviceSummaryDao deviceSummaryDao;

	@Autowired
	private IDisTenantService disTenantService;

	@Autowired
	private IDeviceTypeDao deviceTypeDao;

	@Autowired
	private IFactorTypeSqlDao factorTypeSqlDao;

	/**
	 * This tenant service is used only by findOne to resolve a tenant name; the list path in
	 * getFormatDtoList uses disTenantService instead.
	 */
	@Autowired
	private IUmsTenantService umsTenantService;

	/* 单纯的保存数据 */
	@Override
	public Long save(DeviceDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		// checkVaild runs with the DTO's id, which is null for a new device, so isExist fails the
		// save if any live device already has this code.
		checkVaild(dto);
		Device entity = new Device();
		BeanUtils.copyProperties(dto, entity);
		entity.initSave();
		deviceDao.save(entity);
		// The id is read from the same instance that was passed to save, so it relies on the
		// persistence layer filling it in when the new row is inserted.
		return entity.getId();
	}

	/* 保存数据，和关系数据 */
	@Override
	public Long saveWithRelation(DeviceDto dto) {
		// The device must be saved first, because the relation and factor writes below need its
		// generated id.
		Long id = save(dto);
		bindRelation(id, dto.getTagValueIds());
		createItems(id, dto.getItemListJosn());
		return id;
	}

	/* 单纯更新数据 */
	@Override
	public void update(DeviceDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		checkUpdateVaild(dto);
		// findById does not filter on isDeleted, so unlike getById this lookup also finds a
		// soft-deleted device and updates it.
		Device entity = deviceDao.findById(dto.getId()).orElse(null);
		if (null == entity) {
			String error_msg = "未找到数据,id:" + dto.getId();
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
		entity.updateCopy(dto);
		// These four fields are always set from the DTO, on top of whatever updateCopy copies; a
		// null card number or IMEI in the DTO therefore clears the stored value, while tenant and
		// type cannot be null because checkVaild rejects that.
		entity.setTenantId(dto.getTenantId());
		entity.setDeviceTypeId(dto.getDeviceTypeId());
		entity.setCardNumber(dto.getCardNumber());
		entity.setImei(dto.getImei());
		entity.initUpdate();
		deviceDao.save(entity);
	}

	/* 更新数据，和关系数据 */
	@Override
	public void updateWithRelation(DeviceDto dto) {
		update(dto);
		// Tag relations are replaced as a whole, while factors are merged item by item in
		// updateItem.
		bindRelation(dto.getId(), dto.getTagValueIds());
		createItems(dto.getId(), dto.getItemListJosn());
	}

	@Override
	public void delete(DeviceDto dto) {
		Preconditions.checkNotNull(dto, "数据为空");
		// A null id throws here, whereas delete(Long) only logs and returns.
		checkIdVaild(dto);
		this.delete(dto.getId());
	}

	@Override
	public void delete(Long id) {
		// getById skips soft-deleted rows, so deleting the same id twice only logs the second
		// time. Unlike deleteByIds, this leaves the device's factors and tag relations in place.
		Device entity = getById(id);
		if (null == entity) {
			logger.error("未找到数据,id:" + id);
			return;
		}
		entity.initDel();
		deviceDao.save(entity);
	}

	@Override
	public void deleteByIds(List<Long> ids) {
		List<Device> list = this.getByIds(ids);
		if (CollectionUtils.isEmpty(list)) {
			// An exception is thrown only when none of the ids match; when some do, the matching
			// devices are deleted and the rest are ignored.
			throw new RuntimeException("根据id列表，未匹配到任何待删除的设备");
		}

		// For each device, its live factors are soft-deleted first, then its live tag relations,
		// then the device itself, all in the surrounding transaction.
		for (Device entity : list) {
			// 因子删除
			Specification<Factor> query = new Specification<Factor>() {
				@Override
				public Predicate toPredicate(Root<Factor> root,
						CriteriaQuery<?> criteriaQuery,
						CriteriaBuilder criteriaBuilder) {
					List<Predicate> predicates = Lists.newArrayList();
					predicates.add(criteriaBuilder.equal(root.get("deviceId"),
							entity.getId()));
					predicates.add(criteriaBuilder.equal(
							root.get("isDeleted"), false));
					return criteriaBuilder.and(predicates
							.toArray(new Predicate[predicates.size()]));
				}
			};
			List<Factor> factorList = factorDao.findAll(query);
			if (!CollectionUtils.isEmpty(factorList)) {
				for (Factor factor : factorList) {
					factor.initDel();
					factorDao.save(factor);
				}
			}

			// 标签值删除
			Specification<DeviceTagRelation> query1 = new Specification<DeviceTagRelation>() {
				@Override
				public Predicate toPredicate(Root<DeviceTagRelation> root,
						CriteriaQuery<?> criteriaQuery,
						CriteriaBuilder criteriaBuilder) {
					List<Predicate> predicates = Lists.newArrayList();
					predicates.add(criteriaBuilder.equal(root.get("deviceId"),
							entity.getId()));
					predicates.add(criteriaBuilder.equal(
							root.get("isDeleted"), false));
					return criteriaBuilder.and(predicates
							.toArray(new Predicate[predicates.size()]));
				}
			};
			List<DeviceTagRelation> dtlist = deviceTagRelationDao.findAll(query1);
			if (!CollectionUtils.isEmpty(dtlist)) {
				for (DeviceTagRelation dt : dtlist) {
					dt.initDel();
					deviceTagRelationDao.save(dt);
				}
			}

			// 设备自身删除
			entity.initDel();
			deviceDao.save(entity);
		}
	}

	@Transactional(readOnly = true)
	@Override
	public List<DeviceDto> findByIds(List<Long> ids) {
		// Ids that are null, unknown or soft-deleted simply have no entry, so the result can be
		// shorter than the input and follows the query's order.
		List<Device> list = getByIds(ids);
		return getFormatDtoList(list);
	}

	@Transactional(readOnly = true)
	public DeviceDto findOne(final Long id) {
		// Spring's StringUtils.isEmpty(Object) is true for a Long only when it is null.
		if (StringUtils.isEmpty(id)) {
			throw new RuntimeException("id为空");
		}

		Device entity = getById(id);
		if (null == entity) {
			return null;
		}
		DeviceDto dto = new DeviceDto();
		BeanUtils.copyProperties(entity, dto);

		// Both null and -1 mean "no parent". The parent is read with findById, so a soft-deleted
		// parent's name is still shown.
		if (dto.getParentId() != null && dto.getParentId() != -1L) {
			Device parent = deviceDao.findById(dto.getParentId()).orElse(null);
			if (parent != null)
				dto.setParentName(parent.getName());
		}

		// 获取设备类型名称
		if (!StringUtils.isEmpty(dto.getDeviceTypeId())) {
			DeviceTypeDto type = deviceTypeService.findOne(dto.getDeviceTypeId());
			if (null != type) {
				dto.setDeviceTypeName(type.getName());
			}
		}

		if(!StringUtils.isEmpty(dto.getTenantId())){
			RestResultDto<String> tenant = umsTenantService.findName(dto.getTenantId());
			// The REST result is read without a null check on the wrapper itself.
			dto.setTenantName(tenant.getData());
		}


		// 获取标签值
		Specification<DeviceTagRelation> query = new Specification<DeviceTagRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTagRelation> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("deviceId"), id));
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		List<DeviceTagRelation> list = deviceTagRelationDao.findAll(query);
		if (CollectionUtils.isEmpty(list)) {
			return dto;
		}
		List<String> ids_list = Lists.newArrayList();
		for (DeviceTagRelation relation : list) {
			// Relations with a null tag value id are skipped.
			if (!StringUtils.isEmpty(relation.getTagValueId()) && !ids_list.contains(relation.getTagValueId())) {
				ids_list.add(String.valueOf(relation.getTagValueId()));
			}
		}
		if (CollectionUtils.isEmpty(ids_list)) {
			return dto;
		}
		// For example, relations to tag values 3 and 7 give "3,7". This is the comma format that
		// bindTagValueRelation splits, so the DTO can be sent back to updateWithRelation
		// unchanged.
		dto.setTagValueIds(StringUtils.collectionToCommaDelimitedString(ids_list));
		return dto;
	}

	@Transactional(readOnly = true)
	@Override
	public Object findPage(DeviceFilterDto filter, final int page,
			final int rows) {
		Specification<Device> querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		// PageRequest.of counts pages from 0 and throws IllegalArgumentException if rows is below
		// 1. Results are newest-first by orderIndex descending.
		PageRequest pageRequest = PageRequest.of(page, rows, sort);
		BasePageResultDto returnValue = new BasePageResultDto();
		returnValue.setRows(Lists.newArrayList());
		returnValue.setTotal(0L);
		Page<Device> page_result = deviceDao.findAll(querySpecifi, pageRequest);
		// An empty page, including a page index past the end, returns total 0 and not the real
		// number of matching rows.
		if (CollectionUtils.isEmpty(page_result.getContent())) {
			return returnValue;
		}
		List<DeviceDto> list = getFormatDtoList(page_result.getContent());
		returnValue.setRows(list);
		returnValue.setTotal(page_result.getTotalElements());
		return returnValue;
	}

	@Override
	@Transactional(readOnly = true)
	public List<DeviceDto> findList(DeviceFilterDto filter) {
		Specification<Device> querySpecifi = getSpecification(filter);
		Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
		// Uses the same filter and sort as findPage but without paging, so every matching live
		// device is loaded.
		List<Device> list = deviceDao.findAll(querySpecifi, sort);
		List<DeviceDto> returnValue = Lists.newArrayList();
		if (CollectionUtils.isEmpty(list)) {
			return returnValue;
		}
		return getFormatDtoList(list);
	}

	/**
	 * Resolves type names, hasVideo and tenant names in batches: it collects the distinct ids
	 * first and makes one service call for types and one for tenants. For example, 50 devices
	 * spread over 2 types and 1 tenant cost 2 lookups instead of 100. A device whose type or
	 * tenant is not returned keeps a null name.
	 */
	private List<DeviceDto> getFormatDtoList(List<Device> data_list) {
		List<DeviceDto> list = Lists.newArrayList();
		if (CollectionUtils.isEmpty(data_list)) {
			return list;
		}
		//获取设备类型
		final Map<Long, String> map_other = Maps.newHashMap();
		final Map<Long, Boolean> map_hv = Maps.newHashMap();
		List<Long> other_list = Lists.newArrayList();

		//获取租户
		final Map<String, String> map_tenant = Maps.newHashMap();
		List<String> tenant_list = Lists.newArrayList();
		for (Device entity : data_list) { 
			// The list contains check keeps each id once, so the batch calls receive distinct ids.
			if (!StringUtils.isEmpty(entity.getDeviceTypeId()) && !other_list.contains(entity.getDeviceTypeId())) {
				other_list.add(entity.getDeviceTypeId());
			}
			if(!StringUtils.isEmpty(entity.getTenantId()) && !tenant_list.contains(entity.getTenantId())){
				tenant_list.add(entity.getTenantId());
			}
		}
		if(!CollectionUtils.isEmpty(tenant_list)){
			List<DisTenantDto> list_value = disTenantService.findByTenantIds(tenant_list);
			for (DisTenantDto entity : list_value) {
				map_tenant.put(entity.getTenantId(), entity.getTenantName());
			}	
		}
		if (!CollectionUtils.isEmpty(other_list)) {
			List<DeviceTypeDto> list_value = deviceTypeService.findByIds(other_list);
			for (DeviceTypeDto entity : list_value) {
				map_other.put(entity.getId(), entity.getName());
				map_hv.put(entity.getId(), entity.getHasVideo());
			}
		}

		DeviceDto dto = null;
		for (Device entity : data_list) {
			dto = new DeviceDto();
			BeanUtils.copyProperties(entity, dto);
			//获取设备类型
			if (!StringUtils.isEmpty(dto.getDeviceTypeId()) && map_other.containsKey(dto.getDeviceTypeId())) {
				dto.setDeviceTypeName(map_other.get(dto.getDeviceTypeId()));
				//是否有视频
				dto.setHasVideo(map_hv.get(dto.getDeviceTypeId()));
			}
			//获取租户
			if(!StringUtils.isEmpty(dto.getTenantId()) && map_tenant.containsKey(dto.getTenantId())){
				dto.setTenantName(map_tenant.get(dto.getTenantId()));
			}
			list.add(dto);
		}
		return list;
	}

	/**
	 * Every query built here excludes soft-deleted devices, and a null filter returns all live
	 * devices. The LIKE values are passed through unchanged, so callers must supply their own
	 * wildcards: "ab" matches only the exact code "ab", while "%ab%" matches any code containing
	 * it.
	 */
	private Specification<Device> getSpecification(final DeviceFilterDto filter) {
		return new Specification<Device>() {
			@Override
			public Predicate toPredicate(Root<Device> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				if (null != filter) {
					if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("code"),filter.getCode_LIKE()));
					}
					if (!StringUtils.isEmpty(filter.getName_LIKE())) {
						predicates.add(criteriaBuilder.like(root.get("name"),filter.getName_LIKE()));
					}
					if (!StringUtils.isEmpty(filter.getTenantId_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("tenantId"),filter.getTenantId_EQ()));
					}
					if (!StringUtils.isEmpty(filter.getDeviceTypeId_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("deviceTypeId"),filter.getDeviceTypeId_EQ()));
					}
					if (!StringUtils.isEmpty(filter.getParentId_EQ())) {
						predicates.add(criteriaBuilder.equal(root.get("parentId"),filter.getParentId_EQ()));
					}
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						.size()]));
			}
		};
	}

	@Transactional(readOnly = true)
	public Boolean isExist(final String code, final Long id) {
		if (StringUtils.isEmpty(code)) {
			throw new RuntimeException("code为空");
		}

		Specification<Device> querySpecifi = new Specification<Device>() {
			@Override
			public Predicate toPredicate(Root<Device> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("code"), code));
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				if (!StringUtils.isEmpty(id)) {
					predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						.size()]));
			}
		};
		List<Device> list = deviceDao.findAll(querySpecifi);
		if (CollectionUtils.isEmpty(list)) {
			return false;
		}
		return true;
	}

	/**
	 * 数据校验，校验dto的id
	 */
	private void checkIdVaild(DeviceDto dto) {
		if (StringUtils.isEmpty(dto.getId())) {
			String error_msg = "id为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}

	private void checkUpdateVaild(DeviceDto dto) {
		checkIdVaild(dto);
		checkVaild(dto);
	}

	/**
	 * The checks run in order and the first failure throws. The duplicate-code query runs last, so
	 * the database is hit only after the required fields are present.
	 */
	private void checkVaild(DeviceDto dto) {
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
		if (StringUtils.isEmpty(dto.getDeviceTypeId())) {
			error_msg = "设备类型为空";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}

		if (isExist(dto.getCode(), dto.getId())) {
			error_msg = "设备code已存在";
			logger.error(error_msg);
			throw new RuntimeException(error_msg);
		}
	}

	/**
	 * Unlike findById, this query filters out soft-deleted rows. It returns the first match and
	 * logs and returns null for a null id or no match.
	 */
	private Device getById(final Long id) {
		if (StringUtils.isEmpty(id)) {
			logger.error("id为空");
			return null;
		}
		Specification<Device> querySpecifi = new Specification<Device>() {
			@Override
			public Predicate toPredicate(Root<Device> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				predicates.add(criteriaBuilder
						.equal(root.get("id"), id));
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates
						.size()]));
			}
		};
		List<Device> list = deviceDao.findAll(querySpecifi);
		if (CollectionUtils.isEmpty(list)) {
			logger.error("未找到数据,id:" + id);
			return null;
		}
		return list.get(0);
	}

	/**
	 * Replaces the device's tags: all live relations are soft-deleted, then new ones are created.
	 * A null or empty tagValueIds therefore clears every tag.
	 */
	private void bindRelation(final Long deviceId, String tagValueIds) {
		if (StringUtils.isEmpty(deviceId)) {
			return;
		}
		delTagValueRelation(deviceId);
		bindTagValueRelation(deviceId, tagValueIds);
	}

	private void delTagValueRelation(final Long deviceId) {
		if (StringUtils.isEmpty(deviceId)) {
			return;
		}
		Specification<DeviceTagRelation> query = new Specification<DeviceTagRelation>() {
			@Override
			public Predicate toPredicate(Root<DeviceTagRelation> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("deviceId"),
						deviceId));
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates
						.toArray(new Predicate[predicates.size()]));
			}
		};
		List<DeviceTagRelation> list = deviceTagRelationDao.findAll(query);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		List<DeviceTagRelation> del_list = Lists.newArrayList();
		for (DeviceTagRelation relation : list) {
			relation.initDel();
			del_list.add(relation);
		}
		// All relations are marked first and then stored in a single saveAll.
		deviceTagRelationDao.saveAll(del_list);
	}

	private void bindTagValueRelation(final Long deviceId, String tagValueIds) {
		if (StringUtils.isEmpty(deviceId)
				|| StringUtils.isEmpty(tagValueIds)) {
			return;
		}
		final List<Long> _ids = Lists.newArrayList();
		// Splitting "3,,7" gives "3", "", "7", and the empty token is skipped. A token that is not
		// a plain number, such as " 7", makes Long.valueOf throw NumberFormatException and rolls
		// back the whole update.
		List<String> ids = Arrays.asList(tagValueIds.split(","));
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}
		for (String id : ids) {
			if (StringUtils.isEmpty(id)
					|| _ids.contains(id)) {
				continue;
			}
			_ids.add(Long.valueOf(id));
		}
		Specification<TagValue> query = new Specification<TagValue>() {
			@Override
			public Predicate toPredicate(Root<TagValue> root,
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
				return criteriaBuilder.and(predicates
						.toArray(new Predicate[predicates.size()]));
			}
		};
		// Only ids of live tag values produce relations; unknown or deleted ids are dropped
		// without an error.
		List<TagValue> list = tagValueDao.findAll(query);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		List<DeviceTagRelation> save_list = Lists.newArrayList();
		DeviceTagRelation relation = null;
		// Each matched tag value row appears once in the IN query result, so an id repeated in the
		// input still yields a single relation.
		for (TagValue tagValue : list) {
			relation = new DeviceTagRelation();
			relation.initSave();
			relation.setDeviceId(deviceId);
			relation.setTagValueId(tagValue.getId());
			save_list.add(relation);
		}
		deviceTagRelationDao.saveAll(save_list);
	}

	/**
	 * Factor handling is passed to updateItem, which merges with the existing factors instead of
	 * replacing them.
	 */
	private void createItems(final Long deviceId, String itemListJosn) {
		if (StringUtils.isEmpty(deviceId)) {
			return;
		}
		updateItem(deviceId, itemListJosn);
	}

	/**
	 * Soft-deletes every live factor of the device and stores them with one saveAll.
	 */
	private void delItem(final Long deviceId) {
		if (StringUtils.isEmpty(deviceId)) {
			return;
		}
		Specification<Factor> query = new Specification<Factor>() {
			@Override
			public Predicate toPredicate(Root<Factor> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("deviceId"),
						deviceId));
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates
						.toArray(new Predicate[predicates.size()]));
			}
		};
		List<Factor> list = factorDao.findAll(query);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		List<Factor> del_list = Lists.newArrayList();
		for (Factor item : list) {
			item.initDel();
			del_list.add(item);
		}
		factorDao.saveAll(del_list);
	}

	/**
	 * Parses the JSON array into FactorDto items and keeps only those whose beenCheck is TRUE.
	 * Each kept item is inserted as a new Factor for this device, with its id cleared so no
	 * existing row is overwritten.
	 */
	private void saveItem(final Long deviceId, String itemListJosn) {
		if (StringUtils.isEmpty(deviceId)
				|| StringUtils.isEmpty(itemListJosn)) {
			return;
		}
		List<FactorDto> list = JSONArray
				.parseArray(itemListJosn, FactorDto.class);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		List<FactorDto> _list = Lists.newArrayList();
		for (FactorDto entity : list) {
			if (null == entity.getBeenCheck()
					|| false == entity.getBeenCheck()) {
				continue;
			}
			_list.add(entity);
		}
		if (CollectionUtils.isEmpty(_list)) {
			return;
		}

		List<Factor> save_list = Lists.newArrayList();
		Factor entity = null;
		for (FactorDto item : _list) {
			entity = new Factor();
			BeanUtils.copyProperties(item, entity);
			entity.setDeviceId(deviceId);
			entity.setId(null);
			entity.initSave();
			save_list.add(entity);
		}
		factorDao.saveAll(save_list);
	}

	/**
	 * 更新因子属性信息
	 */
	private void updateItem(final Long deviceId, String itemListJosn) {
		// Merges submitted factor items into the device's live factors. A null or empty JSON
		// string returns early and leaves the existing factors untouched.
		List<Factor> oldList = getFactorsByDeviceId(deviceId);
		if (StringUtils.isEmpty(deviceId)
				|| StringUtils.isEmpty(itemListJosn)) {
			return;
		}
		List<FactorDto> newList = JSONArray.parseArray(itemListJosn, FactorDto.class);
		
		List<Factor> deleteList = new ArrayList<>();
		List<Factor> updateList = new ArrayList<>();
		List<Factor> addList = new ArrayList<>();
		
		if (CollectionUtils.isEmpty(newList)
				&& !CollectionUtils.isEmpty(oldList)) {
			deleteList.addAll(oldList);
		} else if (CollectionUtils.isEmpty(oldList)) { // 旧的因子为空
			Factor entity = null;
			for (FactorDto item : newList) {
				if (Boolean.TRUE.equals(item.getBeenCheck())) {
					entity = new Factor();
					BeanUtils.copyProperties(item, entity);
					entity.setDeviceId(deviceId);
					entity.setId(null);
					entity.initSave();
					addList.add(entity);
				}
			}
		} else {
			// 获取本次新的因子
			for (FactorDto newDto : newList) {
				// Example with old factors 10 and 11 and items {10, FACTOR_ID, checked}, {11,
				// FACTOR_ID, unchecked}, {99, other type, checked}: 10 goes to updateList, 11 to
				// deleteList, and 99 has no old match so it is inserted with a fresh id. Old
				// factors that are not mentioned in the list stay as they are.
				if ("FACTOR_ID".equals(newDto.getIdType()) || newDto.getBeenCheck() ) {
					if(newDto.getBeenCheck() || !"FACTOR_ID".equals(newDto.getIdType())){
						int flag = 0;
						// 判断本次因子是否为新因子
						for (Factor oldDto : oldList) {
							// flag records whether the item's id matches an existing factor. A
							// match whose idType is not FACTOR_ID is neither updated nor inserted.
							if (newDto.getId().equals(oldDto.getId())) {
								flag = 1;
								// 判断本次因子是属性还是因子，并且（本次前台选中的）
								if (newDto.getIdType().equals("FACTOR_ID") && newDto.getBeenCheck()) { 
									Factor entity = new Factor();
									// The updated entity is built from the DTO and not from the
									// loaded row, so every property BeanUtils copies, including
									// nulls, replaces the stored value when it is saved under the
									// same id.
									BeanUtils.copyProperties(newDto, entity);
									entity.setDeviceId(deviceId);
									entity.initUpdate();
									updateList.add(entity);
								}
				
							}
						}
						if(flag == 0){
							Factor entity = new Factor();
							BeanUtils.copyProperties(newDto, entity);
							entity.setDeviceId(deviceId);
							entity.setId(null);
							entity.initSave();
							addList.add(entity);
						}
					}
					// A FACTOR_ID item that is unchecked is soft-deleted, and an exception is
					// thrown if couldFactorBeDeleted returns false for it.
					if(!newDto.getBeenCheck() &&  "FACTOR_ID".equals(newDto.getIdType())) {
						//检查因子是否可以删除
						if(!couldFactorBeDeleted(newDto.getId())){
							throw new RuntimeException("已经被试用的因子（id=" + newDto.getId() + "）无法被删除！");
						}
						Factor entity = new Factor();
						BeanUtils.copyProperties(newDto, entity);
						entity.setDeviceId(deviceId);
						entity.initDel();
						deleteList.add(entity);
					}
				}
			}
		}

		// Inserts are saved first, then updates, then deletes, each with one saveAll, and only
		// when the list is non-empty.
		if (!CollectionUtils.isEmpty(addList))
			factorDao.saveAll(addList);
		if (!CollectionUtils.isEmpty(updateList))
			factorDao.saveAll(updateList);
		if (!CollectionUtils.isEmpty(deleteList))
			factorDao.saveAll(deleteList);
	
	}

	/**
	 * Returns the device's live factors, or an empty list for a null id.
	 */
	private List<Factor> getFactorsByDeviceId(final Long deviceId) {
		List<Factor> returnValue = Lists.newArrayList();
		if (StringUtils.isEmpty(deviceId)) {
			return returnValue;
		}
		Specification<Factor> query = new Specification<Factor>() {
			@Override
			public Predicate toPredicate(Root<Factor> root,
					CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = Lists.newArrayList();
				predicates.add(criteriaBuilder.equal(root.get("deviceId"),
						deviceId));
				predicates.add(criteriaBuilder.equal(
						root.get("isDeleted"), false));
				return criteriaBuilder.and(predicates
						.toArray(new Predicate[predicates.size()]));
			}
		};
		return factorDao.findAll(query);
	}
	
	private boolean couldFactorBeDeleted(Long factorId){
		// 目前不做检查，总是允许删除
		return true;
	}

	private List<Device> getByIds(final List<Long> ids) {
		List<Device> returnValue = Lists.newArrayList();
		// Ids go through DisCommonUtil.getCleanIds first; if nothing is left, no query runs and an
		// empty list is returned.
		final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
		if (CollectionUtils.isEmpty(_ids)) {
			return returnValue;
		}
		Specification<Device> querySpecifi = new Specification<Device>() {
			@Override
			public Predicate toPredicate(Root<Device> root,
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
				return criteriaBuilder.and(predicates
						.toArray(new Predicate[predicates.size()]));
			}
		};
		return deviceDao.findAll(querySpecifi);
	}

	/**
	 * Returns null, not an empty list, both for a null filter and for no results. A device type
	 * code given in the filter must exist among live types, otherwise an exception is thrown.
	 */
	public List<DeviceSummaryDto> findSummaryPageByFilter(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filter) {
		if (filter == null) {
			return null;
		}
		//检查传入参数是否存在问题
		if (!StringUtils.isEmpty(filter.getDeviceTypeCode())) {//若传入参数中的设备类型信息不为空，则检查该设备类型是否存在
			List<DeviceType> dtList = deviceTypeDao.findByCodeAndIsDeletedFalse(filter.getDeviceTypeCode());
			if (CollectionUtils.isEmpty(dtList)) {
				throw new RuntimeException("不存在code=" + filter.getDeviceTypeCode() + "的设备类型！");
			}
		}
		
		//从数据库中获取设备汇总信息（不包含因子和标签信息）
		List<DeviceSummaryDto> rst = deviceSummaryDao.findSummaryPage(filter);
		if (CollectionUtils.isEmpty(rst)) {
			return null;
		}
		
		//为各个设备补充因子和标签信息
		for (DeviceSummaryDto ds : rst) {
			//补充因子信息
			ds.setFactorList(deviceSummaryDao.listFactorByDeviceId(ds.getId()));//根据设备id，获取对应的因子信息
			
			//补充标签信息
			List<TagTypeDto> ttList = deviceSummaryDao.listTagTypeByDeviceId(ds.getId());
			// A device with no tag types or no tag values keeps its tag type list unset.
			if (CollectionUtils.isEmpty(ttList)) {
				continue;
			}
			List<TagValueDto> tvList = deviceSummaryDao.listTagValueByDeviceId(ds.getId());
			if (CollectionUtils.isEmpty(tvList)) {
				continue;
			}
			// Groups values under their type by tagTypeId. For example, types 1 and 2 with values
			// whose tagTypeId is 1, 1 and 2 give type 1 two values and type 2 one.
			for (TagTypeDto ttd : ttList) {
				List<TagValueDto> tvs = Lists.newArrayList();
				for (TagValueDto tvd : tvList) {
					if (tvd.getTagTypeId().equals(ttd.getId())) {
						tvs.add(tvd);
					}
				}
				ttd.setTagValueList(tvs);
			}
			ds.setTagTypeList(ttList);
		}
		
		return rst;
	}
	
	/**
	 * Passed straight to the summary DAO, which decides how tenantId and parentId filter the
	 * children.
	 */
	public List<IdNameDto> findChildren(String tenantId, Long parentId){
		return this.deviceSummaryDao.findChildren(tenantId, parentId);
	}

	@Override
	public DeviceDssDto getFactorsByDeviceCode(String deviceCode) {
		//获取设备基础信息
		List<Device> dlist = deviceDao.findByCodeAndIsDeletedFalse(deviceCode);
		if (CollectionUtils.isEmpty(dlist)) {
			throw new RuntimeException("根据设备code(" + deviceCode + ")，未查询到有效设备信息！");
		}
		Device device = dlist.get(0);
		
		//获取设备类型
		DeviceType deviceType = deviceTypeDao.findById(device.getDeviceTypeId()).orElse(null);
		if (deviceType == null) {
			throw new RuntimeException("根据设备类型id(" + device.getDeviceTypeId() + ")，未查询到有效设备类型信息！");
		}
		
		//获取设备下的因子信息
		List<FactorDssDto> list = this.deviceSummaryDao.getFactorsByDeviceCode(deviceCode);
		DeviceDssDto rst = new DeviceDssDto();
		rst.setDeviceCode(deviceCode);
		rst.setDeviceTypeCode(deviceType.getCode());
		rst.setFactorList(list);
		rst.setTenantId(device.getTenantId());
		return rst;
	}

	@Override
	public String getDeviceTagFactor(String deviceCode) {
		// Returns the code of the first factor whose asTag is TRUE, with null treated as false, or
		// null when none is flagged. Exceptions from getFactorsByDeviceCode for an unknown device
		// or type propagate.
		for (FactorDssDto factor : getFactorsByDeviceCode(deviceCode).getFactorList()) {
			if (Boolean.TRUE.equals(factor.getAsTag())) {
				return factor.getFactorCode();
			}
		}
		return null;
	}

	@Override
	public List<String> findCodePage(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filter) {
		return this.deviceSummaryDao.findCodePage(filter);
	}
	

	@Override
	public List<DeviceDssDto> findPageByFilter(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filterDto) {
		//判断filterDto中的参数是否合法
		if (filterDto == null || filterDto.getPageSize() == null || filterDto.getPageSize().intValue() <= 0
				|| filterDto.getPageNumber() == null || filterDto.getPageNumber().intValue() <= 0) {
			throw new RuntimeException("查询设备分页信息时传入的参数非法！");
		}
		
		//查询出设备信息
		List<DeviceDssDto> rst = this.deviceSummaryDao.findPageByFilter(filterDto);
		if (CollectionUtils.isEmpty(rst)) {
			return rst;
		}
		
		//对每一个设备，补齐因子信息
		for (DeviceDssDto device : rst) {
			// A device without a code keeps whatever factor list the DAO returned.
			if (!StringUtils.isEmpty(device.getDeviceCode())) {
				List<FactorDssDto> factors = this.deviceSummaryDao.getFactorsByDeviceCode(device.getDeviceCode());
				device.setFactorList(factors);
				
			}
		}
		return rst;
	}

	@Override
	public Map<com.valdanix.platform.dis.dto.TagValueDto, List<DeviceDto>> findMapByDeviceType(String tenantId, String deviceTypeCode) {
		// Both arguments are required, the type must be live, and it must have at least one tag
		// type; each failure throws.
		if (StringUtils.isEmpty(tenantId) || StringUtils.isEmpty(deviceTypeCode)) {
			throw new RuntimeException("传入的参数非法！");
		}
		
		//根据设备类型编号，检查设备类型是否存在
		List<DeviceType> dtList = deviceTypeDao.findByCodeAndIsDeletedFalse(deviceTypeCode);
		if (CollectionUtils.isEmpty(dtList)) {
			throw new RuntimeException("根据code(" + deviceTypeCode + ")未查询到设备类型！");
		}
		
		//根据设备类型编号，查询该类型上关联的所有标签类型
		List<com.valdanix.platform.dis.dto.TagTypeDto> ttList = this.factorTypeSqlDao.listByDeviceType(deviceTypeCode);
		if (CollectionUtils.isEmpty(ttList)) {
			throw new RuntimeException(" 未查询到该设备类型(code=" + deviceTypeCode + ")上关联任何标签类型！ ");
		}
		
		//遍历每种标签类型的所有标签值，找到每种标签值下的设备
		Map<com.valdanix.platform.dis.dto.TagValueDto, List<DeviceDto>> rst = Maps.newHashMap();
		for (com.valdanix.platform.dis.dto.TagTypeDto tt : ttList) {
			
			List<TagValue> tvList = this.tagValueDao.findByTagTypeIdAndIsDeletedFalse(tt.getId());
			if (CollectionUtils.isEmpty(tvList)) {
				continue;
			}
			for (TagValue tv : tvList) {
				// Runs one device query per tag value, so the cost grows with the number of tag
				// values across all tag types of the device type.
				List<DeviceDto> dlist = this.deviceSummaryDao.listByFilter(tenantId, deviceTypeCode, tv.getId());
				if (!CollectionUtils.isEmpty(dlist)) {
					// The key is a fresh TagValueDto copied from the entity, so lookups in the
					// returned map depend on that DTO's equals and hashCode.
					com.valdanix.platform.dis.dto.TagValueDto tvd = new com.valdanix.platform.dis.dto.TagValueDto();
					BeanUtils.copyProperties(tv, tvd);
					rst.put(tvd, dlist);
				}
			}
		}
		
		if (CollectionUtils.isEmpty(rst)) {
			// Returns null instead of an empty map when no tag value has any device.
			return null;
		}
		return rst;
	}

	@Override
	public List<DeviceDto> pageByFilter(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filterDto) {
		// Passed straight to the summary DAO, which applies the filter and paging.
		return this.deviceSummaryDao.pageByFilter(filterDto);
	}

}
