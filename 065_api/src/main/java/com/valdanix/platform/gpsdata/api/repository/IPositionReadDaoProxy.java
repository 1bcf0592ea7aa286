package com.valdanix.platform.gpsdata.api.repository;

/**
 * @Description: 车辆位置数据查询接口，提供api层使用
 *
 */
public interface IPositionReadDaoProxy extends IPositionReadRepository {
}
