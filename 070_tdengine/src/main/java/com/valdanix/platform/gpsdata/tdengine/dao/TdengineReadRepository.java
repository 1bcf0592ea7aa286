/*
 * Serves position read queries from TDengine by turning device ids into model guids, calling the
 * inherited mapper, logging the elapsed time and converting returned TdGpsFullDataModel rows into
 * GpsMiniFullData or GpsFullData. Overloads funnel into fuller variants, and queryWithinDay reuses
 * the paged single-device query. queryNearBy runs in two stages: a bounding-rectangle query in the
 * database, then an exact in-memory shape test. The count methods return the mapper result, and
 * countPosition also maps guids back to device ids and fills in zeros. The only shared state is
 * the mapper and logger inherited from BaseTdengineRepository.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.constant.SphericalType;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.api.repository.IPositionReadRepository;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.util.DistanceUtil;
import com.valdanix.platform.gpsdata.api.util.LocationUtils;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 基于Tdengine的实现
 */
public class TdengineReadRepository extends BaseTdengineRepository implements IPositionReadRepository {

    @Override
    public List<GpsMiniFullData> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid,
            String order, int pageNum, int pageSize) {
        // Delegates to the ignition-aware overload with null for ignition, so how an absent
        // ignition filter is treated is decided by the mapper query.
        return findGpsFullData(deviceId, startTime, endTime, valid, null, order, pageNum, pageSize);
    }

    @Override
    public List<GpsMiniFullData> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid,
            Boolean ignition, String order, int pageNum, int pageSize) {
        long time = System.currentTimeMillis();
        String modelGuid = TdGpsFullDataModel.toModelGuid(deviceId);
        // pageNum is zero-based: pageNum 2 with pageSize 20 gives offset 40, so the first 40
        // matching rows are skipped.
        int offset = pageNum * pageSize;
        List<TdGpsFullDataModel> modelList = mapper.findGpsFullData(modelGuid, startTime, endTime, valid, ignition, getOrder(order),
                offset, pageSize);
        LOGGER.info("findGpsFullData - tdengine cost:{} modelList size:{}", (System.currentTimeMillis() - time),
                modelList.size());
        return toMiniFullData(modelList);
    }

    @Override
    public List<GpsMiniFullData> findGpsFullData(String[] deviceIdArr, Long startTime, Long endTime, Boolean valid, Boolean ignition,
            String order, int pageNum, int pageSize) {
        long time = System.currentTimeMillis();
        // Converts every device id to its guid form so the multi-device query matches the stored
        // keys; rows come back in one combined page rather than one page per device.
        String[] modelGuidArr = toModelGuids(deviceIdArr);
        int offset = pageNum * pageSize;
        List<TdGpsFullDataModel> modelList = mapper
                .findMultiDeviceGpsFullData(modelGuidArr, startTime, endTime, valid, ignition, getOrder(order), offset, pageSize);
        LOGGER.info("findGpsFullData - findMultiDeviceGpsFullData tdengine cost:{} modelList size:{}",
                (System.currentTimeMillis() - time), modelList.size());
        return toMiniFullData(modelList);
    }

    @Override
    public Long count(String[] deviceIdArr, Long startTime, Long endTime, boolean isValid) {
        long time = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdArr);
        Long count = mapper.countMultiDevice(modelGuidArr, startTime, endTime, isValid);
        LOGGER.info("count - tdengine cost:{} count:{}", (System.currentTimeMillis() - time), count);
        return count;
    }

    @Override
    public GpsMiniFullData findLastGpsFullData(String deviceId) {
        long now = System.currentTimeMillis();
        return findLastGpsFullData(deviceId, now);
    }

    @Override
    public GpsMiniFullData findLastGpsFullData(String deviceId, long toTime) {
        long time = System.currentTimeMillis();
        String modelGuid = TdGpsFullDataModel.toModelGuid(deviceId);
        TdGpsFullDataModel model = mapper.findLastGpsFullData(modelGuid, toTime);
        LOGGER.info("findLastGpsFullData - tdengine cost:{}. deviceId:{} toTime:{}", (System.currentTimeMillis() - time), deviceId,
                toTime);
        // Returns null when the mapper finds no row; otherwise the row goes through the full-data
        // form to reach the mini form.
        return model == null ? null : model.toGpsFullData().getGpsMiniFullData();
    }

    @Override
    public List<GpsMiniFullData> findLastGpsFullData(List<String> deviceIdList, long toTime) {
        // This list overload always throws, so callers needing several devices must call the
        // single-device overload once per device.
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Integer> countPosition(List<String> deviceIdList, long startTime, long endTime, Boolean valid,
            Boolean ignition) {
        long time = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdList);
        List<PositionCount> list = mapper.countPosition(modelGuidArr, startTime, endTime, valid, ignition);
        LOGGER.info(
                "countPosition - tdengine cost:{}. deviceIdList:{} startTime:{} endTime:{} valid:{} ignition:{}",
                (System.currentTimeMillis() - time), JSON.toJSONString(deviceIdList), startTime, endTime, valid, ignition);
        // A null result from the mapper yields an empty map, and the zero-filling loop below is
        // skipped.
        if (list == null) {
            return new HashMap<>();
        }
        Map<String, Integer> map = new HashMap<>();
        list.stream().forEach(p -> {
            // Mapper rows are keyed by model guid, so toGuid turns each key back into the caller's
            // device id before it is stored.
            map.put(TdGpsFullDataModel.toGuid(p.getGuid()), p.getCount());
        });
        // Devices with no matching rows get an explicit 0. For example, a request for [a, b] with
        // only a having 5 rows returns {a=5, b=0}.
        for (String deviceId : deviceIdList) {
            Integer count = map.get(deviceId);
            if (count == null) {
                map.put(deviceId, 0);
            }
        }
        return map;
    }

    @Override
    public List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime, long endTime) {
        long time = System.currentTimeMillis();
        String modelGuid = TdGpsFullDataModel.toModelGuid(deviceId);
        List<PositionDailyMillage> list = mapper.millageBucketDaily(modelGuid, startTime, endTime);
        LOGGER.info("millageBucketDaily - tdengine cost:{}. deviceId:{} startTime:{} endTime:{}", (System.currentTimeMillis() - time),
                deviceId, startTime, endTime);
        return list;
    }

    @Override
    public List<GpsMiniFullData> queryNearBy(List<String> deviceIdList, long startTime, long endTime, String mapType, String nearType,
            double[] locations, double radius) {
        // An unrecognised nearType is rejected before any database work.
        SphericalType sphericalType = SphericalType.enumOf(nearType);
        if (sphericalType == null) {
            throw new IllegalArgumentException("Not supported for nearType: " + nearType);
        }
        // Input points are converted from the caller's map coordinate system to WGS84, so the
        // rectangle, the query and the exact test all use one system.
        List<Coordinate> coordinates = CoordinateType.convertToWgs84Coordinate(mapType, locations);
        LocationUtils.Rectangle rectangle = null;
        switch (sphericalType) {
        case CENTER:
            // A circle uses only the first converted point as its centre and is bounded by the
            // rectangle around that centre and radius.
            rectangle = LocationUtils.calCircleOuterRectangle(coordinates.get(0), radius);
            break;
        case BOX:
        case POLYGON:
            // Box and polygon shapes are bounded by the rectangle enclosing all the given points.
            rectangle = LocationUtils.calPolygonOuterRectangle(coordinates);
            break;
        default:
            break;
        }
        // Any shape type without a rectangle gives an empty result instead of an unbounded query.
        if (rectangle == null) {
            return new ArrayList<>();
        }
        long time = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdList);
        // The rectangle corners are a coarse pre-filter in the database, so rows near the
        // rectangle's corners can still fall outside the real shape.
        List<TdGpsFullDataModel> modelList = mapper.queryNear(modelGuidArr, startTime, endTime, rectangle.getStartPoint().getLongitude(),
                rectangle.getStartPoint().getLatitude(), rectangle.getEndPoint().getLongitude(), rectangle.getEndPoint().getLatitude());
        LOGGER.info(
                "queryNearBy - tdengine cost:{}. deviceIdList:{} startTime:{} endTime:{} mapType:{} nearType:{} locations:{} radius:{}",
                (System.currentTimeMillis() - time), JSON.toJSONString(deviceIdList), startTime, endTime, mapType, nearType, locations,
                radius);
        // Exact in-memory test: a point must lie inside the polygon, or be strictly closer than
        // radius to the centre, where radius is compared directly with DistanceUtil's distance.
        return modelList.stream().filter(model -> {
            switch (sphericalType) {
            case BOX:
            case POLYGON:
                return LocationUtils.isInPolygon(new Coordinate(model.getLongitude(), model.getLatitude()), coordinates);
            case CENTER:
                return DistanceUtil.getDistance(new Coordinate(model.getLongitude(), model.getLatitude()), coordinates.get(0)) < radius;
            default:
                return false;
            }
        }).map(model -> model.toGpsFullData().getGpsMiniFullData()).collect(Collectors.toList());
    }

    @Override
    public Iterator<GpsMiniFullData> queryWithinDay(String deviceId, long startTime, long endTime) {
        // Reads one ascending page of at most 50000 rows with no valid or ignition filter. Rows
        // beyond that limit in the range are not returned.
        List<GpsMiniFullData> list = findGpsFullData(deviceId, startTime, endTime, null, null, "asc", 0, 50000);
        return list.iterator();
    }

    @Override
    public Map<String, GpsFullData> multiDevicesLatestValidPosition(List<String> deviceIdList, Long startTime, Long endTime,
            Boolean ignition) {
        long time = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdList);
        // The guid array is copied into a list because this mapper method takes a List.
        List<TdGpsFullDataModel> models = mapper.multiDevicesLatestValidPosition(Lists.newArrayList(modelGuidArr), startTime, endTime,
                ignition);
        LOGGER.info("multiDevicesLatestValidPosition - tdengine cost:{}. deviceIdList:{} startTime:{} endTime:{} ignition:{}",
                (System.currentTimeMillis() - time), JSON.toJSONString(deviceIdList), startTime, endTime, ignition);
        Map<String, GpsFullData> map = new HashMap<>();
        // The map is keyed by each row's guid, and a later row with the same guid replaces an
        // earlier one. Devices with no row are absent rather than mapped to a default.
        models.stream().forEach(m -> {
            GpsFullData d = m.toGpsFullData();
            map.put(d.getGuid(), d);
        });
        return map;
    }

}
