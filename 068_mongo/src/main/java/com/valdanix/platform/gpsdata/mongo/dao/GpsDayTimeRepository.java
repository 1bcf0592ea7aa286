/*
 * Writes the per-device, per-day sets of GPS timestamps in the gps_day_time collection and queries
 * them back. Every write first calls GpsDayTime.fillId and then upserts on that id, so each guid
 * and day pair maps to one document. The replace methods overwrite gpsTimes. The upsert methods
 * merge new times into the stored array. findDistinct answers which of the given devices have any
 * timestamp inside a time window.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.mongo.model.GpsDayTime;

import java.util.List;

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
 * 每天gps 数据时间记录，支持单条及批量update
 **/
@Repository
public class GpsDayTimeRepository {

    private Logger logger = LoggerFactory.getLogger(GpsDayTimeRepository.class);

    @Autowired
    private MongoTemplate template;

    /**
     * Matches on the id that fillId produced, so callers must run fillId before building this
     * query.
     */
    private Query getQuery(GpsDayTime gpsDayTime) {
        return Query.query(Criteria.where("id").is(gpsDayTime.getId()));
    }

    /**
     * 批量 replace，覆盖已有的gps时间集合
     */
    public void replaceBatch(List<GpsDayTime> gpsTimeDataList) {
        // A null or empty list returns before any bulk operation is created, so no request is sent
        // to the server.
        if (CollectionUtils.isEmpty(gpsTimeDataList)) {
            return;
        }
        long time = System.currentTimeMillis();
        // In UNORDERED mode the server may apply the upserts in any order and still runs the rest
        // when one of them fails. This only works because every document has its own distinct id.
        BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, GpsDayTime.class);

        for (GpsDayTime gpsDayTime : gpsTimeDataList) {
            gpsDayTime.fillId();
            Document updateDoc = new Document();
            // $set replaces the whole gpsTimes array. For example, a stored [1000, 2000] followed
            // by a replace with {3000} leaves only [3000]. A null gpsTimes set throws before
            // anything is sent.
            updateDoc.append("$set", new Document()
                    .append("guid", gpsDayTime.getGuid())
                    .append("day", gpsDayTime.getDay())
                    .append("gpsTimes", gpsDayTime.getGpsTimes().toArray(new Long[0])));

            ops.upsert(getQuery(gpsDayTime), new BasicUpdate(updateDoc));
        }
        // All upserts queued in the loop go to MongoDB in this single execute call.
        ops.execute();
        logger.info("replace gps data time records, mongo cost:{}", (System.currentTimeMillis() - time));
    }

    /**
     * The single-document form of replaceBatch. Here guid, day and gpsTimes are given as plain
     * fields with no $set wrapper.
     */
    public void replace(GpsDayTime gpsDayTime) {
        gpsDayTime.fillId();
        Document updateDoc = new Document();
        updateDoc.append("guid", gpsDayTime.getGuid());
        updateDoc.append("day", gpsDayTime.getDay());
        updateDoc.append("gpsTimes", gpsDayTime.getGpsTimes().toArray(new Long[0]));

        template.upsert(getQuery(gpsDayTime), new BasicUpdate(updateDoc), GpsDayTime.class);
    }

    /**
     * 批量更新，gps时间合并到已有集合
     */
    public void upsertBatch(List<GpsDayTime> gpsTimeDataList) {
        if (CollectionUtils.isEmpty(gpsTimeDataList)) {
            return;
        }
        long time = System.currentTimeMillis();
        BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, GpsDayTime.class);

        for (GpsDayTime gpsDayTime : gpsTimeDataList) {
            gpsDayTime.fillId();
            Document updateDoc = new Document();
            updateDoc.append("$set", new Document()
                    .append("guid", gpsDayTime.getGuid())
                    .append("day", gpsDayTime.getDay()));
            updateDoc.append("$addToSet", new Document()
                    .append("gpsTimes", new Document().append("$each", gpsDayTime.getGpsTimes().toArray(new Long[0]))));

            ops.upsert(getQuery(gpsDayTime), new BasicUpdate(updateDoc));
        }
        ops.execute();
        logger.info("upsert gps data time records, mongo cost:{}", (System.currentTimeMillis() - time));
    }

    /**
     * 单条update
     */
    public void upsert(GpsDayTime gpsDayTime) {
        gpsDayTime.fillId();
        Document updateDoc = new Document();
        updateDoc.append("$set", new Document()
                .append("guid", gpsDayTime.getGuid())
                .append("day", gpsDayTime.getDay()));
        updateDoc.append("$addToSet", new Document()
                .append("gpsTimes", new Document().append("$each", gpsDayTime.getGpsTimes().toArray(new Long[0]))));

        template.upsert(getQuery(gpsDayTime), new BasicUpdate(updateDoc), GpsDayTime.class);
    }

    /**
     * 按照时间段查找相关设备号
     */
    public List<String> findDistinct(List<String> guids, Long startTime, Long endTime) {
        int dayStart = getDay(startTime);
        int dayEnd = getDay(endTime);

        Query query = Query.query(Criteria.where("gpsTimes").elemMatch(Criteria.where("$gte").is(startTime).lte(endTime))
                .and("guid").in(guids)
                .and("day").gte(dayStart).lte(dayEnd));
        return template.findDistinct(query, "guid", GpsDayTime.class, String.class);
    }

    /**
     * Turns epoch milliseconds into the yyyyMMdd integer stored in day, using the JVM default time
     * zone.
     */
    private Integer getDay(Long time) {
        return Integer.parseInt(new DateTime(time).toString("yyyyMMdd"));
    }
}
