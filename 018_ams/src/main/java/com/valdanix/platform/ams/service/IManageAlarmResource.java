package com.valdanix.platform.ams.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;

import java.util.List;

/**
 * 告警来源
 */
public interface IManageAlarmResource {

    /**
     * 增加告警来源
     * @param alarmResource 告警来源数据
     */
    Result<?> addAlarmResource(AlarmResourceDto alarmResource);

    /**
     * 删除告警来源
     * @param id 告警来源id
     */
    Result<String> deleteAlarmResource(Long id);

    /**
     * 根据id信息查找告警来源
     * @param id 告警来源id
     * @return AlarmResourceDto
     */
    Result<AlarmResourceDto> findAlarmResource(Long id);

    /**
     * 根据name\type\code信息查找告警来源
     * @param name 告警来源名称
     * @param type 告警来源类型
     * @param code 告警来源编码
     * @return AlarmResourceDto
     */
    Result<AlarmResourceDto> findAlarmResource(String name, String type, String code);

    /**
     * 查询全部告警来源
     * @param sortFieldStr 排序字段
     * @return List<AlarmResourceDto>
     */
    Result<List<AlarmResourceDto>> findAllAlarmResource(String sortFieldStr);

    /**
     * 分页查询告警来源
     * @param sortFieldStr 排序字段
     * @param pageNo 页码
     * @param pageSize 每页展示个数
     * @return AlarmResourcesDto
     */
    Result<AlarmResourcesDto> findAlarmResourcePage(String sortFieldStr, Integer pageNo, Integer pageSize);
}
