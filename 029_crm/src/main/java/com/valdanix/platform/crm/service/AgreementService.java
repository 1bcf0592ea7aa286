/*
 * Manages agreements (contracts), their uploaded files and their progress logs on top of Spring
 * Data repositories. Each public method looks records up, checks them and returns a Result that
 * holds either the value or a failure message; a missing agreement, a missing file or a clashing
 * code never ends in an exception. Entities and DTOs are converted both ways through
 * CrmUtils.modelMap. Before an agreement is saved, each child advance log and received plan gets a
 * back-reference to it. Received and overdue amounts are derived here, not taken from the caller.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.AgreementAdvanceLogRepository;
import com.valdanix.platform.crm.dao.AgreementAdvanceStepsRepository;
import com.valdanix.platform.crm.dao.AgreementFileRepository;
import com.valdanix.platform.crm.dao.AgreementRepository;
import com.valdanix.platform.crm.dto.AgreementAdvanceLogDto;
import com.valdanix.platform.crm.dto.AgreementAdvanceLogsDto;
import com.valdanix.platform.crm.dto.AgreementDto;
import com.valdanix.platform.crm.model.Agreement;
import com.valdanix.platform.crm.model.AgreementAdvanceLog;
import com.valdanix.platform.crm.model.AgreementFile;
import com.valdanix.platform.crm.model.ReceivedPlan;
import com.valdanix.platform.crm.model.security.User;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.security.UserService;
import com.valdanix.platform.crm.util.CrmUtils;
import com.valdanix.platform.crm.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;
import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring-managed singleton whose only fields are injected collaborators, so it holds no
 * per-request state.
 */
@Service
public class AgreementService {

    @Autowired
    private AgreementRepository agreementRepository;

    @Autowired
    private AgreementFileRepository agreementFileRepository;

    @Autowired
    private AgreementAdvanceLogRepository agreementAdvanceLogRepository;

    @Autowired
    private AgreementAdvanceStepsRepository agreementAdvanceStepsRepository;

    /**
     * Used only by addAgreement, to turn the caller's user id into the creator entity.
     */
    @Autowired
    private UserService userService;

    /**
     * 新增合同
     */
    @Transactional
    public Result<Long> addAgreement(AgreementDto agreementDto, DingUserDetails user) {
        String code = agreementDto.getCode();
        // Codes must be unique: a hit here stops creation before anything is mapped or saved.
        if(agreementRepository.findByCode(code) != null) {
            return Result.newFaild("指定合同已存在，code：" + code);
        }
        // A new agreement has received nothing, so overdue equals the total; for example, a total
        // of 5000 gives received 0 and overdue 5000.
        agreementDto.setReceivedAmount(0);
        agreementDto.setOverdueAmount(agreementDto.getTotalAmount());
        Agreement agreement = CrmUtils.modelMap(agreementDto, Agreement::new);

        // Each advance log and received plan is pointed back at the new agreement so the save
        // links the child rows to it.
        for(AgreementAdvanceLog agreementAdvanceLog : agreement.getAgreementAdvanceLogs()) {
            agreementAdvanceLog.setAgreement(agreement);
        }

        Set<ReceivedPlan> receivedPlans = agreement.getReceivedPlans();
        if(receivedPlans != null && receivedPlans.size() != 0) {
            for(ReceivedPlan receivedPlan : receivedPlans) {
                receivedPlan.setAgreement(agreement);
            }
        }

        // The creator comes from looking up the caller's user id through UserService and mapping
        // the returned record into a User entity.
        agreement.setCreateBy(CrmUtils.modelMap(userService.getByUserUserId(user.getUserUserId()).getRet(), User::new));
        // The instance returned by save carries the generated id, which is what the caller
        // receives.
        agreement = agreementRepository.save(agreement);

        return Result.newSuccess(agreement.getId());
    }

    /**
     * 根据指定id删除合同
     */
    @Transactional
    public Result<Boolean> deleteAgreement(Long id) {
        Agreement agreement = agreementRepository.findById(id).orElse(null);
        if(agreement == null) {
            return Result.newFaild("指定合同不存在，id：" + id);
        }
        agreementRepository.delete(agreement);
        return Result.newSuccess(true);
    }

    /**
     * 批量删除合同
     */
    @Transactional
    public Result<Boolean> deleteAgreementBatch(List<Long> ids) {
        // Every id is resolved before anything is deleted, so one unknown id fails the whole batch
        // with nothing removed.
        List<Agreement> agreementList = new ArrayList<>();
        for(Long id : ids) {
            Agreement agreement = agreementRepository.findById(id).orElse(null);
            if(agreement == null) {
                return Result.newFaild("指定合同不存在，id：" + id);
            }
            agreementList.add(agreement);
        }
        agreementRepository.deleteAll(agreementList);
        return Result.newSuccess(true);
    }

    /**
     * 更新合同
     */
    @Transactional
    public Result<Boolean> updateAgreement(AgreementDto agreementDto, DingUserDetails user) {
        Long id = agreementDto.getId();
        Agreement agreement = agreementRepository.findById(id).orElse(null);
        if(agreement == null) {
            return Result.newFaild("指定合同不存在，id：" + id);
        }
        // The received amount and creator are kept from the stored record, so whatever the DTO
        // carries for them is replaced before saving.
        Integer receivedAmount = agreement.getReceivedAmount();
        User createBy = agreement.getCreateBy();

        // A null plan set is swapped for an empty one, so the mapped agreement carries an empty
        // collection rather than null.
        if(agreementDto.getReceivedPlans() == null) {
            agreementDto.setReceivedPlans(new LinkedHashSet<>());
        }

        String code = agreementDto.getCode();
        // The duplicate-code check allows a match only when it is this same agreement, so saving
        // without changing the code passes.
        agreement = agreementRepository.findByCode(code);
        if(agreement != null && !agreement.getId().equals(agreementDto.getId())) {
            return Result.newFaild("指定合同已存在，code：" + code);
        }

        agreementDto.setReceivedAmount(receivedAmount);
        // Overdue is recomputed as the new total minus the amount already received; a total of
        // 8000 with 3000 received gives 5000. Nothing clamps it, so a total below the received
        // amount yields a negative value.
        agreementDto.setOverdueAmount(agreementDto.getTotalAmount() - receivedAmount);
        // A fresh Agreement is mapped from the DTO instead of editing the loaded one, which is why
        // the creator has to be set back explicitly.
        agreement = CrmUtils.modelMap(agreementDto, Agreement::new);
        agreement.setCreateBy(createBy);

        for(AgreementAdvanceLog agreementAdvanceLog : agreement.getAgreementAdvanceLogs()) {
            agreementAdvanceLog.setAgreement(agreement);
        }

        Set<ReceivedPlan> receivedPlans = agreement.getReceivedPlans();
        if(receivedPlans != null && receivedPlans.size() != 0) {
            for(ReceivedPlan receivedPlan : receivedPlans) {
                receivedPlan.setAgreement(agreement);
            }
        }

        agreementRepository.save(agreement);
        return Result.newSuccess(true);
    }

    /**
     * 根据指定id查询合同
     */
    public Result<AgreementDto> getById(Long id) {
        // Read-only lookup; an unknown id gives a failure result, not an exception.
        Agreement agreement = agreementRepository.findById(id).orElse(null);
        if(agreement == null) {
            return Result.newFaild("指定合同不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.modelMap(agreement, AgreementDto::new));
    }

    /**
     * 查询合同列表
     */
    public Result<List<AgreementDto>> findList() {
        // Loads and maps every agreement with no paging.
        List<Agreement> agreementList =  agreementRepository.findAll();
        List<AgreementDto> agreementDtoList = agreementList.stream().map(agreement -> CrmUtils.modelMap(agreement, AgreementDto::new)).collect(Collectors.toList());
        return Result.newSuccess(agreementDtoList);
    }

    /**
     * 根据业务员查询合同列表
     */
    public Result<Page<AgreementDto>> getLikeSalesman(String salesman, Long startTime, Long endTime, Integer page, Integer rows) {
        Page<Agreement> agreementPage;
        // The date range is applied only when both bounds are given, as epoch milliseconds; if
        // only one bound is passed, it is ignored. Callers number pages from 1 while PageRequest
        // counts from 0, so page 1 becomes index 0, and a page below 1 makes PageRequest.of throw.
        if(startTime != null && endTime != null) {
            agreementPage = agreementRepository.getLikeSalesman(salesman, new Date(startTime), new Date(endTime), PageRequest.of(page - 1, rows));
        } else {
            agreementPage = agreementRepository.getLikeSalesman(salesman, PageRequest.of(page - 1, rows));
        }
        // Page.map converts the content and keeps the total and paging data.
        Page<AgreementDto> agreementDtoPage = agreementPage.map(agreement -> CrmUtils.modelMap(agreement, AgreementDto::new));
        return Result.newSuccess(agreementDtoPage);
    }

    /**
     * 根据code和业务员查询合同列表
     */
    public Result<Page<AgreementDto>> getLikeCodeAndSalesman(String code, String salesman, Long startTime, Long endTime, Integer page, Integer rows) {
        Page<Agreement> agreementPage;
        // Follows the same date and page-numbering rules as getLikeSalesman.
        if(startTime != null && endTime != null) {
            agreementPage = agreementRepository.getLikeCodeAndSalesman(code, salesman, new Date(startTime), new Date(endTime), PageRequest.of(page - 1, rows));
        } else {
            agreementPage = agreementRepository.getLikeCodeAndSalesman(code, salesman, PageRequest.of(page - 1, rows));
        }
        Page<AgreementDto> agreementDtoPage = agreementPage.map(agreement -> CrmUtils.modelMap(agreement, AgreementDto::new));
        return Result.newSuccess(agreementDtoPage);
    }

    /**
     * 上传合同文件
     */
    @Transactional
    public Result<Boolean> uploadAgreementFile(MultipartFile[] multipartFiles, Long agreementId) throws Exception {
        Agreement agreement = agreementRepository.findById(agreementId).orElse(null);
        if(agreement == null) {
            return Result.newFaild("指定合同不存在，id：" + agreementId);
        }
        // Each file is stored under the agreement code with its original name, and one record is
        // saved per file.
        for (MultipartFile multipartFile : multipartFiles) {
            String fileId = FileUtils.upload(agreement.getCode(), multipartFile.getOriginalFilename(), multipartFile);
            // FileUtils.upload signals failure with "-1". Returning here does not throw, so the
            // records already saved for earlier files in the loop are still committed.
            if("-1".equals(fileId)) {
                return Result.newFaild("上传合同文件失败，详见日志信息");
            }
            AgreementFile agreementFile = new AgreementFile();
            agreementFile.setAgreement(agreement);
            agreementFile.setFileId(fileId);
            agreementFile.setFileName(multipartFile.getOriginalFilename());
            agreementFileRepository.save(agreementFile);
        }
        return Result.newSuccess(true);
    }

    /**
     * 下载合同文件
     */
    public Result<Boolean> downloadAgreement(Long agreementId, String fileId, HttpServletResponse response) throws Exception {
        Agreement agreement = agreementRepository.findById(agreementId).orElse(null);
        if(agreement == null) {
            return Result.newFaild("指定合同不存在，id：" + agreementId);
        }

        // The file is looked up by both agreement id and file id, so a file id that belongs to
        // another agreement is refused.
        AgreementFile agreementFile = agreementFileRepository.findByAgreementIdAndFileId(agreementId, fileId);
        if(agreementFile == null) {
            return Result.newFaild("指定合同不存在合同文件，fileId：" + fileId);
        }
        // The file content is written straight into the HTTP response; the returned Result only
        // reports success.
        FileUtils.download(fileId, response);
        return Result.newSuccess(true);
    }

    /**
     * 删除合同文件
     */
    @Transactional
    public Result<Boolean> deleteAgreementFile(Long agreementId, String fileId) {
        Agreement agreement = agreementRepository.findById(agreementId).orElse(null);
        if(agreement == null) {
            return Result.newFaild("指定合同不存在，id：" + agreementId);
        }
        AgreementFile agreementFile = agreementFileRepository.findByAgreementIdAndFileId(agreementId, fileId);
        if(agreementFile == null) {
            return Result.newFaild("指定合同不存在合同文件，fileId：" + fileId);
        }
        // Only the AgreementFile record is deleted through the repository.
        agreementFileRepository.delete(agreementFile);
        return Result.newSuccess(true);
    }

    /**
     * 更新合同项目进度
     */
    @Transactional
    public Result<Boolean> updateAgreementAdvanceLogBatch(AgreementAdvanceLogsDto agreementAdvanceLogsDto) {
        Long agreementId = agreementAdvanceLogsDto.getAgreementId();
        Agreement agreement = agreementRepository.findById(agreementId).orElse(null);
        if(agreement == null) {
            return Result.newFaild("指定合同不存在，agreementId：" + agreementId);
        }
        // Every existing progress log of the agreement is deleted by id before the new set is
        // written; an agreement with no logs skips the delete.
        Set<AgreementAdvanceLog> oldAgreementAdvanceLogList = agreement.getAgreementAdvanceLogs();
        if(oldAgreementAdvanceLogList != null && oldAgreementAdvanceLogList.size() != 0) {
            List<Long> oldAgreementAdvanceLogIdList = oldAgreementAdvanceLogList.stream().map(oldAgreementAdvanceLog -> oldAgreementAdvanceLog.getId()).collect(Collectors.toList());
            agreementAdvanceLogRepository.deleteByIdIn(oldAgreementAdvanceLogIdList);
        }

        List<AgreementAdvanceLogDto> agreementAdvanceLogDtos = agreementAdvanceLogsDto.getAgreementAdvanceLogs();
        List<AgreementAdvanceLog> agreementAdvanceLogs = new ArrayList<>();
        for(AgreementAdvanceLogDto agreementAdvanceLogDto : agreementAdvanceLogDtos) {
            // Logs are matched by agreement and step. A log found for that pair only has its time
            // updated; otherwise a new log is mapped from the DTO.
            AgreementAdvanceLog agreementAdvanceLog = agreementAdvanceLogRepository.findAgreementAdvanceLog(agreementId, agreementAdvanceLogDto.getAgreementAdvanceStepsId());
            if(agreementAdvanceLog == null) {
                agreementAdvanceLog = CrmUtils.modelMap(agreementAdvanceLogDto, AgreementAdvanceLog::new);
            } else {
                agreementAdvanceLog.setTime(agreementAdvanceLogDto.getTime());
            }
            agreementAdvanceLogs.add(agreementAdvanceLog);
        }
        // New and updated logs are persisted together in one saveAll call.
        agreementAdvanceLogRepository.saveAll(agreementAdvanceLogs);
        return Result.newSuccess(true);
    }

}
