/*
 * Implements IGpsRepository on top of TdengineGpsMapper. Each call converts external guids to
 * model guids, delegates to one mapper statement, and converts the resulting TdGpsFullDataModel
 * rows back into GpsFullData or GpsMiniFullData. Writes go through insert statements only, and the
 * three delete methods have empty bodies. Paging turns pageNum and pageSize into a row offset.
 * Sort order is narrowed to "asc" or "desc" before it reaches the mapper.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class TdengineRepository implements IGpsRepository {
    
    /**
     * Injection works because TdengineConfig creates this instance as a bean; an instance made
     * with new outside Spring keeps mapper null.
     */
    @Autowired
    TdengineGpsMapper mapper;

    @Override
    public void save(GpsFullData gpsFullData) {
        TdGpsFullDataModel model = new TdGpsFullDataModel();
        model.fromGpsFullData(gpsFullData);
        mapper.insert(model);
    }

    @Override
    public void insertBatch(List<GpsFullData> gpsFullDataBatch) {
        // Each item is converted on its own; an empty batch still reaches the mapper as an empty
        // list.
        List<TdGpsFullDataModel> models = gpsFullDataBatch.stream().map(d -> {
            TdGpsFullDataModel model = new TdGpsFullDataModel();
            model.fromGpsFullData(d);
            return model;
        }).collect(Collectors.toList());
        mapper.insertBatch(models);
    }

    @Override
    public void updateBatch(List<GpsFullData> gpsFullDataBatch) {
        // Updates reuse the insert path, so no separate update statement exists for whole records.
        insertBatch(gpsFullDataBatch);
    }
    
    @Override
    public void updateGpsMilesAndValid(List<GpsFullData> gpsFullDataBatch) {
        // Uses the same conversion as insertBatch; only the mapper statement differs.
        List<TdGpsFullDataModel> models = gpsFullDataBatch.stream().map(d -> {
            TdGpsFullDataModel model = new TdGpsFullDataModel();
            model.fromGpsFullData(d);
            return model;
        }).collect(Collectors.toList());
        mapper.updateGpsMilesAndValid(models);
    }

    /**
     * 不支持
     */
    @Override
    public void delete(String id, boolean gpsValid) {
        
    }

    /**
     * 不支持
     */
    @Override
    public void deleteBatch(List<String> ids, boolean gpsValid) {
        
    }

    /**
     * 不支持
     */
    @Override
    public void deleteByTime(String guid, Long startTime, Long endTime) {
        
    }

    @Override
    public List<GpsMiniFullData> findGpsFullData(String guid, Long startTime, Long endTime, int pageNum,
        int pageSize, String order, Boolean isValid) {
        String modelGuid = TdGpsFullDataModel.toModelGuid(guid);
        // Pages are zero-based. For example, pageNum 2 with pageSize 20 gives offset 40, so rows
        // 41 to 60 are returned.
        int offset = pageNum * pageSize;
        List<TdGpsFullDataModel> models = mapper.findGpsFullData(modelGuid, startTime, endTime, offset, pageSize, 
            getOrder(order), isValid, null);
        return models.stream().map(m -> m.toGpsFullData().getGpsMiniFullData()).collect(Collectors.toList());
    }
    
    @Override
    public List<GpsMiniFullData> findGpsFullData(String guid, Long startTime, Long endTime, int pageNum, int pageSize,
        String order, Boolean isValid, Boolean ignitionStatus) {
        String modelGuid = TdGpsFullDataModel.toModelGuid(guid);
        int offset = pageNum * pageSize;
        List<TdGpsFullDataModel> models = mapper.findGpsFullData(modelGuid, startTime, endTime, offset, pageSize, getOrder(order), isValid, ignitionStatus);
        return toMiniFullData(models);
    }
    
    @Override
    public List<GpsMiniFullData> findGpsFullData(String[] guids, Long startTime, Long endTime, int pageNum,
        int pageSize, String order, Boolean isValid, Boolean ignitionStatus) {
        // Every guid is converted, so a null array throws before the mapper is called.
        String[] modelGuids = toModelGuids(guids);
        int offset = pageNum * pageSize;
        List<TdGpsFullDataModel> models = mapper.findMultiDeviceGpsFullData(modelGuids, startTime, endTime, offset, pageSize, getOrder(order), isValid, ignitionStatus);
        return toMiniFullData(models);
    }

    @Override
    public Long count(String[] guids, Long startTime, Long endTime, boolean isValid) {
        String[] modelGuids = toModelGuids(guids);
        return mapper.countMultiDevice(modelGuids, startTime, endTime, isValid);
    }

    @Override
    public GpsMiniFullData findLastGpsFullData(String guid) {
        // Uses the current time as the default time bound.
        return findLastGpsFullData(guid, System.currentTimeMillis());
    }

    @Override
    public GpsMiniFullData findLastGpsFullData(String guid, long time) {
        TdGpsFullDataModel model = mapper.findLastGpsFullData(TdGpsFullDataModel.toModelGuid(guid), time);
        return model == null ? null : model.toGpsFullData().getGpsMiniFullData();
    }

    @Override
    public Map<String, Integer> countPosition(List<String> guids, long startTime, long endTime, Boolean valid, Boolean ignition) {
        // The mapper reports model guids, so each one is turned back with toGuid to make the keys
        // match the caller's guids.
        List<PositionCount> positionCounts = mapper.countPosition(toModelGuids(guids), startTime, endTime, valid, ignition);
        if (positionCounts == null) {
            // When the mapper returns null, the map comes back empty, without the zero entries
            // added below.
            return new HashMap<>();
        }
        Map<String, Integer> map = new HashMap<>();
        positionCounts.stream().forEach(p -> {
            map.put(TdGpsFullDataModel.toGuid(p.getGuid()), p.getCount());
        });
        // Guids with no rows get an explicit 0. For example, for [a, b] where only a has 5 rows,
        // the result is {a=5, b=0}.
        for (String guid : guids) {
            Integer count = map.get(guid);
            if (count == null) {
                map.put(guid, 0);
            }
        }
        return map;
    }

    @Override
    public List<PositionDailyMillage> millageBucketDaily(String guid, long startTime, long endTime) {
        return mapper.millageBucketDaily(TdGpsFullDataModel.toModelGuid(guid), startTime, endTime);
    }

    @Override
    public List<GpsMiniFullData> queryNearBy(String nearType, double[] locations, List<String> deviceCodes,
        String mapType, double radius, long startTime, long endTime) {
        return null;
    }

    /**
     * 单设备查询
     */
    @Override
    public Iterator<GpsMiniFullData> queryWithinDay(String guid, long startMillis, long endMillis) {
        // 按时间升序，最多取50000条
        List<TdGpsFullDataModel> models = mapper.findGpsFullData(TdGpsFullDataModel.toModelGuid(guid), 
            startMillis, endMillis, 0, 50000, "asc", null, null);
        // Returns at most 50000 rows in ascending time order, with no validity or ignition filter;
        // rows beyond that cap are not returned.
        return toMiniFullData(models).iterator();
    }

    @Override
    public Map<String, GpsFullData> multiDevicesLatestValidPosition(
        List<String> deviceCodes, Boolean ignitionStatus, Long beginTime, Long endTime) {
        // The converted array is wrapped in a list because this mapper method takes a List.
        List<TdGpsFullDataModel> models = mapper.multiDevicesLatestValidPosition(Lists.newArrayList(toModelGuids(deviceCodes)), 
                ignitionStatus, beginTime, endTime);
        Map<String, GpsFullData> map = new HashMap<>();
        models.stream().forEach(m -> {
            GpsFullData d = m.toGpsFullData();
            // Keys use the guid that toGpsFullData puts on each record. If two rows share a guid,
            // the one later in the result order wins.
            map.put(d.getGuid(), d);
        });
        return map;
    }

    private String getOrder(String order) {
        // The comparison ignores case, and anything else, including null, becomes "asc". So "DESC"
        // gives "desc", while "latest" gives "asc".
        if ("desc".equalsIgnoreCase(order)) {
            return "desc";
        }
        return "asc";
    }
    
    private String[] toModelGuids(String[] guids) {
        // Keeps input order; an empty input gives an empty array.
        return Arrays.stream(guids).map(TdGpsFullDataModel::toModelGuid).collect(Collectors.toList()).toArray(new String[0]);
    }
    
    private String[] toModelGuids(List<String> guids) {
        return guids.stream().map(TdGpsFullDataModel::toModelGuid).collect(Collectors.toList()).toArray(new String[0]);
    }
    
    private List<GpsMiniFullData> toMiniFullData(List<TdGpsFullDataModel> models) {
        // Converts each row to a full record first, then keeps its mini form.
        return models.stream().map(m -> m.toGpsFullData().getGpsMiniFullData()).collect(Collectors.toList());
    }
}
