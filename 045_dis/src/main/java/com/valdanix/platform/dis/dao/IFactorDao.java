/*
 * Repository for Factor entities. Two JPQL queries join Factor to Device by deviceId and select
 * the factors of one or more device types, matched by factor type id or compute id. Four native
 * SQL queries join dis_factor and dis_device by device id and read one column for a device code
 * and a factor code. getSummaryMode, isCompute and getFactorDataType filter out soft-deleted rows,
 * while getFactorCode applies no is_deleted filter.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.Factor;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

/**
 * The three single-value native queries return null when no row matches, and Spring Data raises an
 * error if more than one row matches. getFactorCode matches raw_code and returns a list, because
 * several factors may share one raw code. findFactorsByFactorTypeId is a derived query with no
 * is_deleted condition.
 */
public interface IFactorDao extends BaseRepository<Factor, Long> {

    /**
     * 查询需要删除的监测参数
     */
    @Query("select f from Factor f, Device d where f.deviceId = d.id and d.deviceTypeId=?1 and f.factorTypeId in ?2")
    List<Factor> findDeleteFactors(Long deviceTypeId, List<Long> factorTypeIds);

    /**
     * 查询需要删除的计算监测参数
     */
    @Query("select f from Factor f, Device d where f.deviceId = d.id and d.deviceTypeId in ?1 and f.computeId in ?2")
    List<Factor> findDeleteComputeFactors(List<Long> deviceTypeIds, List<Long> computeIds);

    /**
     * 获取监测参数的聚合方式
     * @param deviceCode 设备编码
     * @param factorCode 监测参数编码
     * @return 监测参数的聚合方式
     */
    @Query(value = "select summary_mode from dis_factor f, dis_device d where f.device_id = d.id and d.code = ?1 and f.code= ?2 and f.is_deleted = 0 and d.is_deleted = 0", nativeQuery=true)
    String getSummaryMode(String deviceCode, String factorCode);

    /**
     * 判断某监测参数是否为计算参数
     */
    @Query(value = "select is_compute from dis_factor f, dis_device d where f.device_id = d.id and d.code = ?1 and f.code = ?2 and d.is_deleted = 0 and f.is_deleted = 0", nativeQuery=true)
    Boolean isCompute(String deviceCode, String factorCode);

    /**
     * 获取监测参数的数据类型
     */
    @Query(value = "select data_type from dis_factor f, dis_factor_type ft, dis_device d where f.device_id = d.id and f.factor_type_id = ft.id and d.code = ?1 and f.code= ?2 and f.is_deleted = 0 and d.is_deleted = 0", nativeQuery=true)
    String getFactorDataType(String deviceCode, String factorCode);

    /**
     * 根据DSS监测参数编码（原始编码）查询DIS监测参数编码
     */
    @Query(value = "select f.code from dis_factor f, dis_device d where f.device_id = d.id and d.code = ?1 and f.raw_code = ?2", nativeQuery=true)
    List<String> getFactorCode(String deviceCode, String rawCode);

    /**
     * 根据FactorTypeId查询对应的监测参数
     */
    List<Factor> findFactorsByFactorTypeId(Long factorTypeId);
}
