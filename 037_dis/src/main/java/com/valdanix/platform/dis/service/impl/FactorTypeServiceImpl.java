/*
 * Keeps factor type records with soft deletion: it saves, updates and marks them deleted, and
 * reads them back as DTOs that carry display names for value type, summary mode and unit. Reads
 * that go through getById, getByIds, getSpecification and isExist add an isDeleted = false
 * predicate. update and isChangeUnitAllowed load by plain findById, which adds no such predicate.
 * Both save and update pass through checkVaild, which requires a code and a name and rejects a
 * code already held by another non-deleted record. update also requires an id and blocks a unit
 * change when isChangeUnitAllowed says no. List reads share getFormatDtoList, which resolves all
 * referenced units in one batch call.
 */
package com.valdanix.platform.dis.service.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dao.IFactorSqlDao;
import com.valdanix.platform.dis.dao.IFactorTypeDao;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.filter.FactorTypeFilterDto;
import com.valdanix.platform.dis.enums.FactorValueTypeEnum;
import com.valdanix.platform.dis.enums.SummaryModelEnum;
import com.valdanix.platform.dis.model.FactorType;
import com.valdanix.platform.dis.service.IFactorTypeService;
import com.valdanix.platform.dis.service.IUnitService;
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
public class FactorTypeServiceImpl implements IFactorTypeService {
    
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IFactorTypeDao factorTypeDao;
    
    @Autowired
    private IUnitService unitService;

    @Autowired
    private IFactorSqlDao factorSqlDao;
    
    @Override
    public Long save(FactorTypeDto dto) {
        Preconditions.checkNotNull(dto, "数据为空");
        // Runs before anything is copied, so a rejected dto leaves no entity behind. With no id on
        // the dto, every non-deleted record counts toward the duplicate-code check.
        checkVaild(dto);
        
        FactorType entity = new FactorType();
        BeanUtils.copyProperties(dto, entity);
        entity.initSave();

        factorTypeDao.save(entity);
        
        // The id is read from the entity after the save, so it holds whatever value the save
        // assigned.
        return entity.getId();
    }

    @Override
    public void update(FactorTypeDto dto) {
        Preconditions.checkNotNull(dto, "数据为空");
        // Checks in order: id present, then code and name with the duplicate check, then the
        // unit-change rule. The first failure throws before any lookup of the record itself.
        checkUpdateVaild(dto);
        
        // Uses findById directly rather than getById, so no isDeleted predicate is added to this
        // lookup.
        FactorType entity = factorTypeDao.findById(dto.getId()).orElse(null);
        if (null == entity) {
            String error_msg = "未找到数据,id:" + dto.getId();
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
        entity.updateCopy(dto);
        // These four fields are taken from the dto exactly as given after updateCopy, so a null in
        // the dto becomes null on the entity.
        entity.setRawCode(dto.getRawCode());
        entity.setUnitId(dto.getUnitId());
        entity.setValueType(dto.getValueType());
        entity.setSummaryMode(dto.getSummaryMode());
        entity.initUpdate();
        
        factorTypeDao.save(entity);
    }
    
    @Override
    public void delete(FactorTypeDto dto) {
        Preconditions.checkNotNull(dto, "数据为空");
        // Only the id is required here, and the rest of the dto is ignored.
        checkIdVaild(dto);
        
        delete(dto.getId());
    }
    
    @Override
    public void delete(Long id) {
        // getById returns null both for a null id and for an id with no non-deleted match.
        FactorType entity = getById(id);
        if (null == entity) {
            logger.error("未找到数据,id:" + id);
            // A missing record is only logged, so deleting twice does not throw, unlike update.
            return ;
        }

        // The entity is saved back rather than removed, so the row stays and later filtered reads
        // skip it.
        entity.initDel();
        factorTypeDao.save(entity);
    }

    @Override
    public void deleteByIds(List<Long> ids) {
        // Only non-deleted records are returned, so ids that match nothing are skipped silently.
        List<FactorType> list = getByIds(ids);
        if (CollectionUtils.isEmpty(list)) {
            // Throws only when none of the ids match; a partial match deletes just the matching
            // records.
            throw new RuntimeException("根据id列表，未匹配到任何待删除的因子类型");
        }
        
        for (FactorType entity : list) {
            entity.initDel();
            factorTypeDao.save(entity);
        }
    }
    
    @Override
    @Transactional(readOnly = true)
    public List<FactorTypeDto> findByIds(List<Long> ids) {
        List<FactorType> list = getByIds(ids);
        return getFormatDtoList(list);
    }

    @Override
    @Transactional(readOnly = true)
    public FactorTypeDto findOne(Long id) {
        // StringUtils.isEmpty on a Long is true only for null, so any non-null id passes,
        // including 0.
        if (StringUtils.isEmpty(id)) {
            throw new RuntimeException("id为空");
        }
        
        FactorType entity = getById(id);
        if (null == entity) {
            return null;
        }
        
        FactorTypeDto dto = new FactorTypeDto();
        BeanUtils.copyProperties(entity, dto);
        
        // The value type name is always looked up, while the summary mode name is set only when a
        // mode is present.
        dto.setValueTypeName(FactorValueTypeEnum.getValue(dto.getValueType()));
        if (!StringUtils.isEmpty(dto.getSummaryMode())) {
            dto.setSummaryModeName(SummaryModelEnum.getValue(dto.getSummaryMode()));
        }

        if (StringUtils.isEmpty(dto.getUnitId())) {
            return dto;
        }
        // A unit id that resolves to nothing leaves unitName unset instead of failing.
        UnitDto unit = unitService.findOne(dto.getUnitId());
        if (null == unit) {
            return dto;
        }
        
        dto.setUnitName(unit.getName());
        return dto;
    }

    @Override
    @Transactional(readOnly = true)
    public Object findPage(final FactorTypeFilterDto filter, int page, int rows) {
        Specification querySpecifi = getSpecification(filter);
        Sort sort = Sort.by(Sort.Direction.DESC,"orderIndex");
        // PageRequest.of takes a zero-based page index, so page 0 with rows 20 returns the 20
        // records with the highest orderIndex.
        final PageRequest pageRequest = PageRequest.of(page, rows,sort);
        
        // Starts as an empty page with total 0, which is returned as-is when the query finds
        // nothing.
        BasePageResultDto returnValue = new BasePageResultDto();
        returnValue.setRows(Lists.newArrayList());
        returnValue.setTotal(0L);

        Page<FactorType> page_result = factorTypeDao.findAll(querySpecifi, pageRequest);
        if (CollectionUtils.isEmpty(page_result.getContent())) {
            return returnValue;
        }
        
        List<FactorTypeDto> list = getFormatDtoList(page_result.getContent());
        returnValue.setRows(list);
        returnValue.setTotal(page_result.getTotalElements());
        return returnValue;
    }

    @Override
    @Transactional(readOnly = true)
    public List<FactorTypeDto> findList(FactorTypeFilterDto filter) {
        Specification querySpecifi = getSpecification(filter);
        Sort sort = Sort.by(Sort.Direction.DESC,"orderIndex");
        
        List<FactorType> list = factorTypeDao.findAll(querySpecifi, sort);
        List<FactorTypeDto> returnValue = Lists.newArrayList();
        if (CollectionUtils.isEmpty(list)) {
            return returnValue;
        }

        return getFormatDtoList(list);
    }

    /**
     * Combines isDeleted = false with one predicate for each filter field that is set, all joined
     * by AND. A null filter yields only the isDeleted predicate.
     */
    private Specification getSpecification(final FactorTypeFilterDto filter) {
        return new Specification<FactorType>() {
            @Override
            public Predicate toPredicate(Root<FactorType> root, CriteriaQuery<?> criteriaQuery,
                    CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"),false));
                
                if (null != filter) {
                    if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
                        // The value goes to LIKE unchanged, so the caller supplies any wildcards:
                        // "AB%" matches codes that start with AB, while "AB" matches only the
                        // exact code.
                        predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
                    }
                    if (!StringUtils.isEmpty(filter.getName_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
                    }
                    
                    if (!StringUtils.isEmpty(filter.getValueType_EQ())) {
                        predicates.add(criteriaBuilder.equal(root.get("valueType"), filter.getValueType_EQ()));
                    }
                    if (!StringUtils.isEmpty(filter.getSummaryMode_EQ())) {
                        predicates.add(criteriaBuilder.equal(root.get("summaryMode"), filter.getSummaryMode_EQ()));
                    }
                    if (!StringUtils.isEmpty(filter.getTenantId_EQ())) {
                        predicates.add(criteriaBuilder.equal(root.get("tenantId"), filter.getTenantId_EQ()));
                    }
                    if (!StringUtils.isEmpty(filter.getDataType_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("dataType"), filter.getDataType_LIKE()));
                    }
                }

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
    }
    
    /**
     * Works in two passes: first it collects the distinct unit ids and fetches their names in one
     * call, then it builds one DTO per entity in input order.
     */
    private List<FactorTypeDto> getFormatDtoList(List<FactorType> data_list) {
        List<FactorTypeDto> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(data_list)) {
            return list;
        }
        
        // 单位
        Map<Long, String> map_other = Maps.newHashMap();
        List<Long> other_list = Lists.newArrayList();
        for (FactorType entity : data_list) {
            if (StringUtils.isEmpty(entity.getUnitId())) {
                continue;
            }
            // Removes duplicates by scanning the list, so unit ids [3, 3, null, 5] are collected
            // as [3, 5].
            if (other_list.contains(entity.getUnitId())) {
                continue;
            }
            
            other_list.add(entity.getUnitId());
        }
        if (!CollectionUtils.isEmpty(other_list)) {
            List<UnitDto> list_value = unitService.findByIds(other_list);
            // Units missing from the batch result get no map entry, so their DTOs keep unitName
            // unset.
            for (UnitDto entity : list_value) {
                map_other.put(entity.getId(), entity.getName());
            }
        }
        
        FactorTypeDto dto = null;
        for (FactorType entity : data_list) {
            dto = new FactorTypeDto();
            BeanUtils.copyProperties(entity, dto);
            
            dto.setValueTypeName(FactorValueTypeEnum.getValue(dto.getValueType()));
            if (!StringUtils.isEmpty(dto.getSummaryMode())) {
                dto.setSummaryModeName(SummaryModelEnum.getValue(dto.getSummaryMode()));
            }

            if (!StringUtils.isEmpty(dto.getUnitId()) 
                    && map_other.containsKey(dto.getUnitId())) {
                dto.setUnitName(map_other.get(dto.getUnitId()));
            }
            
            list.add(dto);
        }
        
        return list;
    }

    @Override
    @Transactional(readOnly = true)
    public Boolean isExist(final String code, final Long id) {
        if (StringUtils.isEmpty(code)) {
            throw new RuntimeException("code为空");
        }
        
        Specification querySpecifi = new Specification<FactorType>() {
            @Override
            public Predicate toPredicate(Root<FactorType> root, CriteriaQuery<?> criteriaQuery,
                    CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("code"), code));
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                
                // Excluding the record's own id lets an update keep its current code.
                if (!StringUtils.isEmpty(id)){
                    predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
                }
                
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        
        
        List<FactorType> list = factorTypeDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        
        return true;
    }
    
    private void checkIdVaild(FactorTypeDto dto) {
        String error_msg;
        if (StringUtils.isEmpty(dto.getId())) {
            error_msg = "id为空";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }
    
    private void checkUpdateVaild(FactorTypeDto dto) {
        checkIdVaild(dto);
        checkVaild(dto);
        
        // Runs after checkVaild, so a duplicate code is reported before a blocked unit change.
        if(!isChangeUnitAllowed(dto.getUnitId(), dto.getId())){
        	String error_msg = "存在未删除的因子实例，单位不能修改";
        	logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }
    
    private void checkVaild(FactorTypeDto dto) {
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
        
        // Validation runs a database query here, not just field checks.
        if (isExist(dto.getCode(), dto.getId())) {
            error_msg = "编码已存在";
            logger.error(error_msg);
            throw new RuntimeException(error_msg);
        }
    }
    
    private FactorType getById(Long id) {
        if (StringUtils.isEmpty(id)) {
            logger.error("id为空");
            return null;
        }
        
        Specification querySpecifi = new Specification<FactorType>() {
            @Override
            public Predicate toPredicate(Root<FactorType> root, CriteriaQuery<?> criteriaQuery,
                    CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                predicates.add(criteriaBuilder.equal(root.get("id"), id));
                
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        
        // When several rows match, the first one returned is used.
        List<FactorType> list = factorTypeDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            logger.error("未找到数据,id:" + id);
            return null;
        }

        return list.get(0);
    }
    
    private List<FactorType> getByIds(final List<Long> ids) {
        List<FactorType> returnValue = Lists.newArrayList();
        // An empty list after DisCommonUtil.getCleanIds returns at once without a query.
        final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
        if (CollectionUtils.isEmpty(_ids)) {
            return returnValue;
        }
        
        Specification querySpecifi = new Specification<FactorType>() {
            @Override
            public Predicate toPredicate(Root<FactorType> root, CriteriaQuery<?> criteriaQuery,
                    CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                
                // Builds one IN clause containing every cleaned id.
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
                for (Long id : _ids) {
                    in.value(id);
                }
                predicates.add(in);
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        
        return factorTypeDao.findAll(querySpecifi);
    }

    @Override
    public Boolean isChangeUnitAllowed(Long unitId, Long id) {
        if(id == null){
            return true;
        }
        
        // This lookup adds no isDeleted predicate of its own.
        FactorType ft = factorTypeDao.findById(id).orElse(null);
        if(ft == null){
            return true;
        } else if(ft.getUnitId() == null){
            return true;
        } else if(ft.getUnitId().equals(unitId)){
            return true;
        }
        
        if(factorSqlDao.factorTypeUsedCount(id) > 0L){
            return false;
        }
        
        return true;
    }
}
