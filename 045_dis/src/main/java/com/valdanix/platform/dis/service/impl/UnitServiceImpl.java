/*
 * Business logic for measurement units, built on JPA specifications over the unit repository. Each
 * query filters out soft-deleted rows, so a unit that has been through initDel behaves as missing
 * for lookups, code checks and deletion. Writes go through checkVaild, which runs the code
 * uniqueness check in isExist. Deletion goes through couldBeDeleted, which asks three SQL DAOs
 * whether factors, factor types or child units still reference the unit. List results are shaped
 * by getFormatDtoList, and findPage and findList share getSpecification.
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

/**
 * 单位
 *
 */
@Service
@Transactional
public class UnitServiceImpl implements IUnitService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Repository for save, for the specification-based findAll calls and for the unfiltered
     * findById used to look up a parent name.
     */
    @Autowired
    private IUnitDao unitDao;

    /**
     * Used only in couldBeDeleted, to count the factors that reference a unit.
     */
    @Autowired
    private IFactorSqlDao factorSqlDao;

    /**
     * Used only in couldBeDeleted, and only for standard units, to count the factor types that
     * reference a unit.
     */
    @Autowired
    private IFactorTypeSqlDao factorTypeSqlDao;

    /**
     * Used only in couldBeDeleted, and only for standard units, to count the units that have this
     * one as their parent.
     */
    @Autowired
    private IUnitSqlDao unitSqlDao;


    /**
     * Validates the DTO, copies its properties onto a new entity and persists it. The id is read
     * back from the entity after unitDao.save.
     */
    @Override
    public Long save(UnitDto dto) {
        Preconditions.checkNotNull(dto, "数据不能为空");
        //验证
        checkVaild(dto);
        //initSave
        Unit entity = new Unit();
        BeanUtils.copyProperties(dto, entity);
        entity.initSave();
        unitDao.save(entity);
        return entity.getId();
    }

    @Override
    public void update(UnitDto dto) {
        // Validation needs a non-null id on top of the save rules. The code uniqueness check
        // leaves out this id, so keeping the unit's own code does not fail.
        Preconditions.checkNotNull(dto, "数据不能为空");
        //验证
        checkUpdateVaild(dto);
        //查询实体 (getById skips soft-deleted units)
        Unit entity = this.getById(dto.getId());
        if (entity == null) {
            String errorMsg = "根据id查找到的待更改对象为空";
            logger.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
        //输入的数据复制到实体
        //将dto与entity交集属性复制
        entity.updateCopy(dto);
        // These four fields are assigned straight from the DTO after updateCopy, so the DTO's
        // values win here. A null parentId in the DTO is written to the entity as null.
        entity.setUnitType(dto.getUnitType());
        entity.setStandard(dto.getStandard());
        entity.setStandardCoefficient(dto.getStandardCoefficient());
        entity.setParentId(dto.getParentId());
        //initUpdate
        entity.initUpdate();
        unitDao.save(entity);
    }

    /**
     * Rejects a null id before the lookup. A non-null id that matches nothing, or matches only a
     * deleted unit, then returns quietly inside delete(Long).
     */
    @Override
    public void delete(UnitDto dto) {
        Preconditions.checkNotNull(dto, "数据不能为空");
        checkIdVaild(dto);
        delete(dto.getId());
    }

    @Override
    public void delete(Long id) {

        // A missing or already deleted unit is only logged, not thrown. Repeated deletes are
        // therefore harmless, which differs from deleteByIds.
        Unit entity = this.getById(id);
        if (null == entity) {
            logger.error("未找到数据,id:" + id);
            return;
        }
        String deleteMsg = couldBeDeleted(entity);
        if (!StringUtils.isEmpty(deleteMsg)) {
            throw new RuntimeException(deleteMsg);
        }
        // This is a soft delete: the entity is marked by initDel and saved, not removed.
        entity.initDel();
        unitDao.save(entity);
    }

    /**
     * Ids that match no live unit are skipped silently, and the method throws only when none
     * match. Units are checked and marked one at a time. If a later unit fails couldBeDeleted, the
     * RuntimeException makes Spring roll back the transaction, which undoes the earlier marks too.
     */
    @Override
    public void deleteByIds(List<Long> ids) {
        List<Unit> list = getByIds(ids);
        if (CollectionUtils.isEmpty(list)) {
            throw new RuntimeException("根据id列表，未匹配到任何待删除的单位");
        }
        String deleteMsg = null;
        for (Unit entity : list) {
            deleteMsg = couldBeDeleted(entity);
            if (!StringUtils.isEmpty(deleteMsg)) {
                throw new RuntimeException(deleteMsg);
            }
            //删除
            entity.initDel();
            unitDao.save(entity);
        }
    }

    /**
     * Returns the first reason the unit must stay, or null when it can be deleted. Factor usage
     * blocks every unit. Factor-type usage and child units block a unit only when its standard
     * flag is true, so a non-standard unit with children can still be deleted.
     */
    private String couldBeDeleted(Unit unit) {
        if (factorSqlDao.unitUsedCount(unit.getId()) > 0) {
            return "单位(id=" + unit.getId() + ")" + "已经被因子使用过，无法删除";
        }
        if (unit.getStandard() && factorTypeSqlDao.unitUsedCount(unit.getId()) > 0) {
            return "单位(id=" + unit.getId() + ")" + "已经被因子类型使用过，无法删除";
        }
        if (unit.getStandard() && unitSqlDao.countChildren(unit.getId()) > 0) {
            return "单位(id=" + unit.getId() + ")" + "下存在子单位，无法删除";
        }
        return null;
    }

    @Transactional(readOnly = true)
    @Override
    public List<UnitDto> findByIds(List<Long> ids) {
        List<Unit> list = getByIds(ids);
        return getFormatDtoList(list);
    }

    @Transactional(readOnly = true)
    @Override
    public UnitDto findOne(Long id) {
        if (id == null) {
            throw new RuntimeException("id不能为空");
        }
        Unit entity = this.getById(id);
        if (null == entity) {
            return null;
        }
        UnitDto dto = new UnitDto();
        BeanUtils.copyProperties(entity, dto);
        if (dto.getParentId() != null) {
            Unit parent = unitDao.findById(dto.getParentId()).get();
            dto.setParentName(parent.getName());
        }
        return dto;
    }

    @Transactional(readOnly = true)
    @Override
    public Object findPage(UnitFilterDto filter, int page, int rows) {
        Specification querySpecifi = this.getSpecification(filter);
        //排序 orderIndex
        Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
        PageRequest pageRequest = PageRequest.of(page, rows, sort);
        BasePageResultDto returnValue = new BasePageResultDto();
        returnValue.setRows(Lists.newArrayList());
        returnValue.setTotal(0L);
        //查询
        Page<Unit> pageResult = unitDao.findAll(querySpecifi, pageRequest);
        if (CollectionUtils.isEmpty(pageResult.getContent())) {
            return returnValue;
        }
        List<UnitDto> list = getFormatDtoList(pageResult.getContent());
        returnValue.setRows(list);
        returnValue.setTotal(pageResult.getTotalElements());
        return returnValue;
    }

    @Transactional(readOnly = true)
    @Override
    public List<UnitDto> findList(UnitFilterDto filter) {
        Specification querySpecifi = this.getSpecification(filter);
        //排序 orderIndex
        Sort sort = Sort.by(Sort.Direction.DESC, "orderIndex");
        List<Unit> list = unitDao.findAll(querySpecifi, sort);
        List<UnitDto> returnValue = Lists.newArrayList();
        if (CollectionUtils.isEmpty(list)) {
            return returnValue;
        }
        return getFormatDtoList(list);
    }

    /**
     * 组装数据
     *
     * @param dataList
     * @return
     */
    private List<UnitDto> getFormatDtoList(List<Unit> dataList) {
        List<UnitDto> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(dataList)) {
            return list;
        }
        UnitDto dto = null;
        for (Unit entity : dataList) {
            dto = new UnitDto();
            BeanUtils.copyProperties(entity, dto);
            dto.setUnitTypeName(UnitTypeEnum.getValue(dto.getUnitType()));
            list.add(dto);
        }
        return list;
    }

    /**
     * 构造查询条件
     *
     * @param filter
     * @return
     */
    private Specification getSpecification(final UnitFilterDto filter) {
        Specification querySpecifi = new Specification<Unit>() {

            @Override
            public Predicate toPredicate(Root<Unit> root,
                                         CriteriaQuery<?> criteriaQuery,
                                         CriteriaBuilder criteriaBuilder) {

                List<Predicate> predicates = Lists.newArrayList();

                // 只查没有被删除的
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));

                if (null != filter) {
                    if (!StringUtils.isEmpty(filter.getCode_LIKE())) {
                        // The filter value goes into LIKE unchanged, so the caller must include
                        // any % wildcards. A value of "kg" matches only the exact code "kg".
                        predicates.add(criteriaBuilder.like(root.get("code"), filter.getCode_LIKE()));
                    }
                    if (!StringUtils.isEmpty(filter.getName_LIKE())) {
                        predicates.add(criteriaBuilder.like(root.get("name"), filter.getName_LIKE()));
                    }
                    if (!StringUtils.isEmpty(filter.getStandard_EQ())) {
                        // The standard_EQ value is compared with the entity attribute named
                        // isStandard. The DTO, by contrast, uses standard.
                        predicates.add(criteriaBuilder.equal(root.get("isStandard"), filter.getStandard_EQ()));
                    }
                    if (null != filter.getParentId_EQ()) {
                        predicates.add(criteriaBuilder.equal(root.get("parentId"), filter.getParentId_EQ()));
                    }
                }
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return querySpecifi;
    }

    /**
     * 查询code是否存在
     *
     * @param code
     * @param id
     * @return true存在，false不存在
     */
    @Transactional(readOnly = true)
    @Override
    public Boolean isExist(String code, final Long id) {
        if (StringUtils.isEmpty(code)) {
            throw new RuntimeException("code不能为空");
        }
        Specification querySpecifi = new Specification<Unit>() {
            @Override
            public Predicate toPredicate(Root<Unit> root,
                                         CriteriaQuery<?> criteriaQuery,
                                         CriteriaBuilder criteriaBuilder) {

                List<Predicate> predicates = Lists.newArrayList();

                //编号
                predicates.add(criteriaBuilder.equal(root.get("code"), code));
                // 只查没有被删除的
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                if (id != null) {
                    predicates.add(criteriaBuilder.notEqual(root.get("id"), id));
                }
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        List<Unit> list = unitDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        return true;
    }

    /**
     * 验证id的合法性
     *
     * @param dto
     */
    private void checkIdVaild(UnitDto dto) {
        // StringUtils.isEmpty on a Long is true only for null, so any non-null id, including 0,
        // passes.
        if (StringUtils.isEmpty(dto.getId())) {
            String errorMsg = "id不能为空";
            logger.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * 验证更新对象的合法性
     *
     * @param dto
     */
    private void checkUpdateVaild(UnitDto dto) {
        checkIdVaild(dto);
        checkVaild(dto);
    }

    /**
     * 验证对象的合法性
     *
     * @param dto
     */
    private void checkVaild(UnitDto dto) {
        // Checks run in a fixed order: code, name, standard, standardCoefficient, then code
        // uniqueness. Only the first failure is logged and thrown. The uniqueness check comes
        // last, so the database is queried only after the cheap field checks pass.
        String errorMsg = null;
        if (StringUtils.isEmpty(dto.getCode())) {
            errorMsg = "编号不能为空";
            logger.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
        if (StringUtils.isEmpty(dto.getName())) {
            errorMsg = "名称不能为空";
            logger.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
        if (dto.getStandard() == null) {
            errorMsg = "standard不能为空";
            logger.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
        if (dto.getStandardCoefficient() == null) {
            errorMsg = "standardCoefficient不能为空";
            logger.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
        if (isExist(dto.getCode(), dto.getId())) {
            errorMsg = "编码已存在";
            logger.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * 根据id查询
     *
     * @param id
     * @return
     */
    private Unit getById(final Long id) {
        if (StringUtils.isEmpty(id)) {
            logger.error("id不能为空");
            return null;
        }
        Specification querySpecifi = new Specification<Unit>() {
            @Override
            public Predicate toPredicate(Root<Unit> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();

                // 只查没有被删除的
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));

                predicates.add(criteriaBuilder.equal(root.get("id"), id));

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        List<Unit> list = unitDao.findAll(querySpecifi);
        if (CollectionUtils.isEmpty(list)) {
            logger.error("未找到数据,id:" + id);
            return null;
        }
        // id and isDeleted together select at most the one row with that id, so taking the first
        // element is enough.
        return list.get(0);
    }

    /**
     * 根据id列表，查询
     *
     * @param ids
     * @return
     */
    private List<Unit> getByIds(final List<Long> ids) {
        List<Unit> returnValue = Lists.newArrayList();
        //去除无效的id
        final List<Long> cleanIds = DisCommonUtil.getCleanIds(ids);
        if (CollectionUtils.isEmpty(cleanIds)) {
            return returnValue;
        }


        Specification querySpecifi = new Specification<Unit>() {
            @Override
            public Predicate toPredicate(Root<Unit> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                //id
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("id"));
                for (Long id : cleanIds) {
                    in.value(id);
                }
                predicates.add(in);
                // 只查没有被删除的
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return unitDao.findAll(querySpecifi);
    }


}
