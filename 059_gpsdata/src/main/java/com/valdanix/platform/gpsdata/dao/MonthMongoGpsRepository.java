/*
 * Stores and reads GPS position records in MongoDB with one collection per month, where
 * ColNameUtil derives the collection name from a record's GPS time. Writes send each record to its
 * month's collection, and they create indexes (plus sharding when it is enabled) the first time a
 * collection is found missing. Range reads, counts and deletes split the time range into month
 * pieces with DateUtil.splitBetweenMonth and query each month's collection. Id-based lookups
 * instead walk back month by month from the current month, up to the configured search depth.
 * Valid and ignition flags are bits of the "q" field. Results that span months are joined in month
 * order, not globally sorted.
 */
package com.valdanix.platform.gpsdata.dao;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Iterators;
import com.mongodb.BasicDBObject;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.valdanix.platform.gpsdata.api.constant.SphericalType;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.dto.GroupLastPosition;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.util.DailyInterval;
import com.valdanix.platform.gpsdata.api.util.DateUtil;
import com.valdanix.platform.gpsdata.api.util.DateUtil.TimeInMonth;
import com.valdanix.platform.gpsdata.config.GpsDataMongoProperties;
import com.valdanix.platform.gpsdata.dao.api.IQueryAndCountFactory;
import com.valdanix.platform.gpsdata.util.ColNameUtil;
import com.valdanix.platform.gpsdata.util.PageUtil;
import com.valdanix.platform.gpsdata.util.PageUtil.PageParam;
import com.valdanix.platform.gpsdata.util.SphericalMongoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.geo.Point;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.BulkOperations.BulkMode;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.index.GeoSpatialIndexType;
import org.springframework.data.mongodb.core.index.GeospatialIndex;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.util.CloseableIterator;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StopWatch;

/**
 * <p>
 * 根据月份存储集合
 * <ul>
 * 
 * <li>注意：虽然本实现类支持简单地跨多个月份的查询，但无法确保跨多月份的查询时，还能按时间先后顺序正确排序。 因为本存储方案没有按
 * 时间先后 顺序对数据进行存储。
 * 
 * <li>因此，本实现类的设计，主要目的是为了支持按月份的存储；以及简单的多月份的数据查询。
 * </ul>
 * </p>
 */
public class MonthMongoGpsRepository extends AbstractMongoPositionDao implements IGpsRepository {

	private static final Logger logger = LoggerFactory.getLogger(MonthMongoGpsRepository.class);

	/**
	 * Used only by ensureSharding, because the sharding commands must run against the admin
	 * database.
	 */
	@Autowired
	private MongoClient mongoClient;

	/**
	 * Supplies the sharding switch, the month search depth and the configured start year-month.
	 */
	@Autowired
	private GpsDataMongoProperties properties;

	/**
	 * Filled on first use by getDefaultStartCollection and reused after that.
	 */
	private String defaultStartCollection;

	/**
	 * 1、确保按月创建集合 2、确保按月集合建立了索引
	 * 
	 */
	private String getAndEnsureIndex(GpsFullData gpsFullData) {
		// The collection comes from the record's own GPS time, so a record always lands in the
		// collection for its month.
		final String colName = ColNameUtil.getColName(gpsFullData.getGpsTime());
		// Every call costs one existence check against the server, and batch writes make this
		// check once per record.
		final boolean collectionExists = mongoTemplate.collectionExists(colName);
		// An existing collection is taken as already indexed, so indexes added later to
		// ensureIndex never reach older months.
		if (collectionExists) {
			return colName;
		}

		long time = System.currentTimeMillis();
		// Indexes are built before the first document is written, and building an index also
		// creates the collection.
		ensureIndex(colName);
		logger.info("getAndEnsureIndex - ensureIndex cost:{}", System.currentTimeMillis() - time);

		time = System.currentTimeMillis();
		// Runs after ensureIndex so sharding applies to a collection that already exists.
		ensureSharding(colName);
		logger.info("getAndEnsureIndex - ensureSharding cost:{}", System.currentTimeMillis() - time);

		return colName;
	}

	private void ensureSharding(String colName) {
		// Sharding is opt-in, and with it off only the indexes from ensureIndex are built.
		if (!properties.getEnableSharding()) {
			return;
		}

		// Builds the hashed index on "a" that the shard key below relies on.
		Document hashIndexedCmd = new Document("createIndexes", colName).append("indexes",
				new Document[] {
						new Document("key", new Document("a", "hashed")).append("name", "guid_hashed") });
		mongoTemplate.executeCommand(hashIndexedCmd);

		String db = mongoTemplate.getDb().getName();
		// enableSharding and shardCollection are admin commands, so they go through the raw
		// client's "admin" database rather than mongoTemplate.
		MongoDatabase mongoDatabase = mongoClient.getDatabase("admin");
		mongoDatabase.runCommand(new Document("enableSharding", db));

		// shardCollection needs the full namespace "database.collection".
		String collectionFullName = db + "." + colName;
		Document resultDoc = mongoDatabase.runCommand(new Document("shardCollection", collectionFullName).append("key",
				new Document("a", "hashed")));
		logger.info("runCommand:sharding collection:{}, result:{}", collectionFullName, resultDoc);
	}

	private void ensureIndex(String colName) {
		StopWatch watch = new StopWatch("ensureIndex");
		// 1、确保地理位置的索引
		watch.start("u:location");
		// The 2dsphere index on "u" backs the spatial criteria that queryNearBy adds.
		final GeospatialIndex index = new GeospatialIndex("u").typed(GeoSpatialIndexType.GEO_2DSPHERE);
		mongoTemplate.indexOps(colName).ensureIndex(index);
		watch.stop();

		// 2、确保 guid 与 gpsTime 的复合索引
		watch.start("a:guid, b:gpsTime");
		// The compound index on device "a" ascending and time "b" descending serves per-device
		// time-range queries sorted on "b", such as findLastOne.
		Index onGuid = new Index("a", Direction.ASC).on("b", Direction.DESC);
		mongoTemplate.indexOps(colName).ensureIndex(onGuid);
		watch.stop();

		// 3、确保 gpsTime 的索引
		watch.start("b:gpsTime");
		// Serves time-only filters with no device condition, such as queryNearBy when no device
		// list is given.
		final Index onGpsTime = new Index("b", Direction.DESC);
		mongoTemplate.indexOps(colName).ensureIndex(onGpsTime);
		watch.stop();
		
		logger.info("ensureIndex end. cost watch:{}", watch.prettyPrint());
	}

	// ----------------------------------------
	// 插入
	// ----------------------------------------
	@Override
	public void save(GpsFullData gpsFullData) {
		// A null record is ignored silently.
		if (null == gpsFullData) {
			return;
		}

		// The collection is resolved before the timestamp is set, so createTime never affects
		// which month is chosen.
		final String colName = getAndEnsureIndex(gpsFullData);
		gpsFullData.setCreateTime(System.currentTimeMillis());
		// Stores the mini form, and save replaces any existing document that has the same id.
		mongoTemplate.save(gpsFullData.getGpsMiniFullData(), colName);
	}

	@Override
	public void insertBatch(List<GpsFullData> gpsFullDataBatch) {
		// Insert and update share one routine, and the flag chooses between clearing the id and
		// matching on it.
		updateOrInsert(gpsFullDataBatch, true);
	}

	/** 批量更新 */
	@Override
	public void updateBatch(List<GpsFullData> gpsFullDataBatch) {
	    updateOrInsert(gpsFullDataBatch, false);
	}

	@Override
	public void updateGpsMilesAndValid(List<GpsFullData> gpsFullDataBatch) {
		// No narrower update is made here: every mapped field of each record is overwritten
		// through the batch update.
		updateBatch(gpsFullDataBatch);
	}

	/**
	 * Groups the batch by month collection, giving each collection one unordered bulk, and leaves
	 * execution to updateOrInsert. For example, two March records and one April record give two
	 * bulks.
	 */
	private Map<String, BulkOperations> toBulkOpsMap(List<GpsFullData> gpsFullDataBatch, boolean isInsert) {
		final Map<String, BulkOperations> map = new HashMap<>();
		for (GpsFullData gpsFullData : gpsFullDataBatch) {
			if (isInsert) {
				// Clearing the id lets MongoDB assign a new one, so re-inserting an object that
				// was saved before adds a new document instead of clashing on _id.
				gpsFullData.setId(null); // insert
				gpsFullData.setCreateTime(System.currentTimeMillis());
			}

			final String colName = getAndEnsureIndex(gpsFullData);
			BulkOperations ops = map.get(colName);
			if (ops == null) {
				ops = mongoTemplate.bulkOps(BulkMode.UNORDERED, colName);
				map.put(colName, ops);
			}

			if (isInsert) {
				ops.insert(gpsFullData.getGpsMiniFullData());
			} else {
				// Matches on _id only in the collection for the record's current GPS time, so a
				// document stored under another month is not updated.
				ops.updateOne(Query.query(Criteria.where("_id").is(gpsFullData.getId())),
						getUpdate(gpsFullData.getGpsMiniFullData()));
			}
		}

		return map;
	}

	/** 利用转换器，生成Update。并把_id排除在外 */
	private Update getUpdate(GpsMiniFullData gpsMiniFullData) {
		final BasicDBObject dbObject = new BasicDBObject();
		// The converter writes the full mapped document, including _id.
		mongoTemplate.getConverter().write(gpsMiniFullData, dbObject);
		// _id is excluded from the $set because MongoDB does not allow an update to change _id.
		final Update update = Update.fromDocument(new Document("$set", dbObject), "_id");
		return update;
	}

	private void updateOrInsert(List<GpsFullData> gpsFullDataBatch, boolean isInsert) {
		long time = System.currentTimeMillis();

		// A null or empty batch returns before anything is logged.
		if (null == gpsFullDataBatch || gpsFullDataBatch.isEmpty()) {
			return;
		}

		// 集合-Bulk映射
		final Map<String, BulkOperations> map = toBulkOpsMap(gpsFullDataBatch, isInsert);
		for (Entry<String, BulkOperations> entry : map.entrySet()) {
			// Each month collection's bulk runs on its own. If one bulk throws, the bulks for any
			// remaining collections are not executed.
			entry.getValue().execute();
		}

		long cost = System.currentTimeMillis() - time;
		if (isInsert) {
			logger.info("[Insert] total:{} cost:{}", gpsFullDataBatch.size(), cost);
		} else {
			logger.info("[Update] total:{} cost:{}", gpsFullDataBatch.size(), cost);
		}
	}

	// ----------------------------------------
	// 删除
	// ----------------------------------------
	@Override
	public void delete(String id, boolean gpsValid) {
		// Blank ids are ignored.
		if (StringUtils.isBlank(id)) {
			return;
		}

		// The id alone does not reveal the month, so the loop tries the current month and then
		// earlier ones. With depth 3 in March it tries March, February and January.
		long current = System.currentTimeMillis();
		for (int i = 0; i < getSearchDepth(); i++) {
			// A document is removed only if its valid bit (bit 0 of "q") matches gpsValid.
			mongoTemplate.remove(Query.query(Criteria.where("_id").is(id).andOperator(createValidFilter(gpsValid))),
					ColNameUtil.getColName(current));

			current = DateUtil.getLastMonthEnd(current);
		}
	}

	private Criteria createValidFilter(boolean valid) {
		// Bit 0 of "q" marks a valid position.
		return createStatusFilter(valid, 0);
	}

	private Criteria createIgnitionFilter(boolean ignation) {
		// Bit 2 of "q" marks ignition on.
		return createStatusFilter(ignation, 2);
	}

	/**
	 * 按状态字段的指定位构造过滤条件：status为true时要求该位已置位，否则要求该位未置位。
	 * 
	 * <p>
	 * 0.定位 <br>
	 * 1.无 <br>
	 * 2.点火 <br>
	 */
	private Criteria createStatusFilter(boolean status, int offset) {
		BasicDBObject object = new BasicDBObject();
		// $bitsAnySet with a single position tests just that bit. For example, q = 5 (binary 101)
		// has bits 0 and 2 set, so it is both valid and ignition on.
		object.append("$bitsAnySet", new int[] { offset });

		// 最后转成Criteria
		if (status) {
			return Criteria.where("q").is(object);
		} else {
			// $not also matches documents that have no "q" field, so such documents count as not
			// valid and not ignition on.
			BasicDBObject object2 = new BasicDBObject();
			object2.append("$not", object);
			return Criteria.where("q").is(object2);
		}
	}

	/** 批量删除 */
	@Override
	public void deleteBatch(List<String> idList, boolean gpsValid) {
		if (null == idList || idList.isEmpty()) {
			return;
		}

		// Walks back through the same months as delete, but removes the whole id list with one
		// bulk per month.
		long current = System.currentTimeMillis();
		int count = 0;
		for (int i = 0; i < getSearchDepth(); i++) {
			BulkOperations op = mongoTemplate.bulkOps(BulkMode.UNORDERED, ColNameUtil.getColName(current));
			op.remove(Query.query(Criteria.where("_id").in(idList).andOperator(createValidFilter(gpsValid))));

			// Deletions are summed across months so the log can compare them with the number of
			// ids requested.
			count += op.execute().getDeletedCount();

			current = DateUtil.getLastMonthEnd(current);
		}

		logger.info("总数据条数：" + idList.size() + "；实际删除的条数：" + count);
	}

	@Override
	public void deleteByTime(String deviceId, Long startTime, Long endTime) {
		// Pieces are in ascending order, and each piece is removed from its own month collection
		// using the piece's own start and end.
		final List<TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Direction.ASC);
		for (TimeInMonth timeInMonth : timeInMonths) {
			Query query = Query.query(Criteria.where("a").is(deviceId).and("b").gte(timeInMonth.getStart())
					.lt(timeInMonth.getEnd()));

			mongoTemplate.remove(query, ColNameUtil.getColName(timeInMonth.getStart()));
		}
	}

	// ----------------------------------------
	// 查询
	// ----------------------------------------
	@Override
	public List<GpsMiniFullData> findGpsFullData(String deviceId, Long startTime, Long endTime, int pageNum,
			int pageSize, String order, Boolean isValid) {
		// A single device is wrapped in an array so that every overload shares one query path.
		return gpsFullDataValidAware(new String[] { deviceId }, startTime, endTime, pageNum, pageSize, order, isValid,
				null, GpsMiniFullData.class);
	}

	@Override
	public List<GpsMiniFullData> findGpsFullData(String deviceId, Long startTime, Long endTime, int pageNum,
			int pageSize, String order, Boolean isValid, Boolean ignitionStatus) {
		return gpsFullDataValidAware(new String[] { deviceId }, startTime, endTime, pageNum, pageSize, order, isValid,
				ignitionStatus, GpsMiniFullData.class);
	}

	@Override
	public List<GpsMiniFullData> findGpsFullData(String[] deviceIdArr, Long startTime, Long endTime, int pageNum,
			int pageSize, String order, Boolean isValid, Boolean ignitionStatus) {
		return gpsFullDataValidAware(deviceIdArr, startTime, endTime, pageNum, pageSize, order, isValid, ignitionStatus,
				GpsMiniFullData.class);
	}

	private <T> List<T> gpsFullDataValidAware(final String[] deviceIdArr, Long startTime, Long endTime, int pageNum,
			int pageSize, String order, Boolean valid, Boolean ignitionStatus, Class<T> t) {

		// The anonymous factory captures the device array, so executeQuery handles only time,
		// filters and paging.
		return executeQuery(startTime, endTime, pageNum, pageSize, order, valid, ignitionStatus,
				new IQueryAndCountFactory() {
					@Override
					public Query newQuery(Long startTime, Long endTime, Boolean isValid, Boolean ignitionStatus,
							int skip, int pageSize, Direction direction) {
						return MonthMongoGpsRepository.this.newQuery(deviceIdArr, startTime, endTime, isValid,
								ignitionStatus, skip, pageSize, direction);
					}

					@Override
					public Query newCountQuery(Long startTime, Long endTime, Boolean isValid, Boolean ignitionStatus) {
						return MonthMongoGpsRepository.this.newCountQuery(deviceIdArr, startTime, endTime, isValid,
								ignitionStatus);
					}
				}, t);
	}

	private <T> List<T> executeQuery(final long startTime, final long endTime, final int pageNum, int pageSize,
			String order, Boolean isValid, Boolean ignitionStatus, IQueryAndCountFactory queryFactory, Class<T> t) {
		// Only "desc", in any letter case, gives descending order. Null or any other value gives
		// ascending.
		final Direction direction = getDirection(order);

		final String colName = ColNameUtil.getColName(startTime);
		// The direction is passed along so the month list can follow the requested sort order.
		final List<TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, direction);
		logger.debug("timeInMonths size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", timeInMonths.size(),
				startTime, endTime, pageNum, pageSize);
		// 1、对于单月查询，就不需要 count 操作
		if (timeInMonths.size() == 1) {
			// pageNum is zero-based, so the skip is pageNum times pageSize. For example, page 2
			// with size 50 skips 100.
			Query query = queryFactory.newQuery(startTime, endTime, isValid, ignitionStatus, pageNum * pageSize,
					pageSize, direction);
			return mongoTemplate.find(query, t, colName);
		}

		// 2、然后进行分页查询
		long totalCount = 0;
		final int[] countArray = new int[timeInMonths.size()];
		logger.debug("countArray size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", countArray.length, startTime,
				endTime, pageNum, pageSize);
		for (int i = 0; i < timeInMonths.size(); i++) {
			// The count uses the full time range, and the month collection is what limits it to
			// one month.
			Query query = queryFactory.newCountQuery(startTime, endTime, isValid, ignitionStatus);
			countArray[i] = new Long(mongoTemplate.count(query, ColNameUtil.getColName(timeInMonths.get(i).getStart())))
					.intValue();
			totalCount += countArray[i];
			// Counting stops once enough records exist to fill the requested page, and the months
			// after that keep a count of 0. For example, with page 1 and size 50 it stops when the
			// total reaches 100. A pageSize of 0 throws ArithmeticException here.
			if ((totalCount / pageSize) >= (pageNum + 1)) {
				break; // 统计到需要的页数即退出
			}
		}

		final List<T> result = new ArrayList<>(pageSize);
		// PageUtil turns the per-month counts into slices, each giving a month index, a skip and a
		// size for that month.
		final List<PageParam> pageParams = PageUtil.calPageParams(countArray, pageNum, pageSize);
		logger.debug("pageParams size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", pageParams.size(), startTime,
				endTime, pageNum, pageSize);
		for (PageParam param : pageParams) {
			final TimeInMonth timeInMonth = timeInMonths.get(param.getIndex());
			Query query = queryFactory.newQuery(startTime, endTime, isValid, ignitionStatus, param.getSkip(),
					param.getPageSize(), direction);
			// Slices are appended in order, so each month's rows are sorted on "b" but are not
			// merged across months.
			result.addAll(mongoTemplate.find(query, t, ColNameUtil.getColName(timeInMonth.getStart())));
		}

		return result;
	}

	private Query newQuery(String[] deviceIdArr, long startTime, long endTime, Boolean isValid, Boolean ignitionStatus,
			Direction direction) {
		// The device must be one of the array, and the time must be in the half-open range
		// [startTime, endTime).
		Criteria criteria = Criteria.where("a").in(deviceIdArr).and("b").gte(startTime).lt(endTime);

		List<Criteria> criteriaList = new ArrayList<>();
		if (isValid != null) {
			criteriaList.add(createValidFilter(isValid));
		}

		if (ignitionStatus != null) {
			criteriaList.add(createIgnitionFilter(ignitionStatus));
		}

		criteria.andOperator(criteriaList.toArray(new Criteria[] {}));

		// Sorting on "b" uses the time part of the device/time index.
		return Query.query(criteria).with(Sort.by(direction, "b"));
	}

	private Query newQuery(String[] deviceIdArr, long startTime, long endTime, Boolean isValid, Boolean ignitionStatus,
			int skip, int pageSize, Direction direction) {
		Query query = newQuery(deviceIdArr, startTime, endTime, isValid, ignitionStatus, direction);
		// Skip and limit apply within a single month collection.
		query.skip(skip).limit(pageSize);
		query.with(Sort.by(direction, "b"));
		return query;
	}

	private Direction getDirection(String order) {
		Direction direction = Direction.ASC;
		if ("desc".equalsIgnoreCase(order)) {
			direction = Direction.DESC;
		}
		return direction;
	}

	// ----------------------------------------
	// GPS数据聚合查询
	// ----------------------------------------
	/** 查询最新的一条定位点 */
	@Override
	public GpsMiniFullData findLastGpsFullData(String deviceId) {
		// The bound is ten seconds past now, so a record whose GPS time is slightly ahead of the
		// server clock is still found.
		return findLastGpsFullData(deviceId, System.currentTimeMillis() + 10000);
	}

	/** 查询指定时间内最新的一条定位点 */
	@Override
	public GpsMiniFullData findLastGpsFullData(String deviceId, long time) {
		return findLastOne(deviceId, time, 0);
	}

	/**
	 * count is the number of month collections already tried. The search returns null after
	 * getSearchDepth collections, or at once if the depth is 0.
	 */
	private GpsMiniFullData findLastOne(String deviceId, Long time, int count) {
		if (count == getSearchDepth()) {
			return null;
		}

		// Takes only the newest valid record that is strictly before time.
		Query query = Query
				.query(Criteria.where("a").is(deviceId).and("b").lt(time).andOperator(createValidFilter(true)))
				.with(Sort.by(Direction.DESC, "b")).limit(1);
		GpsMiniFullData result = mongoTemplate.findOne(query, GpsMiniFullData.class, ColNameUtil.getColName(time));
		if (result != null) {
			return result;
		}

		// Moves to the previous month, using that month's end as the new upper bound.
		return findLastOne(deviceId, DateUtil.getLastMonthEnd(time), ++count);
	}

	@Override
	public Long count(String[] deviceIdArr, Long startTime, Long endTime, boolean isValid) {
		final List<TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Direction.ASC);
		// One query object holding the full range is reused for every month collection.
		Query query = newCountQuery(deviceIdArr, startTime, endTime, isValid, null);

		long total = 0;
		for (TimeInMonth timeInMonth : timeInMonths) {
			total += mongoTemplate.count(query, ColNameUtil.getColName(timeInMonth.getStart()));
		}

		return total;
	}

	/**
	 * Uses the same filters as newQuery but has no sort or paging, because it only feeds counts.
	 */
	private Query newCountQuery(String[] deviceIdArr, Long startTime, Long endTime, Boolean isValid,
			Boolean ignitionStatus) {
		Criteria criteria = Criteria.where("a").in(deviceIdArr).and("b").gte(startTime).lt(endTime);

		List<Criteria> criteriaList = new ArrayList<>();
		if (isValid != null) {
			criteriaList.add(createValidFilter(isValid));
		}

		if (ignitionStatus != null) {
			criteriaList.add(createIgnitionFilter(ignitionStatus));
		}

		criteria.andOperator(criteriaList.toArray(new Criteria[] {}));

		return Query.query(criteria);
	}

	@Override
	public Map<String, Integer> countPosition(List<String> deviceIdList, long startTime, long endTime, Boolean valid,
			Boolean ignitionStatus) {
		final String gpsTimeAlias = "b";
		final List<Criteria> andList = new ArrayList<>();
		andList.add(Criteria.where(gpsTimeAlias).gte(startTime)); // gpsTime范围
		andList.add(Criteria.where(gpsTimeAlias).lt(endTime));
		if (valid != null) {
			andList.add(createValidFilter(valid)); // 是否有效
		}

		if (ignitionStatus != null) {
			andList.add(createIgnitionFilter(ignitionStatus));
		}

		// The $and also holds the time bounds, so the device match and the filters combine into
		// one $match.
		Criteria criteria = Criteria.where("a").in(deviceIdList).andOperator(andList.toArray(new Criteria[0]));
		// Groups by device and counts, and the projection exposes the group _id as "guid" to map
		// onto PositionCount.
		Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria),
				Aggregation.group("a").count().as("count"),
				Aggregation.project("count").and("guid").previousOperation());

		final List<TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Direction.ASC);
		return getPositionCounts(deviceIdList, timeInMonths, aggregation);
	}

	private Map<String, Integer> getPositionCounts(List<String> deviceIdList, List<TimeInMonth> timeInMonths,
			Aggregation aggregation) {
		// Adds each month's per-device count onto the first PositionCount seen for that device.
		Map<String, PositionCount> map = new HashMap<>();
		for (TimeInMonth timeInMonth : timeInMonths) {
			List<PositionCount> positionCounts = mongoTemplate
					.aggregate(aggregation, ColNameUtil.getColName(timeInMonth.getStart()), PositionCount.class)
					.getMappedResults();

			for (PositionCount positionCount : positionCounts) {
				PositionCount pc = map.get(positionCount.getGuid());
				if (pc == null) {
					map.put(positionCount.getGuid(), positionCount);
				} else {
					pc.setCount(pc.getCount() + positionCount.getCount());
				}
			}
		}

		// 用于保存每个设备的数据量
		final Map<String, Integer> resultMap = new HashMap<>();
		// Every requested device gets an entry, with 0 when it has no match. Duplicate ids share
		// one key.
		for (String guid : deviceIdList) {
			PositionCount pc = map.get(guid);
			if (pc != null) {
				resultMap.put(guid, pc.getCount());
			} else {
				resultMap.put(guid, 0);
			}
		}

		return resultMap;
	}

	// ----------------------------------------
	// GPS统计聚合
	// ----------------------------------------
	@Override
	public List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime, long endTime) {
		final String gpsTimeAlias = "b";
		final String guidAlias = "a";

		// Splits the range into day intervals, and the loop makes two queries for each day.
		final List<DailyInterval> intervals = DailyInterval.separate(startTime, endTime);

		final List<PositionDailyMillage> mileages = new LinkedList<>();
		for (DailyInterval interval : intervals) {
			Date startDateTime = interval.getStartDateTime(); // 开始日期
			Date endDateTime = interval.getEndDateTime(); // 结束日期

			// guid 与 时间区间，里程大于0 与 位置有效的过滤的复合查询条件
			final Criteria criteriaInterval = Criteria.where(guidAlias).is(deviceId).and(gpsTimeAlias)
					.gte(startDateTime.getTime()).lt(endDateTime.getTime()).and("l").gt(0.0)
					.andOperator(createValidFilter(true));
			// where时间区间内,且有效,的gps里程
			Query firstQuery = Query.query(criteriaInterval).with(Sort.by(Sort.Direction.ASC, gpsTimeAlias))
					.limit(1);
			// The earliest and latest qualifying records give the day's minimum and maximum
			// mileage, by time order rather than by the mileage value.
			Query lastQuery = Query.query(criteriaInterval).with(Sort.by(Sort.Direction.DESC, gpsTimeAlias))
					.limit(1);

			GpsFullData firstGps = null;
			GpsFullData lastGps = null;
			// A day always falls within one month, so the collection for the day's start covers
			// it.
			List<GpsMiniFullData> firstMap = mongoTemplate.find(firstQuery, GpsMiniFullData.class,
					ColNameUtil.getColName(startDateTime.getTime()));
			if(firstMap.size() == 0) {
				// Days with no qualifying record get no entry, so the list can have gaps.
				continue;
			}
			firstGps = new GpsFullData(firstMap.get(0));

			List<GpsMiniFullData> lastMaps = mongoTemplate.find(lastQuery, GpsMiniFullData.class,
					ColNameUtil.getColName(startDateTime.getTime()));
			// The same criteria have just matched at least one record, so this list is expected to
			// be non-empty.
			lastGps = new GpsFullData(lastMaps.get(0));

			PositionDailyMillage positionDailyMillage = new PositionDailyMillage();
			positionDailyMillage.setDailyStart(startDateTime.getTime());
			if (firstGps != null) {
				positionDailyMillage.setMinMillage(firstGps.getGpsMileage());
			}

			if (lastGps != null) {
				positionDailyMillage.setMaxMillage(lastGps.getGpsMileage());
			}

			mileages.add(positionDailyMillage);
		}

		return mileages;
	}

	// ----------------------------------------
	// 服务支撑
	// ----------------------------------------
	@Override
	public List<GpsMiniFullData> queryNearBy(String nearType, double[] locations, List<String> deviceIdList,
			String mapType, double radius, long startTime, long endTime) {
		// 获取查询的空间类型
		SphericalType sphericalType = SphericalType.enumOf(nearType);

		if (sphericalType == null) {
			// An unknown nearType is rejected before any query runs.
			throw new IllegalArgumentException("Not supported for nearType: " + nearType);
		}

		// 这里进行坐标转换
		List<Coordinate> coordinates = CoordinateType.convertToWgs84Coordinate(mapType, locations);
		// Points are built as (longitude, latitude), the order that GeoJSON and MongoDB spatial
		// queries expect.
		List<Point> points = coordinates.stream()
				.map(coordinate -> new Point(coordinate.getLongitude(), coordinate.getLatitude()))
				.collect(Collectors.toList());

		final String gpsTime = "b";
		// The criteria are built once and reused for each month collection.
		Criteria criteria = Criteria.where(gpsTime).gte(startTime).lt(endTime)
				.andOperator(createValidFilter(true));

		// The device filter is added only when the list is non-empty. Otherwise every device in
		// range is searched.
		if (!CollectionUtils.isEmpty(deviceIdList)) {
			// 根据设备列表进行查询
			criteria.and("a").in(deviceIdList);
		}

		// 根据不同空间类型，追加不同的查询条件
		SphericalMongoUtil.appendToCriteria(sphericalType, criteria, points, radius);

		final List<TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Direction.ASC);

		List<GpsMiniFullData> result = new LinkedList<>();
		for (TimeInMonth timeInMonth : timeInMonths) {
			// Results are joined in ascending month order, and no sort is applied within a month.
			result.addAll(mongoTemplate.find(Query.query(criteria), GpsMiniFullData.class,
					ColNameUtil.getColName(timeInMonth.getStart())));
		}

		return result;
	}

	private int getSearchDepth() {
		// This sets how many month collections the id-based lookups walk back through.
		return properties.getCollectionSearchDepth();
	}

	@Override
	public Iterator<GpsMiniFullData> queryWithinDay(String deviceId, long startMillis, long endMillis) {
		// start 和 end 必须在同一天
		if (!DateUtil.isInSameDay(startMillis, endMillis)) {
			throw new IllegalArgumentException(
					String.format("Not in a same day, start millis: [%s], end millis: [%s]", startMillis, endMillis));
		}

		final String gpsTimeAlias = "b";

		// 查询条件
		Query query = new BasicQuery("{}").addCriteria(
				Criteria.where("a").is(deviceId).and(gpsTimeAlias).gte(startMillis).lt(endMillis));
		// Ascending time order is set on the server, so the stream already comes back sorted.
		query.with(Sort.by("b"));

		final String colName = ColNameUtil.getColName(startMillis);

		final CloseableIterator<GpsMiniFullData> dataStream = mongoTemplate.stream(query, GpsMiniFullData.class,
				colName);
		// mergeSorted is given a single stream, so the merged iterator yields that stream's
		// records in their existing order.
		List<CloseableIterator<GpsMiniFullData>> list = Arrays.asList(dataStream);
		logger.info("queryWithinDay - list size[{}] query:{}", list.size(), JSON.toJSONString(query));
		final Iterator<GpsMiniFullData> sortedIterator = Iterators.mergeSorted(list,
				Comparator.comparing(map -> new GpsFullData(map).getGpsTime()));

		return sortedIterator;
	}

	private String getDefaultStartCollection() {
		if (defaultStartCollection != null) {
			return defaultStartCollection;
		}

		// The configured start is read as a year-month such as "202101".
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
		try {
			final Date date = format.parse(properties.getYearMonthStart());
			defaultStartCollection = ColNameUtil.getColName(date.getTime());
		} catch (ParseException e) {
			// If parsing fails, the fallback is the ColNameUtil prefix with a fixed suffix.
			defaultStartCollection = ColNameUtil.getColName() + "1901";
		}

		return defaultStartCollection;
	}

	@Override
	public Map<String, GpsFullData> multiDevicesLatestValidPosition(List<String> deviceIdList, Boolean ignitionStatus,
			Long beginTime, Long endTime) {
		// When beginTime is null or 0, the walk back stops at the configured start month.
		final String startCollection = (beginTime == null || beginTime == 0) ? getDefaultStartCollection()
				: ColNameUtil.getColName(beginTime);
		final String guid = "a";
		final String gpsTime = "b";
		final String status = "q";

		// Duplicates collapse, and devices are removed once they are found, so later months query
		// fewer devices.
		final Set<String> leftDeviceCodes = new LinkedHashSet<>(deviceIdList); // 按添加的顺序排序
		final Map<String, GpsFullData> dataMap = new HashMap<>();

		// 找到最后一条位置，且条件符合的记录
		Long previousDateTime = endTime;
		String nextCollection = ColNameUtil.getColName(previousDateTime);
		// The loop relies on collection names comparing as strings in month order. It ends at the
		// start month or once every device is found.
		while (startCollection.compareTo(nextCollection) <= 0 && leftDeviceCodes.size() > 0) {
			// 每个月分开查询
			List<Criteria> criteriaList = new ArrayList<>();
			criteriaList.add(createValidFilter(true));

			if (ignitionStatus != null) {
				criteriaList.add(createIgnitionFilter(ignitionStatus));
			}

			// Each month's query still uses the whole beginTime to endTime range, and the month
			// comes only from the collection name.
			Criteria criteria = Criteria.where(guid).in(leftDeviceCodes).and(gpsTime)
					.gte(beginTime == null ? 0L : beginTime).lt(endTime)
					.andOperator(criteriaList.toArray(new Criteria[0]));
			logger.info("multiDevicesLatestValidPosition:{}", criteria);
			// Sorting ascending and then taking $last picks each device's latest matching record
			// within this month.
			Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria),
					Aggregation.sort(Direction.ASC, gpsTime), // 按采集时间升序排序
					Aggregation.group(guid).last("$$ROOT").as("data")
			);

			AggregationResults<GroupLastPosition> aggregate = mongoTemplate.aggregate(aggregation, nextCollection,
					GroupLastPosition.class);
			List<GroupLastPosition> mappedResults = aggregate.getMappedResults();
			for (GroupLastPosition position : mappedResults) {
				final String id = position.get_id();
				GpsFullData data = position.toData();
				// Months are walked from newest to oldest, so the first month that holds a device
				// has its overall latest position.
				dataMap.put(id, data);

				// 当前机主的新近位置已找到，就无需再为此机主查找位置，节省查询耗时。
				leftDeviceCodes.remove(id);
			}

			// nextCollection
			previousDateTime = DateUtils.addMonths(new Date(previousDateTime), -1).getTime();
			nextCollection = ColNameUtil.getColName(previousDateTime);
		}

		// Devices with no matching record in the searched months are missing from the map.
		return dataMap;
	}

}
