/*
 * Manages business opportunities: it creates, updates, deletes, lists and pages them, reassigns
 * them, and rewrites their advance logs. Missing records, unknown customers and name clashes come
 * back through Result.newFaild. DTOs become entities and entities become DTOs through
 * CrmUtils.modelMap. Creation and reassignment each save a BoAssignLog row next to the entity, so
 * the assignment history keeps pace with the assignTo field. The paging methods take a 1-based
 * page number and turn it into Spring's 0-based PageRequest.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.AgreementRepository;
import com.valdanix.platform.crm.dao.BoAdvanceLogRepository;
import com.valdanix.platform.crm.dao.BoAdvanceStepsRepository;
import com.valdanix.platform.crm.dao.BoAssignLogRepository;
import com.valdanix.platform.crm.dao.BusinessOpportunityRepository;
import com.valdanix.platform.crm.dao.CustomerRepository;
import com.valdanix.platform.crm.dao.security.UserRepository;
import com.valdanix.platform.crm.dto.BoAdvanceLogDto;
import com.valdanix.platform.crm.dto.BoAdvanceLogsDto;
import com.valdanix.platform.crm.dto.BusinessOpportunityDto;
import com.valdanix.platform.crm.model.Agreement;
import com.valdanix.platform.crm.model.BoAdvanceLog;
import com.valdanix.platform.crm.model.BoAssignLog;
import com.valdanix.platform.crm.model.BusinessOpportunity;
import com.valdanix.platform.crm.model.security.User;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.security.UserService;
import com.valdanix.platform.crm.util.CrmUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class BusinessOpportunityService {

    @Autowired
    private UserService userService;
    @Autowired
    private BusinessOpportunityRepository businessOpportunityRepository;
    @Autowired
    private BoAssignLogRepository boAssignLogRepository;
    @Autowired
    private BoAdvanceLogRepository boAdvanceLogRepository;
    @Autowired
    private BoAdvanceStepsRepository boAdvanceStepsRepository;
    @Autowired
    private CustomerRepository customerRepository;
    @Autowired
    private AgreementRepository agreementRepository;
    @Autowired
    private UserRepository userRepository;

    /**
     * Rejects a duplicate name or an unknown customer first. It then maps the DTO, gives the
     * entity the next id, builds its code from that id, and sets both creator and assignee to the
     * calling user. It saves the opportunity and an initial assign log, and returns the new id.
     */
    @Transactional
    public Result<Long> addBusinessOpportunity(BusinessOpportunityDto businessOpportunityDto, DingUserDetails user) {
        String name = businessOpportunityDto.getName();
        if (businessOpportunityRepository.findByName(name) != null) {
            return Result.newFaild("指定商机已存在，name：" + name);
        }
        Long customerId = businessOpportunityDto.getCustomerId();
        if (customerRepository.findById(customerId).orElse(null) == null) {
            return Result.newFaild("指定客户不存在, id: " + customerId);
        }
        BusinessOpportunity businessOpportunity = CrmUtils.modelMap(businessOpportunityDto, BusinessOpportunity::new);
        // The mapped advance logs carry no parent, so each one is pointed back at the new
        // opportunity to set the relation from the log side.
        for (BoAdvanceLog boAdvanceLog : businessOpportunity.getBoAdvanceLogs()) {
            boAdvanceLog.setBusinessOpportunity(businessOpportunity);
        }

        // The id is the current maximum plus one, or 1 when the table is empty and maxId is null.
        // For example, a maximum of 41 gives 42.
        Long maxId = businessOpportunityRepository.maxId();
        if(null == maxId){
            businessOpportunity.setId(1L);
        } else {
            businessOpportunity.setId(maxId + 1);
        }

//      自动生成商机code
        SimpleDateFormat sdf = new SimpleDateFormat("'D'yyyyMMdd");
        // The code is a literal D with the date as yyyyMMdd, then "-", the product types, "-" and
        // the id. The id must already be set above, because the code embeds it.
        String code = sdf.format(new Date()) + "-" + businessOpportunity.getProductTypes() + "-" + businessOpportunity.getId();
        businessOpportunity.setCode(code);
        // The caller is looked up by userUserId and the returned record is mapped into a new User.
        // The lookup runs twice, so createBy and assignTo get separate User objects with the same
        // data.
        businessOpportunity.setCreateBy(CrmUtils.modelMap(userService.getByUserUserId(user.getUserUserId()).getRet(), User::new));
        businessOpportunity.setAssignTo(CrmUtils.modelMap(userService.getByUserUserId(user.getUserUserId()).getRet(), User::new));

        // The saved instance returned here is the one the assign log below refers to.
        businessOpportunity = businessOpportunityRepository.save(businessOpportunity);
        BoAssignLog boAssignLog = new BoAssignLog();
        boAssignLog.setBusinessOpportunity(businessOpportunity);
        // The first assign log has the creator as the new assignee and leaves the old assignee
        // unset, because there was no earlier owner.
        boAssignLog.setAssignToNew(businessOpportunity.getCreateBy());
        boAssignLog.setAssignTime(new Date());
        boAssignLogRepository.save(boAssignLog);
        return Result.newSuccess(businessOpportunity.getId());
    }

    /**
     * Deletes one opportunity only when it exists and no agreement references it. The error names
     * just the first linked agreement's id.
     */
    @Transactional
    public Result<Boolean> deleteBusinessOpportunity(Long id) {
        BusinessOpportunity businessOpportunity = businessOpportunityRepository.findById(id).orElse(null);
        if (businessOpportunity == null) {
            return Result.newFaild("指定商机不存在，id：" + id);
        }
//        校验关联合同
        List<Agreement> agreementList = agreementRepository.findAllByBusinessOpportunityId(id);
        if (agreementList != null && agreementList.size() != 0) {
            return Result.newFaild("指定商机存在关联合同，请先删除对应合同，agreementId：" + agreementList.get(0).getId());
        }
        businessOpportunityRepository.delete(businessOpportunity);
        return Result.newSuccess(true);
    }

    /**
     * Checks every id before deleting anything, so the first missing or agreement-linked id aborts
     * the call and nothing is removed. An empty list reaches deleteAll with nothing in it and
     * returns true.
     */
    @Transactional
    public Result<Boolean> deleteBusinessOpportunityBatch(List<Long> ids) {
        List<BusinessOpportunity> businessOpportunityList = new ArrayList<>();
        for (Long id : ids) {
            BusinessOpportunity businessOpportunity = businessOpportunityRepository.findById(id).orElse(null);
            if (businessOpportunity == null) {
                return Result.newFaild("指定商机不存在，id：" + id);
            }
//        校验关联合同
            List<Agreement> agreementList = agreementRepository.findAllByBusinessOpportunityId(id);
            if (agreementList != null && agreementList.size() != 0) {
                return Result.newFaild("指定商机存在关联合同，请先删除对应合同，agreementId：" + agreementList.get(0).getId());
            }
            businessOpportunityList.add(businessOpportunity);
        }
        businessOpportunityRepository.deleteAll(businessOpportunityList);
        return Result.newSuccess(true);
    }

    /**
     * Replaces the opportunity with the DTO's values but keeps the stored code, creator and
     * assignee. Those fields can only change through creation and assign.
     */
    @Transactional
    public Result<Boolean> updateBusinessOpportunity(BusinessOpportunityDto businessOpportunityDto) {
        Long id = businessOpportunityDto.getId();
        BusinessOpportunity businessOpportunity = businessOpportunityRepository.findById(id).orElse(null);
        if (businessOpportunity == null) {
            return Result.newFaild("指定商机不存在，id：" + id);
        }
        Long customerId = businessOpportunityDto.getCustomerId();
        if (customerRepository.findById(customerId).orElse(null) == null) {
            return Result.newFaild("指定客户不存在, id: " + customerId);
        }
        // These three values are read now, because the variable is reused for the name lookup and
        // then replaced by a fresh entity.
        String code = businessOpportunity.getCode();
        User createBy = businessOpportunity.getCreateBy();
        User assignTo = businessOpportunity.getAssignTo();
        String name = businessOpportunityDto.getName();
        businessOpportunity = businessOpportunityRepository.findByName(name);
        // A record with the same name counts as a clash only when its id differs, so keeping the
        // current name while saving passes.
        if (businessOpportunity != null && !businessOpportunity.getId().equals(businessOpportunityDto.getId())) {
            return Result.newFaild("指定商机已存在，name：" + name);
        }

        // The entity is rebuilt from the DTO rather than edited in place, which is why the
        // preserved fields are copied back onto it before saving.
        businessOpportunity = CrmUtils.modelMap(businessOpportunityDto, BusinessOpportunity::new);
        for (BoAdvanceLog boAdvanceLog : businessOpportunity.getBoAdvanceLogs()) {
            boAdvanceLog.setBusinessOpportunity(businessOpportunity);
        }
        businessOpportunity.setCode(code);
        businessOpportunity.setCreateBy(createBy);
        businessOpportunity.setAssignTo(assignTo);

        businessOpportunityRepository.save(businessOpportunity);
        return Result.newSuccess(true);
    }

    public Result<BusinessOpportunityDto> getById(Long id) {
        BusinessOpportunity businessOpportunity = businessOpportunityRepository.findById(id).orElse(null);
        if (businessOpportunity == null) {
            return Result.newFaild("指定商机不存在，id：" + id);
        }
        BusinessOpportunityDto businessOpportunityDto = CrmUtils.modelMap(businessOpportunity, BusinessOpportunityDto::new);
        return Result.newSuccess(businessOpportunityDto);
    }

    /**
     * Maps every stored opportunity to a DTO with no paging or filter.
     */
    public Result<List<BusinessOpportunityDto>> findList() {
        List<BusinessOpportunity> businessOpportunityList = businessOpportunityRepository.findAll();
        List<BusinessOpportunityDto> businessOpportunityDtoList = businessOpportunityList.stream().map(businessOpportunity
                -> CrmUtils.modelMap(businessOpportunity, BusinessOpportunityDto::new)).collect(Collectors.toList());
        return Result.newSuccess(businessOpportunityDtoList);
    }

    /**
     * The time filter is applied only when both bounds are given; a single bound is ignored. The
     * bounds are epoch milliseconds turned into Date. The page is 1-based: page=1 with rows=20
     * becomes PageRequest.of(0, 20), and page=0 makes PageRequest throw, because negative indexes
     * are rejected.
     */
    public Result<Page<BusinessOpportunityDto>> getLikeNameAndAssignTo(String name, String assignTo,
                        Long startTime, Long endTime, Integer page, Integer rows) {
        Page<BusinessOpportunity> businessOpportunityPage;
        if(startTime != null && endTime != null){
            businessOpportunityPage = businessOpportunityRepository.getLikeNameAndAssignTo(name, assignTo,
                    new Date(startTime), new Date(endTime), PageRequest.of(page - 1, rows));
        } else {
            businessOpportunityPage = businessOpportunityRepository.getLikeNameAndAssignTo(name,
                    assignTo, PageRequest.of(page - 1, rows));
        }

        Page<BusinessOpportunityDto> businessOpportunityDtoPage = businessOpportunityPage
                .map(businessOpportunity -> CrmUtils.modelMap(businessOpportunity, BusinessOpportunityDto::new));
        return Result.newSuccess(businessOpportunityDtoPage);
    }

    /**
     * Filters by creator alone, or by creator and assignee together when assignTo is given.
     */
    public Result<Page<BusinessOpportunityDto>> createByMyself(Long createBy, Long assignTo, Integer page, Integer rows) {
        Page<BusinessOpportunity> businessOpportunityPage;
        if(assignTo == null){
            businessOpportunityPage = businessOpportunityRepository.findByCreateBy(createBy, PageRequest.of(page - 1, rows));
        } else {
            businessOpportunityPage = businessOpportunityRepository.findByCreateByAndAssignTo(createBy, assignTo, PageRequest.of(page - 1, rows));
        }

        Page<BusinessOpportunityDto> businessOpportunityDtoPage = businessOpportunityPage
                .map(businessOpportunity -> CrmUtils.modelMap(businessOpportunity, BusinessOpportunityDto::new));
        return Result.newSuccess(businessOpportunityDtoPage);
    }

    /**
     * Mirrors createByMyself: filters by assignee alone, or by creator and assignee together when
     * createBy is given.
     */
    public Result<Page<BusinessOpportunityDto>> assignToMe(Long createBy, Long assignTo, Integer page, Integer rows) {
        Page<BusinessOpportunity> businessOpportunityPage;
        if(createBy == null){
            businessOpportunityPage = businessOpportunityRepository.findByAssignTo(assignTo, PageRequest.of(page - 1, rows));
        } else {
            businessOpportunityPage = businessOpportunityRepository.findByCreateByAndAssignTo(createBy, assignTo, PageRequest.of(page - 1, rows));
        }

        Page<BusinessOpportunityDto> businessOpportunityDtoPage = businessOpportunityPage
                .map(businessOpportunity -> CrmUtils.modelMap(businessOpportunity, BusinessOpportunityDto::new));
        return Result.newSuccess(businessOpportunityDtoPage);
    }

    /**
     * Moves the opportunity to another user and saves an assign log with the old and new assignee.
     * Both the opportunity and the user must exist.
     */
    @Transactional
    public Result<BusinessOpportunityDto> assign(Long id, Long userId) {
        BusinessOpportunity businessOpportunity = businessOpportunityRepository.findById(id).orElse(null);
        if (businessOpportunity == null) {
            return Result.newFaild("指定商机不存在，id：" + id);
        }
        User assignToNew = userRepository.findById(userId).orElse(null);
        if(assignToNew == null){
            return Result.newFaild("指派用户不存在，userId：" + userId);
        }
        // The old assignee is captured before it is overwritten, so the log can record the change
        // from old to new.
        User assignToOld = businessOpportunity.getAssignTo();

        businessOpportunity.setAssignTo(assignToNew);
        businessOpportunityRepository.save(businessOpportunity);
        BoAssignLog boAssignLog = new BoAssignLog();
        boAssignLog.setBusinessOpportunity(businessOpportunity);
        boAssignLog.setAssignToOld(assignToOld);
        boAssignLog.setAssignToNew(assignToNew);
        boAssignLog.setAssignTime(new Date());
        boAssignLogRepository.save(boAssignLog);

        // The DTO is built from the opportunity loaded again by id after the save and the log
        // write.
        BusinessOpportunityDto businessOpportunityDto = CrmUtils.modelMap(businessOpportunityRepository.findById(id).orElse(null), BusinessOpportunityDto::new);

        return Result.newSuccess(businessOpportunityDto);
    }

    /**
     * Deletes every existing advance log of the opportunity by id. It then builds a log for each
     * DTO entry. When findBoAdvanceLog still finds a log for this opportunity and step, only its
     * time is updated; otherwise a new log is mapped from the DTO. The whole set is written in one
     * saveAll.
     */
    @Transactional
    public Result<Boolean> updateBoAdvanceLogBatch(BoAdvanceLogsDto boAdvanceLogsDto) {
        Long businessOpportunityId = boAdvanceLogsDto.getBusinessOpportunityId();
        BusinessOpportunity businessOpportunity = businessOpportunityRepository.findById(businessOpportunityId).orElse(null);
        if (businessOpportunity == null) {
            return Result.newFaild("指定商机不存在，businessOpportunityId：" + businessOpportunityId);
        }
        Set<BoAdvanceLog> oldBoAdvanceLogList = businessOpportunity.getBoAdvanceLogs();
        // A null or empty set of old logs skips the delete call.
        if (oldBoAdvanceLogList != null && oldBoAdvanceLogList.size() != 0) {
            List<Long> oldBoAdvanceLogIdList = oldBoAdvanceLogList.stream().map(oldBoAdvanceLog -> oldBoAdvanceLog.getId())
                    .collect(Collectors.toList());
            boAdvanceLogRepository.deleteByIdIn(oldBoAdvanceLogIdList);
        }

        List<BoAdvanceLogDto> boAdvanceLogDtos = boAdvanceLogsDto.getBoAdvanceLogs();
        List<BoAdvanceLog> boAdvanceLogs = new ArrayList<>();
        for (BoAdvanceLogDto boAdvanceLogDto : boAdvanceLogDtos) {
            BoAdvanceLog boAdvanceLog = boAdvanceLogRepository.findBoAdvanceLog(businessOpportunityId, boAdvanceLogDto.getBoAdvanceStepsId());
            if (boAdvanceLog == null) {
                boAdvanceLog = CrmUtils.modelMap(boAdvanceLogDto, BoAdvanceLog::new);

            } else {
                boAdvanceLog.setTime(boAdvanceLogDto.getTime());
            }
            boAdvanceLogs.add(boAdvanceLog);
        }

        boAdvanceLogRepository.saveAll(boAdvanceLogs);
        return Result.newSuccess(true);
    }
}
