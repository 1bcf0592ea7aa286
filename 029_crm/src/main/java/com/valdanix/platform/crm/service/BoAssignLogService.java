/*
 * Serves paged, filtered reads of business opportunity assignment logs and converts each stored
 * log to a DTO through CrmUtils.modelMap; the class has no write operations.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.BoAssignLogRepository;
import com.valdanix.platform.crm.dto.BoAssignLogDto;
import com.valdanix.platform.crm.model.BoAssignLog;
import com.valdanix.platform.crm.util.CrmUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class BoAssignLogService {

    @Autowired
    private BoAssignLogRepository boAssignLogRepository;

    /**
     * description: 根据商机名称、被转交人获取转交信息
     * param:  businessOpportunityName
     * param:  assignTo
     * param:  page
     * param:  rows
     * return: com.valdanix.dto.Result<org.springframework.data.domain.Page < BoAssignLogDto>>
     */
    public Result<Page<BoAssignLogDto>> getLikeBusinessOpportunityNameAndAssignTo(String businessOpportunityName, String assignTo, Integer page, Integer rows) {
        // Newest assignments come first through the assign_time sort, and page is 1-based for
        // callers, so page 1 maps to Spring index 0.
        Page<BoAssignLog> boAssignLogPage = boAssignLogRepository
                .getLikeBusinessOpportunityNameAndAssignTo(businessOpportunityName, assignTo, PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.DESC, "assign_time")));
        // Page.map keeps the total count and paging info while converting the content.
        Page<BoAssignLogDto> boAssignLogDtoPage = boAssignLogPage.map(boAssignLog -> CrmUtils.modelMap(boAssignLog, BoAssignLogDto::new));
        return Result.newSuccess(boAssignLogDtoPage);
    }

}
