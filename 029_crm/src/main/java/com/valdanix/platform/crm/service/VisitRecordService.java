/*
 * Manages visit records that each belong to a business opportunity, covering create, update,
 * single and batch delete, lookup by id, and listings that are optionally limited to a time range
 * or to one opportunity. Every method first loads what it needs and returns a failure Result when
 * a record or opportunity is missing, instead of throwing. CrmUtils.modelMap converts between
 * VisitRecordDto and the VisitRecord entity in both directions. Writes give a missing visit time
 * the current moment. Listings are sorted by time, oldest first, and take a 1-based page number
 * that is shifted to Spring's 0-based page index.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.constant.VisitWayEnum;
import com.valdanix.platform.crm.dao.BusinessOpportunityRepository;
import com.valdanix.platform.crm.dao.VisitRecordRepository;
import com.valdanix.platform.crm.dto.VisitRecordDto;
import com.valdanix.platform.crm.model.VisitRecord;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * VisitRecord服务类
 */
@Service
public class VisitRecordService
{

    @Autowired
    private VisitRecordRepository visitRecordRepository;
    @Autowired
    private BusinessOpportunityRepository businessOpportunityRepository;

    @Transactional
    public Result<Long> addVisitRecord(VisitRecordDto visitRecordDto)
    {
        Long businessOpportunityId = visitRecordDto.getBusinessOpportunityId();
        // The opportunity must already exist before a visit can point to it; its id is named in
        // the failure message.
        if (businessOpportunityRepository.findById(businessOpportunityId).orElse(null) == null)
        {
            return Result.newFaild("拜访记录对应商机不存在，businessOpportunityId："
                    + businessOpportunityId);
        }
        // The result of this check is not used, so only an exception thrown by the check can stop
        // the save that follows.
        VisitWayEnum.checkVisitWay(visitRecordDto.getVisitWay());
        // This fills in the caller's own dto, so after the call the caller sees the default time
        // too.
        if (visitRecordDto.getTime() == null)
        {
            visitRecordDto.setTime(new Date());
        }
        // The id returned is read from the entity that save hands back, not from the one built out
        // of the dto.
        VisitRecord visitRecord = visitRecordRepository.save(CrmUtils
            .modelMap(visitRecordDto, VisitRecord::new));
        return Result.newSuccess(visitRecord.getId());
    }

    @Transactional
    public Result<Boolean> deleteVisitRecord(Long id)
    {
        VisitRecord visitRecord = visitRecordRepository.findById(id).orElse(null);
        if (visitRecord == null)
        {
            return Result.newFaild("指定拜访记录不存在，id：" + id);
        }
        visitRecordRepository.delete(visitRecord);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> deleteVisitRecordBatch(List<Long> ids)
    {
        // All ids are resolved before anything is deleted. If ids is [3, 7] and 7 does not exist,
        // the method returns a failure naming 7 and record 3 is kept. An empty list deletes
        // nothing and still succeeds.
        List<VisitRecord> visitRecordList = new ArrayList<>();
        for (Long id : ids)
        {
            VisitRecord visitRecord = visitRecordRepository.findById(id).orElse(null);
            if (visitRecord == null)
            {
                return Result.newFaild("指定拜访记录不存在，id：" + id);
            }
            visitRecordList.add(visitRecord);
        }
        visitRecordRepository.deleteAll(visitRecordList);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> updateVisitRecord(VisitRecordDto visitRecordDto)
    {
        Long id = visitRecordDto.getId();
        VisitRecord visitRecord = visitRecordRepository.findById(id).orElse(null);
        if (visitRecord == null)
        {
            return Result.newFaild("指定拜访记录不存在，id：" + id);
        }
        // The same checks and time default as on add apply here, after the record has been found.
        VisitWayEnum.checkVisitWay(visitRecordDto.getVisitWay());
        if (visitRecordDto.getTime() == null)
        {
            visitRecordDto.setTime(new Date());
        }
        // The stored opportunity link wins over whatever the dto carries, so an update cannot move
        // a visit to another opportunity. Only when the stored record has no opportunity is the
        // dto's value kept.
        if (visitRecord.getBusinessOpportunity() != null)
        {
            visitRecordDto.setBusinessOpportunityId(visitRecord.getBusinessOpportunity().getId());
        }
        // The saved entity is built from the dto, not from the loaded record, so the dto's values
        // replace the stored ones. The opportunity id set above is the only value carried over
        // from the stored record.
        visitRecordRepository.save(CrmUtils.modelMap(visitRecordDto, VisitRecord::new));
        return Result.newSuccess(true);
    }

    public Result<VisitRecordDto> getById(Long id)
    {
        VisitRecord visitRecord = visitRecordRepository.findById(id).orElse(null);
        if (visitRecord == null)
        {
            return Result.newFaild("指定拜访记录不存在，id：" + id);
        }
        VisitRecordDto visitRecordDto = CrmUtils.modelMap(visitRecord, VisitRecordDto::new);
        return Result.newSuccess(visitRecordDto);
    }

    public Result<List<VisitRecordDto>> findList()
    {
        // This returns every record in a single list, with no paging, oldest visit first.
        List<VisitRecord> visitRecordList = visitRecordRepository
            .findAll(Sort.by(Sort.Direction.ASC, "time"));
        List<VisitRecordDto> visitRecordDtoList = visitRecordList.stream()
            .map(visitRecord -> CrmUtils.modelMap(visitRecord, VisitRecordDto::new))
            .collect(Collectors.toList());
        return Result.newSuccess(visitRecordDtoList);
    }

    public Result<Page<VisitRecordDto>> findInTime(Long startTime, Long endTime, Integer page,
                                                   Integer rows)
    {
        Page<VisitRecord> visitRecordPage;
        // The range is applied only when both bounds are given; a lone start or end is ignored and
        // all records are paged. Bounds are epoch milliseconds. For example, page 1 with rows 20
        // requests page index 0, which is records 1 to 20.
        if (startTime != null && endTime != null)
        {
            visitRecordPage = visitRecordRepository.findInTime(new Date(startTime),
                    new Date(endTime),
                    PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "time")));
        } else
        {
            visitRecordPage = visitRecordRepository.findAll(
                    PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "time")));
        }
        // Page.map converts the content and keeps the page's total and index, so callers still get
        // the paging data.
        Page<VisitRecordDto> visitRecordDtoPage = visitRecordPage
            .map(visitRecord -> CrmUtils.modelMap(visitRecord, VisitRecordDto::new));
        return Result.newSuccess(visitRecordDtoPage);
    }

    public Result<Page<VisitRecordDto>> findByBusinessOpportunity(Long businessOpportunityId,
                                                                  Long startTime, Long endTime,
                                                                  Integer page, Integer rows)
    {
        Page<VisitRecord> visitRecordPage;
        // As in findInTime, a half-open range falls back to every visit of the opportunity, paged
        // and sorted by time.
        if (startTime != null && endTime != null)
        {
            visitRecordPage = visitRecordRepository.findByBusinessOpportunityId(
                    businessOpportunityId, new Date(startTime),
                    new Date(endTime),
                    PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "time")));
        } else
        {
            visitRecordPage = visitRecordRepository.findByBusinessOpportunityId(
                    businessOpportunityId,
                    PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "time")));
        }
        Page<VisitRecordDto> visitRecordDtoPage = visitRecordPage
            .map(visitRecord -> CrmUtils.modelMap(visitRecord, VisitRecordDto::new));
        return Result.newSuccess(visitRecordDtoPage);
    }
}
