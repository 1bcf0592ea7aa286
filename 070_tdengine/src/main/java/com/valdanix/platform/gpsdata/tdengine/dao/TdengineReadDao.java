/*
 * Serves read queries for stored positions from TDengine, using the mapper, logger, order
 * translation and guid conversion inherited from BaseTdengineDao. Most methods follow the same
 * path. They map device ids to model guids, time one mapper query, and log its cost and result
 * size. They then turn the rows back into DTOs keyed or grouped by device id. The area search runs
 * in two stages: a rectangle query in the database, then an exact polygon or circle test in
 * memory.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.dao.IPositionReadDao;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.dto.PositionCount;
import com.valdanix.platform.gpsdata.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.enums.SphericalTypeEnum;
import com.valdanix.platform.gpsdata.spherical.Coordinate;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;
import com.valdanix.platform.gpsdata.util.DistanceUtil;
import com.valdanix.platform.gpsdata.util.LocationUtils;
import com.valdanix.platform.gpsdata.util.LogUtils;
import com.valdanix.platform.gpsdata.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @description: 基于tdengine数据库的实现
 */
public class TdengineReadDao extends BaseTdengineDao implements IPositionReadDao {

    /**
     * Does no setup of its own; the mapper and LOGGER used by every method come from
     * BaseTdengineDao.
     */
    public TdengineReadDao() {}

    /**
     * Delegates to the ignition-aware overload with ignition set to null, so the mapper receives
     * no ignition value.
     */
    @Override
    public List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, String order, int pageNum, int pageSize) {
        return findGpsFullData(deviceId, startTime, endTime, valid, null, order, pageNum, pageSize);
    }

    @Override
    public List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, Boolean ignition, String order, int pageNum, int pageSize) {
        long time = System.currentTimeMillis();
        String modelGuid = TdGpsFullDataModel.toModelGuid(deviceId);
        // pageNum is zero-based: pageNum 2 with pageSize 50 gives offset 100, so rows 101 to 150
        // are returned and pageNum 0 is the first page.
        int offset = pageNum * pageSize;
        // The caller's order string goes through getOrder before it reaches the query.
        List<TdGpsFullDataModel> modelList = mapper.findGpsFullData(modelGuid, startTime, endTime, valid, ignition, getOrder(order), offset, pageSize);
        LOGGER.info("findGpsFullData - tdengine cost:{} modelList:{}. deviceId:{} startTime:{} endTime:{} valid:{} ignition:{} order:{} pageNum:{} pageSize:{}",
                System.currentTimeMillis() - time, modelList.size(), deviceId,
                TimeUtils.format(startTime), TimeUtils.format(endTime), valid, ignition, order, pageNum, pageSize);
        return toMiniFullData(modelList);
    }

    @Override
    public List<FullMiniDto> findGpsFullData(String[] deviceIdArr, Long startTime, Long endTime, Boolean valid, Boolean ignition, String order, int pageNum, int pageSize) {
        long time = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdArr);
        int offset = pageNum * pageSize;
        List<TdGpsFullDataModel> modelList = mapper.findMultiDeviceGpsFullData(modelGuidArr, startTime, endTime, valid, ignition, getOrder(order), offset, pageSize);
        LOGGER.info("findGpsFullData2 - tdengine cost:{} modelList:{}. startTime:{} endTime:{}",
                System.currentTimeMillis() - time, modelList.size(), TimeUtils.format(startTime), TimeUtils.format(endTime));
        return toMiniFullData(modelList);
    }

    @Override
    public Long count(String[] deviceIdArr, Long startTime, Long endTime, boolean isValid) {
        long time = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdArr);
        Long count = mapper.countMultiDevice(modelGuidArr, startTime, endTime, isValid);
        LOGGER.info("count - tdengine cost:{} count:{}. startTime:{}, endTime:{} isValid:{}",
                System.currentTimeMillis() - time, count, TimeUtils.format(startTime), TimeUtils.format(endTime), isValid);
        return count;
    }

    @Override
    public List<FullMiniDto> findLastGpsFullData(List<String> deviceIdList, long toTime) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Integer> countPosition(List<String> deviceIdList, long startTime, long endTime, Boolean valid, Boolean ignition) {
        long time = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdList);
        List<PositionCount> list = mapper.countPosition(modelGuidArr, startTime, endTime, valid, ignition);
        LOGGER.info("countPosition - tdengine cost:{} list:{}. deviceIdList:{} startTime:{} endTime:{} valid:{} ignition:{}",
                System.currentTimeMillis() - time, list == null ? 0 : list.size(), JSON.toJSONString(deviceIdList),
                TimeUtils.format(startTime), TimeUtils.format(endTime), valid, ignition);
        // A null result from the mapper yields an empty map, so in this case requested devices are
        // not filled in with 0.
        if (list == null) {
            return new HashMap<>();
        }
        Map<String, Integer> map = new HashMap<>();
        // Rows come back keyed by model guid and are converted to device ids, so the keys match
        // the caller's list; a repeated guid overwrites the earlier count.
        list.stream().forEach(p -> map.put(TdGpsFullDataModel.toDeviceId(p.getGuid()), p.getCount()));
        // 如果map没有设备，就表示其没有位置数据，其count为0
        for (String deviceId : deviceIdList) {
            // Example: request [a, b] where only a has 7 rows; the map becomes {a=7} and this loop
            // adds b=0.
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
        LOGGER.info("millageBucketDaily - tdengine cost:{} list:{}. deviceId:{} startTime:{} endTime:{}",
                System.currentTimeMillis() - time, list == null ? 0 : list.size(), deviceId,
                TimeUtils.format(startTime), TimeUtils.format(endTime));
        return list;
    }

    @Override
    public Set<String> findDeviceIdInArea(long startTime, long endTime, List<String> deviceIdList, SphericalTypeEnum sphericalType, List<Coordinate> coordinateList, Double radius) {
        // 先粗略匹配：取2个点表示最小正方形或者圆形范围
        LocationUtils.Rectangle rectangle = null;
        // POLYGON takes the rectangle around all vertices; CIRCLE uses the first coordinate as the
        // centre with the radius. Any other type leaves rectangle null and leads to the
        // IllegalArgumentException below.
        switch (sphericalType) {
            case POLYGON:
                rectangle = LocationUtils.calPolygonOuterRectangle(coordinateList);
                break;
            case CIRCLE:
                // Only the first coordinate is used as the circle centre; getFirst throws if
                // coordinateList is empty.
                rectangle = LocationUtils.calCircleOuterRectangle(coordinateList.getFirst(), radius);
                break;
            default:
                break;
        }
        if (rectangle == null) {
            LOGGER.error("findDeviceIdInArea - outer rectangle is null. sphericalType:{} coordinateList:{} radius:{}",
                    sphericalType, JSON.toJSONString(coordinateList), radius);
            throw new IllegalArgumentException("findDeviceIdInArea - outer rectangle is null");
        }
        long lastCurrTime = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdList);
        // The rectangle's start and end points become the longitude and latitude bounds of the
        // coarse database query.
        List<TdGpsFullDataModel> modelList = mapper.findPositionInArea(modelGuidArr, startTime, endTime,
                rectangle.getStartPoint().getLongitude(), rectangle.getStartPoint().getLatitude(),
                rectangle.getEndPoint().getLongitude(), rectangle.getEndPoint().getLatitude());
        LOGGER.info("tdengine cost:{} modelList:{}. startTime:{} endTime:{} deviceIdList:{} sphericalType:{} radius:{}",
                System.currentTimeMillis() - lastCurrTime, LogUtils.getSize(modelList), TimeUtils.format(startTime),
                TimeUtils.format(endTime), LogUtils.getStr(deviceIdList), sphericalType, radius);
        if (CollectionUtils.isEmpty(modelList)) {
            // Callers get null, not an empty set, when no row falls inside the rectangle.
            return null;
        }
        // 再精确匹配位置所在范围
        return modelList
                .stream()
                .filter(m -> {
                    // Rows without a longitude or latitude are dropped before a Coordinate is
                    // built from them for the exact test.
                    return m.getLongitude() != null && m.getLatitude() != null;
                })
                .filter(m -> {
                    switch (sphericalType) {
                        case POLYGON:
                            // Keeps only points inside the original polygon, which removes hits
                            // that lie in the rectangle's corners outside the shape.
                            return LocationUtils.isInPolygon(new Coordinate(m.getLongitude(), m.getLatitude()), coordinateList);
                        case CIRCLE:
                            // A point exactly at the radius from the centre counts as inside.
                            return DistanceUtil.getDistance(new Coordinate(m.getLongitude(), m.getLatitude()), coordinateList.getFirst()) <= radius;
                        default:
                            return false;
                    }
                })
                .map(model -> TdGpsFullDataModel.toDeviceId(model.getGuid()))
                .collect(Collectors.toSet());
    }

    @Override
    public Map<String, FullDto> lastPosition(List<String> deviceIdList, Long startTime, Long endTime, Boolean valid, Boolean ignition) {
        long time = System.currentTimeMillis();
        String[] modelGuidArr = toModelGuids(deviceIdList);
        // The mapper takes a List, so the guid array is wrapped before the call.
        List<TdGpsFullDataModel> modelList = mapper.lastPosition(Lists.newArrayList(modelGuidArr), startTime, endTime, valid, ignition);
        LOGGER.info("lastPosition - tdengine cost:{} modelList:{}. deviceIdList:{} startTime:{} endTime:{} valid:{} ignition:{}",
                System.currentTimeMillis() - time, modelList.size(), JSON.toJSONString(deviceIdList), TimeUtils.format(startTime),
                TimeUtils.format(endTime), valid, ignition);
        // 返回成 map
        Map<String, FullDto> map = new HashMap<>();
        modelList.stream().forEach(m -> {
            // A row without coordinates is skipped, so that device is missing from the returned
            // map.
            if (m.getLongitude() == null || m.getLatitude() == null) {
                return;
            }
            FullDto d = m.toGpsFullData();
            // If two rows convert to the same guid, the later one replaces the earlier.
            map.put(d.getGuid(), d);
        });
        return map;
    }
}
