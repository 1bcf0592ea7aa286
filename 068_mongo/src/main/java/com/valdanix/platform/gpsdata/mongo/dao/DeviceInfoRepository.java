package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.mongo.model.DeviceInfo;
import com.valdanix.util.mongo.BaseMongoRepository;

import org.springframework.stereotype.Repository;

/**
 * <p>Title: DeviceInfoRepository</p>
 * <p>Description: 设备信息</p>
 */
@Repository
public interface DeviceInfoRepository extends BaseMongoRepository<DeviceInfo, String> {
}
