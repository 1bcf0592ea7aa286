package com.valdanix.platform.ams.service;

import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;

import java.util.List;

/**
 * 告警配置服务
 *
 */
public interface IAnsService {

    /**
     * 获取告警类型Dto列表
     *
     * @param code 指令编码
     * @param tenantId 租户id
     * @return 告警类型Dto列表
     */
    List<AnsAlarmTypeDto> getAlarmType(String code, String tenantId);
}
