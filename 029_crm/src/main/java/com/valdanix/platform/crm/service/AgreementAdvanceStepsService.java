/*
 * Manages the ordered list of agreement advance steps, each with a unique name and an orderIndex
 * position. Adding a step at a requested position moves the later steps up one, and a single
 * delete moves the later steps down one. A batch delete renumbers every remaining step from 1 in
 * its current order, so positions numbered 1..n without gaps stay that way when requested
 * positions are at least 1. Steps referenced by an AgreementAdvanceLog cannot be deleted. Missing
 * ids and name clashes come back as failed Result objects rather than exceptions.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.AgreementAdvanceLogRepository;
import com.valdanix.platform.crm.dao.AgreementAdvanceStepsRepository;
import com.valdanix.platform.crm.dto.AgreementAdvanceStepsDto;
import com.valdanix.platform.crm.model.AgreementAdvanceLog;
import com.valdanix.platform.crm.model.AgreementAdvanceSteps;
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
public class AgreementAdvanceStepsService {
    @Autowired
    private AgreementAdvanceStepsRepository agreementAdvanceStepsRepository;

    @Autowired
    private AgreementAdvanceLogRepository agreementAdvanceLogRepository;

    /**
     * Fails when the name is taken; a null orderIndex throws NullPointerException on unboxing in
     * the comparison below.
     */
    @Transactional
    public Result<Long> addAgreementAdvanceSteps(AgreementAdvanceStepsDto agreementAdvanceStepsDto) {
        String name = agreementAdvanceStepsDto.getName();
        if (agreementAdvanceStepsRepository.findByName(name) != null) {
            return Result.newFaild("指定合同推进步骤已存在，name：" + name);
        }

        Integer orderIndex = agreementAdvanceStepsDto.getOrderIndex();
        // An empty table gives 0, so the first step is stored at 1 when the requested index is at
        // least 1.
        Integer maxOrderIndex = agreementAdvanceStepsRepository.maxOrderIndex() == null ? 0 : agreementAdvanceStepsRepository.maxOrderIndex();
        AgreementAdvanceSteps agreementAdvanceSteps;

        // Requests past the end are clamped to an append: with steps 1..5, a request for 9 stores
        // the step at 6.
        if (orderIndex > maxOrderIndex) {
            // The DTO is changed before mapping so the saved entity carries the clamped index.
            agreementAdvanceStepsDto.setOrderIndex(maxOrderIndex + 1);
            agreementAdvanceSteps = agreementAdvanceStepsRepository.save(CrmUtils.mapWithTime(agreementAdvanceStepsDto, AgreementAdvanceSteps::new));
        } else {
            // The steps at or after the requested index move up by one before the new step is
            // saved at it. Example: inserting at 2 moves the steps at 2, 3, 4 to 3, 4, 5.
            List<AgreementAdvanceSteps> needUpdateList = agreementAdvanceStepsRepository.findAllFromOrderIndex(orderIndex);
            needUpdateList = needUpdateList.stream().map(needUpdate -> {
                needUpdate.setOrderIndex(needUpdate.getOrderIndex() + 1);
                return needUpdate;
            }).collect(Collectors.toList());
            // The shifted steps are queried and saved before the new step exists, so the new step
            // is not itself moved up.
            agreementAdvanceStepsRepository.saveAll(needUpdateList);

            agreementAdvanceSteps = agreementAdvanceStepsRepository.save(CrmUtils.mapWithTime(agreementAdvanceStepsDto, AgreementAdvanceSteps::new));
        }

        return Result.newSuccess(agreementAdvanceSteps.getId());
    }

    /**
     * Fails without deleting when the id is unknown or when any advance log points at the step,
     * and names the first such log's id.
     */
    @Transactional
    public Result<Boolean> deleteAgreementAdvanceSteps(Long id) {
        AgreementAdvanceSteps agreementAdvanceSteps = agreementAdvanceStepsRepository.findById(id).orElse(null);
        if (agreementAdvanceSteps == null) {
            return Result.newFaild("指定合同推进步骤不存在，id：" + id);
        }
        Integer orderIndex = agreementAdvanceSteps.getOrderIndex();

        List<AgreementAdvanceLog> agreementAdvanceLogList = agreementAdvanceLogRepository.findAllByAgreementAdvanceSteps(id);
        if (agreementAdvanceLogList != null && agreementAdvanceLogList.size() != 0) {
            return Result.newFaild("指定合同推进步骤存在关联合同推进记录，请先删除对应合同推进记录，agreementAdvanceLogId：" + agreementAdvanceLogList.get(0).getId());
        }

        // Deleting first and then querying from orderIndex + 1 leaves the freed position for the
        // next step to move into.
        agreementAdvanceStepsRepository.delete(agreementAdvanceSteps);

        // Steps after orderIndex move down by one, e.g. deleting 3 moves the steps at 4, 5 to 3, 4.
        List<AgreementAdvanceSteps> needUpdateList = agreementAdvanceStepsRepository.findAllFromOrderIndex(orderIndex + 1);
        needUpdateList = needUpdateList.stream().map(needUpdate -> {
            needUpdate.setOrderIndex(needUpdate.getOrderIndex() - 1);
            return needUpdate;
        }).collect(Collectors.toList());
        agreementAdvanceStepsRepository.saveAll(needUpdateList);


        return Result.newSuccess(true);
    }

    /**
     * Checks every id before deleting any, so the first unknown or referenced id returns a failure
     * with nothing deleted.
     */
    @Transactional
    public Result<Boolean> deleteAgreementAdvanceStepsBatch(List<Long> ids) {
        List<AgreementAdvanceSteps> agreementAdvanceStepsList = new ArrayList<>();
        for (Long id : ids) {
            AgreementAdvanceSteps agreementAdvanceSteps = agreementAdvanceStepsRepository.findById(id).orElse(null);
            if (agreementAdvanceSteps == null) {
                return Result.newFaild("指定合同推进步骤不存在，id：" + id);
            }

            List<AgreementAdvanceLog> agreementAdvanceLogList = agreementAdvanceLogRepository.findAllByAgreementAdvanceSteps(id);
            if (agreementAdvanceLogList != null && agreementAdvanceLogList.size() != 0) {
                return Result.newFaild("指定合同推进步骤存在关联合同推进记录，请先删除对应合同推进记录，agreementAdvanceLogId：" + agreementAdvanceLogList.get(0).getId());
            }

            agreementAdvanceStepsList.add(agreementAdvanceSteps);
        }

        agreementAdvanceStepsRepository.deleteAll(agreementAdvanceStepsList);
        // renumber the remaining steps, keeping their existing order
        List<AgreementAdvanceSteps> needUpdateList = agreementAdvanceStepsRepository.findAll(Sort.by(Sort.Direction.ASC, "orderIndex"));
        // Example: deleting steps 2 and 4 from 1..5 leaves 1, 3, 5, which are renumbered to 1, 2,
        // 3; an empty id list deletes nothing but still renumbers, closing any existing gaps.
        for (int i = 1; i <= needUpdateList.size(); i++) {
            AgreementAdvanceSteps agreementAdvanceSteps = needUpdateList.get(i - 1);
            agreementAdvanceSteps.setOrderIndex(i);
        }
        agreementAdvanceStepsRepository.saveAll(needUpdateList);
        return Result.newSuccess(true);
    }

    /**
     * Only the name is copied onto the stored step; orderIndex and any other DTO fields are
     * ignored.
     */
    @Transactional
    public Result<AgreementAdvanceStepsDto> updateAgreementAdvanceSteps(AgreementAdvanceStepsDto agreementAdvanceStepsDto) {
        Long id = agreementAdvanceStepsDto.getId();
        AgreementAdvanceSteps agreementAdvanceSteps = agreementAdvanceStepsRepository.findById(id).orElse(null);
        if (agreementAdvanceSteps == null) {
            return Result.newFaild("指定合同推进步骤不存在，id：" + id);
        }

        String name = agreementAdvanceStepsDto.getName();
        AgreementAdvanceSteps agreementAdvanceStepsByName = agreementAdvanceStepsRepository.findByName(name);
        // A step found by name is a clash only when it is a different step, so saving the same
        // name again succeeds.
        if (agreementAdvanceStepsByName != null && !agreementAdvanceStepsByName.getId().equals(agreementAdvanceStepsDto.getId())) {
            return Result.newFaild("指定合同推进步骤已存在，name：" + name);
        }

        agreementAdvanceSteps.setName(name);
        agreementAdvanceStepsRepository.save(agreementAdvanceSteps);
        // The step is reloaded by id after saving and mapped to a DTO with CrmUtils.mapWithTime.
        return Result.newSuccess(CrmUtils.mapWithTime(agreementAdvanceStepsRepository.findById(id).orElse(null), AgreementAdvanceStepsDto::new));
    }

    public Result<AgreementAdvanceStepsDto> getById(Long id) {
        AgreementAdvanceSteps agreementAdvanceSteps = agreementAdvanceStepsRepository.findById(id).orElse(null);
        if (agreementAdvanceSteps == null) {
            return Result.newFaild("指定合同推进步骤不存在，id：" + id);
        }

        return Result.newSuccess(CrmUtils.mapWithTime(agreementAdvanceSteps, AgreementAdvanceStepsDto::new));
    }


    public Result<List<AgreementAdvanceStepsDto>> findList() {
        // Sorted ascending by orderIndex, giving the steps in position order.
        List<AgreementAdvanceSteps> agreementAdvanceStepsList = agreementAdvanceStepsRepository.findAll(Sort.by(Sort.Direction.ASC, "orderIndex"));
        List<AgreementAdvanceStepsDto> agreementAdvanceStepsDtoList = agreementAdvanceStepsList.stream().map(agreementAdvanceSteps -> CrmUtils.mapWithTime(agreementAdvanceSteps, AgreementAdvanceStepsDto::new)).collect(Collectors.toList());
        return Result.newSuccess(agreementAdvanceStepsDtoList);
    }

    public Result<Page<AgreementAdvanceStepsDto>> getLikeName(String name, Integer page, Integer rows) {
        // page is 1-based and converted to PageRequest's 0-based index, so page 1 is the first
        // page and page 0 or less throws IllegalArgumentException; the sort key is the column name
        // order_index, not the property name used in findList.
        Page<AgreementAdvanceSteps> agreementAdvanceStepsPage = agreementAdvanceStepsRepository.getLikeName(name, PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "order_index")));
        Page<AgreementAdvanceStepsDto> agreementAdvanceStepsDtoPage = agreementAdvanceStepsPage.map(agreementAdvanceSteps -> CrmUtils.mapWithTime(agreementAdvanceSteps, AgreementAdvanceStepsDto::new));
        return Result.newSuccess(agreementAdvanceStepsDtoPage);
    }
}
