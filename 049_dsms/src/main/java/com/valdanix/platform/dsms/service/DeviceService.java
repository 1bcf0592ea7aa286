package com.valdanix.platform.dsms.service;

import java.util.List;

/**
 * Supplies device IDs one page at a time for batch processing.
 */
public interface DeviceService {
    /**
     * 分页查询设备ID
     * @param pageSize 页容量
     * @param startIndex 起始位置
     * @return 设备ID列表
     */
    List<String> listDeviceIds(int pageSize, int startIndex);
}
