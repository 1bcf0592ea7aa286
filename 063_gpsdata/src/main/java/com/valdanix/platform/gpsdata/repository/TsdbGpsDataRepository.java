/*
 * Reads and writes full GPS records in the TSDB metric given by the inherited bean describer, and
 * sends mileage and validity updates to a separate mileage repository. Writes convert GpsFullData
 * into GpsFullDataModel stamped with the current time. Filtered reads build Filters on the guid
 * tag, an absolute time window and optional valid or ignitionStatus fields, then call the
 * inherited find, count or findLatest. Per-device aggregates (position counts, daily maximum
 * mileage, latest valid position) go through doSingleAggregate grouped by guid. Nearby searches
 * build a SQL string with spatial predicates and map each returned row back onto the model by
 * column position.
 */
package com.valdanix.platform.gpsdata.repository;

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
import com.valdanix.platform.gpsdata.api.constant.SphericalType;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.model.GpsFullDataModel;
import com.valdanix.platform.gpsdata.model.GpsMileageModel;
import com.valdanix.tool.tsdb.orm.MarkerResult;
import com.valdanix.tool.tsdb.orm.PageResult;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;
import com.valdanix.tool.tsdb.orm.describer.BeanFieldDescriber;
import com.valdanix.tool.tsdb.orm.util.TsdbValueUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class TsdbGpsDataRepository extends BaseTsdbRepository<GpsFullDataModel> {

    /**
     * Mileage and validity updates go to this repository rather than to the full-record metric.
     */
    @Autowired
    private TsdbGpsMileageRepository tsdbGpsMileageRepository;

    public TsdbGpsDataRepository() {
        super();
    }

    /**
     * createTime records the moment of saving, not the GPS time of the record.
     */
    public void save(GpsFullData gpsFullData) {
        GpsFullDataModel model = new GpsFullDataModel();
        model.fromGpsFullData(gpsFullData);
        model.setCreateTime(System.currentTimeMillis());

        super.save(model);
    }

    /**
     * Inserts and updates share one path: both convert the whole batch and save it in one call.
     */
    public void insertBatch(List<GpsFullData> gpsFullDataBatch) {
        updateBatch(gpsFullDataBatch);
    }

    public void updateBatch(List<GpsFullData> gpsFullDataBatch) {
        // Each model is stamped on its own, so createTime can differ slightly between records of
        // one batch.
        List<GpsFullDataModel> models = gpsFullDataBatch.stream().map(data -> {
            GpsFullDataModel model = new GpsFullDataModel();
            model.fromGpsFullData(data);
            model.setCreateTime(System.currentTimeMillis());
            return model;
        }).collect(Collectors.toList());

        super.save(models);
    }

    @Override
    public void updateGpsMilesAndValid(List<GpsFullData> gpsFullDataBatch) {
        // Only guid, GPS time, mileage and the valid flag are copied; other GpsFullData fields are
        // not written by this method.
        List<GpsMileageModel> gpsMileageModels = gpsFullDataBatch.stream().map((data) -> {
            GpsMileageModel mileageModel = new GpsMileageModel();
            mileageModel.setGuid(data.getGuid());
            mileageModel.setGpsTime(data.getGpsTime());
            mileageModel.setGpsMileage(data.getGpsMileage());
            mileageModel.setValid(data.isValid());
            return mileageModel;
        }).collect(Collectors.toList());
        this.tsdbGpsMileageRepository.save(gpsMileageModels);
    }

    /**
     * Single-device form with no ignition filter; a null isValid leaves valid unfiltered.
     */
    public List<GpsMiniFullData> findGpsFullData(String deviceId, Long startTime, Long endTime, int pageNum, int pageSize, String order, Boolean isValid) {
        return findGpsFullData(new String[]{deviceId}, startTime, endTime, pageNum, pageSize, order, isValid, null);
    }

    public List<GpsMiniFullData> findGpsFullData(String deviceId, Long startTime, Long endTime, int pageNum, int pageSize, String order, Boolean isValid, Boolean ignitionStatus) {
        return findGpsFullData(new String[]{deviceId}, startTime, endTime, pageNum, pageSize, order, isValid, ignitionStatus);
    }

    /**
     * Ascending is the default order; records failing isDataEntire are removed after the page is
     * read, so the list can be shorter than pageSize.
     */
    public List<GpsMiniFullData> findGpsFullData(String[] deviceIdArr, Long startTime, Long endTime, int pageNum, int pageSize, String order, Boolean isValid, Boolean ignitionStatus) {
        Filters filters = getFilters(deviceIdArr, startTime, endTime, isValid, ignitionStatus);
        if (order == null) {
            order = "asc";
        }

        PageResult<GpsFullDataModel> result = super.find(filters, pageNum, pageSize, order);
        return result.getData().stream().filter(GpsFullDataModel::isDataEntire).map((model) -> {
            return model.toGpsFullData().getGpsMiniFullData();
        }).collect(Collectors.toList());
    }

    private Filters getFilters(String[] guids, Long startTime, Long endTime, Boolean isValid, Boolean ignition) {
        // All guids go into one IN tag filter, so records of any listed device match.
        TagFilter filter = new TagFilter().withTag("guid");
        for (String guid : guids) {
            filter.addIn(guid);
        }

        Filters filters = (new Filters()).addTagFilter(filter).withAbsoluteStart(startTime).withAbsoluteEnd(endTime);
        // Null adds no filter; true and false compare the field with the strings "1" and "0".
        if (isValid != null) {
            filters.addField(new FieldFilter("valid", new ValueFilter("=", isValid ? "1" : "0")));
        }

        if (ignition != null) {
            filters.addField(new FieldFilter("ignitionStatus", new ValueFilter("=", ignition ? "1" : "0")));
        }

        return filters;
    }

    /**
     * The valid filter is always applied here because isValid is a primitive; ignition is never
     * filtered.
     */
    public Long count(String[] deviceIdArr, Long startTime, Long endTime, boolean isValid) {
        Filters filters = getFilters(deviceIdArr, startTime, endTime, isValid, null);
        return super.count(filters);
    }


    public GpsMiniFullData findLastGpsFullData(String deviceId) {
        return findLastGpsFullData(deviceId, System.currentTimeMillis());
    }

    /**
     * Searches from epoch 0 up to time for the newest record whose valid field equals "1"; returns
     * null when there is none.
     */
    public GpsMiniFullData findLastGpsFullData(String deviceId, long time) {
        Filters filters = (new Filters()).addTagFilter((new TagFilter()).withTag("guid").addIn(deviceId));
        filters.withAbsoluteStart(0L).withAbsoluteEnd(time).addField(new FieldFilter("valid", new ValueFilter("=", "1")));
        GpsFullDataModel model = super.findLatest(filters);
        if (model == null) {
            return null;
        } else {
            return model.toGpsFullData().getGpsMiniFullData();
        }
    }

    public Map<String, Integer> countPosition(List<String> deviceIdList, long startTime, long endTime, Boolean valid, Boolean ignition) {
        // A null or empty device list returns an empty map without sending a query.
        if (deviceIdList != null && deviceIdList.size() != 0) {
            Filters filters = (new Filters()).withAbsoluteStart(startTime).withAbsoluteEnd(endTime).addTag("guid", deviceIdList);
            if (valid != null) {
                filters.addField(new FieldFilter("valid", new ValueFilter("=", valid ? "1" : "0")));
            }

            if (ignition != null) {
                filters.addField(new FieldFilter("ignitionStatus", new ValueFilter("=", ignition ? "1" : "0")));
            }

            return countPosition(deviceIdList, filters);
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Every requested guid appears in the result, and devices with no group get 0; duplicate guids
     * in the list collapse to one key.
     */
    private Map<String, Integer> countPosition(List<String> guids, Filters filters) {
        Map<String, Integer> resultMap = new HashMap<>();

        // The counting aggregator and parsing come from TsdbPositionCountResultParser; only the
        // first map is used because a single Filters is sent.
        List<Map<String, PositionCount>> mapList = doSingleAggregate(Arrays.asList(filters), new TsdbPositionCountResultParser());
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

    @Override
    public List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime, long endTime) {
        Filters filters = new Filters()
                .withAbsoluteStart(startTime)
                .withAbsoluteEnd(endTime)
                .addTagFilter((new TagFilter()).withTag("guid").addIn(deviceId))
                .addField(new FieldFilter("valid", new ValueFilter("=", "1")));

        List<Map<String, List<PositionDailyMillage>>> result
                = doSingleAggregate(Arrays.asList(filters), new ISingleAggregateOperation<List<PositionDailyMillage>>() {

            @Override
            public List<PositionDailyMillage> parse(String key, List<Group.TimeAndValue> timeAndValues) {
                List<PositionDailyMillage> l = new ArrayList(timeAndValues.size());
                for (Group.TimeAndValue timeAndValue : timeAndValues) {
                    double miles = timeAndValue.getDoubleValue();
                    PositionDailyMillage positionDailyMillage = new PositionDailyMillage();
                    // Each bucket carries the sampled maximum and the bucket time; minMillage is
                    // always 0 rather than read from data.
                    positionDailyMillage.setMaxMillage(miles);
                    positionDailyMillage.setDailyStart(timeAndValue.getTime());
                    positionDailyMillage.setMinMillage(0D);
                    l.add(positionDailyMillage);
                }
                return l;
            }

            @Override
            public Aggregator getAggregator() {
                // Max aggregation with the "1 dc" sampling yields one maximum per sampling bucket,
                // and each bucket becomes one PositionDailyMillage.
                return new Aggregator()
                        .withName("Max")
                        .withSampling("1 dc");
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
        if (result == null || result.size() < 1) {
            return null;
        }
        Map<String, List<PositionDailyMillage>> map = result.get(0);
        return map.get(deviceId);
    }

    /**
     * Finds valid records inside a circle or polygon with timestamps in [startTime, endTime),
     * limited to the given devices, or covering all devices when the list is null or empty.
     */
    public List<GpsMiniFullData> queryNearBy(String nearType, double[] locations, List<String> deviceIdList,
                                             String mapType, double radius, final long startTime, final long endTime) {
        List<String> valueNames = beanDescriber.getValueNames();
        List<String> tagNames = beanDescriber.getTagNames();
        // Columns are timestamp first, then value names, then tag names; parseObjectByRow maps
        // columns to describers by this position.
        List<String> fields = new ArrayList<>(valueNames.size() + tagNames.size() + 1);
        fields.add("timestamp");
        fields.addAll(valueNames);
        fields.addAll(tagNames);
        SphericalType sphericalType = SphericalType.enumOf(nearType);
        // An unknown nearType fails before any coordinate conversion or query.
        if (sphericalType == null) {
            throw new IllegalArgumentException("Not supported for nearType: " + nearType);
        }
        // Input locations, given in mapType's coordinate system, are converted to WGS84
        // coordinates before the spatial condition is built.
        List<Coordinate> coordinates = CoordinateType.convertToWgs84Coordinate(mapType, locations);

        String sql = createSql(deviceIdList, startTime, endTime, fields, beanDescriber.getMetric(), coordinates, radius, sphericalType);
        log.info("queryNearBy tsdb sql:{}", sql);
        GetRowsWithSqlResponse response = getTsdbClient().getRowsWithSql(sql);
        List<List<Object>> rows = response.getRows();
        return parseObjectByRow(rows);
    }

    private List<GpsMiniFullData> parseObjectByRow(List<List<Object>> rows) {
        // the first selected column is the timestamp, followed by the bean fields
        List<BeanFieldDescriber> beanDescribers = beanDescriber.getBeanFieldDescribers();
        // Putting the time describer at index 0 lines up describer i with column i of each row.
        beanDescribers.add(0, beanDescriber.getTimeDescriber());
        List<GpsMiniFullData> dataList = new ArrayList<>(rows.size());
        for (List<Object> row : rows) {
            try {

                // Each row gets a fresh model instance created reflectively from the described
                // class.
                GpsFullDataModel model = beanDescriber.getClazz().newInstance();
                for (int i = 0; i < row.size(); i++) {
                    Object value = row.get(i);
                    BeanFieldDescriber describer = beanDescribers.get(i);
                    // Numeric and string columns use different TsdbValueUtil overloads to reach
                    // the field's declared type; any other value is cast to String.
                    if (value instanceof Number) {
                        describer.getField().set(model,
                                TsdbValueUtil.getValue((Number) value, describer.getBeanFieldType()));
                    } else {
                        describer.getField().set(model,
                                TsdbValueUtil.getValue((String) value, describer.getBeanFieldType()));
                    }
                }
                dataList.add(model.toGpsFullData().getGpsMiniFullData());
            } catch (Exception e) {
                // A row that fails to instantiate, convert or set is logged and left out, so the
                // list may be shorter than rows.
                log.error("create model error", e);
            }
        }
        return dataList;
    }

    /**
     * Example: guids [a, b], CENTER, start 100, end 200 gives "select timestamp,... from <metric>
     * where ST_Distance(...) <= r and timestamp >= 100 and timestamp < 200 and valid = 1 and guid
     * in ('a','b') ".
     */
    private String createSql(List<String> guids, long startTime, long endTime,
                             List<String> fields, String metric,
                             List<Coordinate> coordinates, double radius, SphericalType sphericalType) {
        List<String> guidsWithSingleQuotes = new ArrayList<>();
        if (guids != null && guids.size() > 0) {
            // quotes inside a guid are doubled so it stays a single string literal
            guidsWithSingleQuotes = guids.stream().map((guid) -> "'" + String.valueOf(guid).replace("'", "''") + "'").collect(Collectors.toList());
        }

        StringBuilder sb = new StringBuilder("select ");
        sb.append(Joiner.on(",").join(fields));
        sb.append(" from ");
        sb.append(metric);
        sb.append(" where ");
        // CENTER uses only the first coordinate and the radius; BOX expands two corners into four
        // points; any other type uses the coordinates as polygon vertices in their given order.
        if (sphericalType == SphericalType.CENTER) {
            sb.append(createCircleCondition(coordinates, radius));
        } else {
            if (sphericalType == SphericalType.BOX) {
                coordinates = convertToPolygon(coordinates);
            }
            sb.append(createPolygonCondition(coordinates));
        }
        sb.append(" and ");
        sb.append("timestamp >= ").append(startTime);
        sb.append(" and ");
        sb.append("timestamp < ").append(endTime);
        sb.append(" and ");
        sb.append("valid = 1");
        // No guid clause is added when the list is null or empty, so the query then covers every
        // device.
        if (guidsWithSingleQuotes.size() > 0) {
            sb.append(" and guid");
            sb.append(" in (");
            sb.append(Joiner.on(",").join(guidsWithSingleQuotes));
            sb.append(") ");
        }
        return sb.toString();
    }

    /**
     * Treats the two points as opposite corners: (10,20) and (30,40) become
     * (10,20),(10,40),(30,40),(30,20), walking round the rectangle. Lists of any other size, and
     * null, are returned unchanged.
     */
    private List<Coordinate> convertToPolygon(List<Coordinate> coordinates) {
        if (coordinates == null || coordinates.size() != 2) {
            return coordinates;
        }
        Coordinate first = coordinates.get(0);
        Coordinate third = coordinates.get(1);
        Coordinate second = new Coordinate(first.getLongitude(), third.getLatitude());
        Coordinate forth = new Coordinate(third.getLongitude(), first.getLatitude());
        return Lists.newArrayList(first, second, third, forth);
    }

    /**
     * Builds WKT text from "longitude latitude" pairs, such as POLYGON ((10.0 20.0,10.0
     * 40.0,...)), and tests each row's longitude/latitude point with ST_Contains.
     */
    private String createPolygonCondition(List<Coordinate> coordinates) {
        List<String> points = coordinates.stream().map((coordinate) -> {
            return coordinate.getLongitude() + " " + coordinate.getLatitude();
        }).collect(Collectors.toList());
        String condition = new StringBuilder().append("ST_Contains(ST_GeometryFromText('POLYGON ((").
                append(Joiner.on(",").join(points)).
                append("))'), ST_Point(").
                append("longitude").
                append(",").
                append("latitude").
                append("))").
                toString();
        return condition;
    }

    private String createCircleCondition(List<Coordinate> coordinates, double radius) {
        Coordinate coordinate = coordinates.get(0);
        // The distance is compared in degrees, so the radius in metres is converted by getRadius
        // first.
        String condition = "ST_Distance(ST_Point(longitude,latitude), ST_Point(" + coordinate.getLongitude() + "," + coordinate.getLatitude() + ")) <= " + this.getRadius(coordinate, radius);
        return condition;
    }

    // converts a radius in metres to degrees on the earth's equatorial radius, plus a small margin
    private Double getRadius(Coordinate coordinate, double radius) {
        // Example: 1000 m gives 1000/6378137 ≈ 1.568e-4 rad ≈ 0.008983°, and adding 0.0004 gives ≈
        // 0.009383°.
        double dlat = Math.toDegrees(radius / 6378137.0D) + 4.0E-4D;
        return dlat;
    }

    @Override
    public Iterator<GpsMiniFullData> queryWithinDay(String deviceId, long startMillis, long endMillis) {
        Filters filters = (new Filters()).addTagFilter(new TagFilter().withTag("guid").addIn(deviceId)).withAbsoluteStart(startMillis).withAbsoluteEnd(endMillis);
        MarkerResult<GpsFullDataModel> result = super.find(filters, null, 100000, "asc");
        List<GpsMiniFullData> collect = result.getData().stream()
                .filter(GpsFullDataModel::isDataEntire)
                .map((model) -> model.toGpsFullData().getGpsMiniFullData()).collect(Collectors.toList());
        return collect.iterator();
    }

    @Override
    public Map<String, GpsFullData> multiDevicesLatestValidPosition(List<String> deviceIdList,
                                                                    Boolean ignitionStatus,
                                                                    Long beginTime,
                                                                    Long endTime) {

        Filters filters = (new Filters())
                .withAbsoluteStart(beginTime)
                .withAbsoluteEnd(endTime)
                .addTag("guid", deviceIdList)
                .addField(new FieldFilter("valid", new ValueFilter("=", "1")));
        if (ignitionStatus != null) {
            filters.addField(new FieldFilter("ignitionStatus", new ValueFilter("=", ignitionStatus ? "1" : "0")));
        }

        List<Map<String, GpsFullData>> data = doSingleAggregate(Arrays.asList(filters), new ISingleAggregateOperation<GpsFullData>() {

            @Override
            public GpsFullData parse(String key, List<Group.TimeAndValue> timeAndValues) {
                // Only the group's first point is read; a parse error is logged and returns null,
                // and that null is still stored under the device's key.
                try {
                    if (timeAndValues != null && timeAndValues.size() > 0) {
                        Group.TimeAndValue timeAndValue = timeAndValues.get(0);
                        GpsFullDataModel model =
                                (GpsFullDataModel) parseTimeAndValue(beanDescriber.getBeanFieldDescribers(), timeAndValue);
                        return model.toGpsFullData();
                    }
                } catch (Exception e) {
                    log.error(e.toString(), e);
                }
                return null;
            }

            @Override
            public Aggregator getAggregator() {
                // Last aggregation picks the last value in the window for each grouped series.
                return new Aggregator().withName("Last");
            }

            @Override
            public List<String> getFields(BeanDescriber beanDescriber) {
                // All value fields are requested so that the whole model can be rebuilt from one
                // point.
                return beanDescriber.getValueNames();
            }

            @Override
            public String getGroupByTag() {
                return "guid";
            }
        });
        if (data.size() > 0) {
            return data.get(0);
        } else {
            return Maps.newHashMap();
        }
    }
}
