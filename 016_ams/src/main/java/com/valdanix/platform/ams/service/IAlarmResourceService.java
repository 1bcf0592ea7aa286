package com.valdanix.platform.ams.service;

import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;

import java.util.List;

/**
 * 告警资源管理服务接口类
 *
 */
public interface IAlarmResourceService {

    /**
     * 添加告警资源
     *
     * @param alarmResourceDto 告警资源Dto类
     * @return 告警资源Id
     */
    public Long addAlarmResource(AlarmResourceDto alarmResourceDto);

    /**
     * 删除告警资源
     *
     * @param id 告警资源Id
     * @return 是否删除成功
     */
    public Boolean deleteAlarmResource(Long id);

    /**
     * 查找告警资源
     *
     * @param id 告警资源Id
     * @return 告警资源
     */
    public AlarmResourceDto findAlarmResource(Long id);

    /**
     * 查告警资源
     *
     * @param tenantId 租户Id
     * @param deviceType 设备类型
     * @param deviceCode 设备代码
     * @return 告警资源
     */
    public AlarmResourceDto findAlarmResource(String tenantId, String deviceType, String deviceCode);

    /**
     * 查找所有告警资源
     *
     * @param tenantId 租户Id
     * @return 告警资源列表
     */
    public List<AlarmResourceDto> findAllAlarmResource(String tenantId);

    /**
     * 分页查找所有告警资源
     *
     * @param tenantId 租户Id
     * @param pageNum 页码
     * @param pageSize 分页大小
     * @return 告警资源列表及总数
     */
    public AlarmResourcesDto findAlarmResourcePage(String tenantId, Integer pageNum, Integer pageSize);
}
