/*
 * Reads GPS position records from MongoDB, where each calendar month is stored in its own
 * collection named by ColNameUtil from a timestamp. Each public read either splits its time range
 * into months with PageUtil.splitBetweenMonth or steps back month by month. It then runs the same
 * criteria against each month's collection and merges the results in Java. Documents are matched
 * on the device id in field "a", the time in "b" and status bits in "q", where bit 0 is the valid
 * filter and bit 2 is the ignition filter. Paged reads count per month first, so that only the
 * collections holding the requested page are fetched.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.valdanix.platform.gpsdata.api.dao.IPositionReadDao;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.dto.GroupLastPosition;
import com.valdanix.platform.gpsdata.dto.PositionCount;
import com.valdanix.platform.gpsdata.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.enums.SphericalTypeEnum;
import com.valdanix.platform.gpsdata.mongo.config.GpsDataMongoProperties;
import com.valdanix.platform.gpsdata.mongo.dao.api.IQueryAndCountFactory;
import com.valdanix.platform.gpsdata.mongo.util.ColNameUtil;
import com.valdanix.platform.gpsdata.mongo.util.PageUtil;
import com.valdanix.platform.gpsdata.mongo.util.SphericalMongoUtil;
import com.valdanix.platform.gpsdata.mongo.util.ThreadPoolUtils;
import com.valdanix.platform.gpsdata.spherical.Coordinate;
import com.valdanix.platform.gpsdata.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.util.DailyInterval;
import com.valdanix.platform.gpsdata.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.geo.Point;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * gps mongo 按 月建表的实现
 *
 */
public class MonthMongoGpsReadDao extends AbstractMongoPositionDao implements IPositionReadDao {
	private static final Logger logger = LoggerFactory.getLogger(MonthMongoGpsReadDao.class);

	/**
	 * Supplies the collection search depth used by findLastOne and the configured start month used
	 * by getDefaultStartCollection.
	 */
	@Autowired
	private GpsDataMongoProperties properties;

	/**
	 * Holds the cached start collection name. It stays null until the first
	 * getDefaultStartCollection call and is never reset after that.
	 */
	private String defaultStartCollection;

	private Criteria createValidFilter(boolean valid) {
		return createStatusFilter(valid, 0);
	}

	private Criteria createIgnitionFilter(boolean ignition) {
		return createStatusFilter(ignition, 2);
	}

	/**
	 * Builds a $bitsAnySet test on "q" for one bit position, or wraps that test in $not when
	 * status is false. For example, offset 2 with status true matches any q with the value-4 bit
	 * set, and with status false it matches only values where that bit is clear.
	 */
	private Criteria createStatusFilter(boolean status, int offset) {
		BasicDBObject bitsFilter = new BasicDBObject();
		bitsFilter.append("$bitsAnySet", new int[] { offset });
		if (status) {
			return Criteria.where("q").is(bitsFilter);
		} else {
			BasicDBObject notBitsFilter = new BasicDBObject();
			notBitsFilter.append("$not", bitsFilter);
			return Criteria.where("q").is(notBitsFilter);
		}
	}

	@Override
	public List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, String order, int pageNum,
			int pageSize) {
		// The single-device overloads wrap the id in a one-element array, so all three overloads
		// share the multi-device path.
		return gpsFullDataValidAware(new String[] { deviceId }, startTime, endTime, valid, null, order, pageNum, pageSize, FullMiniDto.class);
	}

	@Override
	public List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, Boolean ignition, String order,
			int pageNum, int pageSize) {
		return gpsFullDataValidAware(new String[] { deviceId }, startTime, endTime, valid, ignition, order, pageNum, pageSize, FullMiniDto.class);
	}

	@Override
	public List<FullMiniDto> findGpsFullData(String[] deviceIdArr, Long startTime, Long endTime, Boolean valid, Boolean ignition, String order,
			int pageNum, int pageSize) {
		return gpsFullDataValidAware(deviceIdArr, startTime, endTime, valid, ignition, order, pageNum, pageSize, FullMiniDto.class);
	}

	private <T> List<T> gpsFullDataValidAware(String[] deviceIdArr, Long startTime, Long endTime, Boolean valid, Boolean ignition, String order,
			int pageNum, int pageSize, Class<T> t) {
		// The anonymous factory captures deviceIdArr so that executeQuery can build page and count
		// queries without knowing about devices. Note that ignitionStatus is passed before
		// isValid, which matches the parameter order of the eight-argument newQuery.
		return executeQuery(startTime, endTime, valid, ignition, order, pageNum, pageSize, new IQueryAndCountFactory() {
			@Override
			public Query newQuery(Long startTime, Long endTime, Boolean isValid, Boolean ignitionStatus, int skip, int pageSize,
					Sort.Direction direction) {
				return MonthMongoGpsReadDao.this.newQuery(deviceIdArr, startTime.longValue(), endTime.longValue(), ignitionStatus, isValid, direction,
						skip, pageSize);
			}

			@Override
			public Query newCountQuery(Long startTime, Long endTime, Boolean isValid, Boolean ignitionStatus) {
				return MonthMongoGpsReadDao.this.newCountQuery(deviceIdArr, startTime, endTime, isValid, ignitionStatus);
			}
		}, t);
	}

	private <T> List<T> executeQuery(long startTime, long endTime, Boolean isValid, Boolean ignitionStatus, String order, int pageNum, int pageSize,
			IQueryAndCountFactory queryFactory, Class<T> t) {
		Sort.Direction direction = getDirection(order);
		// This name comes from startTime and is used only when the range fits in one month. The
		// multi-month path names each collection from its own month start instead.
		String colName = ColNameUtil.getColName(startTime);

		List<DateUtil.TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, direction);

		logger.debug("timeInMonths size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", timeInMonths.size(), startTime, endTime, pageNum, pageSize);
		if (timeInMonths.size() == 1) {// 只有一个mongo-Collection
			// skip is pageNum * pageSize, so pageNum is zero-based: page 0 returns the first
			// pageSize records.
			Query query = queryFactory.newQuery(startTime, endTime, isValid, ignitionStatus, pageNum * pageSize, pageSize, direction);
			return mongoTemplate.find(query, t, colName);
		}

		long totalCount = 0;
		int[] countArray = new int[timeInMonths.size()];
		logger.debug("countArray size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", countArray.length, startTime, endTime, pageNum, pageSize);
		// Each month is counted with the full start/end range, so the count in a collection covers
		// only the part of the range that falls in that month. Counting stops early once enough
		// records are known to fill the requested page, and the remaining countArray slots stay 0.
		for (int i = 0; i < timeInMonths.size(); i++) {// 有多个mongo-Collection
			Query query = queryFactory.newCountQuery(startTime, endTime, isValid, ignitionStatus);
			countArray[i] = Long.valueOf(mongoTemplate.count(query, ColNameUtil.getColName(timeInMonths.get(i).getStart()))).intValue();
			totalCount += countArray[i];
			// Example: with pageSize 20 and pageNum 1, 40 records are needed. After month counts
			// of 25 and 18 the total is 43, and 43 / 20 = 2 >= 2, so the loop breaks after the
			// second month. Integer division means a partly filled last page never triggers the
			// break.
			if (totalCount / pageSize >= pageNum + 1) {// 总数/每页条数>=当前页+1 意思就是 已经把当前页数的数据证实存在于已获取的countArray中
				break;
			}
		}

		List<T> resultList = new ArrayList<>(pageSize);

		// PageUtil turns the per-month counts into (collection index, skip, size) slices. Slices
		// are fetched in order and appended, so the result keeps the sort direction across month
		// boundaries.
		List<PageUtil.PageParam> pageParams = PageUtil.calPageParams(countArray, pageNum, pageSize);
		logger.debug("pageParams size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", pageParams.size(), startTime, endTime, pageNum, pageSize);

		for (PageUtil.PageParam param : pageParams) {
			DateUtil.TimeInMonth timeInMonth = timeInMonths.get(param.getIndex());
			Query query = queryFactory.newQuery(startTime, endTime, isValid, ignitionStatus, param.getSkip(), param.getPageSize(), direction);
			resultList.addAll(mongoTemplate.find(query, t, ColNameUtil.getColName(timeInMonth.getStart())));
		}
		return resultList;
	}

	/**
	 * Builds the shared filter: any of the given devices, with "b" in the half-open range
	 * [startTime, endTime). Valid and ignition bit tests are added only when non-null, and a null
	 * flag means no filter on that bit.
	 */
	private Query newQuery(String[] deviceIdArr, long startTime, long endTime, Boolean valid, Boolean ignition, Sort.Direction direction) {
		ArrayList<String> deviceIdList = Lists.newArrayList(deviceIdArr);
		Criteria criteria = Criteria.where("a").in(deviceIdList).and("b").gte(startTime).lt(endTime);
		List<Criteria> criteriaList = new ArrayList<>();
		if (valid != null) {
			criteriaList.add(createValidFilter(valid));
		}

		if (ignition != null) {
			criteriaList.add(createIgnitionFilter(ignition));
		}

		// andOperator is applied only when at least one bit filter exists, because both filters
		// target the same "q" key and cannot be chained with and("q").
		if (CollectionUtils.isNotEmpty(criteriaList)) {
			criteria.andOperator(criteriaList.toArray(new Criteria[0]));
		}

		return Query.query(criteria).with(Sort.by(direction, "b"));
	}

	private Query newQuery(String[] deviceIdArr, long startTime, long endTime, Boolean ignition, Boolean valid, Sort.Direction direction, int skip,
			int pageSize) {
		Query query = newQuery(deviceIdArr, startTime, endTime, valid, ignition, direction);
		query.skip(skip).limit(pageSize);
		// Re-applies the same sort on "b" that the six-argument newQuery already set, so it leaves
		// the order unchanged.
		query.with(Sort.by(direction, "b"));
		return query;
	}

	/**
	 * Any value other than "desc" (case-insensitive), including null, gives ascending order.
	 */
	private Sort.Direction getDirection(String order) {
		Sort.Direction direction = Sort.Direction.ASC;
		if ("desc".equalsIgnoreCase(order)) {
			direction = Sort.Direction.DESC;
		}
		return direction;
	}

	@Override
	public List<FullMiniDto> findLastGpsFullData(List<String> deviceIdList, long toTime) {
		List<FullMiniDto> returnList = Lists.newArrayList();
		int availableProcessors = Runtime.getRuntime().availableProcessors();
		int peachSize;
		if (availableProcessors > 0) {
			// Example: 100 devices on 4 processors gives 100 / 8 + 1 = 13 per slice, so
			// Lists.partition produces 8 slices, with 9 ids in the last one. The +1 keeps the size
			// at least 1, which Lists.partition requires even for an empty list.
			peachSize = deviceIdList.size() / (availableProcessors * 2) + 1;// *2 多两个线程来分担压力
		} else {
			peachSize = deviceIdList.size() / 5 + 1;
		}
		List<List<String>> all = Lists.partition(deviceIdList, peachSize);
		List<Future<List<FullMiniDto>>> futureList = Lists.newArrayListWithCapacity(all.size());
		for (int i = 0; i < all.size(); i++) {
			final int pageNum = i;
			Future<List<FullMiniDto>> result = ThreadPoolUtils.getThreadPool().submit(() -> {
				List<FullMiniDto> dataList = findLastList(all.get(pageNum), toTime);
				return dataList;
			});
			futureList.add(result);
		}
		// If any task fails, the error is logged and rethrown.
		try {
			// future.get() blocks in submission order. Slices that return no devices are skipped,
			// so devices without any position simply do not appear in the result.
			for (Future<List<FullMiniDto>> future : futureList) {
				List<FullMiniDto> gpsMiniFullData = future.get();
				if (CollectionUtils.isEmpty(gpsMiniFullData)) {
					continue;
				}
				returnList.addAll(gpsMiniFullData);
			}
		} catch (Exception e) {
			logger.error(e.toString(), e);
			throw new IllegalStateException(e);
		}
		// This serialises the whole result list to JSON at info level, which costs time in
		// proportion to the number of devices.
		logger.info("findLastGpsFullData - returnList:{}", JSONObject.toJSONString(returnList));
		return returnList;
	}

	private List<FullMiniDto> findLastList(List<String> deviceIdList, Long time) {
		// Looks up devices one at a time on the calling pool thread. Devices with no valid fix
		// within the search depth are left out.
		List<FullMiniDto> returnList = Lists.newArrayListWithCapacity(deviceIdList.size());
		for (String deviceId : deviceIdList) {
			FullMiniDto data = findLastOne(deviceId, time, 0);
			if (data != null) {
				returnList.add(data);
			}
		}
		return returnList;
	}

	/**
	 * Recursively looks for the newest valid record before time. It starts in time's month
	 * collection and moves one month back per call. With a depth of 3, it queries at most three
	 * collections (searchCount 0, 1 and 2) before returning null.
	 */
	private FullMiniDto findLastOne(String deviceId, Long time, int searchCount) {
		if (searchCount == getSearchDepth()) {
			return null;
		}
		// The query sorts descending on "b" with limit 1, so the single document returned is the
		// latest valid fix strictly before time.
		Query query = Query
				.query(Criteria.where("a").is(deviceId).and("b").lt(time).andOperator(createValidFilter(true))).with(Sort.by(Sort.Direction.DESC, "b"))
				.limit(1);
		FullMiniDto result = mongoTemplate.findOne(query, FullMiniDto.class, ColNameUtil.getColName(time));
		if (result != null) {
			return result;
		}
		// 上一个月份collection
		return findLastOne(deviceId, DateUtil.getLastMonthEnd(time), ++searchCount);
	}

	@Override
	public Long count(String[] deviceIdArr, Long startTime, Long endTime, boolean valid) {
		List<DateUtil.TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
		Query query = newCountQuery(deviceIdArr, startTime, endTime, valid, null);
		long total = 0;
		for (DateUtil.TimeInMonth timeInMonth : timeInMonths) {
			total += mongoTemplate.count(query, ColNameUtil.getColName(timeInMonth.getStart()));
		}
		return total;
	}

	/**
	 * Uses the same device, time and bit filters as newQuery, but without sort, skip or limit,
	 * because mongoTemplate.count needs only the filter.
	 */
	private Query newCountQuery(String[] deviceIdArr, Long startTime, Long endTime, Boolean valid, Boolean ignition) {
		ArrayList<String> deviceIdList = Lists.newArrayList(deviceIdArr);
		Criteria criteria = Criteria.where("a").in(deviceIdList).and("b").gte(startTime).lt(endTime);

		List<Criteria> criteriaList = new ArrayList<>();
		if (valid != null) {
			criteriaList.add(createValidFilter(valid));
		}

		if (ignition != null) {
			criteriaList.add(createIgnitionFilter(ignition));
		}

		if (CollectionUtils.isNotEmpty(criteriaList)) {
			criteria.andOperator(criteriaList.toArray(new Criteria[0]));
		}

		return Query.query(criteria);
	}

	@Override
	public Map<String, Integer> countPosition(List<String> deviceIdList, long startTime, long endTime, Boolean valid, Boolean ignition) {
		String gpsTimeAlias = "b";
		List<Criteria> andList = new ArrayList<>();
		andList.add(Criteria.where(gpsTimeAlias).gte(startTime));
		andList.add(Criteria.where(gpsTimeAlias).lt(endTime));
		if (valid != null) {
			andList.add(createValidFilter(valid));
		}

		if (ignition != null) {
			andList.add(createIgnitionFilter(ignition));
		}

		// The time bounds and the bit filters all go through andOperator here, so no key is
		// repeated in a chained criteria.
		Criteria criteria = Criteria.where("a").in(deviceIdList).andOperator(andList.toArray(new Criteria[] {}));
		Aggregation aggregation = Aggregation.newAggregation(new AggregationOperation[] { Aggregation.match(criteria),
				Aggregation.group("a").count().as("count"), Aggregation.project("count").and("guid").previousOperation() });
		List<DateUtil.TimeInMonth> monthList = PageUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
		return getPositionCounts(deviceIdList, monthList, aggregation);
	}

	private Map<String, Integer> getPositionCounts(List<String> deviceIdList, List<DateUtil.TimeInMonth> monthList, Aggregation aggregation) {
		// 跨月时，结果需要进行归并
		Map<String, PositionCount> map = new HashMap<>();
		// The same aggregation runs on each month's collection. A device seen in several months
		// has its counts added onto the first PositionCount object stored for it.
		for (DateUtil.TimeInMonth timeInMonth : monthList) {
			List<PositionCount> countList = mongoTemplate.aggregate(aggregation, ColNameUtil.getColName(timeInMonth.getStart()), PositionCount.class)
					.getMappedResults();
			for (PositionCount positionCount : countList) {
				PositionCount pc = map.get(positionCount.getGuid());
				if (pc == null) {
					map.put(positionCount.getGuid(), positionCount);
				} else {
					pc.setCount(pc.getCount() + positionCount.getCount());
				}
			}
		}

		Map<String, Integer> resultMap = new HashMap<>();
		// The output has exactly the requested ids: a device with no matches maps to 0, and
		// grouped ids that were not requested are dropped. A duplicate id in the input just writes
		// the same key twice.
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

	@Override
	public List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime, long endTime) {
		String gpsTimeAlias = "b";
		String guidAlias = "a";

		List<DailyInterval> dailyIntervalList = DailyInterval.separate(startTime, endTime);

		List<PositionDailyMillage> dailyMillageList = new LinkedList<>();
		for (DailyInterval interval : dailyIntervalList) {
			Date startDateTime = interval.getStartDateTime();
			Date endDateTime = interval.getEndDateTime();
			Criteria criteriaInterval = Criteria.where(guidAlias).is(deviceId).and(gpsTimeAlias).gte(startDateTime.getTime()).lt(endDateTime.getTime())
					.and("l").gte(0.0).andOperator(createValidFilter(true));
			Query firstQuery = Query.query(criteriaInterval).with(Sort.by(Sort.Direction.ASC, gpsTimeAlias)).limit(1);
			Query lastQuery = Query.query(criteriaInterval).with(Sort.by(Sort.Direction.DESC, gpsTimeAlias)).limit(1);
			FullDto firstGps = null;
			FullDto lastGps = null;

			// Both lookups use the collection for the day's start time, so each day is read from a
			// single month collection.
			List<FullMiniDto> firstDataList = mongoTemplate.find(firstQuery, FullMiniDto.class, ColNameUtil.getColName(startDateTime.getTime()));
			if (CollectionUtils.isEmpty(firstDataList)) {
				continue;
			}
			// getFirst() is the SequencedCollection method on List. The list is known to be
			// non-empty at this point because of the isEmpty check above.
			firstGps = new FullDto(firstDataList.getFirst());

			List<FullMiniDto> lastDataList = mongoTemplate.find(lastQuery, FullMiniDto.class, ColNameUtil.getColName(startDateTime.getTime()));
			if (CollectionUtils.isEmpty(lastDataList)) {
				continue;
			}
			lastGps = new FullDto(lastDataList.getFirst());

			// The maximum is taken from the latest record and the minimum from the earliest, so
			// this assumes mileage does not decrease within a day.
			PositionDailyMillage dailyMillage = new PositionDailyMillage();
			dailyMillage.setDailyStart(startDateTime.getTime());
			dailyMillage.setMinMillage(firstGps.getGpsMileage());
			dailyMillage.setMaxMillage(lastGps.getGpsMileage());

			dailyMillageList.add(dailyMillage);
		}
		return dailyMillageList;
	}

	@Override
	public List<FullMiniDto> queryNearBy(List<String> deviceIdList, long startTime, long endTime, String mapType, String nearType, double[] locations,
			double radius) {
		SphericalTypeEnum sphericalType = SphericalTypeEnum.enumOf(nearType);
		if (sphericalType == null) {
			throw new IllegalArgumentException("Not supported for nearType: " + nearType);
		}
		// 转换成WGS84的经纬度
		List<Coordinate> coordinates = CoordinateType.convertToWgs84Coordinate(mapType, locations);

		// The converted WGS84 coordinates become Spring Data Points in (longitude, latitude)
		// order.
		List<Point> points = coordinates.stream().map(coordinate -> new Point(coordinate.getLongitude(), coordinate.getLatitude()))
				.collect(Collectors.toList());

		String gpsTime = "b";
		Criteria criteria = Criteria.where(gpsTime).gte(startTime).lt(endTime).andOperator(createValidFilter(true));
		// An empty or null device list adds no device filter, so every device's records in range
		// are searched.
		if (!CollectionUtils.isEmpty(deviceIdList)) {
			criteria.and("a").in(deviceIdList);
		}

		SphericalMongoUtil.appendToCriteria(sphericalType, criteria, points, radius);

		// The same criteria run against each month's collection in ascending month order, and the
		// results are concatenated without further sorting.
		List<DateUtil.TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
		List<FullMiniDto> result = new LinkedList<>();
		for (DateUtil.TimeInMonth timeInMonth : timeInMonths) {
			result.addAll(mongoTemplate.find(Query.query(criteria), FullMiniDto.class, ColNameUtil.getColName(timeInMonth.getStart())));
		}
		return result;
	}

	private int getSearchDepth() {
		return properties.getCollectionSearchDepth();
	}

	/**
	 * Lazily resolves the earliest month collection from the yyyyMM property and caches the name
	 * in defaultStartCollection. If the property cannot be parsed, a fixed fallback name is used
	 * instead.
	 */
	private String getDefaultStartCollection() {
		if (defaultStartCollection != null) {
			return defaultStartCollection;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
		try {
			Date date = format.parse(properties.getYearMonthStart());
			defaultStartCollection = ColNameUtil.getColName(date.getTime());
		} catch (ParseException e) {
			// 解析失败时使用默认起始collection
			defaultStartCollection = ColNameUtil.getColName() + "1901";
		}

		return defaultStartCollection;
	}

	@Override
	public Map<String, FullDto> lastPosition(List<String> deviceIdList, Long startTime, final Long endTime, Boolean valid, Boolean ignition) {
		String startCollection;
		// A null or 0 startTime selects the configured default start collection. Only null skips
		// the lower time bound, so 0 still adds gte(0) to the criteria.
		if (startTime == null || startTime == 0) {
			startCollection = getDefaultStartCollection();
		} else {
			startCollection = ColNameUtil.getColName(startTime);
		}

		String guid = "a";
		String gpsTime = "b";
		String status = "q";

		// Devices are removed from this set once found. Later (older) collections are then queried
		// only for the devices still missing, so the newest month always wins.
		Set<String> leftDeviceCodes = new LinkedHashSet<>(deviceIdList);

		Map<String, FullDto> dataMap = new HashMap<>();
		Long previousDateTime = endTime;
		String nextCollection = ColNameUtil.getColName(previousDateTime);

		// Comparing collection names with compareTo assumes the names order the same way as their
		// months. The loop also ends early once leftDeviceCodes is empty.
		while (startCollection.compareTo(nextCollection) <= 0 && leftDeviceCodes.size() > 0) {
			List<Criteria> criteriaList = new ArrayList<>();
			if (valid != null) {
				criteriaList.add(createValidFilter(valid));
			}

			if (ignition != null) {
				criteriaList.add(createIgnitionFilter(ignition));
			}

			// The criteria are rebuilt on each pass so that the "in" list reflects only the
			// devices still missing.
			Criteria criteria = Criteria.where(guid).in(leftDeviceCodes).and(gpsTime).lt(endTime);
			if (startTime != null) {
				criteria.gte(startTime);
			}
			if (CollectionUtils.isNotEmpty(criteriaList)) {
				criteria.andOperator(criteriaList.toArray(new Criteria[0]));
			}
			logger.info("lastPosition:{}", criteria);

			// Sorting ascending on "b" and then taking $last of $$ROOT per device returns each
			// device's newest matching document in this collection.
			Aggregation aggregation = Aggregation.newAggregation(new AggregationOperation[] { Aggregation.match(criteria),
					Aggregation.sort(Sort.Direction.ASC, gpsTime), Aggregation.group(guid).last("$$ROOT").as("data") });
			AggregationResults<GroupLastPosition> aggregate = mongoTemplate.aggregate(aggregation, nextCollection, GroupLastPosition.class);

			List<GroupLastPosition> mappedResults = aggregate.getMappedResults();
			// Results overwrite nothing from newer months, because a found id is removed from the
			// next pass's device filter.
			for (GroupLastPosition position : mappedResults) {
				String id = position.get_id();
				FullDto data = position.toData();
				dataMap.put(id, data);
				leftDeviceCodes.remove(id);
			}

			// 查询上一个collection
			previousDateTime = DateUtils.addMonths(new Date(previousDateTime), -1).getTime();
			// DateUtils.addMonths steps back one calendar month from the previous timestamp, and
			// the next collection name is derived from that new time.
			nextCollection = ColNameUtil.getColName(previousDateTime);
		}

		return dataMap;
	}
}
