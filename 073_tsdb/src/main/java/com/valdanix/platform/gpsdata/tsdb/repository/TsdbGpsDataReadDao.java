/*
 * Reads GPS position data for devices from TSDB for the position read DAO interface. Paged lookups
 * and counts build Filters from the guid tag, an absolute time range and optional valid and
 * ignitionStatus fields, then call the inherited find and count. Per-device counts, mileage
 * buckets and the last position go through doSingleAggregate with an operation grouped by guid.
 * queryNearBy instead builds a SQL string with spatial conditions, runs it through getRowsWithSql
 * and maps each row column by column onto the model. Results are turned into FullDto or
 * FullMiniDto through TsdbModelUtils.
 */
package com.valdanix.platform.gpsdata.tsdb.repository;

import com.alibaba.fastjson.JSON;
import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.FieldFilter;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.GetRowsWithSqlResponse;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.TagFilter;
import com.baidubce.services.tsdb.model.ValueFilter;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.gpsdata.api.dao.IPositionReadDao;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.dto.PositionCount;
import com.valdanix.platform.gpsdata.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.enums.SphericalTypeEnum;
import com.valdanix.platform.gpsdata.spherical.Coordinate;
import com.valdanix.platform.gpsdata.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.tsdb.model.GpsFullDataModel;
import com.valdanix.platform.gpsdata.tsdb.util.TsdbModelUtils;
import com.valdanix.tool.tsdb.orm.PageResult;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;
import com.valdanix.tool.tsdb.orm.describer.BeanFieldDescriber;
import com.valdanix.tool.tsdb.orm.util.TsdbValueUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class TsdbGpsDataReadDao extends BaseTsdbRepository<GpsFullDataModel>
        implements IPositionReadDao {


    /**
     * Wraps the single device in an array and passes null ignition, so no ignition filter is
     * applied.
     */
    @Override
    public List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime,
            Boolean valid, final String order, int pageNum, int pageSize) {
        return findGpsFullData(new String[] {deviceId}, startTime, endTime, valid, null, order,
                pageNum, pageSize);
    }

    public List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime,
            Boolean valid, Boolean ignition, String order, int pageNum, int pageSize) {
        return findGpsFullData(new String[] {deviceId}, startTime, endTime, valid, ignition, order,
                pageNum, pageSize);
    }

    /**
     * The order defaults to "asc" when null; records failing isDataEntire are dropped after
     * paging, so a page can hold fewer than pageSize items.
     */
    @Override
    public List<FullMiniDto> findGpsFullData(String[] deviceIdArr, Long startTime, Long endTime,
            Boolean valid, Boolean ignition, String order, int pageNum, int pageSize) {
        Filters filters = getFilters(deviceIdArr, startTime, endTime, valid, ignition);
        if (order == null) {
            order = "asc";
        }
        PageResult<GpsFullDataModel> result = super.find(filters, pageNum, pageSize, order);
        return result.getData().stream().filter(TsdbModelUtils::isDataEntire)
                .map(model -> TsdbModelUtils.model2Dto(model).getGpsMiniFullData())
                .collect(Collectors.toList());
    }

    /**
     * Every guid goes into one IN filter on the guid tag; a non-null Boolean becomes an equality
     * filter on "1" or "0", and null adds no filter for that field.
     */
    private Filters getFilters(String[] guids, Long startTime, Long endTime, Boolean isValid,
            Boolean ignition) {
        TagFilter filter = new TagFilter().withTag("guid");
        for (String guid : guids) {
            filter.addIn(guid);
        }
        Filters filters = new Filters().addTagFilter(filter).withAbsoluteStart(startTime)
                .withAbsoluteEnd(endTime);
        if (isValid != null) {
            filters.addField(
                    new FieldFilter("valid", new ValueFilter("=", isValid ? "1" : "0")));
        }
        if (ignition != null) {
            filters.addField(
                    new FieldFilter("ignitionStatus", new ValueFilter("=", ignition ? "1" : "0")));
        }
        return filters;
    }

    /**
     * valid is a primitive here, so counts are always limited to either valid or invalid points.
     */
    @Override
    public Long count(String[] deviceIdArr, Long startTime, Long endTime, boolean valid) {
        return super.count(getFilters(deviceIdArr, startTime, endTime, valid, null));
    }

    /**
     * Throws UnsupportedOperationException on every call.
     */
    @Override
    public List<FullMiniDto> findLastGpsFullData(List<String> deviceIdList, long toTime) {
        throw new UnsupportedOperationException();
    }

    /**
     * A null or empty device list returns an empty map without querying.
     */
    @Override
    public Map<String, Integer> countPosition(List<String> deviceIdList, long startTime,
            long endTime, Boolean valid, Boolean ignition) {
        if (deviceIdList == null || deviceIdList.size() == 0) {
            return new HashMap<>();
        }
        // The guid tag is given here through addTag with the whole list rather than an IN tag
        // filter.
        Filters filters = new Filters().withAbsoluteStart(startTime).withAbsoluteEnd(endTime)
                .addTag("guid", deviceIdList);
        if (valid != null) {
            filters.addField(
                    new FieldFilter("valid", new ValueFilter("=", valid ? "1" : "0")));
        }
        if (ignition != null) {
            filters.addField(
                    new FieldFilter("ignitionStatus", new ValueFilter("=", ignition ? "1" : "0")));
        }
        return countPosition(deviceIdList, filters);
    }

    /**
     * Runs a single aggregate query and gives every requested guid an entry, using 0 when the
     * result has no count for it; for guids [a, b] and a result holding only a with count 5, the
     * map is {a=5, b=0}.
     */
    private Map<String, Integer> countPosition(List<String> guids, Filters filters) {

        Map<String, Integer> resultMap = new HashMap<>();
        List<Map<String, PositionCount>> mapList =
                doSingleAggregate(Arrays.asList(filters), new TsdbPositionCountResultParser());
        // No result list means an empty map, not zero counts.
        if (CollectionUtils.isEmpty(mapList)) {
            return resultMap;
        }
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

    /**
     * Only valid points are read; the maximum gpsMileage is taken per sampling bucket of the
     * single device, and each bucket becomes one record.
     */
    @Override
    public List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime,
            long endTime) {

        Filters filters = new Filters().withAbsoluteStart(startTime).withAbsoluteEnd(endTime)
                .addTagFilter(new TagFilter().withTag("guid").addIn(deviceId))
                .addField(new FieldFilter("valid", new ValueFilter("=", "1")));

        List<Map<String, List<PositionDailyMillage>>> result =
                doSingleAggregate(Arrays.asList(filters),
                        new ISingleAggregateOperation<List<PositionDailyMillage>>() {
                            @Override
                            public List<PositionDailyMillage> parse(String key,
                                    List<Group.TimeAndValue> timeAndValues) {
                                // Each point becomes one record with its value as max mileage, its
                                // time as dailyStart and min mileage fixed at 0.0.
                                List<PositionDailyMillage> l = new ArrayList<>(timeAndValues.size());
                                for (Group.TimeAndValue timeAndValue : timeAndValues) {
                                    double miles = timeAndValue.getDoubleValue();
                                    PositionDailyMillage positionDailyMillage =
                                            new PositionDailyMillage();
                                    positionDailyMillage.setMaxMillage(miles);
                                    positionDailyMillage.setDailyStart(timeAndValue.getTime());
                                    positionDailyMillage.setMinMillage(0.0);
                                    l.add(positionDailyMillage);
                                }
                                return l;
                            }

                            @Override
                            public Aggregator getAggregator() {
                                // The sampling string sets the bucket width that each Max is taken
                                // over.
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
        // Returns the device's list, or null when there is no result or the device has no entry.
        if (result != null && result.size() >= 1) {
            Map<String, List<PositionDailyMillage>> map = result.get(0);
            return map.get(deviceId);
        }
        return null;
    }


    /**
     * parseObjectByRow assigns column i to describer i and puts the time describer first, so
     * timestamp must stay the first selected column here.
     */
    @Override
    public List<FullMiniDto> queryNearBy(List<String> deviceIdList, long startTime, long endTime,
            String mapType, String nearType, double[] locations, double radius) {
        List<String> valueNames = beanDescriber.getValueNames();
        List<String> tagNames = beanDescriber.getTagNames();
        List<String> fields = new ArrayList<>(valueNames.size() + tagNames.size() + 1);
        fields.add("timestamp");
        fields.addAll(valueNames);
        fields.addAll(tagNames);
        String sql;
        // An unknown nearType throws IllegalArgumentException before any coordinate conversion or
        // query.
        SphericalTypeEnum sphericalType = SphericalTypeEnum.enumOf(nearType);
        if (sphericalType == null) {
            throw new IllegalArgumentException("Not supported for nearType: " + nearType);
        }
        // The input locations are converted from mapType into WGS84 coordinates, which the SQL
        // compares against the stored longitude and latitude columns.
        List<Coordinate> coordinates =
                CoordinateType.convertToWgs84Coordinate(mapType, locations);

        sql = createSql(deviceIdList, startTime, endTime, fields, beanDescriber.getMetric(),
                coordinates, radius, sphericalType);
        log.info("queryNearBy tsdb sql:{}", sql);
        GetRowsWithSqlResponse response = getTsdbClient().getRowsWithSql(sql);


        List<List<Object>> rows = response.getRows();
        return parseObjectByRow(rows);
    }


    /**
     * Builds one model per row by reflection and maps it to FullMiniDto; a row that fails to
     * convert is logged and left out, so the result can be shorter than rows.
     */
    private List<FullMiniDto> parseObjectByRow(List<List<Object>> rows) {
        List<BeanFieldDescriber> beanDescribers = beanDescriber.getBeanFieldDescribers();
        // The time describer is placed at index 0 to line up with the timestamp column that
        // queryNearBy selects first.
        beanDescribers.add(0, beanDescriber.getTimeDescriber());

        List<FullMiniDto> dataList = new ArrayList<>(rows.size());

        for (List<Object> row : rows) {
            try {
                GpsFullDataModel model = (GpsFullDataModel) beanDescriber.getClazz().newInstance();
                for (int i = 0, len = row.size(); i < len; i++) {
                    Object value = row.get(i);
                    BeanFieldDescriber describer = beanDescribers.get(i);
                    // Numeric columns use the Number conversion and every other value is cast to
                    // String, so a non-numeric, non-string value fails the cast and drops that
                    // row.
                    if (value instanceof Number) {
                        describer.getField().set(model,
                                TsdbValueUtil.getValue((Number) value, describer.getBeanFieldType()));
                    } else {
                        describer.getField().set(model,
                                TsdbValueUtil.getValue((String) value, describer.getBeanFieldType()));
                    }
                }

                dataList.add(TsdbModelUtils.model2Dto(model).getGpsMiniFullData());
            } catch (Exception e) {
                log.error("create model error", e);
            }
        }
        return dataList;
    }


    /**
     * The where clause is the spatial condition, then the time range with the start included and
     * the end excluded, then valid = 1; the guid IN clause is added only when guids is non-empty,
     * so an empty or null list searches all devices.
     */
    private String createSql(List<String> guids, long startTime, long endTime, List<String> fields,
            String metric,
            List<Coordinate> coordinates, double radius, SphericalTypeEnum sphericalType) {
        List<String> guidsWithSingleQuotes = new ArrayList<String>();
        if (guids != null && guids.size() > 0) {
            // quotes inside a guid are doubled so the literal cannot be closed early
            guidsWithSingleQuotes = guids.stream()
                    .map(guid -> "'" + String.valueOf(guid).replace("'", "''") + "'")
                    .collect(Collectors.toList());
        }
        StringBuilder sb = new StringBuilder("select ");
        sb.append(Joiner.on(",").join(fields));
        sb.append(" from ");
        sb.append(metric);
        sb.append(" where ");
        // CENTER uses a distance check around the first coordinate; BOX first turns its two
        // corners into a four-point polygon; any other type uses the coordinates as a polygon as
        // given.
        if (sphericalType == SphericalTypeEnum.CENTER) {
            sb.append(createCircleCondition(coordinates, radius));
        } else {
            if (sphericalType == SphericalTypeEnum.BOX) {
                coordinates = convertToPolygon(coordinates);
            }
            sb.append(createPolygonCondition(coordinates));
        }
        sb.append(" and ");
        sb.append("timestamp >= ");
        sb.append(startTime);
        sb.append(" and ");
        sb.append("timestamp < ");
        sb.append(endTime);
        sb.append(" and ");
        sb.append("valid");
        sb.append(" = 1");
        if (guidsWithSingleQuotes.size() > 0) {
            sb.append(" and guid in (");
            sb.append(Joiner.on(",").join(guidsWithSingleQuotes));
            sb.append(") ");
        }
        return sb.toString();
    }

    /**
     * Two corners (lon1, lat1) and (lon2, lat2) become (lon1, lat1), (lon1, lat2), (lon2, lat2),
     * (lon2, lat1); a null list or any other size is returned unchanged.
     */
    private List<Coordinate> convertToPolygon(List<Coordinate> coordinates) {
        if (coordinates == null || coordinates.size() != 2) {
            return coordinates;
        } else {
            Coordinate first = coordinates.get(0);
            Coordinate third = coordinates.get(1);
            Coordinate second = new Coordinate(first.getLongitude(), third.getLatitude());
            Coordinate forth = new Coordinate(third.getLongitude(), first.getLatitude());
            return Lists.newArrayList(first, second, third, forth);
        }
    }

    /**
     * Each coordinate becomes "longitude latitude", and the pairs are joined by commas into a WKT
     * POLYGON in the given order, with no closing point appended.
     */
    private String createPolygonCondition(List<Coordinate> coordinates) {
        List<String> points = coordinates.stream()
                .map(coordinate -> coordinate.getLongitude() + " " + coordinate.getLatitude())
                .collect(Collectors.toList());
        String condition =
                "ST_Contains(ST_GeometryFromText('POLYGON ((" + Joiner.on(",").join(points)
                        + "))'), ST_Point(longitude,latitude))";
        return condition;
    }

    /**
     * Only the first coordinate is used as the centre, and the distance is compared in degrees
     * against the converted radius.
     */
    private String createCircleCondition(List<Coordinate> coordinates, double radius) {
        Coordinate coordinate = coordinates.get(0);
        String condition = "ST_Distance(ST_Point(longitude,latitude), ST_Point("
                + coordinate.getLongitude() + "," + coordinate.getLatitude() + ")) <= "
                + getRadius(coordinate, radius);
        return condition;
    }

    // converts a radius in meters to degrees on the earth's equatorial radius, plus a small margin
    private Double getRadius(Coordinate coordinate, double radius) {
        // For 1000 m: 1000 / 6378137 ≈ 0.000156786 rad ≈ 0.0089832 degrees, plus 0.0004 gives
        // about 0.0093832.
        double dlat = Math.toDegrees(radius / 6378137) + 0.0004;
        return dlat;

    }

    /**
     * Takes the Last value of every value field per guid in the time range, and returns a map of
     * guid to FullDto, or an empty map when there is no result.
     */
    @Override
    public Map<String, FullDto> lastPosition(List<String> deviceIdList, Long startTime,
            Long endTime, Boolean valid, Boolean ignition) {
        Filters filters = new Filters().withAbsoluteStart(startTime).withAbsoluteEnd(endTime)
                .addTag("guid", deviceIdList);
        if (valid != null) {
            filters.addField(
                    new FieldFilter("valid", new ValueFilter("=", valid ? "1" : "0")));
        }

        if (ignition != null) {
            filters.addField(
                    new FieldFilter("ignitionStatus", new ValueFilter("=", ignition ? "1" : "0")));
        }


        List<Map<String, FullDto>> data = doSingleAggregate(Arrays.asList(filters),
                new ISingleAggregateOperation<FullDto>() {

                    @Override
                    public FullDto parse(String key, List<Group.TimeAndValue> tvList) {
                        GpsFullDataModel model = null;
                        try {
                            // A guid with no points maps to null rather than being left out.
                            if (tvList == null || tvList.size() <= 0)
                                return null;
                            // Only the first time/value entry of the group is turned into a model.
                            model = parseTimeAndValue(beanDescriber.getBeanFieldDescribers(),
                                    tvList.get(0));
                            return TsdbModelUtils.model2Dto(model);
                        } catch (Exception e) {
                            log.error(
                                    "lastPosition - parse Exception. tv:{} model:{}",
                                    JSON.toJSONString(tvList.get(0)), JSON.toJSONString(model));
                        }
                        return null;
                    }

                    @Override
                    public Aggregator getAggregator() {
                        return new Aggregator().withName("Last");
                    }

                    @Override
                    public List<String> getFields(BeanDescriber beanDescriber) {
                        return beanDescriber.getValueNames();
                    }

                    @Override
                    public String getGroupByTag() {
                        return "guid";
                    }
                });
        if (data.size() > 0)
            return data.get(0);
        return Maps.newHashMap();
    }

}
