/*
 * Manages the numbered planned receipts (issues 1, 2, 3 …) of an agreement and records actual
 * receipts against them. Adds and updates go through checkReceivedAmountAndTime, which keeps
 * planned amounts strictly rising and planned times non-decreasing from one issue to the next.
 * Deletes are allowed only on the last issue, so the numbering stays without gaps. Recording a
 * receipt requires the previous issue to have been received, and it updates the agreement's totals
 * in the same transaction. Failed Results are returned before anything is written, while
 * ParamErrorException is unchecked and rolls back the transaction.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.AgreementRepository;
import com.valdanix.platform.crm.dao.ReceivedPlanRepository;
import com.valdanix.platform.crm.dto.ReceivedPlanDto;
import com.valdanix.platform.crm.model.Agreement;
import com.valdanix.platform.crm.model.ReceivedPlan;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.util.CrmUtils;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ReceivedPlanService {

    @Autowired
    private ReceivedPlanRepository receivedPlanRepository;

    @Autowired
    private AgreementRepository agreementRepository;

    /**
     * Sorting by issue means each plan's predecessor is saved before that plan is checked, so
     * issues 2 and 3 can be added together when issue 1 exists. Sending issue 3 with no stored
     * issue 2 fails in the check. A duplicate issue or a broken ordering rule throws, which rolls
     * back the plans this batch already saved.
     */
    @Transactional
    public Result<Boolean> addReceivedPlanBatch(Long agreementId, Set<ReceivedPlanDto> receivedPlanDtos) {
        Agreement agreement = agreementRepository.findById(agreementId).orElse(null);
        if (agreement == null) {
            return Result.newFaild("指定合同不存在，agreementId：" + agreementId);
        }
        List<ReceivedPlanDto> sortedDtos = new ArrayList<>(receivedPlanDtos);
        sortedDtos.sort(Comparator.comparing(ReceivedPlanDto::getIssue));
        for (ReceivedPlanDto receivedPlanDto : sortedDtos) {
            Integer issue = receivedPlanDto.getIssue();
            if (receivedPlanRepository.findByAgreementIdAndIssue(agreementId, issue) != null) {
                throw new ParamErrorException(ErrorCode.PARAM_ERR, "指定回款计划已存在，agreementId：" + agreementId + ", issue：" + issue);
            }
            checkReceivedAmountAndTime(agreementId, issue, receivedPlanDto.getPlanReceivedAmount(), receivedPlanDto.getPlanReceivedTime());
            ReceivedPlan receivedPlan = CrmUtils.modelMap(receivedPlanDto, ReceivedPlan::new);
            receivedPlanRepository.save(receivedPlan);
        }
        return Result.newSuccess(true);
    }

    /**
     * Only the highest issue of an agreement may be deleted. If issue n+1 exists, deleting issue n
     * is refused, and the message names the id to delete first.
     */
    @Transactional
    public Result<Boolean> deleteReceivedPlan(Long id) {
        ReceivedPlan receivedPlan = receivedPlanRepository.findById(id).orElse(null);
        if (receivedPlan == null) {
            return Result.newFaild("指定回款计划不存在，id：" + id);
        }
        ReceivedPlan receivedPlan0 = receivedPlanRepository.findByAgreementIdAndIssue(receivedPlan.getAgreement().getId(), receivedPlan.getIssue() + 1);
        if (receivedPlan0 != null) {
            return Result.newFaild("指定回款计划存在下一期回款计划，请先删除下一期回款计划，id：" + receivedPlan0.getId());
        }
        receivedPlanRepository.delete(receivedPlan);
        return Result.newSuccess(true);
    }

    /**
     * Every id is validated before any delete, so a failed Result leaves all plans in place, and
     * an empty list succeeds without deleting anything. The next-issue check reads stored rows,
     * not the other ids in the list. Deleting issues 2 and 3 together is therefore refused in
     * either order, because issue 3 is still stored when issue 2 is checked.
     */
    @Transactional
    public Result<Boolean> deleteReceivedPlanBatch(List<Long> ids) {
        List<ReceivedPlan> receivedPlanList = new ArrayList<>();
        for (Long id : ids) {
            ReceivedPlan receivedPlan = receivedPlanRepository.findById(id).orElse(null);
            if (receivedPlan == null) {
                return Result.newFaild("指定回款计划不存在，id：" + id);
            }
            ReceivedPlan receivedPlan0 = receivedPlanRepository.findByAgreementIdAndIssue(receivedPlan.getAgreement().getId(), receivedPlan.getIssue() + 1);
            if (receivedPlan0 != null) {
                return Result.newFaild("指定回款计划存在下一期回款计划，请先删除下一期回款计划，id：" + receivedPlan0.getId());
            }
            receivedPlanList.add(receivedPlan);
        }
        receivedPlanRepository.deleteAll(receivedPlanList);
        return Result.newSuccess(true);
    }

    /**
     * The plan is identified by the DTO's id. The issue lookup lets a plan keep its own issue but
     * refuses an issue that another plan of the agreement already holds.
     */
    @Transactional
    public Result<Boolean> updateReceivedPlan(ReceivedPlanDto receivedPlanDto) {

        Long agreementId = receivedPlanDto.getAgreementId();
        Agreement agreement = agreementRepository.findById(agreementId).orElse(null);
        if (agreement == null) {
            return Result.newFaild("指定合同不存在，agreementId：" + agreementId);
        }

        Long id = receivedPlanDto.getId();
        ReceivedPlan receivedPlan = receivedPlanRepository.findById(id).orElse(null);
        if (receivedPlan == null) {
            return Result.newFaild("指定回款计划不存在，id：" + id);
        }
        // The stored status is captured here and copied onto the DTO before mapping, so this
        // update keeps the plan's existing status whatever the DTO carried.
        String status = receivedPlan.getStatus();

        Integer issue = receivedPlanDto.getIssue();
        receivedPlan = receivedPlanRepository.findByAgreementIdAndIssue(agreementId, issue);
        if (receivedPlan != null && !receivedPlan.getId().equals(receivedPlanDto.getId())) {
            return Result.newFaild("指定回款计划已存在，agreementId：" + agreementId + ", issue：" + issue);
        }

        checkReceivedAmountAndTime(agreementId, issue, receivedPlanDto.getPlanReceivedAmount(), receivedPlanDto.getPlanReceivedTime());
        receivedPlanDto.setStatus(status);
        receivedPlan = CrmUtils.modelMap(receivedPlanDto, ReceivedPlan::new);
        receivedPlanRepository.save(receivedPlan);
        return Result.newSuccess(true);
    }

    /**
     * Records the actual receipt for one issue. realReceivedTime is epoch milliseconds and must be
     * non-null, since it is unboxed into a Date.
     */
    @Transactional
    public Result<Boolean> applyReceivedAmount(Long agreementId, Integer issue, Integer realReceivedAmount, Long realReceivedTime, String remark, DingUserDetails user) {

        Agreement agreement = agreementRepository.findById(agreementId).orElse(null);
        if (agreement == null) {
            return Result.newFaild("指定合同不存在，agreementId：" + agreementId);
        }

        ReceivedPlan receivedPlan = receivedPlanRepository.findByAgreementIdAndIssue(agreementId, issue);
        if (receivedPlan == null) {
            return Result.newFaild("指定回款计划不存在，agreementId：" + agreementId + ", issue：" + issue);
        }

        // Receipts must be applied in issue order. For issue 3, issue 2 must exist and already
        // carry both a real amount and a real time. Issue 1 has no predecessor and skips this
        // check.
        Integer preIssue = receivedPlan.getIssue() - 1;
        if (preIssue >= 1) {
            ReceivedPlan preReceivedPlan = receivedPlanRepository.findByAgreementIdAndIssue(agreementId, preIssue);
            if (preReceivedPlan == null || preReceivedPlan.getRealReceivedAmount() == null || preReceivedPlan.getRealReceivedTime() == null) {
                return Result.newFaild("指定回款计划的前一期回款计划仍未添加回款申请，请先添加前一期回款计划的回款申请, agreementId：" + agreementId + ", preIssue：" + preIssue);
            }
        }

        // A plan with either real field set counts as already applied, so a second application is
        // refused rather than added again onto the agreement totals.
        if (receivedPlan.getRealReceivedAmount() != null || receivedPlan.getRealReceivedTime() != null) {
            return Result.newFaild("指定回款计划已经添加过回款申请，请勿重复添加，agreementId：" + agreementId + ", issue：" + issue);
        }

        receivedPlan.setRealReceivedAmount(realReceivedAmount);
        receivedPlan.setRealReceivedTime(new Date(realReceivedTime));
        receivedPlan.setRemark(remark);
        receivedPlanRepository.save(receivedPlan);
        // The agreement's received total grows with each application, and what is still owed
        // shrinks, as updateAgreement computes it (total - received).
        agreement.setReceivedAmount(agreement.getReceivedAmount() + realReceivedAmount);
        agreement.setOverdueAmount(agreement.getTotalAmount() - agreement.getReceivedAmount());
        agreementRepository.save(agreement);
        return Result.newSuccess(true);
    }

    public Result<ReceivedPlanDto> getById(Long id) {
        ReceivedPlan receivedPlan = receivedPlanRepository.findById(id).orElse(null);
        if (receivedPlan == null) {
            return Result.newFaild("指定回款计划不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.modelMap(receivedPlan, ReceivedPlanDto::new));
    }

    /**
     * An empty or null code lists every plan sorted by issue ascending; otherwise it lists the
     * plans of the agreement with that code, in repository order. hasReceived must be non-null.
     * True keeps only plans with both a real amount and a real time, and false returns all plans,
     * received or not.
     */
    public Result<List<ReceivedPlanDto>> findList(String code, Boolean hasReceived) {
        List<ReceivedPlan> receivedPlanList;
        if (StringUtils.isEmpty(code)) {
            receivedPlanList = receivedPlanRepository.findAll(Sort.by(Sort.Direction.ASC, "issue"));
        } else {
            receivedPlanList = receivedPlanRepository.findAllByAgreementCode(code);
        }
        List<ReceivedPlanDto> receivedPlanDtoList = new ArrayList<>();
        if (hasReceived.equals(true)) {
            receivedPlanList.forEach(receivedPlan -> {
                if (receivedPlan.getRealReceivedAmount() != null && receivedPlan.getRealReceivedTime() != null) {
                    receivedPlanDtoList.add(CrmUtils.modelMap(receivedPlan, ReceivedPlanDto::new));
                }
            });
        } else {
            receivedPlanList.forEach(receivedPlan -> receivedPlanDtoList.add(CrmUtils.modelMap(receivedPlan, ReceivedPlanDto::new)));
        }
        return Result.newSuccess(receivedPlanDtoList);
    }

    /**
     * page is 1-based, so page 1 becomes PageRequest index 0, and page 0 or below makes
     * PageRequest.of throw. The date range filters only when both startTime and endTime are given;
     * a single bound is ignored.
     */
    public Result<Page<ReceivedPlanDto>> findPage(String projectManager, String status, Long startTime, Long endTime, Integer page, Integer rows) {
        Page<ReceivedPlan> receivedPlanPage;
        if (startTime != null && endTime != null) {
            receivedPlanPage = receivedPlanRepository.findPage(projectManager, status, new Date(startTime), new Date(endTime), PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "issue")));
        } else {
            receivedPlanPage = receivedPlanRepository.findPage(projectManager, status, PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "issue")));
        }
        Page<ReceivedPlanDto> receivedPlanDtoPage = receivedPlanPage.map(receivedPlan -> CrmUtils.modelMap(receivedPlan, ReceivedPlanDto::new));
        return Result.newSuccess(receivedPlanDtoPage);
    }

    /**
     * Behaves like the overload above, with an extra agreement code filter passed through to the
     * repository.
     */
    public Result<Page<ReceivedPlanDto>> findPage(String code, String projectManager, String status, Long startTime, Long endTime, Integer page, Integer rows) {
        Page<ReceivedPlan> receivedPlanPage;
        if (startTime != null && endTime != null) {
            receivedPlanPage = receivedPlanRepository.findPage(code, projectManager, status, new Date(startTime), new Date(endTime), PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "issue")));
        } else {
            receivedPlanPage = receivedPlanRepository.findPage(code, projectManager, status, PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "issue")));
        }
        Page<ReceivedPlanDto> receivedPlanDtoPage = receivedPlanPage.map(receivedPlan -> CrmUtils.modelMap(receivedPlan, ReceivedPlanDto::new));
        return Result.newSuccess(receivedPlanDtoPage);
    }

    /**
     * Compares only against the neighbouring issues. The previous issue must exist when issue > 1,
     * and the next issue is checked only if it exists. Amounts must rise strictly: with issue 1
     * planned at 500 and issue 3 at 900, issue 2 accepts 600 but rejects 500 or 900. Equal times
     * pass, since only before and after are rejected. A null amount or time here fails with a
     * NullPointerException.
     */
    private void checkReceivedAmountAndTime(Long agreementId, Integer issue, Integer planReceivedAmount, Date planReceivedTime) {

        if (issue > 1) {
            ReceivedPlan preReceivedPlan = receivedPlanRepository.findByAgreementIdAndIssue(agreementId, issue - 1);
            if (preReceivedPlan == null) {
                throw new ParamErrorException(ErrorCode.PARAM_ERR, "新增的回款计划的前一期回款计划不存在，无法添加，前一期：" + (issue - 1));
            }
            Integer prePlanReceivedAmount = preReceivedPlan.getPlanReceivedAmount();
            if (planReceivedAmount <= prePlanReceivedAmount) {
                throw new ParamErrorException(ErrorCode.PARAM_ERR, "新增的回款计划中回款金额比前一期小，无法添加，前一期回款计划金额："+(prePlanReceivedAmount/1000000)+"万元");
            }
            Date prePlanReceivedTime = preReceivedPlan.getPlanReceivedTime();
            if (planReceivedTime.before(prePlanReceivedTime)) {
                throw new ParamErrorException(ErrorCode.PARAM_ERR, "新增的回款计划中回款时间比前一期小，无法添加，前一期回款计划时间："+prePlanReceivedTime);
            }
        }

        // This check also runs for issue 1, so adding or updating an earlier issue cannot reach or
        // pass the amount or time of a later issue that is already stored.
        ReceivedPlan nextReceivedPlan = receivedPlanRepository.findByAgreementIdAndIssue(agreementId, issue + 1);
        if (nextReceivedPlan != null) {
            Integer nextPlanReceivedAmount = nextReceivedPlan.getPlanReceivedAmount();
            if (planReceivedAmount >= nextPlanReceivedAmount) {
                throw new ParamErrorException(ErrorCode.PARAM_ERR, "新增的回款计划中回款金额比后一期大，无法添加，后一期回款计划金额："+(nextPlanReceivedAmount/1000000)+"万元");
            }
            Date nextPlanReceivedTime = nextReceivedPlan.getPlanReceivedTime();
            if (planReceivedTime.after(nextPlanReceivedTime)) {
                throw new ParamErrorException(ErrorCode.PARAM_ERR, "新增的回款计划中回款时间比后一期大，无法添加，后一期回款计划时间："+nextPlanReceivedTime);
            }
        }
    }
}
