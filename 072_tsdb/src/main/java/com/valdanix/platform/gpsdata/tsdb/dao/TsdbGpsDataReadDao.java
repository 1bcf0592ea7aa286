/*
 * Read side of the GPS store backed by TSDB, answering paged point queries, per-device counts,
 * mileage maxima, last positions and area searches for the position-read interface. Paged queries
 * and counts go through the ORM's find and count, with Filters built from device ids, a time range
 * and optional valid and ignition flags. Counts, mileage and last position use doSingleAggregate
 * grouped by the guid tag. The area search builds a SQL string and runs it through the client's
 * getRowsWithSql. Boolean flags are matched as the strings "1" and "0".
 */
package com.valdanix.platform.gpsdata.tsdb.dao;

import com.alibaba.fastjson.JSON;
import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.FieldFilter;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.GetRowsWithSqlResponse;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.TagFilter;
import com.baidubce.services.tsdb.model.ValueFilter;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.valdanix.platform.gpsdata.api.dao.IPositionReadDao;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.dto.PositionCount;
import com.valdanix.platform.gpsdata.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.enums.SphericalTypeEnum;
import com.valdanix.platform.gpsdata.spherical.Coordinate;
import com.valdanix.platform.gpsdata.tsdb.model.GpsFullDataModel;
import com.valdanix.platform.gpsdata.tsdb.util.SqlMapperUtils;
import com.valdanix.platform.gpsdata.tsdb.util.TsdbModelUtils;
import com.valdanix.tool.tsdb.orm.PageResult;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.hadoop.util.Sets;

/**
 * 实现计算的dao 接口。
 */
public class TsdbGpsDataReadDao extends BaseTsdbDao<GpsFullDataModel> implements IPositionReadDao {
    @Override
    public List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, String order, int pageNum, int pageSize) {
        // Passing null for ignition leaves the ignition status unfiltered.
        return this.findGpsFullData(new String[]{deviceId}, startTime, endTime, valid, null, order, pageNum, pageSize);
    }

    @Override
    public List<FullMiniDto> findGpsFullData(String deviceId, Long startDate, Long endDate, Boolean valid, Boolean ignition, String order, int pageNum, int pageSize) {
        return this.findGpsFullData(new String[]{deviceId}, startDate, endDate, valid, ignition, order, pageNum, pageSize);
    }

    @Override
    public List<FullMiniDto> findGpsFullData(String[] deviceIdArr, Long startDate, Long endDate, Boolean valid, Boolean ignition, String order, int pageNum, int pageSize) {
        Filters filters = getFilters(deviceIdArr, startDate, endDate, valid, ignition);
        // A null order falls back to ascending. Page items are then dropped when
        // TsdbModelUtils.isDataEntire rejects them, so a page can hold fewer than pageSize items.
        if (order == null) {
            order = "asc";
        }
        PageResult<GpsFullDataModel> result = super.find(filters, pageNum, pageSize, order);
        return result.getData().stream().filter(TsdbModelUtils::isDataEntire).
                map(model -> TsdbModelUtils.model2Dto(model).getGpsMiniFullData()).collect(Collectors.toList());
    }

    /**
     * 获取过滤器对象
     */
    private Filters getFilters(String[] guids, Long startTime, Long endTime, Boolean isValid, Boolean ignition) {
        // Builds a guid IN filter from every id and a time range, and adds field filters only for
        // flags that are non-null. For example, isValid=true with ignition=null adds only valid =
        // "1".
        TagFilter filter = new TagFilter().withTag("guid");
        for (String guid : guids) {
            filter.addIn(guid);
        }
        Filters filters = new Filters().addTagFilter(filter)
                .withAbsoluteStart(startTime)
                .withAbsoluteEnd(endTime);
        if (isValid != null) {
            filters.addField(new FieldFilter("valid", new ValueFilter("=", isValid ? "1" : "0")));
        }
        if (ignition != null) {
            filters.addField(new FieldFilter("ignitionStatus", new ValueFilter("=", ignition ? "1" : "0")));
        }
        return filters;
    }

    @Override
    public Long count(String[] deviceIdArr, Long startDate, Long endDate, boolean valid) {
        // Because valid is a primitive boolean here, it is always filtered on, unlike the find
        // methods where null means any.
        return super.count(getFilters(deviceIdArr, startDate, endDate, valid, null));
    }

    @Override
    public List<FullMiniDto> findLastGpsFullData(List<String> deviceIdList, long toTime) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Integer> countPosition(List<String> deviceIdList, long startTime, long endTime, Boolean valid, Boolean ignition) {
        // A null or empty id list returns an empty map without querying.
        if (deviceIdList == null || deviceIdList.size() == 0) {
            return new HashMap<>();
        }
        Filters filters = new Filters().withAbsoluteStart(startTime)
                .withAbsoluteEnd(endTime)
                .addTag("guid", deviceIdList);
        if (valid != null) {
            filters.addField(new FieldFilter("valid", new ValueFilter("=", valid ? "1" : "0")));
        }
        if (ignition != null) {
            filters.addField(new FieldFilter("ignitionStatus", new ValueFilter("=", ignition ? "1" : "0")));
        }
        return countPosition(deviceIdList, filters);
    }

    private Map<String, Integer> countPosition(List<String> guids, Filters filters) {
        Map<String, Integer> resultMap = new HashMap<>();
        // Only one Filters is sent, so only the first result map is relevant.
        List<Map<String, PositionCount>> mapList = doSingleAggregate(Arrays.asList(filters), new TsdbPositionCountResultParser());
        if (CollectionUtils.isEmpty(mapList)) {
            return resultMap;
        }
        // Every requested guid ends up in the result, with 0 where no group came back. For
        // example, guids [a, b] with grouped counts {a: 5} give {a=5, b=0}.
        Map<String, PositionCount> valueMap = mapList.get(0);
        for (String guid : guids) {
            PositionCount positionCount = valueMap.get(guid);
            if (positionCount == null) {
                resultMap.put(guid, 0);
            } else {
                resultMap.put(guid, positionCount.getCount());
            }
        }
        return resultMap;
    }

    @Override
    public List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime, long endTime) {
        // Only valid points are used. The Max aggregator over gpsMileage is applied with the
        // sampling string given below, and each returned time-value pair becomes one bucket.
        Filters filters = new Filters().withAbsoluteStart(startTime).withAbsoluteEnd(endTime)
                .addTagFilter(new TagFilter().withTag("guid").addIn(deviceId))
                .addField(new FieldFilter("valid", new ValueFilter("=", "1")));
        List<Map<String, List<PositionDailyMillage>>> result = this.doSingleAggregate(Arrays.asList(filters), new ISingleAggregateOperation<List<PositionDailyMillage>>() {
            @Override
            public List<PositionDailyMillage> parse(String key, List<Group.TimeAndValue> timeAndValues) {
                // Each bucket keeps the aggregated maximum mileage and its bucket time. The
                // minimum is set to 0 rather than computed.
                List<PositionDailyMillage> l = new ArrayList<PositionDailyMillage>(timeAndValues.size());
                for (Group.TimeAndValue timeAndValue : timeAndValues) {
                    double miles = timeAndValue.getDoubleValue();
                    PositionDailyMillage positionDailyMillage = new PositionDailyMillage();
                    positionDailyMillage.setMaxMillage(miles);
                    positionDailyMillage.setDailyStart(timeAndValue.getTime());
                    positionDailyMillage.setMinMillage(0d);
                    l.add(positionDailyMillage);
                }
                return l;
            }

            @Override
            public Aggregator getAggregator() {
                return new Aggregator().withName("Max").withSampling("1 dc");
            }

            @Override
            public List<String> getFields(BeanDescriber beanDescriber) {
                return Arrays.asList("gpsMileage");
            }

            @Override
            public String getGroupByTag() {
                return "guid";
            }
        });
        // Null is returned when no result came back; map.get also gives null when the device had
        // no group.
        if (result == null || result.size() < 1) {
            return null;
        }
        Map<String, List<PositionDailyMillage>> map = result.get(0);
        return map.get(deviceId);
    }

    @Override
    public Set<String> findDeviceIdInArea(long startTime, long endTime, List<String> deviceIdList, SphericalTypeEnum sphericalType,
                                          List<Coordinate> coordinateList, Double radius) {
        String sql = getSql(startTime, endTime, deviceIdList, sphericalType, coordinateList, radius);
        // Times the SQL call. The log line keeps at most the first 500 characters of the SQL.
        long lastCurrTime = System.currentTimeMillis();
        GetRowsWithSqlResponse response = getTsdbClient().getRowsWithSql(sql);
        log.info("findDeviceIdInArea - tsdb cost:{} rows:{}. sql:{}",
                System.currentTimeMillis() - lastCurrTime,
                response.getRows().size(),
                sql.length() < 500 ? sql : sql.substring(0, 500));
        // Each row's single column is read as a String guid. An empty result yields the immutable
        // empty set; otherwise duplicates collapse into a HashSet.
        List<String> deviceIdlist = SqlMapperUtils.parseSingleFieldByRow(response.getRows(), String.class);
        if (CollectionUtils.isEmpty(deviceIdlist)) {
            return Collections.emptySet();
        }
        return Sets.newHashSet(deviceIdlist);
    }

    private String getSql(long startTime, long endTime, List<String> deviceIdList, SphericalTypeEnum sphericalType,
                          List<Coordinate> coordinateList, Double radius) {
        // Ids are each wrapped in single quotes after doubling any embedded quote. For example, ab
        // and c'd become 'ab','c''d'.
        List<String> deviceIdWithSingleQuotesList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(deviceIdList)) {
            // 单引号转义，避免设备id破坏sql
            deviceIdWithSingleQuotesList = deviceIdList.stream().map(guid -> "'" + String.valueOf(guid).replace("'", "''") + "'").collect(Collectors.toList());
        }
        // Query shape: distinct guid from the metric, filtered by the spatial condition, then
        // timestamp in the half-open range [startTime, endTime), valid = 1, and a guid IN list
        // only when ids were given. Without ids, all devices in the area can match.
        StringBuilder sb = new StringBuilder("select distinct guid");
        sb.append(" from ").append(beanDescriber.getMetric());
        sb.append(" where ");
        if (sphericalType == SphericalTypeEnum.CIRCLE) {
            sb.append(createCircleCondition(coordinateList, radius));
        } else if (sphericalType == SphericalTypeEnum.POLYGON) {
            sb.append(createPolygonCondition(coordinateList));
        }
        sb.append(" and ");
        sb.append("timestamp").append(" >= ").append(startTime);
        sb.append(" and ");
        sb.append("timestamp").append(" < ").append(endTime);
        sb.append(" and ");
        sb.append("valid").append(" = 1");
        if (CollectionUtils.isNotEmpty(deviceIdWithSingleQuotesList)) {
            sb.append(" and ");
            sb.append("guid").append(" in (");
            sb.append(Joiner.on(",").join(deviceIdWithSingleQuotesList)).append(") ");
        }
        return sb.toString();
    }

    private String createPolygonCondition(List<Coordinate> coordinates) {
        // Each coordinate becomes "longitude latitude", and the points are joined by commas into
        // WKT POLYGON text. This polygon is tested with ST_Contains against each row's longitude
        // and latitude columns.
        List<String> points = coordinates.stream().map(coordinate -> coordinate.getLongitude() + " " + coordinate.getLatitude()).collect(Collectors.toList());
        String condition = "ST_Contains(ST_GeometryFromText('POLYGON ((" + Joiner.on(",").join(points) + "))'), ST_Point(longitude,latitude))";
        return condition;
    }

    private String createCircleCondition(List<Coordinate> coordinates, Double radius) {
        // Only the first coordinate is used, as the circle centre. The Double radius is appended
        // in its default string form, so a radius of 500 appears as <= 500.0.
        Coordinate coordinate = coordinates.getFirst();
        String condition = "ST_Distance(to_spherical_geography(ST_Point(longitude,latitude)), to_spherical_geography(ST_Point("
                + coordinate.getLongitude() + "," + coordinate.getLatitude() + "))) <= " + radius;
        return condition;
    }

    @Override
    public Map<String, FullDto> lastPosition(List<String> deviceIdList, Long startTime, Long endTime, Boolean valid, Boolean ignition) {

        // Unlike countPosition, a null or empty id list is not short-circuited here and goes
        // straight into the tag filter.
        Filters filters = new Filters().withAbsoluteStart(startTime)
                .withAbsoluteEnd(endTime)
                .addTag("guid", deviceIdList);
        if (valid != null) {
            filters.addField(new FieldFilter("valid", new ValueFilter("=", valid ? "1" : "0")));
        }
        if (ignition != null) {
            filters.addField(new FieldFilter("ignitionStatus", new ValueFilter("=", ignition ? "1" : "0")));
        }
        // 执行计算
        List<Map<String, FullDto>> data = this.doSingleAggregate(Arrays.<Filters>asList(filters), new ISingleAggregateOperation<FullDto>() {
            @Override
            public FullDto parse(String key, List<Group.TimeAndValue> tvList) {
                // With the Last aggregator, only the first time-value is mapped onto the model's
                // field describers and converted to a FullDto. An empty list or a conversion error
                // yields null for that guid, so the returned map may hold null values.
                GpsFullDataModel model = null;
                try {
                    if (tvList == null || tvList.size() <= 0) {
                        return null;
                    }
                    model = parseTimeAndValue(beanDescriber.getBeanFieldDescribers(), tvList.get(0));
                    return TsdbModelUtils.model2Dto(model);
                } catch (Exception e) {
                    log.error("lastPosition - parse Exception. tv:{} model:{}", JSON.toJSONString(tvList.get(0)), JSON.toJSONString(model));
                }
                return null;
            }

            @Override
            public Aggregator getAggregator() {
                return new Aggregator().withName("Last");
            }

            @Override
            public List<String> getFields(BeanDescriber beanDescriber) {
                // All value fields of the model are requested, so the last point can be rebuilt as
                // a full record.
                return beanDescriber.getValueNames();
            }

            @Override
            public String getGroupByTag() {
                return "guid";
            }

        });
        // Returns the first result map, or a new empty map when the response held no results.
        if (data.size() > 0) {
            return data.get(0);
        }
        return Maps.newHashMap();
    }
}
