/*
 * Reads GPS position records from MongoDB, where points are stored in one collection per month and
 * ColNameUtil derives each collection name from a timestamp. Documents use the short fields a for
 * device id, b for GPS time, q for status bits and l for mileage. Range, count, near-by and
 * mileage queries split their time window into months with PageUtil.splitBetweenMonth, run the
 * same criteria against each month's collection, and then merge or sum the results.
 * Latest-position lookups instead walk backwards one month at a time until a valid point turns up
 * or a depth or start bound is reached. Valid and ignition flags are tested as bits 0 and 2 of q
 * through the shared status filter builders.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.valdanix.platform.gpsdata.api.constant.SphericalType;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.dto.GroupLastPosition;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.api.repository.IPositionReadRepository;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.util.DailyInterval;
import com.valdanix.platform.gpsdata.api.util.DateUtil;
import com.valdanix.platform.gpsdata.mongo.config.GpsDataMongoProperties;
import com.valdanix.platform.gpsdata.mongo.dao.api.IQueryAndCountFactory;
import com.valdanix.platform.gpsdata.mongo.util.ColNameUtil;
import com.valdanix.platform.gpsdata.mongo.util.PageUtil;
import com.valdanix.platform.gpsdata.mongo.util.SphericalMongoUtil;
import com.valdanix.platform.gpsdata.mongo.util.ThreadPoolUtils;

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
import java.util.Set;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.geo.Point;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.util.CloseableIterator;
import org.springframework.util.CollectionUtils;

/**
 * gps数据读操作
 */
public class MonthMongoGpsReadRepository extends AbstractMongoPositionDao implements IPositionReadRepository {

    private static final Logger logger = LoggerFactory.getLogger(MonthMongoGpsReadRepository.class);

    /**
     * Supplies the collection search depth used by findLastOne and the yyyyMM start month used by
     * getDefaultStartCollection.
     */
    @Autowired
    private GpsDataMongoProperties properties;

    /**保存最早使用的collection*/
    private String defaultStartCollection;

    /**
     * Valid means bit 0 of q is set; for false, createStatusFilter builds the negated test.
     */
    private Criteria createValidFilter(boolean valid) {
        return createStatusFilter(valid, 0);
    }

    /**
     * Ignition means bit 2 of q is set.
     */
    private Criteria createIgnitionFilter(boolean ignition) {
        return createStatusFilter(ignition, 2);
    }

    /**
     * Builds a condition on q using $bitsAnySet with a single bit position, so true matches
     * documents where that bit is 1. For false, the same test is wrapped in $not, which in MongoDB
     * also matches documents that have no q at all. For example, q = 4 with offset 0 has bit 0
     * clear, so createValidFilter(false) matches it.
     */
    private Criteria createStatusFilter(boolean status, int offset) {
        BasicDBObject bitsFilter = new BasicDBObject();
        bitsFilter.append("$bitsAnySet", new int[] { offset });
        if (status) {
            return Criteria.where("q").is(bitsFilter);
        } else {
            BasicDBObject negatedFilter = new BasicDBObject();
            negatedFilter.append("$not", bitsFilter);
            return Criteria.where("q").is(negatedFilter);
        }
    }

    /**
     * 返回精简gps数据.
     *
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param valid
     * @param order
     * @param pageNum
     * @param pageSize
     * @return
     */
    public List<GpsMiniFullData> findGpsFullData(String deviceId, final Long startTime, final Long endTime,
                                                   final Boolean valid, final String order, final int pageNum, final int pageSize) {
        // Single-device form with no ignition filter; a null valid also drops the valid filter.
        return gpsFullDataValidAware(new String[] { deviceId }, startTime, endTime, valid, null, order, pageNum,
                pageSize, GpsMiniFullData.class);
    }

    /**
     * 返回精简gps数据.
     *
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param ignition
     * @param valid
     * @param order
     * @param pageNum
     * @param pageSize
     * @return
     */
    public List<GpsMiniFullData> findGpsFullData(String deviceId, final Long startTime, final Long endTime, Boolean valid,
                                                   Boolean ignition, final String order, final int pageNum, final int pageSize) {
        // A non-null ignition adds the bit-2 filter on top of the optional valid filter.
        return gpsFullDataValidAware(new String[] { deviceId }, startTime, endTime, valid, ignition, order, pageNum,
                pageSize, GpsMiniFullData.class);
    }

    /**
     * 返回精简gps数据.
     *
     * @param deviceIdArr
     * @param startTime
     * @param endTime
     * @param valid
     * @param order
     * @param pageNum
     * @param pageSize
     * @return
     */
    public List<GpsMiniFullData> findGpsFullData(final String[] deviceIdArr, final Long startTime, final Long endTime, Boolean valid,
                                                   Boolean ignition, final String order, final int pageNum, final int pageSize) {
        return gpsFullDataValidAware(deviceIdArr, startTime, endTime, valid, ignition, order, pageNum, pageSize,
                GpsMiniFullData.class);
    }

    /**
     * 附带valid的查询
     *
     * @param deviceIdArr
     * @param startTime
     * @param endTime
     * @param valid
     * @param order
     * @param pageNum
     * @param pageSize
     * @return
     */
    private <T> List<T> gpsFullDataValidAware(final String[] deviceIdArr, final Long startTime, final Long endTime,
                                              final Boolean valid, final Boolean ignition, final String order, final int pageNum,
                                              final int pageSize, Class<T> t) {
        // Wraps the device array in an IQueryAndCountFactory, so executeQuery can request a paged
        // query or a count query for any window without knowing the device filter.
        return executeQuery(startTime, endTime, valid, ignition, order, pageNum, pageSize,
                new IQueryAndCountFactory() {

                    @Override
                    public Query newQuery(Long startTime, Long endTime, Boolean isValid, Boolean ignitionStatus, int skip, int pageSize,
                                          Sort.Direction direction) {
                        // The eight-argument newQuery takes ignition before valid, so the flags
                        // are passed in that order here.
                        return MonthMongoGpsReadRepository.this.newQuery(deviceIdArr, startTime, endTime, ignitionStatus, isValid, direction, skip, pageSize);
                    }

                    @Override
                    public Query newCountQuery(Long startTime, Long endTime, Boolean isValid, Boolean ignitionStatus) {
                        return MonthMongoGpsReadRepository.this.newCountQuery(deviceIdArr, startTime, endTime, isValid, ignitionStatus);
                    }
                }, t);
    }

    /**
     * 执行查询
     *
     * @param startTime
     * @param endTime
     * @param isValid
     * @param pageNum
     * @param pageSize
     * @param queryFactory
     * @param <T>
     * @return
     */
    private <T> List<T> executeQuery(long startTime, long endTime, Boolean isValid, Boolean ignitionStatus, String order,
                                     int pageNum, int pageSize, IQueryAndCountFactory queryFactory, Class<T> t) {
        // Pages across monthly collections. The page's global offset is pageNum * pageSize,
        // counted over the months in the order that splitBetweenMonth returns for this direction.
        Sort.Direction direction = getDirection(order);
        String colName = ColNameUtil.getColName(startTime);
        List<DateUtil.TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, direction);
        logger.debug("timeInMonths size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",
                timeInMonths.size(),startTime,endTime,pageNum,pageSize);
        // 如果是一个月，使用一个分页取值逻辑取数据即可
        if (timeInMonths.size() == 1) {
            // With one month, Mongo's skip and limit handle paging directly, and the collection is
            // the one startTime falls in. For example, pageNum 2 and pageSize 20 give skip 40 and
            // limit 20.
            Query query = queryFactory.newQuery(startTime, endTime, isValid, ignitionStatus, pageNum * pageSize, pageSize, direction);
            return mongoTemplate.find(query, t, colName);
        }

        long totalCount = 0L;
        // Holds one point count per month; entries after the loop breaks stay 0.
        int[] countArray = new int[timeInMonths.size()];
        logger.debug("countArray size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",
                countArray.length,startTime,endTime,pageNum,pageSize);
        // Counts months in order until enough records exist to cover the requested page, and each
        // count applies the whole startTime to endTime window to that month's collection. Example
        // with pageNum 1 and pageSize 10: counts 7, 8 and 20 give running totals 7, 15 and 35.
        // Since 35/10 = 3 reaches 2, the loop stops there. A pageSize of 0 makes this division
        // throw ArithmeticException.
        for (int i = 0; i < timeInMonths.size(); i++) {
            Query query = queryFactory.newCountQuery(startTime, endTime, isValid, ignitionStatus);
            countArray[i] = new Long(mongoTemplate.count(query, ColNameUtil.getColName(timeInMonths.get(i).getStart()))).intValue();
            totalCount += countArray[i];
            if (totalCount / pageSize >= (pageNum + 1)) {
                break;
            }
        }
        List<T> resultList = new ArrayList<>(pageSize);
        // calPageParams turns the per-month counts into slices, each naming a month index with its
        // own skip and size. The slices are fetched in list order and concatenated into the page.
        List<PageUtil.PageParam> pageParams = PageUtil.calPageParams(countArray, pageNum, pageSize);
        logger.debug("pageParams size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",
                pageParams.size(),startTime,endTime,pageNum,pageSize);
        for (PageUtil.PageParam param : pageParams) {
            DateUtil.TimeInMonth timeInMonth = timeInMonths.get(param.getIndex());
            Query query = queryFactory.newQuery(startTime, endTime, isValid, ignitionStatus, param.getSkip(),
                    param.getPageSize(), direction);
            resultList.addAll(mongoTemplate.find(query, t, ColNameUtil.getColName(timeInMonth.getStart())));
        }
        return resultList;
    }


    /**
     *
     * @param deviceIdArr
     * @param startTime
     * @param endTime
     * @param valid
     * @param direction
     * @return
     */
    private Query newQuery(String[] deviceIdArr, long startTime, long endTime, Boolean valid, Boolean ignition, Sort.Direction direction) {
        // Base criteria: any of the listed devices, with GPS time in the half-open range
        // [startTime, endTime). The valid and ignition filters are added only for non-null flags,
        // so null means no condition on that bit.
        Criteria criteria = Criteria.where("a").in(deviceIdArr).and("b")
                .gte(startTime).lt(endTime);

        List<Criteria> criteriaList = new ArrayList<Criteria>();
        if (valid != null ) {
            criteriaList.add(createValidFilter(valid));
        }
        if (ignition != null ) {
            criteriaList.add(createIgnitionFilter(ignition));
        }
        criteria.andOperator(criteriaList.toArray(new Criteria[]{}));

        // Results are ordered by GPS time in the given direction.
        return Query.query(criteria).with(Sort.by(direction, "b"));
    }


    private Query newQuery(String[] deviceIdArr, long startTime, long endTime, Boolean ignition, Boolean valid, Sort.Direction direction,
                           int skip, int pageSize) {
        // Adds skip and limit to the base query, so one page is taken from a single collection.
        Query query = newQuery(deviceIdArr, startTime, endTime, valid, ignition, direction);
        query.skip(skip).limit(pageSize);
        query.with(Sort.by(direction, "b"));
        return query;
    }



    /**
     *
     * @param order
     * @return
     */
    private Sort.Direction getDirection(String order) {
        // 排序
        Sort.Direction direction = Sort.Direction.ASC;
        // Only "desc", in any letter case, gives DESC; null or any other string gives ascending.
        if ("desc".equalsIgnoreCase(order))
            direction = Sort.Direction.DESC;
        return direction;
    }

    /**
     * 返回精简gps数据.
     *
     * @param deviceId
     * @return
     */
    public GpsMiniFullData findLastGpsFullData(String deviceId) {
        // The upper bound is one hour past the current clock, so points whose GPS time is slightly
        // ahead of the server still count.
        return findLastGpsFullData(deviceId, DateUtils.addHours(new Date(), 1).getTime());
    }

    /**
     * 返回上个数据时间内的最后一条精简gps数据.
     *
     * @param deviceId
     * @return
     */
    public GpsMiniFullData findLastGpsFullData(String deviceId, long toTime) {
        // Starts the backwards month search with a search count of 0.
        return findLastOne(deviceId, toTime, 0);
    }


    /**
     * 列表查询
     *
     * @param deviceIdList
     * @param toTime
     * @return
     */
    public List<GpsMiniFullData> findLastGpsFullData(List<String> deviceIdList, long toTime) {
        // Per-device results are concatenated in chunk order.
        List<GpsMiniFullData> returnList = Lists.newArrayList();
        int peachSize = 0;
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        if(availableProcessors>0){
            // Chunk size aims at about two chunks per processor. For example, 100 devices on 4
            // processors give 100/8+1 = 13, so Lists.partition makes eight chunks: seven of 13 and
            // one of 9. The +1 keeps the size at least 1, which partition requires; an empty input
            // then yields no chunks and an empty result.
            peachSize = (deviceIdList.size() / (availableProcessors * 2)) + 1;
        }else{
            peachSize = (deviceIdList.size() / 5) + 1;
        }
        List<List<String>> all = Lists.partition(deviceIdList, peachSize);
        List<Future<List<GpsMiniFullData>>> futureList = Lists.newArrayListWithCapacity(all.size());
        for(int i=0 ; i < all.size() ; i++){
            final int pageNum = i ;
            // Each chunk runs findLastList on the shared pool; the chunk list and toTime are
            // captured by the lambda.
            Future<List<GpsMiniFullData>> result = ThreadPoolUtils.getThreadPool().submit(() -> {
                List<GpsMiniFullData> dataList = findLastList(all.get(pageNum), toTime);
                return dataList;
            });
            futureList.add(result);
        }
        try {
            // Futures are read in submission order, so the result keeps the chunk order. If one
            // task fails, the error is logged and rethrown.
            for(Future<List<GpsMiniFullData>> future : futureList){
                List<GpsMiniFullData> gpsMiniFullData = future.get();
                if(CollectionUtils.isEmpty(gpsMiniFullData)){
                    continue;
                }
                returnList.addAll(gpsMiniFullData);
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
            throw new IllegalStateException(e);
        }
        // Logs the whole result as JSON at info level, so its size grows with the device list.
        logger.info("findLastGpsFullData - returnList:{}",JSONObject.toJSONString(returnList));
        return returnList;
    }

    /**
     * 列表最后定位点查询
     */
    private List<GpsMiniFullData> findLastList(List<String> deviceIdList, Long time) {
        // Searches devices one after another. Devices with no valid point within the search depth
        // are left out, so the result can be shorter than the input and does not line up with it
        // by index.
        List<GpsMiniFullData> returnList = Lists.newArrayListWithCapacity(deviceIdList.size());
        for(String deviceId : deviceIdList){
            GpsMiniFullData one = findLastOne(deviceId, time, 0);
            if (one != null) {
                returnList.add(one);
            }
        }
        return returnList;
    }

    /**
     * The number of monthly collections findLastOne may examine per device.
     */
    private int getSearchDepth(){
        return properties.getCollectionSearchDepth();
    }
    /**
     * 反复查找直到有有效数据点
     *
     * @param deviceId
     * @param time
     * @return
     */
    private GpsMiniFullData findLastOne(String deviceId, Long time, int searchCount) {
        // Recursion guard: searchCount starts at 0 and rises by one per month, so at most depth
        // collections are queried. A depth of 0 returns null without any query.
        if (searchCount == getSearchDepth()) return null;
        // Finds the newest valid point strictly before time, in the collection that time falls in.
        Query query = Query.query(Criteria.where("a").is(deviceId).and("b")
                .lt(time).andOperator(createValidFilter(true)))
                .with(Sort.by(Sort.Direction.DESC, "b")).limit(1);
        GpsMiniFullData result = mongoTemplate.findOne(query, GpsMiniFullData.class,
                ColNameUtil.getColName(time));
        if (result != null) {
            return result;
        }
        // If nothing is found, it retries with the time from DateUtil.getLastMonthEnd, which
        // serves both as the new exclusive upper bound and as the collection selector.
        return findLastOne(deviceId, DateUtil.getLastMonthEnd(time), ++searchCount);
    }


    /**
     *
     * @param deviceIdArr
     * @param startTime
     * @param endTime
     * @param isValid
     * @return
     */
    public Long count(String[] deviceIdArr, Long startTime, Long endTime, boolean isValid) {
        // Sums counts over each month's collection. Because isValid is a primitive, the valid
        // filter is always applied, and ignition is never filtered here.
        List<DateUtil.TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
        Query query = newCountQuery(deviceIdArr, startTime, endTime, isValid, null);
        long total = 0;
        for (DateUtil.TimeInMonth timeInMonth : timeInMonths) {
            total += mongoTemplate.count(query, ColNameUtil.getColName(timeInMonth.getStart()));
        }
        return total;
    }

    /**
     * count query
     *
     * @param deviceIdArr
     * @param startTime
     * @param endTime
     * @param valid
     * @return
     */
    private Query newCountQuery(String[] deviceIdArr, Long startTime, Long endTime, Boolean valid, Boolean ignition) {
        // Uses the same criteria as the base query but adds no sort, skip or limit, since a count
        // needs none of them.
        Criteria criteria = Criteria.where("a").in(deviceIdArr).and("b")
                .gte(startTime).lt(endTime);
        List<Criteria> criteriaList = new ArrayList<Criteria>();
        if (valid != null ) {
            criteriaList.add(createValidFilter(valid));
        }
        if (ignition != null ) {
            criteriaList.add(createIgnitionFilter(ignition));
        }
        criteria.andOperator(criteriaList.toArray(new Criteria[]{}));
        return Query.query(criteria);
    }

    public Map<String, Integer> countPosition(List<String> deviceIdList, long startTime, long endTime, Boolean valid, Boolean ignition) {
        String gpsTimeAlias = "b";
        List<Criteria> andList = new ArrayList<>();
        // The two range bounds are separate criteria combined through andOperator along with the
        // optional flag filters.
        andList.add(Criteria.where(gpsTimeAlias).gte(startTime));
        andList.add(Criteria.where(gpsTimeAlias).lt(endTime));
        if (valid != null)
            andList.add(createValidFilter(valid));
        if (ignition != null)
            andList.add(createIgnitionFilter(ignition));

        Criteria criteria = Criteria.where("a").in(deviceIdList)
                .andOperator(andList.toArray(new Criteria[] {}));

        // For each collection, the pipeline matches the window, groups by device id to count
        // points, and projects the group key into a field named guid, so rows map onto
        // PositionCount.
        Aggregation aggregation = Aggregation.newAggregation(new AggregationOperation[] {
                Aggregation.match(criteria),
                Aggregation.group("a").count().as("count"),
                Aggregation.project("count").and("guid").previousOperation()
        });
        // Months are listed in ascending order; the same pipeline runs once per month's
        // collection.
        List<DateUtil.TimeInMonth> monthList = PageUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
        return getPositionCounts(deviceIdList, monthList, aggregation);

    }

    /**
     * 对月进行分组.
     *
     * @param deviceIdList
     * @param monthList
     * @param aggregation
     * @return
     */
    private Map<String, Integer> getPositionCounts(List<String> deviceIdList, List<DateUtil.TimeInMonth> monthList, Aggregation aggregation) {
        // Merges per-month rows by guid: the first row seen for a device is stored, and counts
        // from later months are added into it in place.
        Map<String, PositionCount> map = new HashMap<>();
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
        // The output has one entry for every requested device, with 0 when no month produced a
        // row. A device listed twice yields a single key.
        Map<String, Integer> resultMap = new HashMap<>();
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

    /**
     * Mileage field; only points with a value above 0 are used for daily mileage.
     */
    private static final String GPS_MILEAGE = "l";
    /**
     * 按天查询车辆的gps里程，取最小值和最大值
     *
     * @param deviceId
     * @param startTime
     * @param endTime
     * @return
     */
    public List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime, long endTime) {
        String gpsTimeAlias = "b";
        String guidAlias = "a";

        //分割为按天的数据区间
        List<DailyInterval> intervals = DailyInterval.separate(startTime, endTime);
        // Each day produces at most one entry. Days with no qualifying point are skipped, so the
        // list can have gaps.
        List<PositionDailyMillage> mileages = new LinkedList<>();

        for (DailyInterval interval : intervals) {
            Date startDateTime = interval.getStartDateTime();
            Date endDateTime = interval.getEndDateTime();
            //过滤掉异常数据
            Criteria criteriaInterval = Criteria.where(guidAlias).is(deviceId).and(gpsTimeAlias)
                    .gte(startDateTime.getTime()).lt(endDateTime.getTime()).and(GPS_MILEAGE).gt(0.0D)
                    .andOperator(createValidFilter(true));

            //过滤后的数据，最小的即为第一个点
            Query firstQuery = Query.query(criteriaInterval).with(Sort.by(Sort.Direction.ASC, gpsTimeAlias))
                    .limit(1);
            //过滤后的数据，最大的即为最后一个点
            Query lastQuery = Query.query(criteriaInterval).with(Sort.by(Sort.Direction.DESC, gpsTimeAlias))
                    .limit(1);

            // Points qualify only when valid and with mileage above 0. The same criteria object
            // serves both queries, sorted in opposite time order with limit 1, so min and max are
            // the mileages of the day's earliest and latest points, not numeric extremes.
            GpsFullData firstGps = null;
            GpsFullData lastGps = null;
            // The collection is chosen from the day's start, so each day is read from a single
            // monthly collection.
            List<GpsMiniFullData> firstMap = mongoTemplate.find(firstQuery, GpsMiniFullData.class,
                    ColNameUtil.getColName(startDateTime.getTime()));
            // No qualifying point that day means no entry for it.
            if (firstMap.size() == 0) {
                continue;
            }
            firstGps = new GpsFullData(firstMap.get(0));
            List<GpsMiniFullData> lastMaps = mongoTemplate.find(lastQuery, GpsMiniFullData.class,
                    ColNameUtil.getColName(startDateTime.getTime()));
            // The earliest-point query already found a point, so the latest-point query with
            // identical criteria is expected to return one too.
            lastGps = new GpsFullData(lastMaps.get(0));

            PositionDailyMillage positionDailyMillage = new PositionDailyMillage();
            // dailyStart is the day interval's start in epoch milliseconds.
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

    public List<GpsMiniFullData> queryNearBy(List<String> deviceIdList, long startTime, long endTime, String mapType,
                                             String nearType, double[] locations, double radius) {
        // An unknown nearType is rejected before any query runs.
        SphericalType sphericalType = SphericalType.enumOf(nearType);
        if (sphericalType == null) {
            throw new IllegalArgumentException("Not supported for nearType: " + nearType);
        }
        // Input coordinates in the given mapType are converted to WGS84 first. Point takes
        // longitude as x and latitude as y.
        List<Coordinate> coordinates = CoordinateType.convertToWgs84Coordinate(mapType, locations);
        List<Point> points = coordinates.stream().map(coordinate -> new Point(coordinate.getLongitude(), coordinate
                .getLatitude())).collect(Collectors.toList());

        String gpsTime = "b";
        //过滤掉异常数据
        Criteria criteria = Criteria.where(gpsTime).gte(startTime).lt(endTime).andOperator(createValidFilter(true));

        // With a null or empty device list, no device filter is added, so the search covers every
        // device in the window.
        if (!CollectionUtils.isEmpty(deviceIdList)) {
            criteria.and("a").in(deviceIdList);
        }

        // SphericalMongoUtil adds the geometric condition for the chosen type, points and radius
        // to the same criteria.
        SphericalMongoUtil.appendToCriteria(sphericalType, criteria, points, radius);

        List<DateUtil.TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);

        List<GpsMiniFullData> result = new LinkedList<>();
        // Runs the same query against each month's collection and appends results in ascending
        // month order. No sort or limit is applied within a month.
        for (final DateUtil.TimeInMonth timeInMonth : timeInMonths) {
            result.addAll(mongoTemplate.find(Query.query(criteria), GpsMiniFullData.class, ColNameUtil
                    .getColName(timeInMonth.getStart())));
        }
        return result;
    }

    @Override
    public Iterator<GpsMiniFullData> queryWithinDay(String deviceId, long startTime, long endTime) {
        // Rejects ranges that span days, which also keeps the whole range inside the one
        // collection chosen from startTime.
        if (!DateUtil.isInSameDay(startTime, endTime)) {
            throw new IllegalArgumentException(String.format("Not in a same day, start millis: [%s], end millis: " +
                    "[%s]", startTime, endTime));
        }

        String gpsTimeAlias = "b";
        Query query = new BasicQuery("{}").addCriteria(Criteria.where("a").is(deviceId).and
                (gpsTimeAlias).gte(startTime).lt(endTime));
        // Sort.by with no direction sorts by GPS time ascending.
        query.with(Sort.by("b"));
        String colName = ColNameUtil.getColName(startTime);
        // stream opens a cursor that yields documents lazily instead of loading them all at once.
        CloseableIterator<GpsMiniFullData> dataStream = mongoTemplate.stream(query, GpsMiniFullData.class,
                colName);

        List<CloseableIterator<GpsMiniFullData>> list = Arrays.asList(dataStream);
        logger.info("queryWithinDay - list size[{}] query:{}",list.size(),JSON.toJSONString(query));
        // mergeSorted over a single iterator keeps that iterator's own order; the comparator
        // builds a GpsFullData on each comparison to read the GPS time.
        return Iterators.mergeSorted(list, Comparator.comparing(map -> new GpsFullData(map).getGpsTime()));
    }

    /**
     * Computes the value once and caches it in the field: it parses the yyyyMM start month from
     * the properties and takes its collection name. On a parse failure, it falls back to
     * ColNameUtil.getColName() with a fixed suffix appended. Because the cache is a plain field,
     * concurrent first calls may each compute it.
     */
    private String getDefaultStartCollection(){
        if(this.defaultStartCollection != null){
            return this.defaultStartCollection;
        }
        SimpleDateFormat localFormat = new SimpleDateFormat("yyyyMM");
        try {
            Date date = localFormat.parse(properties.getYearMonthStart());
            defaultStartCollection = ColNameUtil.getColName(date.getTime());
        } catch (ParseException e) {
            defaultStartCollection = ColNameUtil.getColName()+"1901";
        }
        return defaultStartCollection;
    }

    /**
     * 查询多个设备的最新有效点，而且指定了时间最大值
     *
     * @param deviceIdList
     * @param startTime
     * @param endTime
     * @param ignition
     * @return
     */
    @Override
    public Map<String, GpsFullData> multiDevicesLatestValidPosition(List<String> deviceIdList, Long startTime,
                                                                    final Long endTime, Boolean ignition) {

        // A null or 0 startTime means the search goes back to the configured earliest collection.
        String startCollection = startTime == null||startTime == 0L? getDefaultStartCollection() :ColNameUtil.getColName(startTime);

        String guid = "a";
        String gpsTime = "b";
        String status = "q";

        // Tracks devices still without a result; the LinkedHashSet also drops duplicate ids.
        Set<String> leftDeviceCodes = new LinkedHashSet<>(deviceIdList);
        Map<String, GpsFullData> dataMap = new HashMap<>();
        Long previousDateTime = endTime;
        // The search starts from the collection of endTime's month.
        String nextCollection = ColNameUtil.getColName(previousDateTime);
        // Walks backwards month by month while the current collection name is not
        // lexicographically before the start collection and some device is still missing. Newer
        // months are visited first, so the first hit per device is its latest. For example, a
        // startTime two months before endTime's month visits at most three collections.
        while (startCollection.compareTo(nextCollection)<=0 && leftDeviceCodes.size() >0) {
            List<Criteria> criteriaList = new ArrayList<Criteria>();
            criteriaList.add(createValidFilter(true));
            if (ignition != null) {
                criteriaList.add(createIgnitionFilter(ignition));
            }
            // Each pass queries only the remaining devices over the full window from startTime (or
            // 0) to endTime. It requires the valid bit and, when ignition is given, the ignition
            // bit.
            Criteria criteria = Criteria.where(guid).in(leftDeviceCodes).and(gpsTime)
                    .gte(startTime == null ? 0L : startTime).lt(endTime).andOperator(criteriaList.toArray(new Criteria[] {}));
            logger.info("multiDevicesLatestValidPosition:{}",criteria);
            // Sorting by GPS time ascending and taking $last of $$ROOT per device keeps each
            // device's newest matching document.
            Aggregation aggregation = Aggregation.newAggregation(new AggregationOperation[] {
                    Aggregation.match(criteria),
                    Aggregation.sort(Sort.Direction.ASC,gpsTime),
                    Aggregation.group(guid)
                            .last("$$ROOT").as("data")
            });
            AggregationResults<GroupLastPosition> aggregate = mongoTemplate.aggregate(aggregation, nextCollection, GroupLastPosition.class);
            List<GroupLastPosition> mappedResults = aggregate.getMappedResults();
            // Found devices are stored and removed from the search set, so later passes skip them.
            for (GroupLastPosition position : mappedResults) {
                String id = position.get_id();
                GpsFullData data = position.toData();
                dataMap.put(id, data);
                leftDeviceCodes.remove(id);
            }

            // Steps one month back with commons-lang DateUtils. Devices never found are absent
            // from the returned map.
            previousDateTime = DateUtils.addMonths(new Date(previousDateTime), -1).getTime();
            nextCollection = ColNameUtil.getColName(previousDateTime);
        }
        return dataMap;
    }
}
