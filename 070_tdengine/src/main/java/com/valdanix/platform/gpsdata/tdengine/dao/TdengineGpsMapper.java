/*
 * MyBatis mapper whose statements are defined in TdengineGpsMapper.xml, which TdengineDaoConfig
 * loads; each @Param name is the name the XML refers to. Guid parameters take model guids produced
 * by TdGpsFullDataModel.toModelGuid, not raw device ids, as TdengineOriginalPositionReadDao passes
 * them. Time bounds are passed to the queries as longs.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.valdanix.platform.gpsdata.dto.PositionCount;
import com.valdanix.platform.gpsdata.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.tdengine.dto.SubTableDto;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface TdengineGpsMapper {

    void createSuperTable();

    void insert(TdGpsFullDataModel dataModel);

    void insertBatch(List<TdGpsFullDataModel> modelList);

    /**
     * Rows arrive grouped per sub-table: each SubTableDto key maps to the models for that
     * sub-table, bound in the XML under the name map.
     */
    void insertBatchOnTableAutoCreate(@Param(value = "map") Map<SubTableDto, List<TdGpsFullDataModel>> deviceSubTableMap);

    /**
     * Takes the same per-sub-table grouping as the auto-create insert, again bound as map.
     */
    void updateMileageAndValid(@Param(value = "map") Map<SubTableDto, List<TdGpsFullDataModel>> deviceSubTableMap);

    /**
     * Paged by offset and limit, not by page number; order is meant to be asc or desc as returned
     * by BaseTdengineDao.getOrder. The boxed isValid and ignitionStatus may be null, unlike the
     * primitive paging values.
     */
    List<TdGpsFullDataModel> findGpsFullData(@Param(value = "guid") String guid,
                                             @Param(value = "startTime") Long startTime,
                                             @Param(value = "endTime") Long endTime,
                                             @Param(value = "isValid") Boolean isValid,
                                             @Param(value = "ignitionStatus") Boolean ignitionStatus,
                                             @Param(value = "order") String order,
                                             @Param(value = "offset") int offset,
                                             @Param(value = "limit") int limit);

    /**
     * Same filters and paging as findGpsFullData, applied to several guids passed as an array.
     */
    List<TdGpsFullDataModel> findMultiDeviceGpsFullData(@Param(value = "guids") String[] guids,
                                                        @Param(value = "startTime") Long startTime,
                                                        @Param(value = "endTime") Long endTime,
                                                        @Param(value = "isValid") Boolean isValid,
                                                        @Param(value = "ignitionStatus") Boolean ignitionStatus,
                                                        @Param(value = "order") String order,
                                                        @Param(value = "offset") int offset,
                                                        @Param(value = "limit") int limit);

    /**
     * isValid is primitive here, so a value is always bound, unlike the nullable Boolean filters
     * of the find methods.
     */
    Long countMultiDevice(@Param(value = "guids") String[] guids,
                          @Param(value = "startTime") Long startTime,
                          @Param(value = "endTime") Long endTime,
                          @Param(value = "isValid") boolean isValid);

    /**
     * Single-row result: MyBatis returns null when nothing matches and throws when the statement
     * yields more than one row.
     */
    TdGpsFullDataModel findLastGpsFullData(@Param(value = "guid") String guid,
                                           @Param(value = "theTime") long theTime);

    List<PositionCount> countPosition(@Param(value = "guids") String[] guids,
                                      @Param(value = "startTime") Long startTime,
                                      @Param(value = "endTime") Long endTime,
                                      @Param(value = "isValid") Boolean isValid,
                                      @Param(value = "ignitionStatus") Boolean ignitionStatus);

    /**
     * The method name is the statement id, so its millage spelling must match the XML.
     */
    List<PositionDailyMillage> millageBucketDaily(@Param(value = "guid") String guid,
                                                  @Param(value = "startTime") Long startTime,
                                                  @Param(value = "endTime") Long endTime);

    /**
     * Takes guids as a List and names the validity flag valid instead of isValid, so the XML must
     * use those names.
     */
    List<TdGpsFullDataModel> lastPosition(@Param(value = "guids") List<String> guids,
                                          @Param(value = "startTime") Long startTime,
                                          @Param(value = "endTime") Long endTime,
                                          @Param(value = "valid") Boolean valid,
                                          @Param(value = "ignitionStatus") Boolean ignitionStatus);

    /**
     * The area is given by two corner points as primitive doubles, so no coordinate can be null.
     */
    List<TdGpsFullDataModel> findPositionInArea(@Param(value = "guids") String[] guids,
                                                @Param(value = "startTime") Long startTime,
                                                @Param(value = "endTime") Long endTime,
                                                @Param(value = "startLon") double startLon,
                                                @Param(value = "startLat") double startLat,
                                                @Param(value = "endLon") double endLon,
                                                @Param(value = "endLat") double endLat);

    /**
     * statusSql is a prebuilt condition fragment made from the status bit string, and it is null
     * when no status filter applies.
     */
    Long count(@Param(value = "guid") String guid,
               @Param(value = "startTime") long startTime,
               @Param(value = "endTime") long endTime,
               @Param(value = "statusSql") String statusSql);

    /**
     * Uses the same status fragment as count, plus order and offset-based paging.
     */
    List<TdGpsFullDataModel> findOriginalGpsFullData(@Param(value = "guid") String guid,
                                                     @Param(value = "startTime") long startTime,
                                                     @Param(value = "endTime") long endTime,
                                                     @Param(value = "statusSql") String statusSql,
                                                     @Param(value = "order") String order,
                                                     @Param(value = "offset") int offset,
                                                     @Param(value = "limit") int limit);
}
