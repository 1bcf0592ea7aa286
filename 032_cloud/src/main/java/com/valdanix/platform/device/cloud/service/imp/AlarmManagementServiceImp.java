/*
 * Forwards a tenant's alarm resource, event alarm rule and threshold alarm rule calls to three AMS
 * Feign clients after tenant checks with CheckUtil. Every method first runs the one-argument check
 * on the caller's tenant. Adds then compare the caller's tenant with the one in the DTO. Finds by
 * id go through owned, which compares the caller's tenant with the tenant of what AMS returned.
 * Deletes and modifies run the matching find by id first and forward only when it succeeded, so
 * they get the same ownership check. List and page queries pass the tenant to AMS as a query
 * argument instead of checking the results.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.ams.ui.IManageAlarmResourceFeignClient;
import com.valdanix.platform.ams.ui.IManageEventAlarmRuleFeignClient;
import com.valdanix.platform.ams.ui.IManageThresholdAlarmRuleFeignClient;
import com.valdanix.platform.device.cloud.IAlarmManagementService;
import com.valdanix.platform.device.cloud.util.CheckUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Alarm resources, event alarm rules and threshold alarm rules of a tenant, kept by AMS. What is
 * looked up, changed or deleted by id must be the tenant's, and what is added must carry the
 * tenant. The modify methods' site and status slots carry the controller's timeCycle and timeUnit.
 */
@Service
public class AlarmManagementServiceImp implements IAlarmManagementService {

    /**
     * Each field is a client of a different AMS service, one per kind of object.
     */
    @Autowired
    private IManageAlarmResourceFeignClient alarmResourceFeignClient;

    @Autowired
    private IManageEventAlarmRuleFeignClient eventAlarmRuleFeignClient;

    @Autowired
    private IManageThresholdAlarmRuleFeignClient thresholdAlarmRuleFeignClient;

    @Override
    public Result<?> addAlarmResource(String tenantId, AlarmResourceDto alarmResourceDto) {
        CheckUtil.checkTenantId(tenantId);
        // The tenant carried in the DTO must match the caller's before anything reaches AMS.
        CheckUtil.checkTenantId(tenantId, alarmResourceDto.getTenantId());
        return alarmResourceFeignClient.addAlarmResource(alarmResourceDto);
    }

    @Override
    public Result<String> deleteAlarmResourceById(String tenantId, Long id) {
        // The ownership check of findAlarmResourceById must pass before the delete is sent.
        Result<AlarmResourceDto> stored = findAlarmResourceById(tenantId, id);
        if (stored.getRc() != Result.RC_SUCCESS) {
            // The find result is typed for the resource and the delete result for a String, so a
            // failure is rebuilt with the same rc and err instead of being returned as it is.
            return Result.newFaild(stored.getRc(), stored.getErr());
        }
        return alarmResourceFeignClient.deleteAlarmResource(id);
    }

    @Override
    public Result<AlarmResourceDto> findAlarmResourceById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        // The tip names the kind of object and, with the id, goes to the ownership check.
        return owned(tenantId, alarmResourceFeignClient.findAlarmResource(id), AlarmResourceDto::getTenantId, "报警资源", id);
    }

    @Override
    public Result<AlarmResourceDto> findAlarmResource(String tenantId, String deviceType, String deviceCode) {
        CheckUtil.checkTenantId(tenantId);
        // The tenant is sent as the first query argument, so AMS limits the lookup to it.
        return alarmResourceFeignClient.findAlarmResource(tenantId, deviceType, deviceCode);
    }

    @Override
    public Result<List<AlarmResourceDto>> findAllAlarmResource(String tenantId) {
        CheckUtil.checkTenantId(tenantId);
        return alarmResourceFeignClient.findAllAlarmResource(tenantId);
    }

    @Override
    public Result<AlarmResourcesDto> findAlarmResourcePage(String tenantId, Integer pageNum, Integer pageSize) {
        CheckUtil.checkTenantId(tenantId);
        return alarmResourceFeignClient.findAlarmResourcePage(tenantId, pageNum, pageSize);
    }

    @Override
    public Result<?> addEventAlarmRule(String tenantId, EventAlarmRuleDto ruleDto) {
        CheckUtil.checkTenantId(tenantId);
        CheckUtil.checkTenantId(tenantId, ruleDto.getTenantId());
        return eventAlarmRuleFeignClient.addEventAlarmRule(ruleDto);
    }

    @Override
    public Result<String> deleteEventAlarmRuleById(String tenantId, Long id) {
        Result<EventAlarmRuleDto> stored = findEventAlarmRuleById(tenantId, id);
        if (stored.getRc() != Result.RC_SUCCESS) {
            return Result.newFaild(stored.getRc(), stored.getErr());
        }
        return eventAlarmRuleFeignClient.deleteEventAlarmRule(id);
    }

    @Override
    public Result<String> modifyEventAlarmRuleById(String tenantId, Long id, Integer timeCycle, Integer timeUnit) {
        Result<EventAlarmRuleDto> stored = findEventAlarmRuleById(tenantId, id);
        if (stored.getRc() != Result.RC_SUCCESS) {
            return Result.newFaild(stored.getRc(), stored.getErr());
        }
        // The two time values go to AMS in the slots the controller's timeCycle and timeUnit fill,
        // after the ownership check.
        return eventAlarmRuleFeignClient.modifyEventAlarmRule(id, timeCycle, timeUnit);
    }

    @Override
    public Result<EventAlarmRuleDto> findEventAlarmRuleById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        return owned(tenantId, eventAlarmRuleFeignClient.findEventAlarmRule(id), EventAlarmRuleDto::getTenantId, "事件报警规则", id);
    }

    @Override
    public Result<EventAlarmRulesDto> findEventAlarmRulePage(String tenantId, String code, Integer pageNum, Integer pageSize) {
        CheckUtil.checkTenantId(tenantId);
        // This client takes the rule code before the tenant.
        return eventAlarmRuleFeignClient.findEventAlarmRulePage(code, tenantId, pageNum, pageSize);
    }

    @Override
    public Result<?> addThresholdAlarmRule(String tenantId, ThresholdAlarmRuleDto ruleDto) {
        CheckUtil.checkTenantId(tenantId);
        CheckUtil.checkTenantId(tenantId, ruleDto.getTenantId());
        return thresholdAlarmRuleFeignClient.addThresholdAlarmRule(ruleDto);
    }

    @Override
    public Result<String> deleteThresholdAlarmRuleById(String tenantId, Long id) {
        Result<ThresholdAlarmRuleDto> stored = findThresholdAlarmRuleById(tenantId, id);
        if (stored.getRc() != Result.RC_SUCCESS) {
            return Result.newFaild(stored.getRc(), stored.getErr());
        }
        return thresholdAlarmRuleFeignClient.deleteThresholdAlarmRule(id);
    }

    @Override
    public Result<String> modifyThresholdAlarmRuleById(String tenantId, Long id, Integer timeCycle, Integer timeUnit, BigDecimal threshold) {
        Result<ThresholdAlarmRuleDto> stored = findThresholdAlarmRuleById(tenantId, id);
        if (stored.getRc() != Result.RC_SUCCESS) {
            return Result.newFaild(stored.getRc(), stored.getErr());
        }
        // The threshold travels with the time values. The test changes only the threshold, so its
        // time cycle and unit reach AMS as null.
        return thresholdAlarmRuleFeignClient.modifyThresholdAlarmRule(id, timeCycle, timeUnit, threshold);
    }

    @Override
    public Result<ThresholdAlarmRuleDto> findThresholdAlarmRuleById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        // A rule whose stored tenant differs from the caller's fails the check here, which the
        // delete and modify calls rely on.
        return owned(tenantId, thresholdAlarmRuleFeignClient.findThresholdAlarmRule(id), ThresholdAlarmRuleDto::getTenantId, "阈值报警规则", id);
    }

    @Override
    public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(String tenantId, String code, Integer pageNum, Integer pageSize) {
        CheckUtil.checkTenantId(tenantId);
        return thresholdAlarmRuleFeignClient.findThresholdAlarmRulePage(code, tenantId, pageNum, pageSize);
    }

    /**
     * A found object must be the tenant's; one that is not found counts as another tenant's.
     */
    private <T> Result<T> owned(String tenantId, Result<T> found, Function<T, String> tenantOf, String tip, Long id) {
        // A failed AMS lookup is not checked and goes back unchanged, so the caller sees AMS's rc
        // and err.
        if (found.getRc() == Result.RC_SUCCESS) {
            // A success with no object passes a null tenant to the check, which the doc comment
            // counts as another tenant's.
            CheckUtil.checkTenantId(tenantId, found.getRet() == null ? null : tenantOf.apply(found.getRet()), tip, id);
        }
        return found;
    }
}
