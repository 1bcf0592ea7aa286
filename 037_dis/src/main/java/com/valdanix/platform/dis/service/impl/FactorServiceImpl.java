/*
 * Serves read-only lookups of monitoring factors. The finder methods build JPA Specifications that
 * always exclude rows whose isDeleted is true, run them through IFactorDao and copy each entity
 * into a FactorDto by matching property names. findList ANDs together whichever optional filter
 * fields are set and sorts by orderIndex descending. The last three methods hand device and factor
 * codes straight to DAO queries: IFactorSqlDao for the summary mode, IFactorDao for the data type
 * and the code mapping.
 */
package com.valdanix.platform.dis.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dao.IFactorDao;
import com.valdanix.platform.dis.dao.IFactorSqlDao;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.filter.FactorFilterDto;
import com.valdanix.platform.dis.model.Factor;
import com.valdanix.platform.dis.service.IFactorService;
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
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 监测因子表服务接口实现
 */
@Service
@Transactional
public class FactorServiceImpl implements IFactorService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private IFactorDao factorDao;

    @Autowired
    private IFactorSqlDao factorSqlDao;

    /**
     * The result follows the query order, not the order of the ids passed in, and deleted or
     * unknown ids are simply absent.
     */
    @Transactional(readOnly = true)
    @Override
    public List<FactorDto> findByIds(List<Long> ids) {
        List<Factor> list = getByIds(ids);
        return getFormatDtoList(list);
    }

    @Transactional(readOnly = true)
    @Override
    public FactorDto findOne(Long id) {
        // StringUtils.isEmpty on a Long is true only for null, so a null id throws while an
        // unknown id returns null.
        if (StringUtils.isEmpty(id)) {
            throw new RuntimeException("id为空");
        }
        // A deleted factor is treated as absent, so its id also yields null.
        Factor entity = getById(id);
        if (null == entity) {
            return null;
        }
        FactorDto dto = new FactorDto();
        BeanUtils.copyProperties(entity, dto);
        return dto;
    }

    @Transactional(readOnly = true)
    public List<FactorDto> findList(final FactorFilterDto filter) {
        Specification<Factor> querySpecifi = getSpecification(filter);
        // Highest orderIndex comes first.
        Sort sort = Sort.by(Sort.Direction.DESC,"orderIndex");

        List<Factor> list = factorDao.findAll(querySpecifi,sort);

        List<FactorDto> returnValue = Lists.newArrayList();
        if (CollectionUtils.isEmpty(list)) {
            return returnValue;
        }

        return getFormatDtoList(list);
    }

    /**
     * Each filter field adds one predicate only when it is set, and all predicates are ANDed; a
     * null filter yields every non-deleted factor.
     */
    private Specification<Factor> getSpecification(final FactorFilterDto filter) {
        return new Specification<Factor>() {
            @Override
            public Predicate toPredicate(Root<Factor> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                if (null != filter) {
                    if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
                        // The code and name values are the whole LIKE pattern, so the caller adds
                        // any % wildcards, unlike unitIds below, which is wrapped on both sides.
                        predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
                    }
                    if (!StringUtils.isEmpty(filter.getName_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
                    }
                    if (null != filter.getCompute_EQ()) {
                        predicates.add(criteriaBuilder.equal(root.get("isCompute"), filter.getCompute_EQ()));
                    }
                    if(null!=filter.getComputeId_EQ()){
                        predicates.add(criteriaBuilder.equal(root.get("computeId"),filter.getComputeId_EQ()));
                    }
                    if(null!=filter.getFactorTypeId_EQ()){
                        predicates.add(criteriaBuilder.equal(root.get("factorTypeId"),filter.getFactorTypeId_EQ()));
                    }
                    if(!StringUtils.isEmpty(filter.getUnitIds_LIKE())){
                        // Example: unitIds_LIKE "12" becomes "%12%", which matches any stored
                        // unitIds text containing "12", including "312" or "120".
                        predicates.add(criteriaBuilder.like(root.get("unitIds"),"%"+filter.getUnitIds_LIKE()+"%"));
                    }
                    if(null!=filter.getValueType_EQ()){
                        predicates.add(criteriaBuilder.equal(root.get("valueType"),filter.getValueType_EQ()));
                    }
                    if(null!=filter.getDeviceId_EQ()){
                        predicates.add(criteriaBuilder.equal(root.get("deviceId"),filter.getDeviceId_EQ()));
                    }

                }
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
    }

    private List<FactorDto> getFormatDtoList(List<Factor> data_list) {
        List<FactorDto> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(data_list)) {
            return list;
        }
        FactorDto dto = null;
        for (Factor entity : data_list) {
            dto = new FactorDto();
            BeanUtils.copyProperties(entity, dto);
            list.add(dto);

        }
        return list;
    }


    /**
     * Logs and returns null both for a null id and when no non-deleted row has this id; otherwise
     * the first row of the result is returned.
     */
    private Factor getById(final Long id) {
        if (StringUtils.isEmpty(id)) {
            logger.error("id为空");
            return null;
        }
        Specification<Factor> querySpecifi = new Specification<Factor>() {
            @Override
            public Predicate toPredicate(Root<Factor> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                predicates.add(criteriaBuilder.equal(root.get("id"), id));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        List<Factor> list = factorDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            logger.error("未找到数据,id:" + id);
            return null;
        }
        return list.get(0);
    }

    private List<Factor> getByIds(final List<Long> ids) {
        List<Factor> returnValue = Lists.newArrayList();
        // Only the ids kept by DisCommonUtil.getCleanIds are queried; when it keeps none, an empty
        // list comes back without a query.
        final List<Long> _ids = DisCommonUtil.getCleanIds(ids);
        if (CollectionUtils.isEmpty(_ids)) {
            return returnValue;
        }

        Specification<Factor> querySpecifi = new Specification<Factor>() {
            @Override
            public Predicate toPredicate(Root<Factor> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                // One IN predicate on id holds every id and is ANDed with the isDeleted check.
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
                for (Long id : _ids) {
                    in.value(id);
                }
                predicates.add(in);
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return factorDao.findAll(querySpecifi);
    }

    public String getSummaryMode(String deviceCode, String factorCode){
        // These code-based lookups have no readOnly flag, so they run under the class-level
        // @Transactional settings, and the value is whatever the DAO query returns.
        return factorSqlDao.getSummaryMode(deviceCode,factorCode);
    }

    /**
     * The data type of the factor's factor type, read by IFactorDao's SQL; null when none matches.
     */
    @Override
    public String getFactorDataType(String deviceCode, String factorCode) {
        return factorDao.getFactorDataType(deviceCode, factorCode);
    }

    /**
     * The DIS factor code of the device's factor with this raw (DSS) code; the first if several, null if none.
     */
    @Override
    public String getFactorCode(String deviceCode, String rawCode) {
        List<String> codes = factorDao.getFactorCode(deviceCode, rawCode);
        return CollectionUtils.isEmpty(codes) ? null : codes.get(0);
    }
}
