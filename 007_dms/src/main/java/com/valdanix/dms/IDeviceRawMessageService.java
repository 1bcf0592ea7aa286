package com.valdanix.dms;

import com.valdanix.dms.entity.DeviceRawMessageModel;
import com.valdanix.dto.QueryResult;

/**
 * 查询设备原始报文
 */
public interface IDeviceRawMessageService {

    /**
     * 根据条件查询设备原始报文
     */
    QueryResult<DeviceRawMessageModel> findRawMessage(String deviceCode, Long startTime, Long endTime, Integer pageNo, Integer pageSize);
}
