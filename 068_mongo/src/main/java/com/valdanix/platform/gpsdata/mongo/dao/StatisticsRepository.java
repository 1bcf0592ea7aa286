/*
 * Maintains per-device, per-day statistics documents in the Statistics collection, matched by
 * "id". A full-field upsert writes one record. A bulk upsert adds invalid counts for several days
 * of one device. A paged query reads the records for a device list over a day range, sorted by
 * device and day.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.dto.StatisticsDto;
import com.valdanix.platform.gpsdata.mongo.model.Statistics;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.support.PageableExecutionUtils;
import org.springframework.stereotype.Repository;
import org.springframework.util.StopWatch;

@Repository
public class StatisticsRepository {
	private Logger logger = LoggerFactory.getLogger(StatisticsRepository.class);
	@Autowired
	private MongoTemplate template;

	/**
	 * 修改或插入统计记录(指定唯一statistics_id)
	 * @param dto 统计记录DTO
	 */
	public void updateOrInsert(StatisticsDto dto) {
		// fillId must run first so that the query below has the id to match on.
		dto.fillId();
		Query query = new Query(Criteria.where("id").is(dto.getId()));
		// Only these fields are set, so an update leaves other fields, such as invalidCount from
		// increaseInvalidCount, untouched.
		Update update = new Update()
				.set("guid", dto.getGuid())
				.set("day", dto.getDay())
				.set("earlTime", dto.getEarlTime())
				.set("lastTime", dto.getLastTime())
				.set("earlPosition", dto.getEarlPosition())
				.set("lastPosition", dto.getLastPosition())
				.set("segmentNum", dto.getSegmentNum())
				.set("accuRunTime", dto.getAccuRunTime())
				.set("accuMileage", dto.getAccuMileage())
				.set("gpsPointsNum", dto.getGpsPointsNum())
				.set("maxSpeed", dto.getMaxSpeed())
				.set("minSpeed", dto.getMinSpeed())
				.set("avgSpeed", dto.getAvgSpeed())
				.set("stopCount", dto.getStopCount())
				.set("stopTime", dto.getStopTime())
				.set("adjacentTimeErrorList", dto.getAdjacentTimeErrorList())
				.set("adjacentDistanceErrorList", dto.getAdjacentDistanceErrorList());
		long time = System.currentTimeMillis();
		// The upsert updates the matching document, or inserts one built from the query id plus
		// the set fields.
		template.upsert(query,update,Statistics.class);
		logger.info("updateOrInsert - statistics record upsert, mongo cost:{}", System.currentTimeMillis() - time);
	}

	public void increaseInvalidCount(String deviceId, Map<Integer, Integer> dayCountMap) {
		// A null or empty map returns before any bulk is created.
		if(MapUtils.isEmpty(dayCountMap)){ return; }
		BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, Statistics.class);
		for (Map.Entry<Integer, Integer> entry : dayCountMap.entrySet()) {
			// The id is deviceId, an underscore, then the day key, e.g. "dev9" with key 12 gives
			// "dev9_12".
			Query query = new Query(Criteria.where("id").is(deviceId + "_" + entry.getKey()));
		    Update update = new Update();
			// $inc on an upserted new document starts from zero, so that document holds only the
			// id and invalidCount.
			update.inc("invalidCount", entry.getValue());
			ops.upsert(query, update); 
		}
		long lastCurrTime = System.currentTimeMillis(); 
		// All days go to the server in one bulk round trip.
		ops.execute();
		logger.debug("increaseInvalidCount - mongo cost:{}", System.currentTimeMillis() - lastCurrTime);
	}


	public PageImpl<Statistics> findDailyReport(List<String> deviceIdList, Integer pageIndex, Integer pageSize,
												Integer startDay, Integer endDay) {
		StopWatch watch = new StopWatch("findDailyReport");
		watch.start("count");
		// Matches guid in the list and day from startDay to endDay, both inclusive; an empty list
		// matches nothing.
		Query query = Query.query(Criteria.where("guid").in(deviceIdList).andOperator(
				Criteria.where("day").gte(startDay),
				Criteria.where("day").lte(endDay))
		);
		// Counted before paging is applied, so the total covers every match; it is narrowed to
		// int.
		int totalCount = (int) template.count(query, Statistics.class);
		watch.stop();

		watch.start("page query");
		// pageIndex is 1-based, e.g. 3 with size 20 skips 40; pageIndex below 1 or pageSize below
		// 1 makes PageRequest.of throw IllegalArgumentException. Sorting by guid, day, id keeps
		// the page order stable.
		Pageable pageable = PageRequest.of(pageIndex - 1, pageSize, Sort.by(Sort.Direction.ASC, "guid", "day", "id"));	// 按车辆排序
		query.with(pageable);
		List<Statistics> pageList = template.find(query, Statistics.class);
		watch.stop();
		logger.debug("findDailyReport end, mongo cost:{}", watch.prettyPrint());
		// The supplier returns the count taken above; the cast relies on getPage returning a
		// PageImpl.
		return (PageImpl<Statistics>) PageableExecutionUtils.getPage(pageList, pageable, () -> totalCount );
	}

}
