/*
 * Stores and pages stop-position records in one collection per yyyyMM prefix of the day string.
 * The bean is active only when gps.data.stop.position.singleTable is "false". A rebuild deletes
 * one device's records for one day and bulk-inserts the replacements, creating indexes first if
 * the collection is new. Both finders require start and end to fall on the same day and pick the
 * collection from endTime. They filter by date, device list and endTime range, add an optional
 * stopTime condition, and page results with a count computed only when needed.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.google.common.base.Preconditions;
import com.valdanix.platform.gpsdata.dto.StopPositionDto;
import com.valdanix.platform.gpsdata.mongo.model.StopPosition;
import com.valdanix.platform.gpsdata.util.DateUtil;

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
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.SerializationUtils;
import org.springframework.data.support.PageableExecutionUtils;
import org.springframework.stereotype.Repository;
import org.springframework.util.StopWatch;

/**
 * 停车点记录
 */
@Repository
@ConditionalOnProperty(name = "gps.data.stop.position.singleTable", havingValue = "false")
public class StopPositionMonthRepository implements IStopPositionRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(StopPositionMonthRepository.class);

    @Autowired
    private MongoTemplate template;

    // 停车时长比较运算符
    private static final String LESS_THAN = "lt";
    /**
     * Only these four strings are accepted as operator in findStopPosition.
     */
    private static final String LESS_THAN_OR_EQUAL = "lte";
    private static final String GREATER_THAN = "gt";
    private static final String GREATER_THAN_OR_EQUAL = "gte";

    /**
     * 根据日期前6位(年月)得到按月分表的表名
     */
    private String getCol(String date) {
        // Takes the first six characters, e.g. "12345678" gives "stop_position_123456"; a date
        // shorter than six characters throws StringIndexOutOfBoundsException.
        return "stop_position_" + date.substring(0, 6);
    }

    /**
     * 根据日期得到表名，表不存在时先建索引
     */
    private String getAndEnsureIndex(String date) {
        String colName = getCol(date);
        // Indexes are created only when the collection does not exist yet.
        boolean collectionExists = template.collectionExists(colName);
        if (collectionExists) {
            return colName;
        }
        long time = System.currentTimeMillis();
        ensureIndex(colName);
        LOGGER.info("getAndEnsureIndex - ensureIndex mongo cost:{}", System.currentTimeMillis() - time);
        return colName;
    }

    private void ensureIndex(String colName) {
        //guid + date 索引
        Index guid1Date1 = new Index("guid", Sort.Direction.ASC).on("date", Sort.Direction.ASC);
        template.indexOps(colName).ensureIndex(guid1Date1);

        //用于查询条件
        Index date1EndTime1Guid1 = new Index("date", Sort.Direction.ASC).on("endTime", Sort.Direction.ASC).on("guid", Sort.Direction.ASC);
        template.indexOps(colName).ensureIndex(date1EndTime1Guid1);
    }

    /**
     * 重置停车点
     * 按第一条记录的设备和日期清空已有记录后重新插入
     *
     */
    @Override
    public void rebuildPosition(List<StopPositionDto> positions) {
        StopWatch watch = new StopWatch("rebuild stop position");

        // Device and day come from the first element only, so every position is assumed to share
        // them; an empty list throws IndexOutOfBoundsException here.
        String date = String.valueOf(positions.get(0).getDay());

        watch.start("getAndEnsureIndex");
        String col = getAndEnsureIndex(date);
        watch.stop();

        // 清空数据
        watch.start("remove records");
        // The remove and the later insert are separate operations, so a failed insert leaves that
        // device's day with some or none of its records.
        template.remove(Query.query(Criteria.where("guid").is(positions.get(0).getGuid()).and("date").is(date)), StopPosition.class, col);
        watch.stop();

        watch.start("insert records");
        BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, StopPosition.class, col);
        for (StopPositionDto position : positions) {
            // DTOs are inserted as they are, mapped against StopPosition and written into the
            // month collection.
            ops.insert(position);
        }

        ops.execute();
        watch.stop();

        LOGGER.info("rebuildPosition - end, mongo cost:{}", watch.prettyPrint());
    }

    /**
     * 分页查询停车信息
     */
    @Override
    public PageImpl<StopPosition> findStopPosition(List<String> deviceIdList, Long startTime, Long endTime, String operator, Long stopTime, Integer pageIndex, Integer pageSize) {
        // Throws IllegalArgumentException when the two times fall on different days.
        Preconditions.checkArgument(DateUtil.isInSameDay(startTime, endTime), "startTime and endTime must be same day");

        // 查询具体表
        String date = DateUtil.getDay(endTime);
        String col = getCol(date);

        String timeRangeField = "endTime";
        // endTime must lie between startTime and endTime, inclusive.
        Query query = Query.query(Criteria.where("date").is(date).and("guid").in(deviceIdList).and(timeRangeField).gte(startTime).lte(endTime));

        // The stopTime filter applies only when both operator and stopTime are given, e.g. "gte"
        // with 600 keeps stopTime >= 600; any other operator string throws RuntimeException.
        if (Objects.nonNull(stopTime) && Objects.nonNull(operator)) {
            // A fresh Criteria adds stopTime as its own key next to the base filter.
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

        // pageIndex is 1-based; no sort is set, so order is whatever the server returns.
        Pageable pageable = PageRequest.of(pageIndex - 1, pageSize);
        query.with(pageable);

        long time = System.currentTimeMillis();
        // getCol is used rather than getAndEnsureIndex, so reads never create a collection; a
        // missing collection returns an empty list.
        List<StopPosition> pageList = template.find(query, StopPosition.class, col);
        LOGGER.debug("findStopPosition - page mongo cost:{}.\r\nquery:{}", System.currentTimeMillis() - time, getQueryString(query));

        return (PageImpl<StopPosition>) PageableExecutionUtils.getPage(pageList, pageable,
                () -> template.count(Query.of(query).limit(-1).skip(-1), StopPosition.class, col));
    }

    /**
     * 分页查询停车信息，停车时长多条件
     */
    @Override
    public PageImpl<StopPosition> find(List<String> deviceIdList, Long startTime, Long endTime, Long stopTimeStart, Long stopTimeEnd, Integer pageIndex, Integer pageSize) {
        Preconditions.checkArgument(DateUtil.isInSameDay(startTime, endTime), "startTime and endTime must be same day");

        // 查询具体表
        String date = DateUtil.getDay(endTime);
        String col = getCol(date);

        String timeRangeField = "endTime";
        Query query = Query.query(Criteria.where("date").is(date).and("guid").in(deviceIdList).and(timeRangeField).gte(startTime).lte(endTime));

        // The inclusive stopTime range applies only when both bounds are given; one null bound
        // drops the filter.
        if (Objects.nonNull(stopTimeStart) && Objects.nonNull(stopTimeEnd)) {
            String intervalField = "stopTime";
            query.addCriteria(Criteria.where(intervalField).gte(stopTimeStart).lte(stopTimeEnd));
        }

        Pageable pageable = PageRequest.of(pageIndex - 1, pageSize);
        query.with(pageable);

        long time = System.currentTimeMillis();
        List<StopPosition> pageList = template.find(query, StopPosition.class, col);
        LOGGER.debug("find - page mongo cost:{}.\r\nquery:{}", System.currentTimeMillis() - time, getQueryString(query));

        return (PageImpl<StopPosition>) PageableExecutionUtils.getPage(pageList, pageable,
                () -> template.count(Query.of(query).limit(-1).skip(-1), StopPosition.class, col));
    }

    /**
     * Renders filter, projection, sort, skip and limit as one string for the debug log.
     */
    private String getQueryString(Query query) {
        return String.format("Query: %s, Fields: %s, Sort: %s, Skip: %s, Limit: %s",
                SerializationUtils.serializeToJsonSafely(query.getQueryObject()),
                SerializationUtils.serializeToJsonSafely(query.getFieldsObject()),
                SerializationUtils.serializeToJsonSafely(query.getSortObject()), query.getSkip(), query.getLimit());
    }
}
