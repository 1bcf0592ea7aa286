package com.valdanix.platform.ams.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;

/**
 * @function 报警对象管理接口
 */
public interface IAlarmResourceManagement {

    /**
     * @function 手动添加报警对象
     */
    public Result<String> addAlarmResource(AlarmResourceDto alarmResourceDto);

    /**
     * @function 删除报警对象
     */
    public Result<String> deleteAlarmResource(Long id);

    /**
     * @function 查询报警对象(根据ID查找)
     */
    public Result<AlarmResourceDto> findAlarmResource(Long id);

    /**
     * @function 查询报警对象(根据业务ID查找)
     */
    public Result<AlarmResourceDto> findAlarmResource(String resourceType,String resourceCode,String resourceName);
}
