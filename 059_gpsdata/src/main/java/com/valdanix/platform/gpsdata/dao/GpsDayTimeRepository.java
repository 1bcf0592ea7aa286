/*
 * Stores per-device, per-day lists of GPS timestamps and answers which devices have points in a
 * time window. Each GpsDayTime is keyed by the id read after fillId, so fillId must run before any
 * write. The replace methods overwrite the stored timestamp list, while the upsert methods merge
 * new timestamps into it. Day values are eight-digit year-month-day integers, so a numeric range
 * on day matches the calendar order.
 */
package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.model.GpsDayTime;

import java.util.List;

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
* mongo接口实现
*/
@Repository
public class GpsDayTimeRepository {

    private Logger logger = LoggerFactory.getLogger(GpsDayTimeRepository.class);

    @Autowired
    private MongoTemplate template;
    
    /**
	 * 查询时间区间内有记录的设备
	 * 
	 * @param guids
	 * @param startTime
	 * @param endTime
	 * @return
	 */
    public List<String> findDistinct(List<String> guids,Long startTime,Long endTime){
    	// The window is also turned into a day range so the query can narrow on the day field.
    	int dayStart = getDay(startTime);
    	int dayEnd = getDay(endTime);
    	// Returns each matching guid once, because findDistinct deduplicates on guid.
    	Query query = Query.query(Criteria.where("gpsTimes").elemMatch(Criteria.where("$gte").is(startTime).lte(endTime))
    			.and("guid").in(guids).and("day").gte(dayStart).lte(dayEnd));
    	return template.findDistinct(query, "guid", GpsDayTime.class, String.class);
    }

    
    /**
     * 插入或者更新单条记录
     *
     * @param gpsTimeData
     */
    public void replace(GpsDayTime gpsTimeData) {
        // Must come before getId, since the upsert filter uses that id.
        gpsTimeData.fillId();
        // There is no update operator in this document, so MongoDB treats it as a full replacement
        // of the matched record's fields.
        Document updateDoc = new Document();
		updateDoc.append("guid", gpsTimeData.getGuid());
		updateDoc.append("day", gpsTimeData.getDay());
		// A null timestamp list throws here before any database call.
		updateDoc.append("gpsTimes", gpsTimeData.getGpsTimes().toArray(new Long[0]));
		template.upsert(Query.query(Criteria.where("id").is(gpsTimeData.getId())), new BasicUpdate(updateDoc), GpsDayTime.class);
	}

    /**
     * 批量插入或更新数据
     *
     * @param gpsTimeDataList
     */
    public void replaceBatch(List<GpsDayTime> gpsTimeDataList) {
    	long time = System.currentTimeMillis();
        BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, GpsDayTime.class);
        for (GpsDayTime gpsDayTime : gpsTimeDataList) {
            gpsDayTime.fillId();
    		Document updateDoc = new Document();
    		// $set overwrites gpsTimes with the given list, unlike upsert, which merges.
    		updateDoc.append("$set", new Document()
    				.append("guid", gpsDayTime.getGuid())
    				.append("day", gpsDayTime.getDay())
    				.append("gpsTimes", gpsDayTime.getGpsTimes().toArray(new Long[0]))
    				);
    		ops.upsert(Query.query(Criteria.where("id").is(gpsDayTime.getId())),
    				new BasicUpdate(updateDoc));
        }
        // Every queued upsert is sent in one bulk call; the timing measures the whole batch.
        ops.execute();
        logger.debug("replace gps data time records, mongo cost:{}", System.currentTimeMillis() - time);
    }
    
    /**
     * 插入或者更新单条记录
     *
     * @param gpsTimeData
     */
    public void upsert(GpsDayTime gpsTimeData) {
        gpsTimeData.fillId();
        Document updateDoc = new Document();
		updateDoc.append("$set", new Document()
				.append("guid", gpsTimeData.getGuid())
				.append("day", gpsTimeData.getDay()));
		// $addToSet with $each adds only timestamps not already stored; an empty list leaves the
		// array unchanged.
		updateDoc.append("$addToSet", new Document()
				.append("gpsTimes", new Document().append("$each", gpsTimeData.getGpsTimes().toArray(new Long[0])))
				);
		template.upsert(Query.query(Criteria.where("id").is(gpsTimeData.getId())), new BasicUpdate(updateDoc), GpsDayTime.class);
	}

    /**
     * 批量插入或更新数据
     *
     * @param gpsTimeDataList
     */
    public void upsertBatch(List<GpsDayTime> gpsTimeDataList) {
    	long time = System.currentTimeMillis();
        BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, GpsDayTime.class);
        for (GpsDayTime gpsDayTime : gpsTimeDataList) {
            // Each record's id is filled before it is read into its query.
            gpsDayTime.fillId();
    		Document updateDoc = new Document();
    		updateDoc.append("$set", new Document()
    				.append("guid", gpsDayTime.getGuid())
    				.append("day", gpsDayTime.getDay()));
    		updateDoc.append("$addToSet", new Document()
    				.append("gpsTimes", new Document().append("$each", gpsDayTime.getGpsTimes().toArray(new Long[0])))
    				);
    		ops.upsert(Query.query(Criteria.where("id").is(gpsDayTime.getId())),
    				new BasicUpdate(updateDoc));
        }
        ops.execute();
        logger.debug("upsert gps data time records, mongo cost:{}", System.currentTimeMillis() - time);
    }


    /**
     * 获得时间所在的天数
     * @param time
     * @return
     */
    private Integer getDay(Long time) {
        DateTime dateTime = new DateTime(time);
        // Joda uses the JVM default time zone, so the same timestamp can map to a different day on
        // hosts in other zones.
        return Integer.parseInt(dateTime.toString("yyyyMMdd"));
    }

    
}
