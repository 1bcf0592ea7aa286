/*
 * Stores GPS points in MongoDB, spreading them across collections whose names ColNameUtil derives
 * from each point's time, and serves deletes, paged track reads, counts, aggregations, geo
 * searches and latest-position lookups over those collections. Writes go through
 * getAndEnsureIndex, which builds indexes for a collection it has not seen on the server and, when
 * enabled, shards it; batch writes group items into one unordered bulk operation per collection.
 * Reads split the requested time range with DateUtil.splitBetweenMonth, query each piece's
 * collection and merge the results in code. Lookups without a range walk backward from a start
 * time one collection at a time, bounded by the configured search depth. All queries share short
 * field names: "a" is matched against device codes, "b" against millisecond times, and "q" holds
 * the status bits tested by createStatusFilter.
 */
package com.valdanix.platform.gpsdata.dao;

import com.google.common.collect.Iterators;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.mongodb.util.JSON;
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
import com.valdanix.platform.gpsdata.config.GpsDataMongoProperties;
import com.valdanix.platform.gpsdata.dao.api.IQueryAndCountFactory;
import com.valdanix.platform.gpsdata.util.BatchUpdateUtil;
import com.valdanix.platform.gpsdata.util.ColNameUtil;
import com.valdanix.platform.gpsdata.util.DateUtil;
import com.valdanix.platform.gpsdata.util.PageUtil;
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
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.mongo.MongoProperties;
import org.springframework.data.domain.Sort;
import org.springframework.data.geo.Point;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.core.index.GeoSpatialIndexType;
import org.springframework.data.mongodb.core.index.GeospatialIndex;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.util.CloseableIterator;
import org.springframework.util.CollectionUtils;

/**
 * MongoDB存储，按月分表
 *
 */
@SuppressWarnings("unchecked")
public class MonthMongoGpsRepository implements IGpsRepository {

    private static final Logger logger = LoggerFactory.getLogger(MonthMongoGpsRepository.class);

    /**
     * Every query compares this field against millisecond time bounds and sorts on it; "a" is the
     * field matched against guid lists, and "q" is the bit field read by createStatusFilter.
     */
    private static final String DELALIAS = "b";
    private static final String ALIAS = "a";
    private static final String status = "q";

    @Autowired
    private MongoTemplate template;

    /**
     * Used only to reach the admin database for the sharding commands.
     */
    @Autowired
    MongoClient mongoClient;

    /**
     * Turns a point into the update document for by-_id bulk updates.
     */
    @Autowired
    MongoConverter mongoConverter;
    @Autowired
    MongoProperties mongoProperties;

    /**
     * Supplies the sharding switch, the number of collections searched backwards, and the start
     * month used when no begin time is given.
     */
    @Autowired
    private GpsDataMongoProperties properties;

    //存放所有已经存在的CollectionName
    private CopyOnWriteArraySet<String> ensuredIndexedColNames = new CopyOnWriteArraySet<>();
    
    /**
     * Filled lazily by getDefaultStartCollection and reused afterwards.
     */
    private String defaultStartCollection;

    /**
     * Picks the collection from the point's gpsTime and asks the server whether it exists on every
     * call. Only a collection not yet present gets its indexes built, which also creates it, and
     * is then sharded when enabled, so the first write into a new period pays that setup cost.
     */
    private String getAndEnsureIndex(GpsFullData gpsFullData) {
        String colName = ColNameUtil.getColName(gpsFullData.getGpsTime());
        boolean collectionExists = template.collectionExists(colName);
        if (collectionExists) {
            ensuredIndexedColNames.add(colName);
            return colName;
        }
        ensureIndex(colName);
        ensureSharding(colName);
        ensuredIndexedColNames.add(colName);
        return colName;
    }

    /**
     * 集合分片
     * @param colName
     */
    private void ensureSharding(String colName) {
        // Sharding is opt-in; without the flag a new collection only gets the indexes from
        // ensureIndex.
        if (!properties.getEnableSharding()) {
            //未开启不进行分片
            return;
        }
        //生成针对a字段的Hash索引
        Document hashIndexedCmd = new Document("createIndexes", colName)
                .append("indexes", new Document[] {
                        new Document("key", new Document("a", "hashed"))
                                .append("name", "guid_hashed")
                });
        // The hashed index on "a" is created before shardCollection so the shard key has a
        // supporting index. It runs against the application database, while the two sharding
        // commands below go to admin.
        template.executeCommand(JSON.serialize(hashIndexedCmd));
        //开启针对该数据库的分片功能
        String db = template.getDb().getName();
        MongoDatabase mongoDatabase = mongoClient.getDatabase("admin");

        // The database must allow sharding before any of its collections can be sharded. The
        // hashed key on "a" then spreads devices across shards, and points with the same "a" value
        // hash alike and land together.
        mongoDatabase.runCommand(new Document("enableSharding",
                db));
        // 针对新建集合使用Hash分片
        String collectionFullName = db + "." + colName;
        Document document1 = mongoDatabase.runCommand(new Document("shardCollection",
                collectionFullName)
                .append("key", new Document("a", "hashed")));
        logger.info("runCommand:sharding collection:{},result:{}",collectionFullName,document1);
    }

    /**
     * 为集合建立位置、guid和gpsTime索引
     */
    private void ensureIndex(String colName) {
        // Three indexes are built in turn, each timed and logged: a 2dsphere index on "u" for
        // geospatial queries, a compound index on "a" ascending and "b" descending, and a
        // descending index on "b" alone for reads that filter by time without a device list.
        long startOfLocationTime = System.currentTimeMillis();
        logger.info("Starting index gps location in collection:{}, started at {}", colName, startOfLocationTime);
//        根据查询条件建立索引，2dsphere索引是地球上的点，平面索引在忽略，其他的（2D索引很多都是用于外网范围查询）

        GeospatialIndex index = new GeospatialIndex("u")
                .typed(GeoSpatialIndexType.GEO_2DSPHERE);
        template.indexOps(colName).ensureIndex(index);
        long endOfLocationTime = System.currentTimeMillis();
        logger.info("End of index gps location in collection:{}, ended at {}, cost {} ms", colName, endOfLocationTime, (endOfLocationTime - startOfLocationTime));

        long startOfGuidTime = System.currentTimeMillis();
        logger.info("Starting index guid field in collection:{}, started at {}", colName, startOfGuidTime);
        // The key order matches the usual filter shape: equality or $in on "a", then a range and
        // sort on "b".
        Index guidIndex = new Index("a", Sort.Direction.ASC).on("b", Sort.Direction.DESC);
        template.indexOps(colName).ensureIndex(guidIndex);
        long endOfGuidTime = System.currentTimeMillis();
        logger.info("End of index guid field in collection:{}, ended at {}, cost {} ms", colName, endOfGuidTime, (endOfGuidTime - startOfGuidTime));

        long startOfGpsTime = System.currentTimeMillis();
        logger.info("Starting index gpsTime field in collection:{}, started at {}", colName, startOfGpsTime);
        Index gpsTimeIndex = new Index("b", Sort.Direction.DESC);
        template.indexOps(colName).ensureIndex(gpsTimeIndex);
        long endOfGpsTime = System.currentTimeMillis();
        logger.info("End of index gpsTime field in collection:{}, ended at {}, cost {} ms", colName, endOfGpsTime, (endOfGpsTime - startOfGpsTime));

    }

    @Override
    public void save(GpsFullData gpsFullData) {
        // Null input is ignored. The mini form is written to the collection chosen by gpsTime, and
        // template.save replaces any document with the same _id.
        if (null == gpsFullData) {
            return;
        }
        String colName = getAndEnsureIndex(gpsFullData);
        template.save(gpsFullData.getGpsMiniFullData(), colName);
    }

    @Override
    public void insertBatch(List<GpsFullData> gpsFullDataBatch) {
        // Inserts use the same per-collection bulk path as updates, with each item's id cleared
        // first.
        updateOrInsert(gpsFullDataBatch, true);
    }


    @Override
    public void updateBatch(List<GpsFullData> gpsFullDataBatch) {
        // Each item is matched by _id in the collection named from its own gpsTime; updateOne has
        // no upsert here, so an item with no match is not inserted.
        updateOrInsert(gpsFullDataBatch, false);
    }
    
    /**
     * 根据location更新历史mile,针对同一个id不同location(一般是跨月)的，历史数据不能更新成功。
     */
    @Override
    public void updateGpsMilesAndValid(List<GpsFullData> gpsFullDataBatch) {
        // This is the same by-_id update as updateBatch. An item whose gpsTime maps to a different
        // collection from the one holding its stored document finds no match there, so it stays
        // unchanged.
        updateBatch(gpsFullDataBatch);
    }

    /**
     * Builds one UNORDERED bulk operation per target collection, creating it on first use.
     * getAndEnsureIndex runs for every item, so new collections are prepared before any bulk
     * executes. Example: three points, two in one collection and one in another, give a map of two
     * entries holding two and one queued operations.
     */
    private Map<String, BulkOperations> toBulkOpsMap(List<GpsFullData> gpsFullDataBatch, boolean isInsert) {
        Map<String, BulkOperations> map = new HashMap<>();
        for (GpsFullData gpsFullData : gpsFullDataBatch) {
            if (isInsert) {
                // The caller's id is discarded for inserts, and this changes the objects in the
                // passed list.
                gpsFullData.setId(null);
            }
            String colName = getAndEnsureIndex(gpsFullData);
            BulkOperations ops = map.get(colName);
            if (ops == null) {
                ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, colName);
                map.put(colName, ops);
            }
            if (isInsert) {
                ops.insert(gpsFullData.getGpsMiniFullData());
            } else {
                // Updates apply the fields that BatchUpdateUtil derives from the mini form to the
                // single document whose _id equals the item's id.
                ops.updateOne(Query.query(Criteria.where("_id").is(gpsFullData.getId())),
                        BatchUpdateUtil.createUpdate(gpsFullData.getGpsMiniFullData(),mongoConverter)
                );
            }
        }
        return map;
    }

    /**
     * 批量插入或更新数据
     *
     * @param gpsFullDataBatch
     */
    private void updateOrInsert(List<GpsFullData> gpsFullDataBatch, boolean isInsert) {
        //1.按月归类
        if (null == gpsFullDataBatch || gpsFullDataBatch.isEmpty()) {
            // A null or empty batch does nothing, so no bulk operation runs and nothing is logged.
            return;
        }
        Map<String, BulkOperations> map = toBulkOpsMap(gpsFullDataBatch, isInsert);
        // 2.批量处理
        int opTrueCounter = 0;
        int opFalseCounter = 0;
        for (Map.Entry<String, BulkOperations> entry : map.entrySet()) {
            // Each bulk is executed once here. Inserts use the inserted count and updates the
            // modified count, so an update that matches but changes nothing adds zero.
            int count = isInsert ? entry.getValue().execute().getInsertedCount() : entry.getValue().execute().getModifiedCount();
            // The counter that gets the result depends only on the collection name as judged by
            // ColNameUtil.isGpsValid, not on the items themselves.
            if (ColNameUtil.isGpsValid(entry.getKey())) {
                opTrueCounter += count;
            } else {
                opFalseCounter += count;
            }
        }
        if (isInsert) {
            logger.info("[Insert] Total items {}, valid count {}, invalid count {}", gpsFullDataBatch.size(), opTrueCounter, opFalseCounter);
        } else {
            logger.info("[Update] Total items {}, valid count {}, invalid count {}", gpsFullDataBatch.size(), opTrueCounter, opFalseCounter);
        }
    }

    @Override
    public void delete(String id, boolean gpsValid) {
        // Blank ids are ignored.
        if (StringUtils.isBlank(id)) {
            return;
        }
        Long current = System.currentTimeMillis();
        // The id carries no time, so the remove is tried in each of the newest getSearchDepth
        // collections. The walk starts from the collection for now and steps back with
        // DateUtil.getLastMonthEnd, and the valid filter must also match. Documents in older
        // collections are left alone; with a depth of 3, three collections get a remove call.
        for (int i = 0; i < getSearchDepth(); i++) {
            template.remove(Query.query(Criteria.where("_id").is(id).andOperator(createValidFilter(gpsValid))), ColNameUtil.getColName(current));
            current = DateUtil.getLastMonthEnd(current);
        }
    }

    private Criteria createValidFilter(boolean valid) {
        //位比较，valid标志放在第一位，故offset=0
        return createStatusFilter(valid, 0);
    }
    private Criteria createIgnitionFilter(boolean ignation) {
        //位比较，点火标志放在第三位，故offset=2
        return createStatusFilter(ignation, 2);
    }

    /**
     * 按位比较状态字段
     * 0:valid标志位
     * 2:点火标志位
     * @param status 为false时取反
     * @param offset 标志所在位
     */
    private Criteria createStatusFilter(boolean status, int offset) {
        // Tests one bit of "q" with $bitsAnySet, wrapped in $not for false. Example: q = 5 (binary
        // 101) has bits 0 and 2 set, so it passes both the valid and ignition filters for true; q
        // = 4 passes ignition but fails valid, and so matches createValidFilter(false). A document
        // without "q" fails $bitsAnySet and therefore matches the negated form.
        DBObject dbObject = new BasicDBObject();
        ((BasicDBObject) dbObject).append("$bitsAnySet", new int[]{offset});
        if (status) {
            return Criteria.where(MonthMongoGpsRepository.status).is(dbObject);
        } else {
            DBObject notObject = new BasicDBObject();
            ((BasicDBObject) notObject).append("$not", dbObject);
            return Criteria.where(MonthMongoGpsRepository.status).is(notObject);
        }
    }

    /**
     * 批量删除数据
     *
     * @param ids  待删除数据Id列表
     * @param gpsValid 有效标志
     */
    @Override
    public void deleteBatch(List<String> ids, boolean gpsValid) {
        // Null or empty id lists are skipped. Otherwise it makes the same backward walk as delete,
        // with one bulk remove per collection using $in on _id, and sums the removed counts for
        // the log.
        if (null != ids && !ids.isEmpty()) {
            int count = 0;
            long current = System.currentTimeMillis();
            for (int i = 0; i < getSearchDepth(); i++) {
                BulkOperations op = template.bulkOps(BulkOperations.BulkMode.UNORDERED, ColNameUtil.getColName(current));
                op.remove(Query.query(Criteria.where("_id").in(ids).andOperator(createValidFilter(gpsValid))));
                count += op.execute().getRemovedCount();
                current = DateUtil.getLastMonthEnd(current);
            }
            logger.info("总数据条数：" + ids.size() + "；实际删除的条数：" + count);
        }
    }

    @Override
    public void deleteByTime(String guid, Long startTime, Long endTime) {
        // The range is cut into per-collection pieces, and each piece's [start, end) window is
        // removed from the collection named by that piece's start. The only filters are "a" equal
        // to guid and the time window, so valid and invalid points are both removed.
        List<DateUtil.TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
        for (DateUtil.TimeInMonth timeInMonth : timeInMonths) {
            Query query = Query.query(Criteria.where("a").is(guid).and("b").gte(timeInMonth.getStart()).lt(timeInMonth.getEnd()));
            template.remove(query, ColNameUtil.getColName(timeInMonth.getStart()));
        }
    }

    /**
     * 获取GpsLog数据列表，按照终端设备编号、起止时间进行升序或降序排列，并分页
     *
     * @param guid      设备编号
     * @param startTime 起始时间
     * @param endTime   截止时间
     * @param pageNum   页码
     * @param pageSize  获取最大数量
     * @param order     排序方式：升序（asc）或降序（desc）
     * @param isValid 有效位
     * @return List<GpsMiniFullData> 历史点集合
     */
    @Override
    public List<GpsMiniFullData> findGpsFullData(String guid, Long startTime, Long endTime, int pageNum, int pageSize,
            String order, boolean isValid) {
        // A single device is wrapped in a one-element array so both overloads share the
        // multi-device path.
        return gpsFullDataValidAware(new String[] {guid}, startTime, endTime, pageNum, pageSize, order, isValid, GpsMiniFullData.class);
    }

    /**
     * 获取轨迹数据，按照终端设备编号、起止时间进行升序或降序排列，并分页
     *
     * @param guids      设备编号
     * @param startTime 起始时间
     * @param endTime   截止时间
     * @param pageNum   页码
     * @param pageSize  获取最大数量
     * @param order     排序方式：升序（asc）或降序（desc）
     * @param isValid 有效位
     * @return List<GpsMiniFullData> 历史点集合
     */
    @Override
    public List<GpsMiniFullData> findGpsFullData(String[] guids, Long startTime, Long endTime, int pageNum, int pageSize,
                                                 String order, boolean isValid) {
        return gpsFullDataValidAware(guids, startTime, endTime, pageNum, pageSize, order, isValid, GpsMiniFullData.class);
    }

    /**
     * 统计轨迹查询数量
     *
     */
    @Override
    public Long count(String[] guids, Long startTime, Long endTime, boolean isValid) {
        // Each collection in the split range is counted with one query built from the full range,
        // and the results are added; the time filter keeps each collection from counting anything
        // outside [startTime, endTime).
        List<DateUtil.TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
        Query query = newCountQuery(guids, startTime, endTime, isValid);
        long total = 0;
        for (DateUtil.TimeInMonth timeInMonth : timeInMonths) {
            total += template.count(query, ColNameUtil.getColName(timeInMonth.getStart()));
        }
        return total;
    }

    /**
     * 按有效标志构建查询并执行
     */
    private <T> List<T> gpsFullDataValidAware(String[] guids, Long startTime, Long endTime, int pageNum, int pageSize,
            String order, boolean valid, Class<T> t) {
        // The anonymous factory captures guids, so executeQuery can build page and count queries
        // knowing only times, validity, skip and size.
        return executeQuery(startTime, endTime, pageNum, pageSize, order, valid, new IQueryAndCountFactory() {
            @Override
            public Query newQuery(Long startTime, Long endTime, Boolean valid, int skip, int pageSize,
                    Sort.Direction direction) {
                return MonthMongoGpsRepository.this.newQuery(guids, startTime, endTime, valid, skip, pageSize, direction);
            }

            @Override
            public Query newCountQuery(Long startTime, Long endTime, Boolean valid) {
                return MonthMongoGpsRepository.this.newCountQuery(guids, startTime, endTime, valid);
            }
        }, t);
    }

    /**
     * 查询结果实现逻辑
     */
    private <T> List<T> executeQuery(long startTime, long endTime, int pageNum, int pageSize, String order,boolean valid,IQueryAndCountFactory queryFactory,Class<T> t){
        Sort.Direction direction = getDirection(order);
        // Only the single-piece branch reads from this name; the multi-piece branch names each
        // collection from its piece start.
        String colName = ColNameUtil.getColName(startTime);
        List<DateUtil.TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, direction);
        logger.debug("timeInMonths size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",timeInMonths.size(),startTime,endTime,pageNum,pageSize);
        // One piece means one collection, so a plain skip and limit give the page; page 2 of size
        // 20 skips 40.
        if (timeInMonths.size() == 1) {
            // 时间不考虑跨库
            Query query = queryFactory.newQuery(startTime, endTime, valid, (pageNum * pageSize), pageSize, direction);
            return template.find(query, t, colName);
        } else {
            // 时间跨库查询
            long totalCount = 0;
            int[] countArray = new int[timeInMonths.size()];
            logger.debug("countArray size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",countArray.length,startTime,endTime,pageNum,pageSize);
            // Counts are taken in split order, ascending or descending with direction, and stop
            // once enough documents exist to fill the requested page. Example: pageNum 0, pageSize
            // 10, first count 25 gives 25 / 10 = 2 >= 1, so the loop breaks and later slots in
            // countArray stay 0.
            for (int i = 0; i < timeInMonths.size(); i++) {
                Query query = queryFactory.newCountQuery(startTime, endTime, valid);
                countArray[i] = new Long(template.count(query, ColNameUtil.getColName(timeInMonths.get(i).getStart())))
                        .intValue();
                totalCount += countArray[i];
                // This is integer division, so a pageSize of zero throws ArithmeticException here.
                if (totalCount / pageSize >= (pageNum + 1)) {
                    break;
                }
            }
            List<T> result = new ArrayList<>(pageSize);
            // calPageParams turns the counts into slices, each naming a piece index, a skip and a
            // size. The slices are read in order and appended, so the page follows split order
            // across collections.
            List<PageUtil.PageParam> pageParams = PageUtil.calPageParams(countArray, pageNum, pageSize);
            logger.debug("pageParams size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",pageParams.size(),startTime,endTime,pageNum,pageSize);
            for (PageUtil.PageParam pageParam : pageParams) {
                DateUtil.TimeInMonth timeInMonth = timeInMonths.get(pageParam.getIndex());
                Query query = queryFactory.newQuery(startTime, endTime, valid, pageParam.getSkip(), pageParam.getPageSize(),
                        direction);
                result.addAll(template.find(query, t, ColNameUtil.getColName(timeInMonth.getStart())));
            }
            return result;
        }
    }

    /**
     * Device codes are matched with $in on "a", and times as the half-open range [startTime,
     * endTime) on "b". A null valid leaves "q" unfiltered, while true or false adds the bit test.
     */
    private Query newCountQuery(String[] guids, Long startTime, Long endTime, Boolean valid) {
        Criteria criteria = Criteria.where(MonthMongoGpsRepository.ALIAS).in((Object[]) guids).and(MonthMongoGpsRepository.DELALIAS).gte(startTime).lt(endTime);
        if (valid != null) {
            criteria.andOperator(createValidFilter(valid));
        }
        return Query.query(criteria);
    }

    /**
     * Same filter as newCountQuery, plus a sort on "b" in the given direction.
     */
    private Query newQuery(String[] guids, long startTime, long endTime, Boolean valid, Sort.Direction direction) {
        Criteria criteria = Criteria.where(MonthMongoGpsRepository.ALIAS).in((Object[]) guids).and(DELALIAS).gte(startTime).lt(endTime);
        if (valid != null) {
            criteria.andOperator(createValidFilter(valid));
        }
        return Query.query(criteria).with(new Sort(direction, DELALIAS));
    }

    /**
     * Adds skip and limit to the sorted query for one page slice.
     */
    private Query newQuery(String[] guids, long startTime, long endTime, Boolean valid, int skip, int pageSize,
                         Sort.Direction direction) {
        Query query = newQuery(guids, startTime, endTime, valid, direction);
        query.skip(skip).limit(pageSize);
        query.with(new Sort(direction, DELALIAS));
        return query;
    }

    private Sort.Direction getDirection(String order) {
        // Null, or any value other than "desc" in any letter case, gives ascending.
        Sort.Direction direction = Sort.Direction.ASC;
        if ("desc".equalsIgnoreCase(order)) {
            direction = Sort.Direction.DESC;
        }
        return direction;
    }

    /**
     * 获取最新位置信息
     *
     * @param guid 终端设备编号
     * @return 返回最新一次位置信息
     */
    @Override
    public GpsMiniFullData findLastGpsFullData(String guid) {
        // The bound is now plus 10000 ms and the query uses lt, so points stamped up to ten
        // seconds ahead of this clock still count as the latest.
        return findLastGpsFullData(guid, System.currentTimeMillis()+10000l);
    }

    /**
     * 获取时间小于指定时间的最新一次有效位置
     *
     * @param guid
     * @param time
     * @return 返回最新位置信息
     */
    @Override
    public GpsMiniFullData findLastGpsFullData(String guid, long time) {
        // Starts the backward collection search at depth zero.
        return findLastOne(guid, time, 0);
    }

    /**
     * 递归查找最新一次GPS数据
     *
     * @param count 递归次数
     */
    private GpsMiniFullData findLastOne(String guid, Long time, int count) {
        // Recursion stops after getSearchDepth collections and yields null; a depth of 0 returns
        // null at once. Each level asks the collection for time for the device's newest valid
        // point strictly before time, then moves time to DateUtil.getLastMonthEnd(time) and tries
        // the previous collection. With depth 2 and no data, two collections are queried before
        // null.
        if (count == getSearchDepth()) {
            return null;
        }
        Query query = Query
                .query(Criteria.where(MonthMongoGpsRepository.ALIAS).is(guid).and(DELALIAS).lt(time).andOperator(createValidFilter(true)))
                .with(new Sort(Sort.Direction.DESC, DELALIAS)).limit(1);
        GpsMiniFullData result = template.findOne(query, GpsMiniFullData.class, ColNameUtil.getColName(time));
        if (result != null) {
            return result;
        }
        time = DateUtil.getLastMonthEnd(time);
        return findLastOne(guid, time, ++count);
    }

    /**
     * 上报位置数量统计
     */
    @Override
    public List<PositionCount> countPosition(List<String> guids, long startTime, long endTime) {
        // Matches valid points of the listed devices in [startTime, endTime), groups by "a" and
        // counts them. The project step then exposes the group key as guid so results map onto
        // PositionCount. getPositionCounts runs the same pipeline in each collection.
        String gpsTimeAlias = MonthMongoGpsRepository.DELALIAS;
        List<DateUtil.TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
        Criteria filter = Criteria.where(MonthMongoGpsRepository.ALIAS).in(guids).andOperator(
                Criteria.where(gpsTimeAlias).lt(endTime),
                Criteria.where(gpsTimeAlias).gte(startTime),
                createValidFilter(true)
        );
        Aggregation aggregation = Aggregation.newAggregation(
                Aggregation.match(filter),
                Aggregation.group(MonthMongoGpsRepository.ALIAS).count().as("count"),
                Aggregation.project("count").and("guid").previousOperation()
        );
        return getPositionCounts(guids, timeInMonths, aggregation);
    }

    /**
     * Sums per-collection counts by guid, keeping the first PositionCount seen and adding later
     * counts into it. It returns one entry per requested guid in request order, with count 0 where
     * nothing matched. Example: counts 3 and 4 for one device in two collections give 7; a guid
     * repeated in the input yields the same object twice.
     */
    private List<PositionCount> getPositionCounts(List<String> guids, List<DateUtil.TimeInMonth> timeInMonths, Aggregation aggregation) {
        Map<String, PositionCount> map = new HashMap<>();
        for (DateUtil.TimeInMonth timeInMonth : timeInMonths) {
            List<PositionCount> positionCounts = template.aggregate(aggregation, ColNameUtil.getColName(timeInMonth.getStart()), PositionCount.class)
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
        List<PositionCount> positionCounts = new ArrayList<>(map.size());
        for (String guid : guids) {
            PositionCount pc = map.get(guid);
            if (pc != null) {
                positionCounts.add(pc);
            } else {
                positionCounts.add(new PositionCount(guid, 0));
            }
        }
        return positionCounts;
    }

    /**
     * 计算车辆点火位置数，即，点火标记为true的数量，忽略无效位置
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     */
    @Override
    public List<PositionCount> countIgnitionPosition(List<String> guids, long startTime, long endTime) {
        // Same as countPosition, except that both the valid bit and the ignition bit (bit 2 of
        // "q") must be set; the filter is logged at info level.
        String gpsTimeAlias = MonthMongoGpsRepository.DELALIAS;
        BasicDBObject dbObject = new BasicDBObject();
        Criteria filter = Criteria.where(MonthMongoGpsRepository.ALIAS).in(guids).andOperator(
                Criteria.where(gpsTimeAlias).lt(endTime),
                Criteria.where(gpsTimeAlias).gte(startTime),
                createValidFilter(true),
                createIgnitionFilter(true)
        );
        logger.info("countIgnitionPosition:{}", filter.getCriteriaObject());
        Aggregation aggregation = Aggregation.newAggregation(
                Aggregation.match(filter),
                Aggregation.group(MonthMongoGpsRepository.ALIAS).count().as("count"),
                Aggregation.project("count").and("guid").previousOperation()
        );
        List<DateUtil.TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Sort.Direction.ASC);
        return getPositionCounts(guids, timeInMonths, aggregation);
    }

    /**
     * For each interval from DailyInterval.separate, finds the device's earliest and latest valid
     * points whose "l" is greater than zero, reading the collection named by the interval start.
     * Their mileages become min and max for that start. Intervals without such a point are left
     * out, so the list can be shorter than the interval count. Example: first mileage 1200.5 and
     * last 1310.0 give min 1200.5 and max 1310.0.
     */
    @Override
    public List<PositionDailyMillage> millageBucketDaily(String guid, long startTime, long endTime) {

        String gpsTimeAlias = MonthMongoGpsRepository.DELALIAS;
        String guidAlias = MonthMongoGpsRepository.ALIAS;

        // Step 1, 按照天数来划分 startTime 和 endTime 来
        List<DailyInterval> intervals = DailyInterval.separate(startTime, endTime);

        List<PositionDailyMillage> mileages = new LinkedList<>();

        for(DailyInterval interval : intervals) {
            Date startDateTime = interval.getStartDateTime();
            Date endDateTime = interval.getEndDateTime();

            Criteria criteriaInterval = Criteria.where(guidAlias).is(guid)
                    .and(gpsTimeAlias).gte(startDateTime.getTime())
                    .lt(endDateTime.getTime())
                    // 排除 0 里程
                    .and("l").gt(0.0)
                    .andOperator(createValidFilter(true));

            // Both queries share one Criteria, differ only in sort direction and are each limited
            // to one document.
            Query firstQuery = Query.query(criteriaInterval).with(new Sort(Sort.Direction.ASC, gpsTimeAlias)).limit(1);
            Query lastQuery = Query.query(criteriaInterval).with(new Sort(Sort.Direction.DESC, gpsTimeAlias)).limit(1);

            GpsFullData firstGps = null;
            GpsFullData lastGps = null;

            List<GpsMiniFullData> firstMap = template.find(firstQuery, GpsMiniFullData.class, ColNameUtil.getColName(startDateTime.getTime()));
            //当天无数据时跳过
            if(firstMap.size()==0){
                continue;
            }
            firstGps = new GpsFullData(firstMap.get(0));
            List<GpsMiniFullData> lastMaps = template.find(lastQuery, GpsMiniFullData.class, ColNameUtil.getColName(startDateTime.getTime()));
            lastGps = new GpsFullData(lastMaps.get(0));

            PositionDailyMillage positionDailyMillage = new PositionDailyMillage();
            positionDailyMillage.setDailyStart(startDateTime.getTime());

            if(firstGps != null) {
                positionDailyMillage.setMinMillage(firstGps.getGpsMileage());
            }

            if(lastGps != null) {
                positionDailyMillage.setMaxMillage(lastGps.getGpsMileage());
            }

            mileages.add(positionDailyMillage);
        }

        return mileages;
    }

    /**
     * @param locations 坐标数组，按mapType转换为WGS84坐标
     */
    @Override
    public List<GpsMiniFullData> queryNearBy(String nearType,
                                             double[] locations, List<String> deviceCodes, String mapType, double radius,
                                             long startTime, long endTime) {
        // An unknown nearType is rejected before any query runs.
        SphericalType sphericalType = SphericalType.enumOf(nearType);
        if (sphericalType == null) {
            throw new IllegalArgumentException("Not supported for nearType: " + nearType);
        }

        // Coordinates are converted per mapType, then wrapped as Point(x = longitude, y =
        // latitude), the axis order geo criteria expect.
        List<Coordinate> coordinates = CoordinateType.convertToWgs84Coordinate(mapType, locations);
        List<Point> points = coordinates.stream().map(coordinate -> new Point(coordinate.getLongitude(), coordinate.getLatitude()))
                .collect(Collectors.toList());

        String gpsTime = MonthMongoGpsRepository.DELALIAS;
        // Keeps valid points in [startTime, endTime). The device filter is added only for a
        // non-empty deviceCodes, so a null or empty list searches all devices.
        Criteria criteria = Criteria.where(gpsTime).gte(startTime).lt(endTime).andOperator(createValidFilter(true));

        if (!CollectionUtils.isEmpty(deviceCodes)) {
            criteria.and(MonthMongoGpsRepository.ALIAS).in(deviceCodes);
        }

		// SphericalMongoUtil adds the geometry part to the same criteria object, using the points
		// and radius.
		SphericalMongoUtil.appendToCriteria(sphericalType, criteria, points, radius);

		// The same query runs against each collection of the split range with no sort or limit,
		// and the results are concatenated in ascending collection order.
		List<DateUtil.TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime,Sort.Direction.ASC);
		List<GpsMiniFullData> result = new LinkedList<>();
		for (DateUtil.TimeInMonth timeInMonth : timeInMonths) {
			result.addAll(template.find(Query.query(criteria), GpsMiniFullData.class, ColNameUtil.getColName(timeInMonth.getStart())));
		}
		return result;
    }

    /**
     * Number of collections, counting back from the starting one, that delete, deleteBatch and
     * findLastOne visit.
     */
    private int getSearchDepth() {
        return properties.getCollectionSearchDepth();
    }

    /**
     * 利用merge sort 思路对每个GUID/日期查询的结果进行合并
     *
     * @param guid        终端编号
     * @param startMillis
     * @param endMillis
     */
    @Override
    public Iterator<GpsMiniFullData> queryWithinDay(String guid, long startMillis, long endMillis) {
        // The range must lie within one day, which keeps the read in the single collection named
        // by startMillis. Results come from a server-side stream sorted by "b" ascending;
        // Iterators.mergeSorted over one source passes them through in that order. The returned
        // iterator reads the cursor lazily after this method returns.
        if (!DateUtil.isInSameDay(startMillis, endMillis)) {
            throw new IllegalArgumentException(String.format(
                    "Not in a same day, start millis: [%s], end millis: [%s]", startMillis, endMillis));
        }

        String gpsTimeAlias = MonthMongoGpsRepository.DELALIAS;
        Query query = new BasicQuery("{}").addCriteria(
                Criteria.where(MonthMongoGpsRepository.ALIAS).is(guid)
                        .and(gpsTimeAlias).gte(startMillis)
                        .lt(endMillis));
        query.with(new Sort("b"));
        String colName = ColNameUtil.getColName(startMillis);
        CloseableIterator<GpsMiniFullData> dataStream = template.stream(query, GpsMiniFullData.class, colName);
        return Iterators.mergeSorted(Arrays.asList(dataStream),
                Comparator.comparing(map -> new GpsFullData(map).getGpsTime()));
    }

    /**
     * Cached after the first call. The yyyyMM start property is parsed and mapped to a collection
     * name; if parsing fails, the name is built from ColNameUtil.getColName() plus a fixed suffix.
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
            defaultStartCollection = ColNameUtil.getColName() + "1901";
        }
        return defaultStartCollection;
    }
    
    /**
     * 多个设备的最新有效数据
     */
    @Override
    public Map<String, GpsFullData> multiDevicesLatestValidPosition(List<String> deviceCodes, Boolean ignitionStatus, Long beginTime, Long endTime) {
      // A missing or zero beginTime falls back to the configured start collection as the lower
      // limit of the walk.
      String startCollection = (beginTime==null ||beginTime==0) ? getDefaultStartCollection(): ColNameUtil.getColName(beginTime);
      String guid = "a";
      String gpsTime = "b";
      String status = "q";
      // Holds the devices still without a result; the LinkedHashSet drops duplicate codes.
      Set<String> leftDeviceCodes = new LinkedHashSet<>(deviceCodes);
      Map<String,GpsFullData> dataMap = new HashMap<>(); 
      Long previousDateTime = endTime;
      // Starts at the collection for endTime; each pass queries one collection, then steps one
      // month back via DateUtils.addMonths. The loop ends when the next name compares below
      // startCollection as a plain string, or when every device has been found. Example: if all
      // devices turn up in the first collection, only one aggregation runs.
      for (String nextCollection = ColNameUtil.getColName(previousDateTime); (startCollection.compareTo(nextCollection)<=0 && leftDeviceCodes.size()>0);nextCollection = ColNameUtil.getColName(previousDateTime)) {
            List<Criteria> criteriaList = new ArrayList<Criteria>();
            criteriaList.add(createValidFilter(true));
            if(ignitionStatus!=null){
                criteriaList.add(createIgnitionFilter(ignitionStatus));
            }
            
            // Every pass uses the full time bounds: "b" below endTime and, when beginTime is
            // non-null, at least beginTime.
            Criteria criteria = Criteria.where(guid).in(leftDeviceCodes).and(gpsTime).lt(endTime);
            if (beginTime != null) {
                criteria.gte(beginTime);
            }
            // The valid bit is required on every pass; the ignition bit is tested for set or clear
            // only when ignitionStatus is given.
            criteria.andOperator(criteriaList.toArray(new Criteria[0]));
            logger.info("multiDevicesLatestValidPosition:{}",criteria);
            // Sorting ascending by "b" before grouping makes $last pick each device's newest
            // matching document.
            Aggregation aggregation = Aggregation.newAggregation(
                Aggregation.match(criteria),
                Aggregation.sort(Sort.Direction.ASC,gpsTime),
                Aggregation.group(guid).last("$$ROOT").as("data")
            );
            
            AggregationResults<GroupLastPosition> aggregate = template.aggregate(aggregation, nextCollection, GroupLastPosition.class);
            List<GroupLastPosition> mappedResults = aggregate.getMappedResults();
            // Found devices are removed from the $in list, so older collections are not searched
            // for them and a point from a newer collection is never replaced by an older one.
            for (GroupLastPosition groupLastPosition : mappedResults) {
                String id = groupLastPosition.get_id();
                GpsFullData data = groupLastPosition.toData();
                dataMap.put(id, data);
                leftDeviceCodes.remove(id);
            }
            //last month
            previousDateTime = DateUtils.addMonths(new Date(previousDateTime), -1).getTime();
        }
      // Devices with no matching point anywhere in the walk are absent from the map.
      return dataMap;
    }

}
