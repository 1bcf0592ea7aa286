/*
 * Stores one MongoDB document per device and day, holding the GPS timestamps (gpsTimes) seen for
 * that device that day. Every write first calls fillId() and then upserts by id. The replace
 * methods overwrite the stored timestamp array, while the upsert methods merge new timestamps into
 * it. findDeviceId first narrows the search by day (or by ids built with
 * DilutionPositionUtils.getId from a device and a yyyyMMdd day), then requires a stored timestamp
 * inside the time window, and returns the distinct device guids that match.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.google.common.collect.Sets;
import com.valdanix.platform.gpsdata.mongo.model.DilutedPosition;
import com.valdanix.platform.gpsdata.mongo.util.DilutionPositionUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.bson.Document;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.BasicUpdate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

/**
 * <p>Title: DilutedPositionDao</p>
 * <p>Description: avg.GpsDataTime存储mongodb </p>
 */
@Repository
public class DilutedPositionDao {
    private Logger logger = LoggerFactory.getLogger(DilutedPositionDao.class);

    @Autowired
    private MongoTemplate template;

    /**
     * Matches on id only, so fillId() must run before this query is built, or new records would be
     * upserted under a missing id.
     */
    private Query getQuery(DilutedPosition dilutionPosition) {
        return Query.query(Criteria.where("id").is(dilutionPosition.getId()));
    }

    /**
     * 在mongodb中快速定位符合条件的dilutionPosition集合
     * 以空间换时间,使用mongodb的elemMatch查询准确数据
     */
    public List<String> findDeviceId(List<String> deviceIdList, Long startTime, Long endTime) {
        // Each bound becomes a yyyyMMdd integer through getDate, in the JVM default time zone. Two
        // times on the same calendar day give equal values and take the single-day branch.
        int dateStart = getDate(startTime);
        int dateEnd = getDate(endTime);

        Criteria criteria = null;
        // The elemMatch added after this branch keeps only documents with at least one gpsTimes
        // value between startTime and endTime, both ends included. The day or id filter alone
        // would match whole days.
        if (dateStart == dateEnd) {
            criteria = getCriteriaByDate(deviceIdList, dateStart);
        } else {
            criteria = getCriteriaByDateRange(deviceIdList, dateStart, dateEnd);
        }

        //最后都带上以下条件
        criteria.and("gpsTimes").elemMatch(Criteria.where("$gte").is(startTime).lte(endTime));

        // Returns each matching guid once, even when a device matched on several days.
        return template.findDistinct(Query.query(criteria), "guid", DilutedPosition.class, String.class);
    }

    /**
     * 根据date参数获取查询
     */
    private Criteria getCriteriaByDate(List<String> deviceIdList, int date) {
        Criteria criteria = null;
        // A null or empty device list filters only by the day field, which covers all devices.
        if (CollectionUtils.isEmpty(deviceIdList)) {
            criteria = Criteria.where("day").is(date);
        } else {
            // Collecting into a Set removes the duplicate ids that repeated device ids would
            // produce.
            Set<String> idSet = deviceIdList.stream().map(deviceId -> DilutionPositionUtils.getId(deviceId, date)).collect(Collectors.toSet());

            criteria = Criteria.where("id").in(idSet);
        }
        return criteria;
    }

    /**
     * 根据dateStart,dateEnd参数获取查询
     */
    private Criteria getCriteriaByDateRange(List<String> deviceIdList, int dateStart, int dateEnd) {
        logger.info("getCriteriaByDateRange - dateStart: {}, dateEnd: {}", dateStart, dateEnd);
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMdd");
        // The integers are parsed back into LocalDate so the loop below steps through calendar
        // days. At a month end, the next value is the first of the next month, not every integer
        // in between.
        LocalDate ldStart = LocalDate.parse(String.valueOf(dateStart), df);
        LocalDate ldEnd = LocalDate.parse(String.valueOf(dateEnd), df);
        Criteria criteria = null;
        if (CollectionUtils.isEmpty(deviceIdList)) {
            // Both ends of the day range are inclusive.
            criteria = Criteria.where("day").gte(dateStart).lte(dateEnd);
        } else {
            Set<String> idSet = Sets.newHashSet();
            for (String deviceId : deviceIdList) {
                // Yields one id per device per day, both ends included; for example, 3 devices
                // over 7 days gives 21 ids in the $in list.
                for (LocalDate ld = ldStart; !ld.isAfter(ldEnd); ld = ld.plusDays(1)) {
                    idSet.add(DilutionPositionUtils.getId(deviceId, Integer.parseInt(ld.format(df))));
                }
            }
            criteria = Criteria.where("id").in(idSet);
        }
        return criteria;
    }


    public void replace(DilutedPosition dilutionPosition) {
        //补齐id
        dilutionPosition.fillId();

        // Writes the given gpsTimes array in place of the stored one, so timestamps already stored
        // for this id and not passed in are lost. Unlike replaceBatch, this update document has no
        // $set.
        Document updateDoc = new Document();
        updateDoc.append("guid", dilutionPosition.getGuid());
        updateDoc.append("day", dilutionPosition.getDay());
        // The timestamps are written as a BSON array. A null getGpsTimes() throws before anything
        // is written.
        updateDoc.append("gpsTimes", dilutionPosition.getGpsTimes().toArray(new Long[0]));
        template.upsert(getQuery(dilutionPosition), new BasicUpdate(updateDoc), DilutedPosition.class);
    }

    /**
     * Returns early on a null or empty list, so no bulk call is made. Each element gets its own
     * $set upsert in one unordered bulk call.
     */
    public void replaceBatch(List<DilutedPosition> gpsTimeDataList) {
        if (CollectionUtils.isEmpty(gpsTimeDataList)) {
            return;
        }
        long time = System.currentTimeMillis();
        BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, DilutedPosition.class);

        for (DilutedPosition dilutionPosition : gpsTimeDataList) {
            //补齐id
            dilutionPosition.fillId();

            Document updateDoc = new Document();
            updateDoc.append("$set", new Document().append("guid", dilutionPosition.getGuid())
                    .append("day", dilutionPosition.getDay())
                    .append("gpsTimes", dilutionPosition.getGpsTimes().toArray(new Long[0])));

            ops.upsert(getQuery(dilutionPosition), new BasicUpdate(updateDoc));
        }

        ops.execute();

        logger.info("replace gps data time records, mongo cost:{}", System.currentTimeMillis() - time);
    }

    /**
     * $addToSet with $each adds only the timestamps not already stored. For example, stored [1, 2]
     * merged with [2, 3] becomes [1, 2, 3]. guid and day are overwritten with $set.
     */
    public void upsert(DilutedPosition dilutionPosition) {
        //补齐id
        dilutionPosition.fillId();

        Document updateDoc = new Document();
        updateDoc.append("$set", new Document().append("guid", dilutionPosition.getGuid())
                .append("day", dilutionPosition.getDay()));

        updateDoc.append("$addToSet", new Document().append("gpsTimes"
                , new Document().append("$each", dilutionPosition.getGpsTimes().toArray(new Long[0]))));

        template.upsert(getQuery(dilutionPosition), new BasicUpdate(updateDoc), DilutedPosition.class);
    }

    /**
     * Batch form of upsert: the same merge for each element in one unordered bulk call. A null or
     * empty list returns without contacting MongoDB.
     */
    public void upsertBatch(List<DilutedPosition> gpsTimeDataList) {
        if (CollectionUtils.isEmpty(gpsTimeDataList)) {
            return;
        }
        long time = System.currentTimeMillis();
        BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, DilutedPosition.class);

        for (DilutedPosition dilutionPosition : gpsTimeDataList) {
            //补齐id
            dilutionPosition.fillId();

            Document updateDoc = new Document();
            updateDoc.append("$set", new Document().append("guid", dilutionPosition.getGuid())
                    .append("day", dilutionPosition.getDay()));

            updateDoc.append("$addToSet", new Document().append("gpsTimes"
                    , new Document().append("$each", dilutionPosition.getGpsTimes().toArray(new Long[0]))));

            ops.upsert(getQuery(dilutionPosition), new BasicUpdate(updateDoc));
        }

        ops.execute();

        logger.info("upsert gps data time records, mongo cost:{}", System.currentTimeMillis() - time);
    }

    /**
     * A boxed Long resolves to Joda's DateTime(Object) constructor, which treats null as the
     * current instant. The day uses the JVM default time zone.
     */
    private Integer getDate(Long time) {
        return Integer.parseInt(new DateTime(time).toString("yyyyMMdd"));
    }

}
