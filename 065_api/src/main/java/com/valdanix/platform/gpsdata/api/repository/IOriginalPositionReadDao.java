package com.valdanix.platform.gpsdata.api.repository;

import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;

import java.util.List;

/**
 * desc  查询原始gps数据的dao
 **/
public interface IOriginalPositionReadDao {

    /**
     * 查询原始gps数据(分页)
     *
     * @param guid       guid
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param sortField  排序字段
     * @param pageNumber 页码
     * @param pageSize   每页数量
     * @return GpsFullData
     */
    List<GpsMiniFullData> findOriginalGpsFullData(String guid, long startTime, long endTime, String sortField, int pageNumber, int pageSize);

    /**
     * 查询原始gps数据量
     *
     * @param guid      guid
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param sortField 排序字段
     * @return 数量
     */
    Long count(String guid, long startTime, long endTime, String sortField);

}
