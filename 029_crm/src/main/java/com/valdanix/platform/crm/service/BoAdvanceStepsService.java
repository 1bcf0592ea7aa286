/*
 * Maintains the ordered list of business opportunity advancement steps, where each step has a
 * unique name, a 1-based orderIndex and a score that the add and update checks require to rise
 * strictly from one index to the next. Adding either appends or inserts at an index and shifts
 * later steps up. Deleting refuses any step still referenced by advancement logs, then renumbers
 * the rest to close the gap. Updating changes only name and score, checked against the neighbours
 * at the step's unchanged position. Read methods return DTOs built with CrmUtils.mapWithTime,
 * sorted by index.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.BoAdvanceLogRepository;
import com.valdanix.platform.crm.dao.BoAdvanceStepsRepository;
import com.valdanix.platform.crm.dto.BoAdvanceStepsDto;
import com.valdanix.platform.crm.model.BoAdvanceLog;
import com.valdanix.platform.crm.model.BoAdvanceSteps;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class BoAdvanceStepsService {

    @Autowired
    private BoAdvanceStepsRepository boAdvanceStepsRepository;

    /**
     * Used only by the two delete methods, to refuse removing a step that advancement logs still
     * point to.
     */
    @Autowired
    private BoAdvanceLogRepository boAdvanceLogRepository;

    /**
     * description: 增加商机推进步骤
     * param:  boAdvanceStepsDto
     * return: com.valdanix.dto.Result<java.lang.Long>
     */
    @Transactional
    public Result<Long> addBoAdvanceSteps(BoAdvanceStepsDto boAdvanceStepsDto) {
        String name = boAdvanceStepsDto.getName();
        // 判断指定的商机推进步骤是否已存在
        if (boAdvanceStepsRepository.findByName(name) != null) {
            return Result.newFaild("指定商机推进步骤已存在，name：" + name);
        }
        // 判断该商机推进步骤所得分值是否大于前一步所得分值
        Integer orderIndex = boAdvanceStepsDto.getOrderIndex();
        BoAdvanceSteps boAdvanceSteps;
        // An empty table has no maximum, so it counts as 0 and the first step added becomes index
        // 1.
        Integer maxOrderIndex = boAdvanceStepsRepository.maxOrderIndex() == null ? 0 : boAdvanceStepsRepository.maxOrderIndex();
        // A requested index past the end is clamped to an append: with steps 1..3 and orderIndex
        // 7, the new step is stored at 4 and its score must exceed step 3's score; there is no
        // next step to compare with.
        if (orderIndex > maxOrderIndex) {
            orderIndex = maxOrderIndex + 1;
            if (maxOrderIndex >= 1) {
                BoAdvanceSteps preBoAdvanceSteps = boAdvanceStepsRepository.findByOrderIndex(maxOrderIndex);
                if (boAdvanceStepsDto.getScore() <= preBoAdvanceSteps.getScore()) {
                    return Result.newFaild("指定商机推进步骤所得分值不能小于等于前一步，前一步所得分值：" + preBoAdvanceSteps.getScore());
                }
            }
            // The clamped index is written back into the DTO so that the entity mapped from it is
            // saved at the appended position.
            boAdvanceStepsDto.setOrderIndex(orderIndex);
            boAdvanceSteps = boAdvanceStepsRepository.save(CrmUtils.mapWithTime(boAdvanceStepsDto, BoAdvanceSteps::new));
        } else {
            // In a mid-list insert the new step takes orderIndex and the step now holding it
            // becomes its successor, so the score must lie strictly between the scores at
            // orderIndex-1 and orderIndex; inserting at 1 skips the lower check.
            if (orderIndex - 1 >= 1) {
                BoAdvanceSteps preBoAdvanceSteps = boAdvanceStepsRepository.findByOrderIndex(orderIndex - 1);
                if (boAdvanceStepsDto.getScore() <= preBoAdvanceSteps.getScore()) {
                    return Result.newFaild("指定商机推进步骤所得分值不能小于等于前一步，前一步所得分值：" + preBoAdvanceSteps.getScore());
                }
            }
            BoAdvanceSteps nextBoAdvanceSteps = boAdvanceStepsRepository.findByOrderIndex(orderIndex);
            if (nextBoAdvanceSteps != null) {
                if (boAdvanceStepsDto.getScore() >= nextBoAdvanceSteps.getScore()) {
                    return Result.newFaild("指定商机推进步骤所得分值不能大于等于后一步，后一步所得分值：" + nextBoAdvanceSteps.getScore());
                }
            }
            // 将所有大于or等于orderIndex 的全部+1
            List<BoAdvanceSteps> needUpdateList = boAdvanceStepsRepository.findAllFromOrderIndex(orderIndex);
            // Later steps are shifted before the new row is saved: with steps 1..4 and an insert
            // at 2, the old steps 2, 3 and 4 become 3, 4 and 5, and the new step takes 2.
            needUpdateList = needUpdateList.stream().map(needUpdate -> {
                needUpdate.setOrderIndex(needUpdate.getOrderIndex() + 1);
                return needUpdate;
            }).collect(Collectors.toList());
            boAdvanceStepsRepository.saveAll(needUpdateList);
            boAdvanceSteps = boAdvanceStepsRepository.save(CrmUtils.mapWithTime(boAdvanceStepsDto, BoAdvanceSteps::new));
        }
        return Result.newSuccess(boAdvanceSteps.getId());
    }

    /**
     * description: 删除指定商机推进步骤
     * param:  id
     * return: com.valdanix.dto.Result<java.lang.Boolean>
     */
    @Transactional
    public Result<Boolean> deleteBoAdvanceSteps(Long id) {
        BoAdvanceSteps boAdvanceSteps = boAdvanceStepsRepository.findById(id).orElse(null);
        if (boAdvanceSteps == null) {
            return Result.newFaild("指定商机推进步骤不存在，id：" + id);
        }
        // 在删除步骤时判断当前步骤是否已被商机日志引用
        Integer orderIndex = boAdvanceSteps.getOrderIndex();
        // Any referencing log blocks deletion, and the first log's id is reported so the caller
        // knows which record to remove first.
        List<BoAdvanceLog> boAdvanceLogList = boAdvanceLogRepository.findAllByBoAdvanceSteps(id);
        if (boAdvanceLogList != null && boAdvanceLogList.size() != 0) {
            return Result.newFaild("指定商机推进步骤存在关联商机推进记录，请先删除对应商机推进记录，boAdvanceLogId：" + boAdvanceLogList.get(0).getId());
        }
        // The index was read before deletion so the gap can be closed afterwards: deleting step 2
        // of 1..5 moves steps 3, 4 and 5 down to 2, 3 and 4.
        boAdvanceStepsRepository.delete(boAdvanceSteps);
        //将所有大于当前 orderIndex 的全部 -1
        List<BoAdvanceSteps> needUpdateList = boAdvanceStepsRepository.findAllFromOrderIndex(orderIndex + 1);
        needUpdateList = needUpdateList.stream().map(needUpdate -> {
            needUpdate.setOrderIndex(needUpdate.getOrderIndex() - 1);
            return needUpdate;
        }).collect(Collectors.toList());
        boAdvanceStepsRepository.saveAll(needUpdateList);
        return Result.newSuccess(true);
    }

    /**
     * description: 批量删除指定商机推进步骤
     * param:  ids
     * return: com.valdanix.dto.Result<java.lang.Boolean>
     */
    @Transactional
    public Result<Boolean> deleteBoAdvanceStepsBatch(List<Long> ids) {
        // Every id is checked before anything is deleted, so a missing id or a referenced step
        // returns a failure with no step removed.
        List<BoAdvanceSteps> boAdvanceStepsList = new ArrayList<>();
        // 在删除步骤时判断当前步骤是否已被商机日志引用
        for (Long id : ids) {
            BoAdvanceSteps boAdvanceSteps = boAdvanceStepsRepository.findById(id).orElse(null);
            if (boAdvanceSteps == null) {
                return Result.newFaild("指定商机推进步骤不存在，id：" + id);
            }
            List<BoAdvanceLog> boAdvanceLogList = boAdvanceLogRepository.findAllByBoAdvanceSteps(id);
            if (boAdvanceLogList != null && boAdvanceLogList.size() != 0) {
                return Result.newFaild("指定商机推进步骤存在关联商机推进记录，请先删除对应商机推进记录，boAdvanceLogId：" + boAdvanceLogList.get(0).getId());
            }
            boAdvanceStepsList.add(boAdvanceSteps);
        }
        // Deleted steps may be scattered, so the remaining steps are renumbered 1..n in their
        // current order: deleting 2 and 4 from 1..5 leaves 1, 3 and 5, which become 1, 2 and 3.
        // Relative order is kept, so scores that rose before still rise.
        boAdvanceStepsRepository.deleteAll(boAdvanceStepsList);
        //全部商机推进步骤重新排序
        List<BoAdvanceSteps> needUpdateList = boAdvanceStepsRepository.findAll(Sort.by(Sort.Direction.ASC, "orderIndex"));
        for (int i = 1; i <= needUpdateList.size(); i++) {
            BoAdvanceSteps boAdvanceSteps = needUpdateList.get(i - 1);
            boAdvanceSteps.setOrderIndex(i);
        }
        boAdvanceStepsRepository.saveAll(needUpdateList);
        return Result.newSuccess(true);
    }

    /**
     * description: 编辑指定商机推进步骤信息
     * param:  boAdvanceStepsDto
     * return: com.valdanix.dto.Result<com.valdanix.platform.crm.dto.BoAdvanceStepsDto>
     */
    @Transactional
    public Result<BoAdvanceStepsDto> updateBoAdvanceSteps(BoAdvanceStepsDto boAdvanceStepsDto) {
        // Position is not editable here: the stored orderIndex is used, and any orderIndex in the
        // DTO is ignored.
        Long id = boAdvanceStepsDto.getId();
        BoAdvanceSteps boAdvanceSteps = boAdvanceStepsRepository.findById(id).orElse(null);
        if (boAdvanceSteps == null) {
            return Result.newFaild("指定商机推进步骤不存在，id：" + id);
        }
        Integer orderIndex = boAdvanceSteps.getOrderIndex();
        // 判断该修改后的name是否已存在
        String name = boAdvanceStepsDto.getName();
        BoAdvanceSteps boAdvanceStepsByName = boAdvanceStepsRepository.findByName(name);
        // A name match on the step's own id is allowed, so saving with an unchanged name succeeds.
        if (boAdvanceStepsByName != null && !boAdvanceStepsByName.getId().equals(boAdvanceStepsDto.getId())) {
            return Result.newFaild("指定商机推进步骤已存在，name：" + name);
        }
        // 判断该修改后所得分值是否大于前一步所得分值
        if (orderIndex - 1 >= 1) {
            BoAdvanceSteps preBoAdvanceSteps = boAdvanceStepsRepository.findByOrderIndex(orderIndex - 1);
            if (boAdvanceStepsDto.getScore() <= preBoAdvanceSteps.getScore()) {
                return Result.newFaild("指定商机推进步骤所得分值不能小于等于前一步，前一步所得分值：" + preBoAdvanceSteps.getScore());
            }
        }
        // 判断该修改后所得分值是否小于后一步所得分值
        BoAdvanceSteps nextBoAdvanceSteps = boAdvanceStepsRepository.findByOrderIndex(orderIndex + 1);
        if (nextBoAdvanceSteps != null) {
            if (boAdvanceStepsDto.getScore() >= nextBoAdvanceSteps.getScore()) {
                return Result.newFaild("指定商机推进步骤所得分值不能大于等于后一步，后一步所得分值：" + nextBoAdvanceSteps.getScore());
            }
        }
        // Only name and score are copied onto the loaded entity, and its other stored fields keep
        // their values.
        boAdvanceSteps.setName(name);
        boAdvanceSteps.setScore(boAdvanceStepsDto.getScore());
        boAdvanceStepsRepository.save(boAdvanceSteps);
        return Result.newSuccess(CrmUtils.mapWithTime(boAdvanceStepsRepository.findById(id).orElse(null), BoAdvanceStepsDto::new));
    }

    /**
     * description: 根据id获取商机推进步骤
     * param:  id
     * return: com.valdanix.dto.Result<com.valdanix.platform.crm.dto.BoAdvanceStepsDto>
     */
    public Result<BoAdvanceStepsDto> getById(Long id) {
        BoAdvanceSteps boAdvanceSteps = boAdvanceStepsRepository.findById(id).orElse(null);
        if (boAdvanceSteps == null) {
            return Result.newFaild("指定商机推进步骤不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.mapWithTime(boAdvanceSteps, BoAdvanceStepsDto::new));
    }

    /**
     * description: 获取商机推进步骤
     * return: com.valdanix.dto.Result<java.util.List < BoAdvanceStepsDto>>
     */
    public Result<List<BoAdvanceStepsDto>> findList() {
        // Sorted by the orderIndex property, so the list comes back in advancement order.
        List<BoAdvanceSteps> boAdvanceStepsList = boAdvanceStepsRepository.findAll(Sort.by(Sort.Direction.ASC, "orderIndex"));
        List<BoAdvanceStepsDto> boAdvanceStepsDtoList = boAdvanceStepsList.stream()
                .map(boAdvanceSteps -> CrmUtils.mapWithTime(boAdvanceSteps, BoAdvanceStepsDto::new))
                .collect(Collectors.toList());
        return Result.newSuccess(boAdvanceStepsDtoList);
    }

    /**
     * description: 根据商机推进步骤名称分页升序获取所有商机推进步骤
     * param:  name
     * param:  page
     * param:  rows
     * return: com.valdanix.dto.Result<org.springframework.data.domain.Page < BoAdvanceStepsDto>>
     */
    public Result<Page<BoAdvanceStepsDto>> getLikeName(String name, Integer page, Integer rows) {
        // Callers pass a 1-based page that is shifted to Spring's 0-based index: page 1 requests
        // index 0, while page 0 gives -1, which PageRequest.of rejects.
        Page<BoAdvanceSteps> boAdvanceStepsPage = boAdvanceStepsRepository.getLikeName(name, PageRequest.of(page - 1, rows,
                Sort.by(Sort.Direction.ASC, "order_index")));
        // Page.map keeps the paging metadata while converting each entity to a DTO.
        Page<BoAdvanceStepsDto> boAdvanceStepsDtoPage = boAdvanceStepsPage.map(boAdvanceSteps -> CrmUtils.mapWithTime(boAdvanceSteps, BoAdvanceStepsDto::new));
        return Result.newSuccess(boAdvanceStepsDtoPage);
    }
}
