/*
 * Stores and queries GPS position records in MongoDB through a Spring MongoTemplate, splitting
 * records between two collections that ColNameUtil picks from the record's valid flag. Single and
 * batch writes route each record by isValid(), and batch writes queue per-collection unordered
 * bulk operations that run only after the whole list has been sorted into them. Most reads filter
 * on the GUID alias and a half-open GPS time range [start, end) and read only the collection for
 * valid records. Aggregations build per-device latest records, position counts and daily mileage
 * buckets, and queryWithinDay merges time-ordered cursors from both collections into one stream.
 */
package com.valdanix.platform.gpsdata.dao;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Iterators;
import com.mongodb.BasicDBObject;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataDBEnum;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataStatusEnum;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.util.GpsFullDataFieldConvertUtil;
import com.valdanix.platform.gpsdata.util.BatchUpdateUtil;
import com.valdanix.platform.gpsdata.util.ColNameUtil;
import com.valdanix.platform.gpsdata.util.DailyInterval;
import com.valdanix.platform.gpsdata.util.DateUtil;
import com.valdanix.platform.gpsdata.util.SphericalType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.geo.Point;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.ArithmeticOperators;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.util.CloseableIterator;
import org.springframework.util.CollectionUtils;

/**
 * Implements IGpsRepository over MongoTemplate with no mutable state besides the injected
 * template, so each call builds its own query, aggregation or bulk operation.
 */
public class MongoGpsRepository implements IGpsRepository {
    private static final Logger logger = LoggerFactory.getLogger(MongoGpsRepository.class);

    /**
     * Field injection means the repository must be created by the Spring container, otherwise
     * every call fails on a null template.
     */
    @Autowired
    private MongoTemplate template;

    private static final int BATCH_SIZE = 100;

    /**
     * A null record is ignored; MongoTemplate.save inserts the converted map, or replaces the
     * document with the same id when the map carries one, in the collection chosen by the record's
     * valid flag.
     */
    @Override
    public void save(GpsFullData gpsFullData) {
        if (null == gpsFullData) {
            return;
        }
        template.save(GpsFullDataFieldConvertUtil.converToDBObject(gpsFullData),
                ColNameUtil.getColName(gpsFullData.isValid()));
    }

    @Override
    public void insertBatch(List<GpsFullData> gpsFullDataBatch) {
        // A null or empty list is a no-op, so no bulk operation is created or logged.
        if (null == gpsFullDataBatch || gpsFullDataBatch.isEmpty()) {
            return;
        }

        // Unordered bulk mode lets MongoDB attempt every queued insert even if one of them fails,
        // instead of stopping at the first error.
        BulkOperations opTrue = template.bulkOps(BulkOperations.BulkMode.UNORDERED, ColNameUtil.getColName(true));
        BulkOperations opFalse = template.bulkOps(BulkOperations.BulkMode.UNORDERED, ColNameUtil.getColName(false));

        // The counters record whether anything was queued, so a bulk operation with no writes is
        // never executed.
        int opTrueCounter = 0, opFalseCounter = 0;
        for (GpsFullData data: gpsFullDataBatch) {
            if (null == data)
                continue;

            // 清空ID
            data.setId(null);

            Map<String, Object> entity = GpsFullDataFieldConvertUtil.converToDBObject(data);
            // Records whose converted map is empty are skipped rather than inserted as empty
            // documents.
            if (entity.isEmpty()) {
                continue;
            }
            if (data.isValid()) {
                opTrue.insert(entity);
                ++opTrueCounter;
            } else {
                opFalse.insert(entity);
                ++opFalseCounter;
            }
        }

        int trueCount = 0, falseCount = 0;
        // The valid collection's bulk runs first, so an exception from it means the invalid
        // collection's bulk is never executed.
        if (opTrueCounter > 0) {
            trueCount = opTrue.execute().getInsertedCount();
        }
        if (opFalseCounter > 0) {
            falseCount = opFalse.execute().getInsertedCount();
        }

        // The total includes skipped null and empty entries, so it can exceed valid plus invalid;
        // for example 10 items with 2 nulls and 8 inserted log 10, and the two counts sum to 8.
        logger.info("[Insert] Total items {}, valid count {}, invalid count {}", gpsFullDataBatch.size(), trueCount, falseCount);
    }

    @Override
    public void updateBatch(List<GpsFullData> gpsFullDataBatch) {
        if (null == gpsFullDataBatch || gpsFullDataBatch.isEmpty()) {
            return;
        }

        BulkOperations opTrue = template.bulkOps(BulkOperations.BulkMode.UNORDERED, ColNameUtil.getColName(true));
        BulkOperations opFalse = template.bulkOps(BulkOperations.BulkMode.UNORDERED, ColNameUtil.getColName(false));

        int opTrueCounter = 0, opFalseCounter = 0;
        for (GpsFullData data: gpsFullDataBatch) {
            if (null == data)
                continue;

            // The id check throws before any bulk is executed, so one record with a blank id means
            // nothing from the batch is written.
            if (StringUtils.isBlank(data.getId())) {
                throw new IllegalArgumentException("id为空，批量更新出错："+ JSON.toJSONString(data));
            }

            // Each update matches by id only in the collection for the record's current valid
            // flag; a record whose document sits in the other collection matches nothing and is
            // left unchanged.
            if (data.isValid()) {
                opTrue.updateOne(
                        Query.query(Criteria.where(GpsFullDataDBEnum.ID.getAlias()).is(data.getId())),
                        BatchUpdateUtil.createUpdate(data));
                ++opTrueCounter;
            } else {
                    opFalse.updateOne(
                            Query.query(Criteria.where(GpsFullDataDBEnum.ID.getAlias()).is(data.getId())),
                            BatchUpdateUtil.createUpdate(data));
                ++opFalseCounter;
            }
        }

        int trueCount = 0, falseCount = 0;
        if (opTrueCounter > 0) {
            // getModifiedCount counts only documents whose values actually changed, so matched
            // documents that already held the same values are not included.
            trueCount = opTrue.execute().getModifiedCount();
        }
        if (opFalseCounter > 0) {
            falseCount = opFalse.execute().getModifiedCount();
        }

        logger.info("[Update] Total items {}, valid count {}, invalid count {}", gpsFullDataBatch.size(), trueCount, falseCount);
    }

    @Override
    public void delete(String id, boolean gpsValid) {
        // A blank id is a no-op; the caller must pass the valid flag of the collection the
        // document lives in, or nothing is removed.
        if (StringUtils.isBlank(id)) {
            return;
        }

        template.remove(
                Query.query(Criteria.where(GpsFullDataDBEnum.ID.getAlias()).is(id)),
                ColNameUtil.getColName(gpsValid));
    }

    @Override
    public void deleteBatch(List<String> ids, boolean gpsValid) {
        if (null == ids || ids.isEmpty()) {
            return;
        }
        // All ids go into one remove with an $in filter; ids that match no document simply lower
        // the deleted count compared with the list size in the log.
        BulkOperations op = template.bulkOps(BulkOperations.BulkMode.UNORDERED, ColNameUtil.getColName(gpsValid));
        op.remove(Query.query(Criteria.where(GpsFullDataDBEnum.ID.getAlias()).in(ids)));
        int count = op.execute().getDeletedCount();
        logger.info("总数据条数："+ids.size()+"；实际删除的条数："+count);
    }

    @Override
    public List<Map> findGpsFullData(String guid, Long startTime, Long endTime, int pageNum, int pageSize, String order) {

        // Only "desc" in any letter case gives descending order; any other value, including null,
        // keeps ascending, and calling equalsIgnoreCase on the literal avoids a null dereference.
        Sort.Direction direction = Sort.Direction.ASC;

        if ("desc".equalsIgnoreCase(order)) {
            direction = Sort.Direction.DESC;
        }

        Query query = Query.query(Criteria
                            .where(GpsFullDataDBEnum.GUID.getAlias()).is(guid)
                            .and(GpsFullDataDBEnum.GPSTIME.getAlias()).gte(startTime).lt(endTime));
        query.with(Sort.by(direction, GpsFullDataDBEnum.GPSTIME.getAlias()));
        // pageNum is zero-based: pageNum 2 with pageSize 50 skips 100 documents and returns the
        // 101st to 150th in the chosen order.
        query.skip(pageNum * pageSize).limit(pageSize);

        // Only the valid collection is read, and documents come back as raw maps.
        return template.find(query, Map.class, ColNameUtil.getColName(true));
    }

    @Override
    public List<Map> findGpsData(String guid, Long startTime, Long endTime, int pageNum, int pageSize, String order) {
        Sort.Direction direction = Sort.Direction.ASC;

        if ("desc".equalsIgnoreCase(order)) {
            direction = Sort.Direction.DESC;
        }
        // Builds the same guid and [startTime, endTime) filter as findGpsFullData, but as raw
        // documents so a projection can be attached.
        BasicDBObject dbObject = new BasicDBObject();
        dbObject.put(GpsFullDataDBEnum.GUID.getAlias(), guid);

        BasicDBObject gpsTime = new BasicDBObject();
        gpsTime.put("$gte", startTime);
        gpsTime.put("$lt", endTime);
        dbObject.put(GpsFullDataDBEnum.GPSTIME.getAlias(), gpsTime);

        // The projection limits each returned map to the listed fields; MongoDB also returns _id
        // by default.
        BasicDBObject fieldsObject = new BasicDBObject();
        fieldsObject.put(GpsFullDataDBEnum.ID.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.GUID.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.GPSTIME.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.LATITUDE.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.LONGITUDE.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.GPSDIRECTION.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.GPSSPEED.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.ALTITUDE.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.OCCURTIME.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.GPSCOUNT.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.OILLEVEL.getAlias(), true);
        fieldsObject.put(GpsFullDataDBEnum.OTHERBOOLEAN.getAlias(), true);

        // BasicQuery pairs the filter with the projection; sorting and paging then work as in
        // findGpsFullData.
        Query query = new BasicQuery(new Document(dbObject), new Document(fieldsObject));
        query.with(Sort.by(direction, GpsFullDataDBEnum.GPSTIME.getAlias()));
        query.skip(pageNum * pageSize).limit(pageSize);

        return template.find(query, Map.class, ColNameUtil.getColName(true));
    }

    @Override
    public long countGpsData(String guid, Long startTime, Long endTime) {
        // Uses the same filter as the paged finds, so with pageSize 100 a count of 230 means pages
        // 0 to 2, the last holding 30 records.
        Query query = Query.query(Criteria
                .where(GpsFullDataDBEnum.GUID.getAlias()).is(guid)
                .and(GpsFullDataDBEnum.GPSTIME.getAlias()).gte(startTime).lt(endTime));
        return template.count(query, ColNameUtil.getColName(true));
    }

    @Override
    public List<Map> findGpsFullDataTrue(String guid, Long startTime, Long endTime) {
        Query query = Query.query(Criteria
                .where(GpsFullDataDBEnum.GUID.getAlias()).is(guid)
                .and(GpsFullDataDBEnum.GPSTIME.getAlias()).gte(startTime).lt(endTime));
        List<Map> trueList = template.find(query, Map.class, ColNameUtil.getColName(true));

        return trueList;
    }

    @Override
    public List<Map> findGpsFullDataFalse(String guid, Long startTime, Long endTime) {
        // Same filter as findGpsFullDataTrue but against the invalid collection, again unsorted.
        Query query = Query.query(Criteria
                .where(GpsFullDataDBEnum.GUID.getAlias()).is(guid)
                .and(GpsFullDataDBEnum.GPSTIME.getAlias()).gte(startTime).lt(endTime));
        List<Map> falseList = template.find(query, Map.class, ColNameUtil.getColName(false));

        return falseList;
    }

    @Override
    public Map findLastGpsFullData(String guid) {
        // The descending sort on GPS time plus limit 1 yields the device's latest valid record;
        // findOne returns null when the device has none.
        Query query = Query.query(Criteria.where(GpsFullDataDBEnum.GUID.getAlias()).is(guid))
                .with(Sort.by(Sort.Direction.DESC, GpsFullDataDBEnum.GPSTIME.getAlias()))
                .limit(1);

        return template.findOne(query, Map.class, ColNameUtil.getColName(true));
    }

    @Override
    public Map findLastGpsFullData(String guid, long time) {
        // Same as the single-argument overload but only considers records strictly earlier than
        // time.
        Query query = Query
                .query(Criteria.where(GpsFullDataDBEnum.GUID.getAlias()).is(guid)
                        .and(GpsFullDataDBEnum.GPSTIME.getAlias()).lt(time))
                .with(Sort.by(Sort.Direction.DESC, GpsFullDataDBEnum.GPSTIME.getAlias()))
                .limit(1);
        return template.findOne(query, Map.class, ColNameUtil.getColName(true));
    }

    @Override
    public List<Map> findLastGpsFullDataList(List<String> guids, long untilTimestamp) {
        return partialFindLastGpsFullDataList(guids, untilTimestamp);
    }

    private List<Map> partialFindLastGpsFullDataList(List<String> guids, long untilTimestamp) {
        // guids is matched with $in, so one aggregation serves every requested device.
        Criteria criteria = Criteria.where(GpsFullDataDBEnum.GUID.getAlias()).in(guids);

        // A non-positive untilTimestamp disables the upper time bound, so the latest record
        // overall is returned for each device.
        if (untilTimestamp > 0L) {
            criteria.and(GpsFullDataDBEnum.GPSTIME.getAlias()).lt(untilTimestamp);
        }

        // Sorting by GPS time descending before grouping makes $first pick each device's newest
        // whole document ($$ROOT); the project keeps only that document, which the stream below
        // unwraps, so devices with no matching record are absent and output order need not follow
        // guids.
        Aggregation aggregation = Aggregation.newAggregation(
                Aggregation.match(criteria),
                Aggregation.sort(Sort.Direction.DESC, GpsFullDataDBEnum.GPSTIME.getAlias()),
                Aggregation
                        .group(GpsFullDataDBEnum.GUID.getAlias())
                        .first("$$ROOT")
                        .as("doc"),
                Aggregation.project("doc")
        );
        AggregationResults<Map> aggregate = template.aggregate(aggregation, ColNameUtil.getColName(true), Map.class);
        return aggregate
                .getMappedResults()
                .stream()
                .map(agg -> (Map)agg.get("doc"))
                .collect(Collectors.toList());
    }

    @Override
    public List<PositionCount> countPosition(List<String> guids, long startTime, long endTime) {
        String gpsTimeAlias = GpsFullDataDBEnum.GPSTIME.getAlias();

        // andOperator holds the two GPS time conditions because one Criteria chain cannot name the
        // same key twice.
        Criteria filter = Criteria
                .where(GpsFullDataDBEnum.GUID.getAlias()).in(guids)
                .andOperator(
                        Criteria.where(gpsTimeAlias).lt(endTime),
                        Criteria.where(gpsTimeAlias).gte(startTime)
                );

        // Groups matching valid records by device and counts them; the projection moves the group
        // _id into "guid" so results map onto PositionCount, and devices with no records in range
        // are absent.
        Aggregation aggregation = Aggregation.newAggregation(
           Aggregation.match(filter),
           Aggregation.group(GpsFullDataDBEnum.GUID.getAlias()).count().as("count"),
           Aggregation.project("count").and("guid").previousOperation()
        );

        return template.aggregate(aggregation, ColNameUtil.getColName(true), PositionCount.class).getMappedResults();
    }

    @Override
    public List<PositionCount> countIgnitionPosition(List<String> guids, long startTime, long endTime) {
        String gpsTimeAlias = GpsFullDataDBEnum.GPSTIME.getAlias();
        // Only records whose OTHERBOOLEAN value is one of the values from
        // IGNITIONSTATUS.possibleCompressValues() are counted; the rest mirrors countPosition.
        List<Integer> possibleCompressValues = GpsFullDataStatusEnum.IGNITIONSTATUS.possibleCompressValues();

        Criteria filter = Criteria
                .where(GpsFullDataDBEnum.GUID.getAlias()).in(guids)
                .andOperator(
                        Criteria.where(gpsTimeAlias).lt(endTime),
                        Criteria.where(gpsTimeAlias).gte(startTime),
                        Criteria.where(GpsFullDataDBEnum.OTHERBOOLEAN.getAlias()).in(possibleCompressValues)
                );

        Aggregation aggregation = Aggregation.newAggregation(
                Aggregation.match(filter),
                Aggregation.group(GpsFullDataDBEnum.GUID.getAlias()).count().as("count"),
                Aggregation.project("count").and("guid").previousOperation()
        );
        return template.aggregate(aggregation, ColNameUtil.getColName(true), PositionCount.class).getMappedResults();
    }

    @Override
    public List<PositionDailyMillage> millageBucketDaily(String guid, long startTime, long endTime) {
        String gpsTimeAlias = GpsFullDataDBEnum.GPSTIME.getAlias();
        String mileageAlias = GpsFullDataDBEnum.GPSMILEAGE.getAlias();

        Criteria criteria = Criteria
                .where(GpsFullDataDBEnum.GUID.getAlias()).is(guid)
                .andOperator(
                        Criteria.where(gpsTimeAlias).lt(endTime),
                        Criteria.where(gpsTimeAlias).gte(startTime)
                );
        // The start of each interval from DailyInterval.separate becomes a $bucket boundary, and
        // MongoDB requires boundaries in ascending order, each bucket covering [b_i, b_i+1).
        List<DailyInterval> intervals = DailyInterval.separate(startTime, endTime);

        List<Long> boundaries = intervals
                .stream()
                .map(interval -> interval.getStartDateTime().getTime())
                .collect(Collectors.toList());
        // Appending endTime closes the last bucket; without it the final interval's records would
        // land in the default bucket.
        boundaries.add(endTime);

        // Records outside all boundaries go to the default bucket with id 0, and the projection
        // renames the bucket id to dailyStart; with boundaries [D0, D1, endTime] the rows carry
        // dailyStart D0 or D1 with that bucket's max and min mileage, and $bucket emits no row for
        // a bucket without records.
        Aggregation aggregation = Aggregation.newAggregation(
                Aggregation.match(criteria),
                Aggregation
                        .bucket(GpsFullDataDBEnum.GPSTIME.getAlias())
                        .withBoundaries(boundaries.toArray())
                        .withDefaultBucket(0)
                        .andOutput(ArithmeticOperators.valueOf(mileageAlias).max()).as("maxMillage")
                        .andOutput(ArithmeticOperators.valueOf(mileageAlias).min()).as("minMillage")
                ,
                Aggregation.project("maxMillage", "minMillage").and("dailyStart").previousOperation()
        );

        AggregationResults<PositionDailyMillage> aggregationResults = template.aggregate(aggregation, ColNameUtil.getColName(true), PositionDailyMillage.class);
        return aggregationResults.getMappedResults();
    }

    @Override
    public List<Map> queryNearBy(String nearType, double[] locations, List<String> deviceCodes, String mapType, double radius, long startTime, long endTime) {
        // An unknown nearType is rejected before any query is built.
        SphericalType sphericalType = SphericalType.enumOf(nearType);
        if (sphericalType == null) {
            throw new IllegalArgumentException("Not supported for nearType: " + nearType);
        }
        // locations is a flat list of pairs, so an even length keeps locations[i + 1] in range;
        // six values give three points.
        if (locations.length % 2 != 0) {
            throw new IllegalArgumentException("Locations should be an even array");
        }
        CoordinateType coordinateType = CoordinateType.valueOf(mapType);

        List<Point> points = new ArrayList<>(locations.length / 2);

        for (int i = 0; i < locations.length; i += 2) {
            double lon = locations[i];
            double lng = locations[i + 1];

            Coordinate point = new Coordinate(lon, lng);
            // Each pair is converted from the mapType coordinate system to WGS84, and the Point
            // takes longitude as x and latitude as y, the order MongoDB geo queries use.
            Coordinate wgs84Coordinate = coordinateType.toWgs84(point);

            points.add(new Point(wgs84Coordinate.getLongitude(), wgs84Coordinate.getLatitude()));
        }

        String gpsTime = GpsFullDataDBEnum.GPSTIME.getAlias();
        // GPS time is limited to [startTime, endTime), with the upper bound in andOperator because
        // the field is already named in the chain.
        Criteria criteria = Criteria
                .where(gpsTime).gte(startTime)
                .andOperator(Criteria.where(gpsTime).lt(endTime));

        // Null or empty deviceCodes adds no device filter, so every device in the valid collection
        // is searched.
        if (!CollectionUtils.isEmpty(deviceCodes)) {
            criteria.and(GpsFullDataDBEnum.GUID.getAlias()).in(deviceCodes);
        }

        // The geo condition comes from sphericalType using the converted points and radius; the
        // resulting valid records are returned unsorted.
        sphericalType.appendToCriteria(criteria, points, radius);
        return template.find(Query.query(criteria), Map.class, ColNameUtil.getColName(true));
    }

    @Override
    public Iterator<Map> queryAll() {
        // Returns a cursor-backed iterator over every valid record, so documents are fetched as
        // the caller advances instead of being loaded at once.
        return template.stream(new BasicQuery("{}"), Map.class, ColNameUtil.getColName(true));
    }

    @Override
    public Iterator<Map> queryWithinDay(String guid, long startMillis, long endMillis) {
        // Ranges whose endpoints DateUtil does not place in the same day are rejected.
        if (!DateUtil.isInSameDay(startMillis, endMillis)) {
            throw new IllegalArgumentException(String.format("Not in a same day, start millis: [%s], end millis: [%s]", startMillis, endMillis));
        }
        String gpsTimeAlias = GpsFullDataDBEnum.GPSTIME.getAlias();

        // The ascending GPS time sort matters: merging below assumes each input iterator is
        // already ordered by that field.
        Query query = new BasicQuery("{}")
                .addCriteria(
                        Criteria.where(GpsFullDataDBEnum.GUID.getAlias()).is(guid)
                                .and(gpsTimeAlias).gte(startMillis)
                                .andOperator(Criteria.where(gpsTimeAlias).lt(endMillis))
                )
                .with(Sort.by(Sort.Direction.ASC, gpsTimeAlias));

        String tColName = ColNameUtil.getColName(true);
        String fColName = ColNameUtil.getColName(false);

        // Both cursors are opened here and read lazily as the merged iterator advances, with the
        // same query applied to each collection.
        CloseableIterator<Map> trueStream = template.stream(query, Map.class, tColName);
        CloseableIterator<Map> falseStream = template.stream(query, Map.class, fColName);

        // merge valid and invalid records, ordered by gps time
        return Iterators.mergeSorted(Arrays.asList(trueStream, falseStream), Comparator.comparing(map -> (Long) map.get(gpsTimeAlias)));
    }
}
