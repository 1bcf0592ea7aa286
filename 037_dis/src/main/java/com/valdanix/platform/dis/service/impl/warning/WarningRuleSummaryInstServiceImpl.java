/*
 * Manages stored instances that tie a summary warning rule to a scope and to optional factor,
 * factor type, device type and factor-type-compute references, offering create, update, delete and
 * several read paths. Writes validate the DTO, copy it onto a WarningRuleSummaryInst and save it
 * through the DAO. Deletes call initDel on the loaded entity and save it back instead of removing
 * rows. Each read built here filters on isDeleted = false through a JPA Specification, then turns
 * entities into DTOs enriched with display names from the five lookup services and AlarmScopeEnum.
 * The class-level transaction covers the writes, while each read method overrides it with readOnly
 * = true.
 */
package com.valdanix.platform.dis.service.impl.warning;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IWarningRuleSummaryInstDao;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.warn.WarningRuleSummaryInstFilterDto;
import com.valdanix.platform.dis.dto.warning.WarningRuleSummaryDto;
import com.valdanix.platform.dis.dto.warning.WarningRuleSummaryInstDto;
import com.valdanix.platform.dis.enums.AlarmScopeEnum;
import com.valdanix.platform.dis.model.warning.WarningRuleSummaryInst;
import com.valdanix.platform.dis.service.IDeviceTypeService;
import com.valdanix.platform.dis.service.IFactorService;
import com.valdanix.platform.dis.service.IFactorTypeComputeService;
import com.valdanix.platform.dis.service.IFactorTypeService;
import com.valdanix.platform.dis.service.warning.IWarningRuleSummaryInstService;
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

/**
 * 综合报警实例服务实现
 */
@Service
@Transactional
public class WarningRuleSummaryInstServiceImpl implements IWarningRuleSummaryInstService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Every read and write here goes through this repository; findPage, findList and the private
     * loaders call its findAll with a Specification, with paging, sorting or neither.
     */
    @Autowired
    private IWarningRuleSummaryInstDao warningRuleSummaryInstDao;
    @Autowired
    private IWarningRuleSummaryService warningRuleSummaryService;

    /**
     * Along with warningRuleSummaryService, these four services supply only names: findOne calls
     * their findOne once per reference, and getFormatDtoList calls their findByIds once per kind.
     */
    @Autowired
    private IFactorTypeService factorTypeService;

    @Autowired
    private IFactorTypeComputeService factorTypeComputeService;

    @Autowired
    private IDeviceTypeService deviceTypeService;

    @Autowired
    private IFactorService factorService;

    @Override
    public Long save(WarningRuleSummaryInstDto dto) {

        Preconditions.checkNotNull(dto, "数据为空");
        // Rejects a DTO lacking ruleId or scope before any entity is built, so nothing is saved on
        // invalid input.
        checkVaild(dto);
        WarningRuleSummaryInst entity = new WarningRuleSummaryInst();
        // Copies every same-named property, so whatever the DTO carries, including an id, reaches
        // the entity before initSave runs.
        BeanUtils.copyProperties(dto, entity);
        entity.initSave();
        warningRuleSummaryInstDao.save(entity);
        // The id is read from the same instance handed to save, so it reflects what the DAO set on
        // that object.
        return entity.getId();
    }

    @Override
    public void update(WarningRuleSummaryInstDto dto) {

        Preconditions.checkNotNull(dto, "数据为空");
        // Requires id, ruleId and scope; a Long counts as empty only when null, so an id of 0
        // passes the check.
        checkUpdateVaild(dto);
        // Loads by primary key through the DAO directly, without the isDeleted filter that getById
        // applies; a miss fails the checkArgument below with the id in the message.
        WarningRuleSummaryInst entity = warningRuleSummaryInstDao.findById(dto.getId()).orElse(null);
        Preconditions.checkArgument(null != entity, "未找到数据,id:%s", dto.getId());
        entity.updateCopy(dto);
        // These six reference fields are taken from the DTO as given after updateCopy, so a null
        // in the DTO, for example a null factorId, becomes null on the stored entity.
        entity.setRuleId(dto.getRuleId());
        entity.setScope(dto.getScope());
        entity.setFactorId(dto.getFactorId());
        entity.setFactorTypeId(dto.getFactorTypeId());
        entity.setDeviceTypeId(dto.getDeviceTypeId());
        entity.setFactorTypeComputeId(dto.getFactorTypeComputeId());
        entity.initUpdate();
        warningRuleSummaryInstDao.save(entity);
    }

    @Override
    public void delete(WarningRuleSummaryInstDto dto) {

        Preconditions.checkNotNull(dto, "数据为空");
        // Only the id is validated here; a DTO with a null id throws, while an unknown id falls
        // through to delete(Long), which just logs.
        checkIdVaild(dto);
        delete(dto.getId());
    }

    @Override
    public void delete(Long id) {

        // getById returns null both for a null id and for a row that is absent or already deleted,
        // so deleting the same id twice logs an error the second time and changes nothing.
        WarningRuleSummaryInst entity = getById(id);
        if (null == entity) {
            logger.error("未找到数据,id:" + id);
            return;
        }
        // The row is saved back rather than removed through the DAO; what initDel changes is up to
        // the entity.
        entity.initDel();
        warningRuleSummaryInstDao.save(entity);
    }

    @Override
    public void deleteByIds(List<Long> ids) {

        // getByIds cleans the input through DisCommonUtil and skips rows with isDeleted set, so
        // ids that match nothing are ignored without error.
        List<WarningRuleSummaryInst> list = getByIds(ids);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Each match is marked and saved one by one inside the class-level transaction, so a
        // runtime failure on one save rolls back the whole batch.
        for (WarningRuleSummaryInst entity : list) {
            entity.initDel();
            warningRuleSummaryInstDao.save(entity);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public List<WarningRuleSummaryInstDto> findByIds(List<Long> ids) {

        // DTOs come back in the order the query returns rows, which need not match the order of
        // the ids passed in.
        List<WarningRuleSummaryInst> list = getByIds(ids);
        return getFormatDtoList(list);
    }

    @Override
    @Transactional(readOnly = true)
    public WarningRuleSummaryInstDto findOne(Long id) {

        // For a Long, StringUtils.isEmpty is true only when the value is null, so this throws for
        // null and lets any number through.
        if (StringUtils.isEmpty(id)) {
            throw new RuntimeException("id为空");
        }
        // A missing or deleted row yields null here rather than an exception.
        WarningRuleSummaryInst entity = getById(id);
        if (null == entity) {
            return null;
        }
        WarningRuleSummaryInstDto dto = new WarningRuleSummaryInstDto();
        BeanUtils.copyProperties(entity, dto);
        // scopeName is looked up through AlarmScopeEnum.getValue from the scope code just copied
        // from the entity.
        dto.setScopeName(AlarmScopeEnum.getValue(dto.getScope()));
        // Each reference name is fetched with its own findOne call, up to five calls for one
        // instance; a reference that is null, or that its service does not find, leaves the
        // matching name field unset.
        if (null != dto.getRuleId()) {
            WarningRuleSummaryDto WarningRuleSummary = warningRuleSummaryService.findOne(dto.getRuleId());
            if (null != WarningRuleSummary) {
                dto.setRuleName(WarningRuleSummary.getName());
            }
        }
        if (null != dto.getFactorId()) {
            FactorDto factor = factorService.findOne(dto.getFactorId());
            if (null != factor) {
                dto.setFactorName(factor.getName());
            }
        }
        if (null != dto.getFactorTypeId()) {
            FactorTypeDto factorType = factorTypeService.findOne(dto.getFactorTypeId());
            if (null != factorType) {
                dto.setFactorTypeName(factorType.getName());
            }
        }
        if (null != dto.getDeviceTypeId()) {
            DeviceTypeDto deviceType = deviceTypeService.findOne(dto.getDeviceTypeId());
            if (null != deviceType) {
                dto.setDeviceTypeName(deviceType.getName());
            }
        }
        if (null != dto.getFactorTypeComputeId()) {
            FactorTypeComputeDto factorTypeCompute = factorTypeComputeService.findOne(dto.getFactorTypeComputeId());
            if (null != factorTypeCompute) {
                dto.setFactorTypeComputeName(factorTypeCompute.getName());
            }
        }
        return dto;
    }

    @Override
    @Transactional(readOnly = true)
    public Object findPage(WarningRuleSummaryInstFilterDto filter, int page, int rows) {

        // Only filter fields that are present become conditions; a null filter pages through all
        // rows whose isDeleted is false.
        Specification querySpecifi = getSpecification(filter);
        Sort sort = Sort.by(Sort.Direction.DESC, "updateTime");
        // PageRequest.of counts pages from zero, so page 0 with rows 20 returns the 20 most
        // recently updated rows.
        PageRequest pageRequest = PageRequest.of(page, rows, sort);
        BasePageResultDto returnValue = new BasePageResultDto();
        // The result starts as an empty row list with total 0, returned as is when the requested
        // page has no content, such as a page past the last one.
        returnValue.setRows(Lists.newArrayList());
        returnValue.setTotal(0L);
        Page<WarningRuleSummaryInst> page_result = warningRuleSummaryInstDao.findAll(querySpecifi, pageRequest);
        if (CollectionUtils.isEmpty(page_result.getContent())) {
            return returnValue;
        }
        List<WarningRuleSummaryInstDto> list = getFormatDtoList(page_result.getContent());
        returnValue.setRows(list);
        // The total is the count over all matching rows, not the size of this page.
        returnValue.setTotal(page_result.getTotalElements());
        return returnValue;
    }

    @Override
    @Transactional(readOnly = true)
    public List<WarningRuleSummaryInstDto> findList(WarningRuleSummaryInstFilterDto filter) {

        Specification querySpecifi = getSpecification(filter);
        // Unlike findPage, this list is unpaged and sorted by orderIndex descending.
        Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
        List<WarningRuleSummaryInst> list = warningRuleSummaryInstDao.findAll(querySpecifi, sort);
        List<WarningRuleSummaryInstDto> returnValue = Lists.newArrayList();
        // An empty result returns a fresh empty list; getFormatDtoList would return the same for
        // empty input.
        if (CollectionUtils.isEmpty(list)) {
            return returnValue;
        }
        return getFormatDtoList(list);
    }

    /**
     * Resolves names for a batch in three steps: collect the distinct non-null ids of each
     * reference kind, make one findByIds call per non-empty kind to map id to name, then copy each
     * entity into a DTO and fill its names from those maps. For three instances with ruleIds 5, 5
     * and 7, list_Rule becomes [5, 7] and the rule service is called once instead of three times.
     */
    private List<WarningRuleSummaryInstDto> getFormatDtoList(List<WarningRuleSummaryInst> data_list) {

        List<WarningRuleSummaryInstDto> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(data_list)) {
            return list;
        }
        Map<Long, String> map_Rule = Maps.newHashMap();
        Map<Long, String> map_FactorType = Maps.newHashMap();
        Map<Long, String> map_Factor = Maps.newHashMap();
        Map<Long, String> map_DeviceType = Maps.newHashMap();
        Map<Long, String> map_FactorTypeCompute = Maps.newHashMap();
        List<Long> list_Rule = Lists.newArrayList();
        List<Long> list_FactorType = Lists.newArrayList();
        List<Long> list_Factor = Lists.newArrayList();
        List<Long> list_DeviceType = Lists.newArrayList();
        List<Long> list_FactorTypeCompute = Lists.newArrayList();
        for (WarningRuleSummaryInst entity : data_list) {
            // The contains check keeps each id once, in the order first seen.
            if (null != entity.getRuleId() && !list_Rule.contains(entity.getRuleId())) {
                list_Rule.add(entity.getRuleId());
            }
            if (null != entity.getFactorTypeId() && !list_FactorType.contains(entity.getFactorTypeId())) {
                list_FactorType.add(entity.getFactorTypeId());
            }
            if (null != entity.getFactorId() && !list_Factor.contains(entity.getFactorId())) {
                list_Factor.add(entity.getFactorId());
            }
            if (null != entity.getDeviceTypeId() && !list_DeviceType.contains(entity.getDeviceTypeId())) {
                list_DeviceType.add(entity.getDeviceTypeId());
            }
            if (null != entity.getFactorTypeComputeId() && !list_FactorTypeCompute.contains(entity.getFactorTypeComputeId())) {
                list_FactorTypeCompute.add(entity.getFactorTypeComputeId());
            }
        }
        // Kinds with no ids skip their service call entirely, so a batch without any deviceTypeId
        // causes no device type lookup.
        if (!CollectionUtils.isEmpty(list_Rule)) {
            List<WarningRuleSummaryDto> list_value = warningRuleSummaryService.findByIds(list_Rule);
            for (WarningRuleSummaryDto entity : list_value) {
                // If a service returns two DTOs with the same id, the later name replaces the
                // earlier one in the map.
                map_Rule.put(entity.getId(), entity.getName());
            }
        }
        if (!CollectionUtils.isEmpty(list_Factor)) {
            List<FactorDto> list_value = factorService.findByIds(list_Factor);
            for (FactorDto entity : list_value) {
                map_Factor.put(entity.getId(), entity.getName());
            }
        }
        if (!CollectionUtils.isEmpty(list_FactorType)) {
            List<FactorTypeDto> list_value = factorTypeService.findByIds(list_FactorType);
            for (FactorTypeDto entity : list_value) {
                map_FactorType.put(entity.getId(), entity.getName());
            }
        }
        if (!CollectionUtils.isEmpty(list_DeviceType)) {
            List<DeviceTypeDto> list_value = deviceTypeService.findByIds(list_DeviceType);
            for (DeviceTypeDto entity : list_value) {
                map_DeviceType.put(entity.getId(), entity.getName());
            }
        }
        if (!CollectionUtils.isEmpty(list_FactorTypeCompute)) {
            List<FactorTypeComputeDto> list_value = factorTypeComputeService.findByIds(list_FactorTypeCompute);
            for (FactorTypeComputeDto entity : list_value) {
                map_FactorTypeCompute.put(entity.getId(), entity.getName());
            }
        }
        WarningRuleSummaryInstDto dto = null;
        for (WarningRuleSummaryInst entity : data_list) {
            dto = new WarningRuleSummaryInstDto();
            BeanUtils.copyProperties(entity, dto);
            dto.setScopeName(AlarmScopeEnum.getValue(dto.getScope()));
            // The containsKey check leaves the name unset when the service did not return that id,
            // for example a referenced rule that no longer resolves.
            if (null != dto.getRuleId() && map_Rule.containsKey(dto.getRuleId())) {
                dto.setRuleName(map_Rule.get(dto.getRuleId()));
            }
            if (null != dto.getFactorId() && map_Factor.containsKey(dto.getFactorId())) {
                dto.setFactorName(map_Factor.get(dto.getFactorId()));
            }
            if (null != dto.getFactorTypeId() && map_FactorType.containsKey(dto.getFactorTypeId())) {
                dto.setFactorTypeName(map_FactorType.get(dto.getFactorTypeId()));
            }
            if (null != dto.getDeviceTypeId() && map_DeviceType.containsKey(dto.getDeviceTypeId())) {
                dto.setDeviceTypeName(map_DeviceType.get(dto.getDeviceTypeId()));
            }
            if (null != dto.getFactorTypeComputeId() && map_FactorTypeCompute.containsKey(dto.getFactorTypeComputeId())) {
                dto.setFactorTypeComputeName(map_FactorTypeCompute.get(dto.getFactorTypeComputeId()));
            }
            list.add(dto);
        }
        return list;
    }

    /**
     * Builds the shared filter for findPage and findList; every condition is ANDed with isDeleted
     * = false, and each filter field joins only when it is set.
     */
    private Specification getSpecification(final WarningRuleSummaryInstFilterDto filter) {
        Specification querySpecifi = new Specification<WarningRuleSummaryInst>() {
            public Predicate toPredicate(Root<WarningRuleSummaryInst> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), Boolean.valueOf(false)));
                if (null != filter) {
                    // The LIKE value is used as the pattern unchanged, so the caller must supply
                    // any % wildcards; "abc" alone matches only the exact value abc.
                    if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
                    }
                    if (!StringUtils.isEmpty(filter.getName_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
                    }
                    // Scope_EQ is tested with StringUtils.isEmpty, so both null and an empty
                    // string leave scope unfiltered.
                    if (!StringUtils.isEmpty(filter.getScope_EQ())) {
                        predicates.add(criteriaBuilder.equal(root.get("scope"), filter.getScope_EQ()));
                    }
                    if (null != filter.getRuleId_EQ()) {
                        predicates.add(criteriaBuilder.equal(root.get("ruleId"), filter.getRuleId_EQ()));
                    }
                    if (null != filter.getFactorId_EQ()) {
                        predicates.add(criteriaBuilder.equal(root.get("factorId"), filter.getFactorId_EQ()));
                    }
                    if (null != filter.getFactorTypeId_EQ()) {
                        predicates.add(criteriaBuilder.equal(root.get("factorTypeId"), filter.getFactorTypeId_EQ()));
                    }
                    if (null != filter.getDeviceTypeId_EQ()) {
                        predicates.add(criteriaBuilder.equal(root.get("deviceTypeId"), filter.getDeviceTypeId_EQ()));
                    }
                    if (null != filter.getFactorTypeComputeId_EQ()) {
                        predicates.add(criteriaBuilder.equal(root.get("factorTypeComputeId"), filter.getFactorTypeComputeId_EQ()));
                    }
                }
                // With no filter fields set, the AND holds just the isDeleted condition.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return querySpecifi;
    }

    @Override
    @Transactional(readOnly = true)
    public Boolean isExist(final String code, final Long id) {

        // A null or empty code throws before any query runs.
        if (StringUtils.isEmpty(code)) {
            throw new RuntimeException("code为空");
        }
        Specification querySpecifi = new Specification<WarningRuleSummaryInst>() {
            public Predicate toPredicate(Root<WarningRuleSummaryInst> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("code"), code));
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), Boolean.valueOf(false)));
                // When an id is given, that row is excluded, so an update can keep its own code:
                // if code "X" is held only by row 9, isExist("X", 9) is false but isExist("X",
                // null) is true.
                if (!StringUtils.isEmpty(id)) {
                    predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
                }
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        // Loads every matching row only to test whether there is at least one; rows with isDeleted
        // set never count as a clash.
        List<WarningRuleSummaryInst> list = warningRuleSummaryInstDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        return true;
    }

    /**
     * For a Long id, isEmpty is true only for null; the error is logged and then thrown as a
     * RuntimeException.
     */
    private void checkIdVaild(WarningRuleSummaryInstDto dto) {

        if (StringUtils.isEmpty(dto.getId())) {
            String error_msg = "id为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }

    /**
     * Update runs the id check first, then the same field rules as save.
     */
    private void checkUpdateVaild(WarningRuleSummaryInstDto dto) {

        checkIdVaild(dto);
        checkVaild(dto);
    }

    /**
     * Requires ruleId and then scope; the first missing one is logged and thrown, so a DTO missing
     * both reports only the rule.
     */
    private void checkVaild(WarningRuleSummaryInstDto dto) {

        String error_msg = null;
        if (StringUtils.isEmpty(dto.getRuleId())) {
            error_msg = "报警规则为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
        if (StringUtils.isEmpty(dto.getScope())) {
            error_msg = "作用域为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }

    /**
     * Returns the first row with this id whose isDeleted is false, or null after logging when the
     * id is null or nothing matches; each caller decides whether null is an error.
     */
    private WarningRuleSummaryInst getById(final Long id) {

        if (StringUtils.isEmpty(id)) {
            logger.error("id为空");
            return null;
        }
        Specification querySpecifi = new Specification<WarningRuleSummaryInst>() {
            public Predicate toPredicate(Root<WarningRuleSummaryInst> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), Boolean.valueOf(false)));
                predicates.add(criteriaBuilder.equal(root.get("id"), id));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        List<WarningRuleSummaryInst> list = warningRuleSummaryInstDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            logger.error("未找到数据,id:" + id);
            return null;
        }
        // Since the id is the entity key that findById also uses, the list holds at most one row.
        return list.get(0);
    }

    /**
     * Returns an empty list without querying when cleaning leaves no ids, so no IN condition is
     * built without values.
     */
    private List<WarningRuleSummaryInst> getByIds(final List<Long> ids) {

        List<WarningRuleSummaryInst> returnValue = Lists.newArrayList();
        final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
        if (CollectionUtils.isEmpty(_ids)) {
            return returnValue;
        }
        Specification querySpecifi = new Specification<WarningRuleSummaryInst>() {
            public Predicate toPredicate(Root<WarningRuleSummaryInst> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                // Each cleaned id becomes one value of a single IN condition on id, which is then
                // ANDed with isDeleted = false.
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
                for (Long id : _ids) {
                    in.value(id);
                }
                predicates.add(in);
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), Boolean.valueOf(false)));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return warningRuleSummaryInstDao.findAll(querySpecifi);
    }
}
