package com.valdanix.platform.gpsdata.api.dao;

import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.PositionMileageValidDto;

import java.util.List;

/**
 * gps数据dao层接口
 */
public interface IPositionSaveDao {

    /**
     * 保存gps数据
     * @param gpsData
     */
    public void save(FullDto gpsData);


    /**
     * 批量保存gps数据
     * @param gpsData
     */
    public void saveList(List<FullDto> gpsData);

    /**
     * 更新里程和有效标记
     * @param entities
     */
    void updateMileageAndValid(List<PositionMileageValidDto> entities);
}
