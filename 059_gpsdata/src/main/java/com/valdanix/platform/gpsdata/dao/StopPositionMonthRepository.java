/*
 * Keeps vehicle stop records in MongoDB, one collection per month, named from the first six
 * characters of a day string. rebuildPosition replaces one guid's records for one day: it removes
 * them and bulk-inserts the new list, and it creates indexes the first time a month collection is
 * written. findStopPosition and find read a single day's collection with paging, an endTime window
 * and an optional stopTime condition. Only find and findStopPosition log the query text.
 */
package com.valdanix.platform.gpsdata.dao;

import com.google.common.base.Preconditions;
import com.valdanix.platform.gpsdata.api.dto.StopPositionDto;
import com.valdanix.platform.gpsdata.api.util.DateUtil;
import com.valdanix.platform.gpsdata.model.StopPosition;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.BulkOperations.BulkMode;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.SerializationUtils;
import org.springframework.data.repository.support.PageableExecutionUtils;
import org.springframework.stereotype.Repository;
import org.springframework.util.StopWatch;

/**
 * ConditionalOnProperty does not match a missing property here, so this bean exists only when the
 * property is set to "false".
 */
@Repository
@ConditionalOnProperty(name = "gps.data.stop.position.singleTable", havingValue = "false")
public class StopPositionMonthRepository implements IStopPositionRepository {
    private static final Logger LOGGER = LoggerFactory.getLogger(StopPositionMonthRepository.class);

	@Autowired
	private MongoTemplate template;

	private static final String LESS_THAN = "lt";
	private static final String LESS_THAN_OR_EQUAL = "lte";
	private static final String GREATER_THAN = "gt";
	private static final String GREATER_THAN_OR_EQUAL = "gte";

	/**
	 * Only the first six characters of the day pick the collection, so all days sharing that
	 * prefix share a collection. A string shorter than six characters throws.
	 */
	private String getCol(String date) {
		return "stop_position_" + date.substring(0, 6);
	}

	/**
	 * Indexes are created only when the collection does not yet exist. Creating the index also
	 * creates the collection, so later calls return early. This runs only on the rebuild path.
	 */
	private String getAndEnsureIndex(String date) {
		String colName = getCol(date);
		boolean collectionExists = template.collectionExists(colName);
		if (collectionExists) {
			return colName;
		}
		long time = System.currentTimeMillis();
		ensureIndex(colName);
		LOGGER.info("getAndEnsureIndex - ensureIndex mongo cost:{}",System.currentTimeMillis()-time);
		return colName;
	}

	/**
	 * The guid+date index serves the per-day remove in rebuildPosition. The date+endTime+guid
	 * index serves the day and endTime filters in the find methods.
	 */
	private void ensureIndex(String colName) {
		Index guid1Date1 = new Index("guid", Sort.Direction.ASC)
				.on("date", Direction.ASC);
		template.indexOps(colName).ensureIndex(guid1Date1);

		Index date1EndTime1Guid1 = new Index("date", Direction.ASC)
				.on("endTime", Direction.ASC).on("guid", Direction.ASC);
		template.indexOps(colName).ensureIndex(date1EndTime1Guid1);
	}

	/**
	 * 重建停车数据，先删除指定guid在该日期的记录并插入positions参数
	 * @param positions
	 *            所有数据都应该属于同一个guid 、同一天
	 */
	@Override
	public void rebuildPosition(List<StopPositionDto> positions) {
		StopWatch watch = new StopWatch("rebuild stop position");
		// The day and guid come from the first element, so an empty list throws. The whole list is
		// treated as one guid and one day.
		String date = String.valueOf(positions.get(0).getDay());
		watch.start("getAndEnsureIndex");
		String col = getAndEnsureIndex(date);
		watch.stop();
		watch.start("remove records");
		// Removing first makes the rebuild a replacement. Without it, repeated rebuilds would
		// stack duplicate stops.
		template.remove(Query.query(Criteria.where("guid").is(positions.get(0).getGuid()).and("date").is(date)), StopPosition.class, col);
		watch.stop();
		watch.start("insert records");
		// UNORDERED lets the server apply the inserts in any order and carry on past individual
		// failures.
		BulkOperations ops = template.bulkOps(BulkMode.UNORDERED, StopPosition.class, col);
		for (StopPositionDto position : positions) {
			ops.insert(position);
		}
		ops.execute();
		watch.stop();
		LOGGER.debug("rebuild stop records end, mongo cost:{}", watch.prettyPrint());
	}

	@Override
	public PageImpl<StopPosition> findStopPosition(List<String> deviceIdList, Long startTime, Long endTime,
			String operator, Long stopTime, Integer pageIndex, Integer pageSize) {
		// Both times must fall on one day, because the collection and the date filter are taken
		// from endTime alone.
		Preconditions.checkArgument(DateUtil.isInSameDay(startTime, endTime), "startTime and endTime must be same day");
		String date = DateUtil.getDay(endTime);
		String col = getCol(date);
		String timeRangeField = "endTime";
		Query query = Query.query(Criteria.where("date").is(date).and("guid")
				.in(deviceIdList).and(timeRangeField).gte(startTime).lte(endTime));
		// The stopTime condition is applied only when both operator and stopTime are given. For
		// example, "gte" with 300 keeps stops where stopTime >= 300, and an unknown operator
		// throws.
		if (Objects.nonNull(stopTime) && Objects.nonNull(operator)) {
			Criteria criteria = new Criteria();
			String intervalField = "stopTime";
			if (LESS_THAN.equals(operator)) {
				query.addCriteria(criteria.and(intervalField).lt(stopTime));
			} else if (LESS_THAN_OR_EQUAL.equals(operator)) {
				query.addCriteria(criteria.and(intervalField).lte(stopTime));
			} else if (GREATER_THAN.equals(operator)) {
				query.addCriteria(criteria.and(intervalField).gt(stopTime));
			} else if (GREATER_THAN_OR_EQUAL.equals(operator)) {
				query.addCriteria(criteria.and(intervalField).gte(stopTime));
			} else {
				throw new RuntimeException("停车时长单条件参数错误，请检查传入参数是否属于['lt','lte','gt','gte']其中之一。");
			}
		}
		// pageIndex is one-based here, matching findDailyReport's convention.
		Pageable pageable = PageRequest.of(pageIndex - 1, pageSize);
		query.with(pageable);
		long time = System.currentTimeMillis();
		List<StopPosition> pageList = template.find(query, StopPosition.class, col);
		LOGGER.debug("findStopPosition - page mongo cost:{}.\r\nquery:{}", System.currentTimeMillis()-time,
				getQueryString(query));
		// The count query runs only when the page alone cannot tell the total.
		return (PageImpl<StopPosition>) PageableExecutionUtils.getPage(pageList, pageable,
				() -> template.count(Query.of(query).limit(-1).skip(-1), StopPosition.class, col));
	}

	@Override
	public PageImpl<StopPosition> find(List<String> deviceIdList, Long startTime, Long endTime, Long stopTimeStart,
                                       Long stopTimeEnd, Integer pageIndex, Integer pageSize) {
		Preconditions.checkArgument(DateUtil.isInSameDay(startTime, endTime), "startTime and endTime must be same day");
		String date = DateUtil.getDay(endTime);
		String col = getCol(date);
		String timeRangeField = "endTime";
		Query query = Query.query(Criteria.where("date").is(date).and("guid")
				.in(deviceIdList).and(timeRangeField).gte(startTime).lte(endTime));
		// Both bounds are needed to add the inclusive stopTime range. If only one is given, no
		// stopTime filter is applied.
		if (Objects.nonNull(stopTimeStart) && Objects.nonNull(stopTimeEnd)) {
			String intervalField = "stopTime";

			query.addCriteria(Criteria.where(intervalField).gte(stopTimeStart).lte(stopTimeEnd));

		}
		Pageable pageable = PageRequest.of(pageIndex - 1, pageSize);
		query.with(pageable);
		long time = System.currentTimeMillis();
		List<StopPosition> pageList = template.find(query, StopPosition.class, col);
		LOGGER.debug("find - page mongo cost:{}.\r\nquery:{}", System.currentTimeMillis()-time,
				getQueryString(query));
		return (PageImpl<StopPosition>) PageableExecutionUtils.getPage(pageList, pageable,
				() -> template.count(Query.of(query).limit(-1).skip(-1), StopPosition.class, col));
	}

	/**
	 * Renders the filter, projection, sort, skip and limit as one string for the debug log.
	 */
	private String getQueryString(Query query) {
		return String.format("Query: %s, Fields: %s, Sort: %s, Skip: %s, Limit: %s",
				SerializationUtils.serializeToJsonSafely(query.getQueryObject()),
				SerializationUtils.serializeToJsonSafely(query.getFieldsObject()),
				SerializationUtils.serializeToJsonSafely(query.getSortObject()), query.getSkip(), query.getLimit());
	}
}
