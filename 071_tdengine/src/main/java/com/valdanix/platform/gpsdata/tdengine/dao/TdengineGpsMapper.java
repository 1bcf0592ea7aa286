/*
 * Declares the TDengine GPS statements that MyBatis backs through the tdengine session beans, via
 * the @MapperScan in TdengineConfig. TdengineRepository is the caller shown here. It converts
 * external guids with TdGpsFullDataModel.toModelGuid before every call and maps the returned
 * models back. Paging arrives as a row offset plus limit, and order arrives as "asc" or "desc".
 * Boxed Boolean filters receive null when the repository applies no such filter.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface TdengineGpsMapper {
    
    void createSuperTable();
    
    /**
     * Writes one converted record; used by TdengineRepository.save.
     */
    void insert(TdGpsFullDataModel model);
    
    /**
     * Receives already-converted models; the repository routes both insertBatch and updateBatch
     * here.
     */
    void insertBatch(List<TdGpsFullDataModel> models);
    
    void updateGpsMilesAndValid(List<TdGpsFullDataModel> models);
    
    /**
     * offset is pageNum * pageSize computed by the repository. queryWithinDay calls this with
     * offset 0, limit 50000, "asc" and both filters null.
     */
    List<TdGpsFullDataModel> findGpsFullData(@Param("guid") String guid, @Param("startTime") Long startTime, 
        @Param("endTime") Long endTime, @Param("offset") int offset, @Param("limit") int limit, 
        @Param("order") String order, @Param("isValid") Boolean isValid, @Param("ignitionStatus") Boolean ignitionStatus);
    
    List<TdGpsFullDataModel> findMultiDeviceGpsFullData(@Param("guids") String[] guids, 
        @Param("startTime") Long startTime, @Param("endTime") Long endTime, 
        @Param("offset") int offset, @Param("limit") int limit, 
        @Param("order") String order, @Param("isValid") Boolean isValid, @Param("ignitionStatus") Boolean ignitionStatus);
    
    /**
     * Unlike the other queries, isValid is a primitive here, so a validity value is always
     * supplied and cannot be null.
     */
    Long countMultiDevice(@Param("guids") String[] guids, 
        @Param("startTime") Long startTime, @Param("endTime") Long endTime, 
         @Param("isValid") boolean isValid);
    
    /**
     * May return null; the repository turns that into a null result. The no-time overload passes
     * System.currentTimeMillis() as theTime.
     */
    TdGpsFullDataModel findLastGpsFullData(@Param("guid") String guid, 
        @Param("theTime") long theTime);

    // 返回：guid、count
    List<PositionCount> countPosition(@Param("guids") String[] guids,
        @Param("startTime") Long startTime, @Param("endTime") Long endTime,
        @Param("isValid") Boolean isValid, @Param("ignitionStatus") Boolean ignitionStatus);
    
    /**
     * The result is returned to callers unchanged, guids included.
     */
    List<PositionDailyMillage> millageBucketDaily(@Param("guid") String guid, 
        @Param("startTime") Long startTime, @Param("endTime") Long endTime);
    
    /**
     * Takes a List rather than an array, so the repository wraps its converted array before
     * calling.
     */
    List<TdGpsFullDataModel> multiDevicesLatestValidPosition(@Param("guids") List<String> modelGuids, @Param("ignitionStatus") Boolean ignitionStatus, 
        @Param("startTime") Long startTime, @Param("endTime") Long endTime);
}
