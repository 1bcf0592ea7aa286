package com.valdanix.platform.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Every method takes the token first and wraps its answer in Result. The add methods return
 * Result<?>, so their signatures fix no payload type. The delete and modify methods return
 * Result<String>. In both modify methods, the site and status arguments are adjacent Integer
 * parameters, so passing them in swapped order still compiles; the event variant spells the first
 * one alramSite. The threshold is passed as a BigDecimal, so its decimal value is kept exact. Ids,
 * paging and status arguments are boxed types, so null can be passed, and what null means is left
 * to the implementation.
 */
public interface IAlarmManagementService {
    
    /**
     * 添加资源目录
     * @param token
     * @param alarmResourceDto
     * @return
     */
    Result<?> addAlarmResource(String token, AlarmResourceDto alarmResourceDto);

    /**
     * 根据资源id删除资源目录
     * @param token
     * @param id
     * @return
     */
    Result<String> deleteAlarmResourceById(String token, Long id);

    /**
     * id获取资源目录
     * @param token
     * @param id
     * @return
     */
    Result<AlarmResourceDto> findAlarmResourceById(String token, Long id);
    
    /**
     * 根据租户类型、资源代码获取资源目录
     *
     * @param token
     * @param tenantCode
     * @param resourceCode
     * @return
     */
    Result<AlarmResourceDto> findAlarmResource(String token, String tenantCode, String resourceCode);
    
    /**
     * 获取所有资源目录
     *
     *
     * @param token
     * @return
     */
    Result<List<AlarmResourceDto>> findAllAlarmResource(String token);
    
    /**
     * 分页获取资源目录
     * @param token
     * @param pageNum
     * @param pageSize
     * @return
     */
    Result<AlarmResourcesDto> findAlarmResourcePage(String token, Integer pageNum, Integer pageSize);
    
    /**
     * 新增一条事件报警规则
     *
     * @param token
     * @param ruleDto
     * @return
     */
    Result<?> addEventAlarmRule(String token, EventAlarmRuleDto ruleDto);
    
    /**
     * 根据id删除一条事件报警规则
     * @param token
     * @param id
     * @return
     */
    Result<String> deleteEventAlarmRuleById(String token, Long id);
    
    /**
     * 根据id修改一条事件报警规则状态、提示等级
     * @param token
     * @param id
     * @return
     */
    Result<String> modifyEventAlarmRuleById(String token, Long id, Integer alramSite, Integer status);
    
    /**
     * 根据id获取事件报警规则
     * @param token
     * @param id
     * @return
     */
    Result<EventAlarmRuleDto> findEventAlarmRuleById(String token, Long id);
    
    /**
     * 分页查询事件报警规则
     * @param token
     * @param keyword
     * @param pageNum
     * @param pageSize
     * @return
     */
    Result<EventAlarmRulesDto> findEventAlarmRulePage(String token, String keyword, Integer pageNum, Integer pageSize);
    
    /**
     * 新增阈值报警
     * @param token
     * @param ruleDto
     * @return
     */
    Result<?> addThresholdAlarmRule(String token, ThresholdAlarmRuleDto ruleDto);
    
    /**
     * 根据id删除阈值报警
     * @param token
     * @param id
     * @return
     */
    Result<String> deleteThresholdAlarmRuleById(String token, Long id);
    
    /**
     * 根据id修改一条阈值报警
     * @param token
     * @param id
     * @param alarmSite
     * @param status
     * @param threshold
     * @return
     */
    Result<String> modifyThresholdAlarmRuleById(String token, Long id, Integer alarmSite, Integer status, BigDecimal threshold);
    
    /**
     * 根据id获取阈值报警
     * @param token
     * @param id
     * @return
     */
    Result<ThresholdAlarmRuleDto> findThresholdAlarmRuleById(String token, Long id);
    
    /**
     * 阈值报警规则分页查询
     * @param token
     * @param keyword
     * @param pageNum
     * @param pageSize
     * @return
     */
    Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(String token, String keyword, Integer pageNum, Integer pageSize);
    
}
