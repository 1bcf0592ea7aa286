package com.valdanix.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;

/**
 * 调用设备管理远程服务
 */
public interface IDeviceService {

    /**
     * 分页
     * @param systemId
     * @param imei
     * @param name
     * @param typeId
     * @param orgId
     * @param page
     * @param pageSize
     * @return
     */
    Result<BasePageResultDto<DeviceDto>> findPage(String systemId, String imei, String name, Long typeId, Long orgId, int page, int pageSize);

    /**
     * 列表
     * @param systemId
     * @param imei
     * @param name
     * @param typeId
     */
    Result<List<DeviceDto>> findList(String systemId, String imei, String name, Long typeId);

    /**
     * 保存设备
     * @param device
     * @return
     */
    Result<Long> save(DeviceDto device);

    /**
     * 更新
     * @param device
     * @return
     */
    Result<Boolean> update(DeviceDto device);

    /**
     * 查询
     * @param systemId
     * @param id
     * @return
     */
    Result<DeviceDto> findById(String systemId, Long id);

    /**
     * 删除
     * @param systemId
     * @param ids
     * @return
     */
    Result<Boolean> deletes(String systemId, String ids);

    /**
     * 是否存在
     * @param systemId
     * @param imei
     * @param orgId
     * @return
     */
    Result<Boolean> isExist(String systemId, String imei, Long orgId);

    /**
     * 查询
     * @param systemId
     * @return
     */
    Result<List<DeviceSummaryDto>> findSummaryPage(String systemId, String imei, Integer page, Integer pageSize);

    /**
     * 查询
     * @param systemId 系统id
     * @return
     */
    Result<List<IdNameDto>> findChildren(String systemId, Long id);

}
