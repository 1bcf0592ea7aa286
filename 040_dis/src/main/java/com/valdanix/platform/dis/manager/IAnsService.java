/*
 * Contract for maintaining alarm types and posting alarms to a remote alarm service;
 * AnsServiceImpl reports a failed call by logging and returning null, false or an empty list.
 */
package com.valdanix.platform.dis.manager;

import com.valdanix.platform.dis.dto.ans.AnsAlarmDto;
import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;

import java.util.List;

public interface IAnsService {

    /**
     * 创建报警码
     * @return
     */
    public Long addAlarmType(AnsAlarmTypeDto entity);

    public Boolean removeAlarmType(Long id);

    public Boolean updateAlarmType(AnsAlarmTypeDto entity);

    /**
     * 根据report code获取报警编码
     *
     * @return
     */
    public List<AnsAlarmTypeDto> findAlarmTypeByCodes(String tenantId, List<String> alarmCodeList);

    public boolean sendAlarm(AnsAlarmDto entity) throws Exception;

}
