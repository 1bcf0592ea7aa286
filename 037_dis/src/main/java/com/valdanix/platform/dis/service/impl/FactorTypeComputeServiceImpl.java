/*
 * Manages factor-type compute records through a JPA repository: each has a code, name, device type
 * id, compute formula and summary mode. Save and update validate the DTO first, including a query
 * that checks the code is unique within the device type, then copy the DTO onto an entity and save
 * it. The delete paths call initDel on each entity and save it instead of removing rows, and every
 * lookup built here requires isDeleted to be false. Reads turn entities into DTOs and fill in a
 * summary-mode name from SummaryModelEnum and a device type name from IDeviceTypeService. Because
 * the class is @Transactional, each public method runs in one transaction, and the reading methods
 * mark theirs read-only.
 */
package com.valdanix.platform.dis.service.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IFactorTypeComputeDao;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.FactorTypeComputeFilterDto;
import com.valdanix.platform.dis.enums.SummaryModelEnum;
import com.valdanix.platform.dis.model.FactorTypeCompute;
import com.valdanix.platform.dis.service.IDeviceTypeService;
import com.valdanix.platform.dis.service.IFactorTypeComputeService;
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
 * 因子指标计算
 *
 */
@Service
@Transactional
public class FactorTypeComputeServiceImpl implements IFactorTypeComputeService {
    /**
     * Records each validation failure or missing id just before the method throws or returns null.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private IFactorTypeComputeDao factorTypeComputeDao;
    @Autowired
    private IDeviceTypeService deviceTypeService;

    /**
     * Validation runs before anything is copied, so a DTO with missing fields or a duplicate code
     * never reaches the repository. The id is read from the entity after it is saved.
     */
    public Long save(FactorTypeComputeDto dto) {
        Preconditions.checkNotNull(dto, "数据为空");
        checkVaild(dto);
        FactorTypeCompute entity = new FactorTypeCompute();
        // Copies only properties whose names match between the DTO and the entity; a property the
        // entity lacks is ignored.
        BeanUtils.copyProperties(dto, entity);
        entity.initSave();
        factorTypeComputeDao.save(entity);
        return entity.getId();
    }

    public void update(FactorTypeComputeDto dto) {
        Preconditions.checkNotNull(dto, "数据为空");
        checkUpdateVaild(dto);

        // findById loads by primary key without the isDeleted condition that getById adds.
        // Validation has already passed by this point.
        FactorTypeCompute entity = factorTypeComputeDao.findById(dto.getId())
                .orElseThrow(() -> new RuntimeException("未找到数据,id:" + dto.getId()));
        entity.updateCopy(dto);
        // After updateCopy, these four fields are taken explicitly from the DTO, so a null in the
        // DTO is written as null.
        entity.setRawCode(dto.getRawCode());
        entity.setDeviceTypeId(dto.getDeviceTypeId());
        entity.setComputeFormula(dto.getComputeFormula());
        entity.setSummaryMode(dto.getSummaryMode());
        entity.initUpdate();

        factorTypeComputeDao.save(entity);
    }

    public void delete(FactorTypeComputeDto dto) {
        Preconditions.checkNotNull(dto, "数据为空");
        // Rejects a DTO with a null id before it delegates to the id-based delete.
        checkIdVaild(dto);
        delete(dto.getId());
    }

    public void delete(Long id) {
        // An id that is missing, unknown or already marked deleted is only logged and the method
        // returns quietly, unlike deleteByIds, which throws when nothing matches.
        FactorTypeCompute entity = getById(id);
        if (null == entity) {
            logger.error("未找到数据,id:" + id);
            return;
        }
        entity.initDel();
        factorTypeComputeDao.save(entity);
    }

    public void deleteByIds(List<Long> ids) {
        // Ids that match nothing are skipped as long as at least one matches. For example, [1, 2,
        // 99] with no row 99 marks rows 1 and 2 and raises no error.
        List<FactorTypeCompute> list = getByIds(ids);
        if (CollectionUtils.isEmpty(list)) {
            throw new RuntimeException("根据id列表，未匹配到任何待删除的计算式");
        }
        for (FactorTypeCompute entity : list) {
            // Each entity is saved on its own, but all of them share this method's transaction.
            entity.initDel();
            factorTypeComputeDao.save(entity);
        }
    }


    @Override
    @Transactional(readOnly = true)
    public List<FactorTypeComputeDto> findByIds(List<Long> ids) {
        // Unknown or deleted ids are left out, and the order follows what the IN query returns
        // rather than the order of the ids.
        List<FactorTypeCompute> list = getByIds(ids);
        return getFormatDtoList(list);
    }

    @Override
    @Transactional(readOnly = true)
    public FactorTypeComputeDto findOne(Long id) {
        //验证id
        if (StringUtils.isEmpty(id)) {
            throw new RuntimeException("id为空");
        }

        FactorTypeCompute entity = getById(id);
        if (null == entity) {
            // A missing or deleted record gives null rather than an exception.
            return null;
        }
        FactorTypeComputeDto dto = new FactorTypeComputeDto();
        BeanUtils.copyProperties(entity, dto);

        //汇总类型
        if (!StringUtils.isEmpty(dto.getSummaryMode())) {
            dto.setSummaryModeName(SummaryModelEnum.getValue(dto.getSummaryMode()));
        }


        //设备类型
        if (StringUtils.isEmpty(dto.getDeviceTypeId())) {
            return dto;
        }
        DeviceTypeDto type = deviceTypeService.findOne(dto.getDeviceTypeId());
        if (null == type) {
            return dto;
        }
        dto.setDeviceTypeName(type.getName());

        return dto;
    }

    @Transactional(readOnly = true)
    public Object findPage(final FactorTypeComputeFilterDto filter, int page, int rows) {
        // PageRequest.of counts pages from zero. When the requested page has no content, the
        // method returns the preset empty result, so a page past the end reports a total of 0.
        Specification querySpecifi = getSpecification(filter);
        Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
        PageRequest pageRequest = PageRequest.of(page, rows, sort);
        BasePageResultDto returnValue = new BasePageResultDto();
        returnValue.setRows(Lists.newArrayList());
        returnValue.setTotal(0L);
        Page<FactorTypeCompute> page_result = factorTypeComputeDao.findAll(querySpecifi, pageRequest);
        if (CollectionUtils.isEmpty(page_result.getContent())) {
            return returnValue;
        }
        List<FactorTypeComputeDto> list = getFormatDtoList(page_result.getContent());
        returnValue.setRows(list);
        returnValue.setTotal(page_result.getTotalElements());
        return returnValue;
    }

    @Transactional(readOnly = true)
    public List<FactorTypeComputeDto> findList(final FactorTypeComputeFilterDto filter) {
        // Uses the same filter and orderIndex-descending sort as findPage, without paging.
        Specification querySpecifi = getSpecification(filter);
        Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
        List<FactorTypeCompute> list = factorTypeComputeDao.findAll(querySpecifi, sort);
        List<FactorTypeComputeDto> returnValue = Lists.newArrayList();

        if (CollectionUtils.isEmpty(list)) {
            return returnValue;
        }
        return getFormatDtoList(list);
    }

    /**
     * Works in two passes. The first collects the distinct non-null device type ids and resolves
     * their names with one findByIds call. The second copies each entity to a DTO and fills in the
     * names. For example, device types 7, 7, 9 and null lead to a single lookup for [7, 9].
     */
    private List<FactorTypeComputeDto> getFormatDtoList(List<FactorTypeCompute> data_list) {
        List<FactorTypeComputeDto> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(data_list)) {
            return list;
        }
        //需要查询的其他表数据
        Map<Long, String> map_other = Maps.newHashMap(); //设备类型
        List<Long> other_list = Lists.newArrayList();
        for (FactorTypeCompute entity : data_list) {
            if (StringUtils.isEmpty(entity.getDeviceTypeId())) {
                continue;
            }
            if (!other_list.contains(entity.getDeviceTypeId())) {
                other_list.add(entity.getDeviceTypeId());
            }
        }
        if (!CollectionUtils.isEmpty(other_list)) {
            List<DeviceTypeDto> list_value = deviceTypeService.findByIds(other_list);
            for (DeviceTypeDto entity : list_value) {
                map_other.put(entity.getId(), entity.getName());
            }
        }

        //赋值
        FactorTypeComputeDto dto = null;
        for (FactorTypeCompute entity : data_list) {
            dto = new FactorTypeComputeDto();
            BeanUtils.copyProperties(entity, dto);

            //汇总类型
            if (!StringUtils.isEmpty(dto.getSummaryMode())) {
                dto.setSummaryModeName(SummaryModelEnum.getValue(dto.getSummaryMode()));
            }

            //设备类型
            if (!StringUtils.isEmpty(dto.getDeviceTypeId())) {
                // Ids the device type service did not return leave deviceTypeName as it was after
                // the copy.
                if (map_other.containsKey(dto.getDeviceTypeId())) {
                    dto.setDeviceTypeName(map_other.get(dto.getDeviceTypeId()));
                }
            }


            list.add(dto);
        }

        return list;
    }

    private Specification getSpecification(final FactorTypeComputeFilterDto filter) {
        // The isDeleted = false condition is always present. Each filter field is added only when
        // it is non-null and, for strings, non-empty, and all conditions are joined with AND. A
        // null filter matches every row that is not marked deleted.
        return new Specification<FactorTypeCompute>() {
            public Predicate toPredicate(Root<FactorTypeCompute> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                if (null != filter) {

                    if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
                        // The LIKE value is used as given, so wildcards must come from the caller:
                        // "AB" matches only "AB", while "%AB%" matches any code containing it.
                        predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
                    }
                    //名称
                    if (!StringUtils.isEmpty(filter.getName_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
                    }

                    //设备类型id
                    if (!StringUtils.isEmpty(filter.getDeviceTypeId_EQ())) {
                        predicates.add(criteriaBuilder.equal(root.get("deviceTypeId"), filter.getDeviceTypeId_EQ()));
                    }
                    if (!StringUtils.isEmpty(filter.getTenantId_EQ())) {
                        predicates.add(criteriaBuilder.equal(root.get("tenantId"), filter.getTenantId_EQ()));
                    }
                }

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
    }

    @Transactional(readOnly = true)
    public Boolean isExist(final String code, final Long deviceTypeId, final Long id) {
        if (StringUtils.isEmpty(code)) {
            throw new RuntimeException("code为空");

        }

        Specification querySpecifi = new Specification<FactorTypeCompute>() {
            public Predicate toPredicate(Root<FactorTypeCompute> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                //编号完全匹配
                predicates.add(criteriaBuilder.equal(root.get("code"), code));
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                //设备类型id
                if (!StringUtils.isEmpty(deviceTypeId)) {
                    predicates.add(criteriaBuilder.equal(root.get("deviceTypeId"), deviceTypeId));
                }
                if (!StringUtils.isEmpty(id)) {
                    predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
                }

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        // The whole matching list is loaded only to test whether it is empty.
        List<FactorTypeCompute> list = factorTypeComputeDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        return true;
    }

    /**
     * 验证id
     *
     * @param dto
     */
    private void checkIdVaild(FactorTypeComputeDto dto) {

        if (StringUtils.isEmpty(dto.getId())) {
            String error_msg = "id为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }


    /**
     * @param dto
     * @Description: 更新验证
     */
    private void checkUpdateVaild(FactorTypeComputeDto dto) {
        // The id check runs first, so the uniqueness query in checkVaild always has an id to
        // exclude, which keeps the record from clashing with itself.
        checkIdVaild(dto); //验证id
        checkVaild(dto);

    }

    /**
     * 验证
     *
     * @param dto
     */
    private void checkVaild(FactorTypeComputeDto dto) {

        // The checks run in a fixed order and stop at the first failure: code, name, device type,
        // summary mode, and then the uniqueness query. The query therefore runs only on complete
        // input, and on this path it is always scoped to a device type.
        String error_msg = null;
        //验证编号
        if (StringUtils.isEmpty(dto.getCode())) {
            error_msg = "编号为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }

        //验证名称
        if (StringUtils.isEmpty(dto.getName())) {
            error_msg = "名称为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }

        if (StringUtils.isEmpty(dto.getDeviceTypeId())) {
            error_msg = "设备类型为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }

        //验证汇总算法
        if (StringUtils.isEmpty(dto.getSummaryMode())) {
            error_msg = "汇总类型为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }


        // When saving, the DTO id is usually null, so no row is excluded and any row with the same
        // code on the same device type counts as a duplicate.
        if (isExist(dto.getCode(), dto.getDeviceTypeId(), dto.getId())) {
            error_msg = "该设备类型上已存在此编码";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }

    /**
     * @param id
     * @return
     * @Description: 根据id查询
     */
    private FactorTypeCompute getById(Long id) {
        // A null id is logged and gives null instead of an exception. Rows marked deleted are
        // treated as missing, and if more than one row matches, the first is returned.
        if (StringUtils.isEmpty(id)) {
            logger.error("id为空");
            return null;
        }
        Specification querySpecifi = new Specification<FactorTypeCompute>() {
            public Predicate toPredicate(Root<FactorTypeCompute> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                predicates.add(criteriaBuilder.equal(root.get("id"), id));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        List<FactorTypeCompute> list = factorTypeComputeDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            logger.error("未找到数据,id:" + id);
            return null;
        }
        return list.get(0);
    }

    private List<FactorTypeCompute> getByIds(List<Long> ids) {
        List<FactorTypeCompute> returnValue = Lists.newArrayList();

        // When the cleaned list is empty, the method returns an empty list without building a
        // query, so no IN clause with zero values is created.
        final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
        if (CollectionUtils.isEmpty(_ids)) {
            return returnValue;
        }


        Specification querySpecifi = new Specification<FactorTypeCompute>() {
            public Predicate toPredicate(Root<FactorTypeCompute> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();


                // Adds every cleaned id as a value of a single IN condition on id, which is then
                // combined with AND and the isDeleted condition.
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
                for (Long id : _ids) {
                    in.value(id);
                }
                predicates.add(in);

                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return factorTypeComputeDao.findAll(querySpecifi);
    }


}
