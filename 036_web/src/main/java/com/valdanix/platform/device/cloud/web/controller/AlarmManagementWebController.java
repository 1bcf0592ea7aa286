/*
 * Exposes Spring REST endpoints under /backend/device/cloud/ams that read the current tenant id
 * from UserUtil and pass it, with the request parameters, to the injected IAlarmManagementService.
 * Most endpoints return the service's Result unchanged; the add endpoints first stamp the tenant
 * id onto the request body. The two getXxxByTenant endpoints work differently: they fetch a page
 * of rules, look up each rule's alarm resource, and rebuild the page as web-layer DTOs that add a
 * device code and an alarm type code. A rule whose resource lookup throws NotFoundException is
 * logged and left out. The page count is still copied from the service unchanged.
 */
package com.valdanix.platform.device.cloud.web.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.device.cloud.IAlarmManagementService;
import com.valdanix.platform.device.cloud.web.dto.EventAlarmRuleDto;
import com.valdanix.platform.device.cloud.web.dto.EventAlarmRulesDto;
import com.valdanix.platform.device.cloud.web.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.device.cloud.web.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.device.cloud.web.util.UserUtil;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.NotFoundException;
import com.valdanix.platform.exception.ParamErrorException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报警页面（报警资源页面、报警规则页面）相关接口
 */
@RequestMapping("/backend/device/cloud/ams")
@RestController
@Api(tags = "报警页面（报警资源页面、报警规则页面）相关接口")
public class AlarmManagementWebController {
	
	/**
	 * Used only to log a warning when a rule's resource is not found in the two merged-page
	 * endpoints.
	 */
	private Logger log = LoggerFactory.getLogger(AlarmManagementWebController.class);

	/**
	 * Field-injected by Spring; every endpoint in this controller delegates to it.
	 */
	@Autowired
	private IAlarmManagementService alarmManagementService;


	@RequestMapping(value = "/eventAlarmRule/getEventAlarmRulesByTenant", method = RequestMethod.GET)
	@ApiOperation("分页获取当前租户下的事件报警规则")
	public Result<EventAlarmRulesDto> getEventAlarmRulesByTenant(@RequestParam(value = "code", required = false) String code, @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize) {
		// Rejects a null page number or page size with ParamErrorException, using PARAM_EMPTY and
		// the parameter name as the message argument, before any service call is made.
		if (pageNum == null) 
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[] { "pageNum" });
		if (pageSize == null)
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[] { "pageSize" });
		
		// The same tenant id is passed to the page query and to every resource lookup below, so
		// rules and their resources are resolved within one tenant.
		String tenantId = UserUtil.currentTenantId();
		// getRet() on this result is read below without a null check, so the service must return a
		// populated page here.
		Result<com.valdanix.platform.ams.dto.EventAlarmRulesDto> eventAlarmRulePage = alarmManagementService.findEventAlarmRulePage(tenantId, code, pageNum, pageSize);
		
		EventAlarmRulesDto eventAlarmRules = new EventAlarmRulesDto();
		List<EventAlarmRuleDto> eventAlarmRuleList = new ArrayList<EventAlarmRuleDto>();
		// Makes one resource lookup per rule, so a page of 20 rules costs 21 service calls in
		// total.
		for (com.valdanix.platform.ams.dto.EventAlarmRuleDto eventAlarmRuleDto : eventAlarmRulePage.getRet().getEventAlarmRules()) {
			
			Result<AlarmResourceDto> alarmResourceResult = null;
			// Only NotFoundException is caught, and it leaves alarmResourceResult null. Any other
			// exception propagates and fails the whole request.
			try {
				alarmResourceResult = alarmManagementService.findAlarmResourceById(tenantId, eventAlarmRuleDto.getResourceId());
			} catch (NotFoundException ex) {
				log.warn(ex.getMessage());
			}
			
			// The rule is skipped rather than failing the page. With a service count of 10 and one
			// missing resource, the response lists 9 rules but still reports a count of 10.
			if (alarmResourceResult == null)
				continue;
			
			EventAlarmRuleDto eventAlarmRule = new EventAlarmRuleDto();
			// Copies properties with matching names from the service DTO into the web DTO. Fields
			// that exist only on the web DTO are then set explicitly below.
			BeanUtils.copyProperties(eventAlarmRuleDto, eventAlarmRule);
			eventAlarmRule.setDeviceCode(alarmResourceResult.getRet().getDeviceCode());
			// The alarm type code is taken from the rule's own code property.
			eventAlarmRule.setAlarmTypeCode(eventAlarmRuleDto.getCode());
			eventAlarmRuleList.add(eventAlarmRule);
		}

		// The count comes from the service page, not from the size of eventAlarmRuleList, so it
		// includes rules that were dropped above.
		eventAlarmRules.setCount(eventAlarmRulePage.getRet().getCount());
		eventAlarmRules.setEventAlarmRules(eventAlarmRuleList);
		return Result.newSuccess(eventAlarmRules);
	}


	/**
	 * Follows the same flow as getEventAlarmRulesByTenant, but for threshold rules. Changes to one
	 * method usually need the same change in the other.
	 */
	@RequestMapping(value = "/thresholdAlarmRule/getThresholdAlarmRulesByTenant", method = RequestMethod.GET)
	@ApiOperation("分页获取当前租户下的阈值报警规则")
	public Result<ThresholdAlarmRulesDto> getThresholdAlarmRulesByTenant(@RequestParam(value = "code", required = false) String code, @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize) {
		// Applies the same PARAM_EMPTY checks as the event-rule listing before the service is
		// called.
		if (pageNum == null) 
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[] { "pageNum" });
		if (pageSize == null)
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[] { "pageSize" });
		
		String tenantId = UserUtil.currentTenantId();
		Result<com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto> thresholdAlarmRulePage = alarmManagementService.findThresholdAlarmRulePage(tenantId, code, pageNum, pageSize);
		
		ThresholdAlarmRulesDto thresholdAlarmRules = new ThresholdAlarmRulesDto();
		List<ThresholdAlarmRuleDto> thresholdAlarmRuleList = new ArrayList<ThresholdAlarmRuleDto>();
		for (com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto thresholdAlarmRuleDto : thresholdAlarmRulePage.getRet().getThresholdAlarmRules()) {
			
			Result<AlarmResourceDto> alarmResourceResult = null;
			try {
				// A missing resource is logged and the rule is skipped, exactly as in the
				// event-rule listing.
				alarmResourceResult = alarmManagementService.findAlarmResourceById(tenantId, thresholdAlarmRuleDto.getResourceId());
			} catch (NotFoundException ex) {
				log.warn(ex.getMessage());
			}
			
			if (alarmResourceResult == null)
				continue;
			
			ThresholdAlarmRuleDto thresholdAlarmRule = new ThresholdAlarmRuleDto();
			// Matching properties are copied first; the device code and alarm type code are then
			// filled in from the resource and the rule.
			BeanUtils.copyProperties(thresholdAlarmRuleDto, thresholdAlarmRule);
			thresholdAlarmRule.setDeviceCode(alarmResourceResult.getRet().getDeviceCode());
			thresholdAlarmRule.setAlarmTypeCode(thresholdAlarmRuleDto.getCode());
			thresholdAlarmRuleList.add(thresholdAlarmRule);
		}

		// Reports the service's total count rather than the size of the filtered list.
		thresholdAlarmRules.setCount(thresholdAlarmRulePage.getRet().getCount());
		thresholdAlarmRules.setThresholdAlarmRules(thresholdAlarmRuleList);
		return Result.newSuccess(thresholdAlarmRules);
	}

	

	

	/**
	 * 报警资源相关接口
	 */
	
	@RequestMapping(value = "/alarmResource/addAlarmResource", method = RequestMethod.POST)
	@ApiOperation("增加资源")
	public Result<?> addAlarmResource(@RequestBody AlarmResourceDto alarmResource) {
		String tenantId = UserUtil.currentTenantId();
		// Overwrites any tenantId sent in the body with the current user's tenant, so the stored
		// resource always belongs to the caller's tenant.
		alarmResource.setTenantId(tenantId);
		return alarmManagementService.addAlarmResource(tenantId, alarmResource);
	}
	
	@RequestMapping(value = "/alarmResource/deleteAlarmResourceById", method = RequestMethod.GET)
	@ApiOperation("删除资源")
	public Result<String> deleteAlarmResourceById(@RequestParam("id") Long id) {
		String tenantId = UserUtil.currentTenantId();
		// Deletion is done through a GET request. The tenant id goes to the service together with
		// the resource id.
		return alarmManagementService.deleteAlarmResourceById(tenantId, id);
	}
	
	@RequestMapping(value = "/alarmResource/findAlarmResourceById", method = RequestMethod.GET)
	@ApiOperation("查找资源")
	public Result<AlarmResourceDto> findAlarmResourceById(@RequestParam("id") Long id) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.findAlarmResourceById(tenantId, id);
	}
	
	/**
	 * Returns every resource of the tenant in one response, without paging.
	 */
	@RequestMapping(value = "/alarmResource/findAllAlarmResource", method = RequestMethod.GET)
	@ApiOperation("查找资源")
	public Result<List<AlarmResourceDto>> findAllAlarmResource() {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.findAllAlarmResource(tenantId);
	}

	@RequestMapping(value = "/alarmResource/findAlarmResourcePage", method = RequestMethod.GET)
	@ApiOperation("查找资源")
	public Result<AlarmResourcesDto> findAlarmResourcePage(@RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.findAlarmResourcePage(tenantId, pageNum, pageSize);
	}

	
	/**
	 * 事件报警规则相关接口
	 */


	@RequestMapping(value = "/eventAlarmRule/addEventAlarmRule", method = RequestMethod.POST)
	@ApiOperation("增加事件报警规则")
	public Result<?> addEventAlarmRule(@RequestBody com.valdanix.platform.ams.dto.EventAlarmRuleDto eventAlarmRule) {
		String tenantId = UserUtil.currentTenantId();
		// As with resources, the body's tenant id is replaced by the current tenant before the
		// rule is added.
		eventAlarmRule.setTenantId(tenantId);
		return alarmManagementService.addEventAlarmRule(tenantId, eventAlarmRule);
	}
	
	@RequestMapping(value = "/eventAlarmRule/deleteEventAlarmRuleById", method = RequestMethod.GET)
	@ApiOperation("删除事件报警规则")
	public Result<String> deleteEventAlarmRuleById(@RequestParam("id") Long id) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.deleteEventAlarmRuleById(tenantId, id);
	}
	
	/**
	 * Both timeCycle and timeUnit are required query parameters on this GET-based update.
	 */
	@RequestMapping(value = "/eventAlarmRule/modifyEventAlarmRuleById", method = RequestMethod.GET)
	@ApiOperation("修改事件报警规则")
	public Result<String> modifyEventAlarmRuleById(@RequestParam("id") Long id, @RequestParam("timeCycle") Integer timeCycle, @RequestParam("timeUnit") Integer timeUnit) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.modifyEventAlarmRuleById(tenantId, id, timeCycle, timeUnit);
	}
	
	@RequestMapping(value = "/eventAlarmRule/findEventAlarmRuleById", method = RequestMethod.GET)
	@ApiOperation("查询事件报警规则")
	public Result<com.valdanix.platform.ams.dto.EventAlarmRuleDto> findEventAlarmRuleById(@RequestParam("id") Long id) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.findEventAlarmRuleById(tenantId, id);
	}

	/**
	 * Returns the service-layer page as it is, without the device code and alarm type code that
	 * getEventAlarmRulesByTenant adds.
	 */
	@RequestMapping(value = "/eventAlarmRule/findEventAlarmRulePage", method = RequestMethod.GET)
	@ApiOperation("查找指定报警类型对应的事件报警规则")
	public Result<com.valdanix.platform.ams.dto.EventAlarmRulesDto> findEventAlarmRulePage(@RequestParam(value = "code", required = false) String code, @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.findEventAlarmRulePage(tenantId, code, pageNum, pageSize);
	}
	

	/**
	 * 阈值报警规则相关接口
	 */

	@RequestMapping(value = "/thresholdAlarmRule/addThresholdAlarmRule", method = RequestMethod.POST)
	@ApiOperation("增加阈值报警规则")
	public Result<?> addThresholdAlarmRule(@RequestBody com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto thresholdAlarmRule) {
		String tenantId = UserUtil.currentTenantId();
		// Forces the rule onto the current tenant before it is passed to the service.
		thresholdAlarmRule.setTenantId(tenantId);
		return alarmManagementService.addThresholdAlarmRule(tenantId, thresholdAlarmRule);
	}
	
	@RequestMapping(value = "/thresholdAlarmRule/deleteThresholdAlarmRuleById", method = RequestMethod.GET)
	@ApiOperation("删除阈值报警规则")
	public Result<String> deleteThresholdAlarmRuleById(@RequestParam("id") Long id) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.deleteThresholdAlarmRuleById(tenantId, id);
	}
	
	/**
	 * threshold is required, but timeCycle and timeUnit are optional and may reach the service as
	 * null.
	 */
	@RequestMapping(value = "/thresholdAlarmRule/modifyThresholdAlarmRuleById", method = RequestMethod.GET)
	@ApiOperation("修改阈值报警规则")
	public Result<String> modifyThresholdAlarmRuleById(@RequestParam("id") Long id, @RequestParam(value = "timeCycle", required = false) Integer timeCycle, @RequestParam(value = "timeUnit", required = false) Integer timeUnit, @RequestParam("threshold") BigDecimal threshold) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.modifyThresholdAlarmRuleById(tenantId, id, timeCycle, timeUnit, threshold);
	}
	
	@RequestMapping(value = "/thresholdAlarmRule/findThresholdAlarmRuleById", method = RequestMethod.GET)
	@ApiOperation("查询阈值报警规则")
	public Result<com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto> findThresholdAlarmRuleById(@RequestParam("id") Long id) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.findThresholdAlarmRuleById(tenantId, id);
	}

	/**
	 * Returns the raw service page of threshold rules, unlike getThresholdAlarmRulesByTenant,
	 * which adds device codes and drops rules whose resource is missing.
	 */
	@RequestMapping(value = "/thresholdAlarmRule/findThresholdAlarmRulePage", method = RequestMethod.GET)
	@ApiOperation("查找指定报警类型对应的阈值报警规则")
	public Result<com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto> findThresholdAlarmRulePage(@RequestParam(value = "code", required = false) String code, @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize) {
		String tenantId = UserUtil.currentTenantId();
		return alarmManagementService.findThresholdAlarmRulePage(tenantId, code, pageNum, pageSize);
	}
	
}
