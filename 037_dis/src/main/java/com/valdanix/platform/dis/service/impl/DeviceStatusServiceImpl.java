/*
 * Implements create, update, soft-delete and query operations for device status records, with a
 * DAO doing persistence through JPA Specifications. Writes go through validation first: required
 * code, name and device type, then an isExist check for the same code on the same device type.
 * Every read filters out rows whose isDeleted is true, so marked rows drop out of all results
 * here. Results are copied into DTOs, which get a judgment name from StatusJudgmentDataEnum and a
 * device type name from IDeviceTypeService.
 */
package com.valdanix.platform.dis.service.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IDeviceStatusDao;
import com.valdanix.platform.dis.dto.DeviceStatusDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.DeviceStatusFilterDto;
import com.valdanix.platform.dis.enums.StatusJudgmentDataEnum;
import com.valdanix.platform.dis.model.DeviceStatus;
import com.valdanix.platform.dis.service.IDeviceStatusService;
import com.valdanix.platform.dis.service.IDeviceTypeService;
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
public class DeviceStatusServiceImpl implements IDeviceStatusService {
    
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    
    @Autowired
    private IDeviceStatusDao deviceStatusDao;
    @Autowired
    private IDeviceTypeService deviceTypeService;
    
    /**
     * 新增状态
     * 
     * @param dto
     * @return
     */
    @Override
    public Long save(DeviceStatusDto dto) {
        // A null DTO fails here with NullPointerException before validation, so checkVaild can
        // dereference it freely.
        Preconditions.checkNotNull(dto, "数据为空");
        
        // 1.校验数据是否合法
        checkVaild(dto);
        
        // 2.数据初始化
        DeviceStatus entity = new DeviceStatus();
        // Properties are copied by matching name and type, so any id on the DTO is copied too
        // before initSave runs.
        BeanUtils.copyProperties(dto, entity);
        entity.initSave();
        
        // 3.数据入库
        deviceStatusDao.save(entity);
        
        // The id is read after the DAO save, so it reflects whatever the entity holds once
        // persistence has run.
        return entity.getId();
    }
    
    /**
     * 修改状态
     * 
     * @param dto
     */
    @Override
    public void update(DeviceStatusDto dto) {
        // Validation runs before the lookup, so a missing id or duplicate code fails before any
        // fetch; findById does not filter on isDeleted, unlike getById.
        Preconditions.checkNotNull(dto, "数据为空");
        
        // 1.校验数据是否合法
        checkUpdateVaild(dto);
        
        // 2.获取待更新数据
        DeviceStatus entity = deviceStatusDao.findById(dto.getId())
                .orElseThrow(() -> new RuntimeException("未找到数据,id:" + dto.getId()));
        
        // 3.更新字段数据
        entity.updateCopy(dto);
        // Device type and judgment data are set explicitly from the DTO after updateCopy, so they
        // hold the DTO's values whatever updateCopy copies.
        entity.setDeviceTypeId(dto.getDeviceTypeId());
        entity.setJudgmentData(dto.getJudgmentData());
        entity.initUpdate();
        
        // 4.数据更新入库
        deviceStatusDao.save(entity);
    }
    
    /**
     * Requires a non-null id on the DTO, then delegates to delete(Long), which ignores ids it
     * cannot find.
     */
    @Override
    public void delete(DeviceStatusDto dto) {
        Preconditions.checkNotNull(dto, "数据为空");
        // 1.数据合法性校验
        checkIdVaild(dto);
        // 2.删除
        this.delete(dto.getId());
    }
    
    @Override
    public void delete(Long id) {
        
        // getById only matches rows with isDeleted false, so deleting an already-marked or unknown
        // id logs an error and returns without throwing.
        DeviceStatus entity = this.getById(id);
        if (null == entity) {
            logger.error("未找到数据,id:" + id);
            return;
        }
        // The row is marked through initDel and saved back rather than removed from the table.
        entity.initDel();
        this.deviceStatusDao.save(entity);
        
    }
    
    @Override
    public void deleteByIds(List<Long> ids) {
        // Unlike delete(Long), this throws when none of the ids match; if only some match, those
        // are marked and the rest are skipped silently.
        List<DeviceStatus> list = this.getByIds(ids);
        if (CollectionUtils.isEmpty(list)) {
            throw new RuntimeException("根据id列表，未匹配到任何待删除的状态");
        }
        
        for (DeviceStatus entity : list) {
            entity.initDel();
            this.deviceStatusDao.save(entity);
        }
    }
    
    /**
     * Unknown or marked ids are dropped from the result, so the returned list can be shorter than
     * the input, and order follows the query result rather than the input.
     */
    @Override
    @Transactional(readOnly = true)
    public List<DeviceStatusDto> findByIds(List<Long> ids) {
        List<DeviceStatus> list = this.getByIds(ids);
        return this.getFormatDtoList(list);
    }
    
    /**
     * 查找状态
     * 
     * @param id
     * @return
     */
    @Override
    @Transactional(readOnly = true)
    public DeviceStatusDto findOne(Long id) {
        // For a Long, StringUtils.isEmpty is true only when the value is null, so a null id throws
        // while an id with no matching row returns null below.
        if (StringUtils.isEmpty(id)) {
            throw new RuntimeException("id为空");
        }
        
        DeviceStatus entity = this.getById(id);
        if (null == entity) {
            return null;
        }
        
        DeviceStatusDto dto = new DeviceStatusDto();
        BeanUtils.copyProperties(entity, dto);
        // 设置判据名称
        dto.setJudgmentDataName(StatusJudgmentDataEnum.getValue(dto.getJudgmentData()));
        // 设置类型名称
        if (StringUtils.isEmpty(dto.getDeviceTypeId())) {
            return dto;
        }
        
        // One service call per lookup here; list conversions instead batch type lookups in
        // getFormatDtoList.
        DeviceTypeDto type = deviceTypeService.findOne(dto.getDeviceTypeId());
        if (null == type) {
            return dto;
        }
        
        // A type id that finds no type leaves the name unset rather than failing the call.
        dto.setDeviceTypeName(type.getName());
        
        return dto;
    }
    
    /**
     * 查找状态
     * 
     * @return
     */
    @Transactional(readOnly = true)
    @Override
    public Object findPage(DeviceStatusFilterDto filter, int page, int rows) {
        
        Specification querySpecifi = getSpecification(filter);
        
        // Sorting is by orderIndex descending, the same order findList uses.
        Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
        // Spring's PageRequest counts pages from zero and rejects a negative page or rows below
        // one; page 0 with rows 10 returns the ten highest orderIndex rows.
        PageRequest pageRequest = PageRequest.of(page, rows, sort);
        
        BasePageResultDto returnValue = new BasePageResultDto();
        returnValue.setRows(Lists.newArrayList());
        returnValue.setTotal(0L);
        
        Page<DeviceStatus> page_result = deviceStatusDao.findAll(querySpecifi, pageRequest);
        // An empty page returns the preset result with an empty row list and total 0, even if
        // later pages would have rows.
        if (CollectionUtils.isEmpty(page_result.getContent())) {
            return returnValue;
        }
        
        List<DeviceStatusDto> list = this.getFormatDtoList(page_result.getContent());
        
        returnValue.setRows(list);
        // The total counts all matching rows, not just this page, so the caller can compute page
        // count; e.g. 23 matches with rows 10 gives 3 pages.
        returnValue.setTotal(page_result.getTotalElements());
        
        return returnValue;
    }
    
    @Override
    @Transactional(readOnly = true)
    public List<DeviceStatusDto> findList(DeviceStatusFilterDto filter) {
        
        Specification querySpecifi = getSpecification(filter);
        
        Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
        
        List<DeviceStatus> list = deviceStatusDao.findAll(querySpecifi, sort);
        
        List<DeviceStatusDto> returnValue = Lists.newArrayList();
        if (CollectionUtils.isEmpty(list)) {
            return returnValue;
        }
        
        return this.getFormatDtoList(list);
    }
    
    /**
     * 转换为DTO，并填充数据
     * 
     * @param data_list
     * @return
     */
    private List<DeviceStatusDto> getFormatDtoList(List<DeviceStatus> data_list) {
        List<DeviceStatusDto> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(data_list)) {
            return list;
        }
        
        // Type names are resolved in one batch: distinct non-null device type ids are collected,
        // fetched with a single findByIds call and mapped id to name.
        Map<Long, String> map_other = Maps.newHashMap();
        List<Long> other_list = Lists.newArrayList();
        for (DeviceStatus entity : data_list) {
            if (StringUtils.isEmpty(entity.getDeviceTypeId())) {
                continue;
            }
            // A linear contains check keeps the id list distinct; statuses with type ids 5, 5 and
            // null produce the list [5].
            if (other_list.contains(entity.getDeviceTypeId())) {
                continue;
            }
            other_list.add(entity.getDeviceTypeId());
        }
        if (!CollectionUtils.isEmpty(other_list)) {
            List<DeviceTypeDto> list_value = deviceTypeService.findByIds(other_list);
            // Types the service does not return have no map entry, so their statuses keep a null
            // device type name.
            for (DeviceTypeDto entity : list_value) {
                map_other.put(entity.getId(), entity.getName());
            }
        }
        
        DeviceStatusDto dto = null;
        for (DeviceStatus entity : data_list) {
            dto = new DeviceStatusDto();
            BeanUtils.copyProperties(entity, dto);
            // 设置判据名称
            dto.setJudgmentDataName(StatusJudgmentDataEnum.getValue(dto.getJudgmentData()));
            
            // Every entity yields exactly one DTO, so output size and order match the input list.
            if (!StringUtils.isEmpty(dto.getDeviceTypeId()) && map_other.containsKey(dto.getDeviceTypeId())) {
                dto.setDeviceTypeName(map_other.get(dto.getDeviceTypeId()));
            }
            
            list.add(dto);
        }
        
        return list;
    }
    
    /**
     * 构造查询参数
     * 
     * @param filter
     * @return
     */
    private Specification getSpecification(DeviceStatusFilterDto filter) {
        return new Specification<DeviceStatus>() {
            @Override
            public Predicate toPredicate(Root<DeviceStatus> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                
                // The isDeleted false condition is always added, so even a null filter returns
                // only unmarked rows.
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                if (null != filter) {
                    
                    // The LIKE value is passed unchanged, so callers must supply their own
                    // wildcards: "ab%" matches codes starting with ab, while "ab" matches only ab
                    // exactly.
                    if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
                    }
                    if (!StringUtils.isEmpty(filter.getName_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
                    }
                    // Equality filters apply only when the filter value is non-null; absent values
                    // leave that column unrestricted.
                    if (!StringUtils.isEmpty(filter.getDeviceTypeId_EQ())) {
                        predicates.add(criteriaBuilder.equal(root.get("deviceTypeId"), filter.getDeviceTypeId_EQ()));
                    }
                    if (!StringUtils.isEmpty(filter.getJudgmentData_EQ())) {
                        predicates.add(criteriaBuilder.equal(root.get("judgmentData"), filter.getJudgmentData_EQ()));
                    }
                }
                
                // All collected predicates are combined with AND.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
    }
    
    /**
     * Checks whether a code is already used among unmarked rows, scoped to the device type when
     * one is given; a null deviceTypeId checks the code across all types.
     */
    @Transactional(readOnly = true)
    public Boolean isExist(String code, Long deviceTypeId, Long id) {
        if (StringUtils.isEmpty(code)) {
            throw new RuntimeException("code为空");
        }
        
        Specification querySpecifi = new Specification<DeviceStatus>() {
            @Override
            public Predicate toPredicate(Root<DeviceStatus> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                
                predicates.add(criteriaBuilder.equal(root.get("code"), code));
                
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                
                if (!StringUtils.isEmpty(deviceTypeId)) {
                    predicates.add(criteriaBuilder.equal(root.get("deviceTypeId"), deviceTypeId));
                }
                
                // Passing the record's own id excludes it, so an update keeping its code does not
                // count as a clash; e.g. code "A", type 5, id 7 only matches other rows with code
                // A on type 5.
                if (!StringUtils.isEmpty(id)) {
                    predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
                }
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        
        // Every match is loaded even though only emptiness is tested, so the result is true when
        // one or more rows match.
        List<DeviceStatus> list = deviceStatusDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        return true;
    }
    
    private void checkIdVaild(DeviceStatusDto dto) {
        if (StringUtils.isEmpty(dto.getId())) {
            String error_msg = "id为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }
    
    /**
     * The id check runs first, so an update with no id reports the missing id rather than a field
     * error.
     */
    private void checkUpdateVaild(DeviceStatusDto dto) {
        checkIdVaild(dto);
        checkVaild(dto);
    }
    
    /**
     * Checks run in order code, name, device type, uniqueness; the first failure is logged and
     * thrown as RuntimeException, so later checks are skipped.
     */
    private void checkVaild(DeviceStatusDto dto) {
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
        if (StringUtils.isEmpty(dto.getDeviceTypeId())) {
            error_msg = "设备类型为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
        // Called internally, isExist runs inside the caller's transaction rather than through the
        // Spring proxy, so its readOnly setting does not apply here.
        if (this.isExist(dto.getCode(), dto.getDeviceTypeId(), dto.getId())) {
            error_msg = "该设备类型上已存在此编码";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }
    
    /**
     * Returns null both for a null id and for an id that matches no unmarked row, logging each
     * case.
     */
    private DeviceStatus getById(Long id) {
        if (StringUtils.isEmpty(id)) {
            logger.error("id为空");
            return null;
        }
        Specification querySpecifi = new Specification<DeviceStatus>() {
            @Override
            public Predicate toPredicate(Root<DeviceStatus> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                predicates.add(criteriaBuilder.equal(root.get("id"), id));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        List<DeviceStatus> list = deviceStatusDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            logger.error("未找到数据,id:" + id);
            return null;
        }
        // Only the first match is returned; the id condition is expected to match at most one row.
        return list.get(0);
    }
    
    private List<DeviceStatus> getByIds(List<Long> ids) {
        List<DeviceStatus> returnValue = Lists.newArrayList();
        // The query is skipped and an empty list returned when the cleaned id list is empty, so
        // the IN clause below is never built without values.
        List<Long> _ids = DisCommonUtil.getCleanIds(ids);
        if (CollectionUtils.isEmpty(_ids)) {
            return returnValue;
        }
        Specification querySpecifi = new Specification<DeviceStatus>() {
            @Override
            public Predicate toPredicate(Root<DeviceStatus> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                // Each cleaned id becomes a value of one IN clause, combined with the isDeleted
                // false condition.
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
                for (Long id : _ids) {
                    in.value(id);
                }
                predicates.add(in);
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return deviceStatusDao.findAll(querySpecifi);
    }
}
