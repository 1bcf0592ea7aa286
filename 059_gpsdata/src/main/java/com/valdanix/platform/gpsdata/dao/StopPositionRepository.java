/*
 * Stores and reads per-device stop positions in MongoDB through MongoTemplate. rebuildPosition
 * replaces a device's records for one day with a new batch by deleting first and then bulk
 * inserting. findStopPosition and find share one base filter: device ids in a list, endTime within
 * an inclusive range, and a day match when both bounds fall on the same day. Each adds its own
 * stop-duration filter, counts the matches, then fetches one page sorted by endTime and builds a
 * page from both results.
 */
package com.valdanix.platform.gpsdata.dao;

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
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.SerializationUtils;
import org.springframework.data.repository.support.PageableExecutionUtils;
import org.springframework.stereotype.Repository;

/**
 * This bean is registered only when the property is "true" or not set at all, so any other value
 * leaves it out of the context.
 */
@Repository
@ConditionalOnProperty(value = "gps.data.stop.position.singleTable", havingValue = "true", matchIfMissing = true)
public class StopPositionRepository implements IStopPositionRepository {
    private static final Logger LOGGER = LoggerFactory.getLogger(StopPositionRepository.class);
    @Autowired
    private MongoTemplate template;

    /**
     * The only operator codes findStopPosition accepts; any other non-null operator paired with a
     * non-null stopTime makes it throw.
     */
    private static final String LESS_THAN = "lt";
    private static final String LESS_THAN_OR_EQUAL = "lte";
    private static final String GREATER_THAN = "gt";
    private static final String GREATER_THAN_OR_EQUAL = "gte";

    /**
     * Guid and day are read from the first element only, so every element of the batch must share
     * them. An empty list fails at get(0) before anything is removed. Removing first means running
     * the same batch again replaces that day's records instead of duplicating them.
     */
    @Override
    public void rebuildPosition(final List<StopPositionDto> positions) {
        // 删除同一个车同一天的历史停车位置
        // 注意此处要求同一个批次的数据，guid和day均相同
        template.remove(Query.query(Criteria.where("guid").is(positions.get(0).getGuid()).and("day").is(positions.get(0).getDay())), StopPosition.class);

        // 批量插入
        final BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, StopPosition.class);
        for (final StopPositionDto position : positions) {
            ops.insert(position);
        }
        // Nothing queued is written until this call sends the whole batch.
        ops.execute();
    }

    /**
     * Filters by device ids, an inclusive endTime range and an optional one-sided stop-duration
     * comparison, then returns one 1-based page sorted by endTime ascending.
     */
    @Override
    public PageImpl<StopPosition> findStopPosition(final List<String> deviceIdList,
                                       final Long startTime,
                                       final Long endTime,
                                       final String operator,
                                       final Long stopTime,
                                       final Integer pageIndex,
                                       final Integer pageSize) {
        // The same field drives the range filter and the sort order.
        final String timeRangeField = "endTime";
        // Both bounds sit in andOperator because one Criteria chain cannot hold the same key
        // twice. Both are inclusive, so start 1000 and end 2000 match endTime 1000 and 2000.
        final Query query = Query.query(Criteria.where("guid").in(deviceIdList)
                .andOperator(Criteria.where(timeRangeField).gte(startTime), Criteria.where(timeRangeField).lte(endTime)));

        // The day equality is added only when both bounds fall in one day, and its value comes
        // from endTime. For a range spanning days only the endTime bounds apply, and a warning is
        // logged.
        if (DateUtil.isInSameDay(startTime, endTime)) {
            final Criteria criteria = new Criteria();
            query.addCriteria(criteria.and("day").is(DateUtil.getDayInt(endTime)));
        }
        else {
            LOGGER.warn("findStopPosition - not same day. startTime:{} endTime:{}", startTime, endTime);
        }

        // 停车时长
        if (Objects.nonNull(stopTime) && Objects.nonNull(operator)) {
            final Criteria criteria = new Criteria();
            final String intervalField = "stopTime";

            if (LESS_THAN.equals(operator)) {
                query.addCriteria(criteria.and(intervalField).lt(stopTime));
            }
            else if (LESS_THAN_OR_EQUAL.equals(operator)) {
                query.addCriteria(criteria.and(intervalField).lte(stopTime));
            }
            else if (GREATER_THAN.equals(operator)) {
                query.addCriteria(criteria.and(intervalField).gt(stopTime));
            }
            else if (GREATER_THAN_OR_EQUAL.equals(operator)) {
                query.addCriteria(criteria.and(intervalField).gte(stopTime));
            }
            else {
                // An unknown operator fails here, before any database call is made.
                throw new RuntimeException("停车时长单条件参数错误，请检查传入参数是否属于['lt','lte','gt','gte']其中之一。");
            }
        }

        // The count runs before paging is attached, so it counts every match rather than one page.
        long time = System.currentTimeMillis();
        final int totalCount = (int) template.count(query, StopPosition.class);
        LOGGER.info("findStopPosition - count cost:{}. query:{}", System.currentTimeMillis() - time, getQueryString(query));

        final Sort sort = Sort.by(Sort.Direction.ASC, timeRangeField);
        // pageIndex is 1-based and PageRequest is 0-based. For example, pageIndex 3 with pageSize
        // 20 skips 40 and takes 20. pageIndex 0 or pageSize below 1 makes PageRequest throw.
        final Pageable pageable = PageRequest.of(pageIndex - 1, pageSize, sort);
        // This mutates the query, adding skip, limit and sort, which is why it comes after the
        // count.
        query.with(pageable);

        time = System.currentTimeMillis();
        final List<StopPosition> stopPositionList = template.find(query, StopPosition.class);
        LOGGER.info("findStopPosition - page cost:{}. query:{}", System.currentTimeMillis() - time, getQueryString(query));

        // getPage may take the total from the content size on a short first page and otherwise
        // calls the supplier. The cast relies on getPage building a PageImpl.
        return (PageImpl<StopPosition>) PageableExecutionUtils.getPage(stopPositionList, pageable, () -> totalCount);
    }

    /**
     * Same flow as findStopPosition, but stop duration is a closed range given by two bounds.
     */
    @Override
    public PageImpl<StopPosition> find(final List<String> deviceIdList,
                                       final Long startTime,
                                       final Long endTime,
                                       final Long stopTimeStart,
                                       final Long stopTimeEnd,
                                       final Integer pageIndex,
                                       final Integer pageSize) {
        final String timeRangeField = "endTime";
        final Query query = Query.query(Criteria.where("guid").in(deviceIdList)
                .andOperator(Criteria.where(timeRangeField).gte(startTime), Criteria.where(timeRangeField).lte(endTime)));

        if (DateUtil.isInSameDay(startTime, endTime)) {
            final Criteria criteria = new Criteria();
            query.addCriteria(criteria.and("day").is(DateUtil.getDayInt(endTime)));
        }
        else {
            LOGGER.warn("find - not same day. startTime:{} endTime:{}", startTime, endTime);
        }

        // 停车时长
        if (Objects.nonNull(stopTimeStart) && Objects.nonNull(stopTimeEnd)) {
            final String intervalField = "stopTime";
            query.addCriteria(Criteria.where(intervalField).gte(stopTimeStart).lte(stopTimeEnd));
        }

        long time = System.currentTimeMillis();
        final int totalCount = (int) template.count(query, StopPosition.class);
        LOGGER.info("find - count cost:{}. query:{}", System.currentTimeMillis() - time, getQueryString(query));

        final Sort sort = Sort.by(Sort.Direction.ASC, timeRangeField);
        final Pageable pageable = PageRequest.of(pageIndex - 1, pageSize, sort);
        query.with(pageable);

        time = System.currentTimeMillis();
        final List<StopPosition> stopPositionList = template.find(query, StopPosition.class);
        LOGGER.info("find - page cost:{}. query:{}", System.currentTimeMillis() - time, getQueryString(query));

        return (PageImpl<StopPosition>) PageableExecutionUtils.getPage(stopPositionList, pageable, () -> totalCount);
    }

    /**
     * Renders filter, projection, sort, skip and limit on one line for the timing logs. After
     * query.with, skip and limit show the requested page.
     */
    private String getQueryString(final Query query) {
        return String.format("Query: %s, Fields: %s, Sort: %s, Skip: %s, Limit: %s",
                SerializationUtils.serializeToJsonSafely(query.getQueryObject()),
                SerializationUtils.serializeToJsonSafely(query.getFieldsObject()),
                SerializationUtils.serializeToJsonSafely(query.getSortObject()),
                query.getSkip(),
                query.getLimit()
        );
    }
}
