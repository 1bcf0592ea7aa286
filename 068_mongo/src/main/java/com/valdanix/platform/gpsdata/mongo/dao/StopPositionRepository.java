/*
 * Stores and pages per-device stop records in MongoDB through a shared MongoTemplate.
 * rebuildPosition replaces one device's records for one day by deleting them and then
 * bulk-inserting the new list. findStopPosition and find both filter on guid and an inclusive
 * endTime window. When the window lies within one day they also filter by day, then add a stopTime
 * condition. Each runs a count and then a sorted, paged find on the same Query. The bean is
 * created only when gps.data.stop.position.singleTable is "true" or unset.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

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
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.SerializationUtils;
import org.springframework.data.support.PageableExecutionUtils;
import org.springframework.stereotype.Repository;

@Repository
@ConditionalOnProperty(name = "gps.data.stop.position.singleTable", havingValue = "true", matchIfMissing = true)
public class StopPositionRepository implements IStopPositionRepository {

    private final static Logger LOGGER = LoggerFactory.getLogger(StopPositionRepository.class);
    @Autowired
    private MongoTemplate template;

    /**
     * These are the operator strings findStopPosition accepts; each maps to the Mongo comparison
     * of the same name on stopTime.
     */
    private static final String LESS_THAN = "lt";
    private static final String LESS_THAN_OR_EQUAL = "lte";
    private static final String GREATER_THAN = "gt";
    private static final String GREATER_THAN_OR_EQUAL = "gte";

    /**
     * The guid and day of the whole batch come from the first element, so the list must not be
     * empty. An empty list fails on get(0) before anything is deleted. Elements with another guid
     * or day are still inserted, but their existing records are not cleared.
     */
    @Override
    public void rebuildPosition(List<StopPositionDto> positionList) {
        long lastCurrTime = System.currentTimeMillis();

        // 1. 先删除当天的
        Criteria criteria = Criteria.where("guid").is(positionList.get(0).getGuid())
                .and("day").is(positionList.get(0).getDay());
        Query query = Query.query(criteria);
        // Deleting first makes a rerun for the same day replace its records rather than add to
        // them. Delete and insert are separate calls, so if the insert fails the removed records
        // stay removed.
        template.remove(query, StopPosition.class);

        // 2. 再插入新的
        BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, StopPosition.class);
        for (StopPositionDto positionDto : positionList) {
            ops.insert(positionDto);
        }
        ops.execute();
        LOGGER.info("rebuildPosition - end, mongo cost:{}", System.currentTimeMillis() - lastCurrTime);
    }

    /**
     * Returns page pageIndex (1-based) of matching records sorted by endTime ascending, together
     * with the total match count. The stopTime filter applies only when both stopTime and operator
     * are non-null. An operator outside the four constants throws before any database call.
     */
    @Override
    public PageImpl<StopPosition> findStopPosition(List<String> deviceIdList, Long startTime, Long endTime, String operator,
                                                      Long stopTime, Integer pageIndex, Integer pageSize) {
        String tableDateFieldName = "endTime";
        Criteria criteria = Criteria.where("guid").in(deviceIdList)
                .andOperator(
                        Criteria.where(tableDateFieldName).gte(startTime),
                        Criteria.where(tableDateFieldName).lte(endTime));
        Query query = Query.query(criteria);
        // When both ends fall on one day, an equality on day (taken from endTime) is added. Across
        // days no day filter is added, and only guid and endTime restrict the query.
        if (DateUtil.isInSameDay(startTime, endTime)) {
            Criteria andDay = new Criteria();
            query.addCriteria(andDay.and("day").is(DateUtil.getDayInt(endTime)));
        } else {
            LOGGER.warn("findStopPosition - not same day. startTime:{} endTime:{}", startTime, endTime);
        }
        if (Objects.nonNull(stopTime) && Objects.nonNull(operator)) {
            Criteria addDay = new Criteria();
            String stopTimeLongTimeFieldName = "stopTime";
            if (LESS_THAN.equals(operator)) {
                query.addCriteria(addDay.and(stopTimeLongTimeFieldName).lt(stopTime));
            } else if (LESS_THAN_OR_EQUAL.equals(operator)) {
                query.addCriteria(addDay.and(stopTimeLongTimeFieldName).lte(stopTime));
            } else if (GREATER_THAN.equals(operator)) {
                query.addCriteria(addDay.and(stopTimeLongTimeFieldName).gt(stopTime));
            } else if (GREATER_THAN_OR_EQUAL.equals(operator)) {
                query.addCriteria(addDay.and(stopTimeLongTimeFieldName).gte(stopTime));
            } else {
                throw new RuntimeException("停车时长单条件参数错误，请检查传入参数是否属于['lt','lte','gt','gte']其中之一。");
            }
        }

        // 1. 查询总数
        long time = System.currentTimeMillis();
        // The count runs before paging is attached, so skip and limit do not shrink the total.
        int total = (int) this.template.count(query, StopPosition.class);
        LOGGER.info("findStopPosition - count cost:{}. query:{}", System.currentTimeMillis() - time, getQueryString(query));

        // 定义排序规则
        Sort sort = Sort.by(Sort.Direction.ASC, tableDateFieldName);
        // 定义分页
        Pageable pageRequest = PageRequest.of(pageIndex - 1, pageSize, sort);
        // 添加分页到查询条件
        query.with(pageRequest);

        // 2.查询记录
        time = System.currentTimeMillis();
        List<StopPosition> stopPositionList = this.template.find(query, StopPosition.class);
        LOGGER.info("findStopPosition - page cost:{}. query:{}", System.currentTimeMillis()-time, getQueryString(query));

        // getPage uses the supplied total only when it cannot derive it from the page contents,
        // such as a first page shorter than pageSize. The cast holds because getPage builds a
        // PageImpl.
        return (PageImpl<StopPosition>) PageableExecutionUtils.getPage(stopPositionList, pageRequest, () -> total);
    }

    /**
     * Follows the same flow as findStopPosition, but limits stopTime to the inclusive range
     * stopTimeStart to stopTimeEnd. That filter is added only when both bounds are non-null.
     */
    @Override
    public PageImpl<StopPosition> find(List<String> deviceIdList, Long startTime, Long endTime, Long stopTimeStart,
                                          Long stopTimeEnd, Integer pageIndex, Integer pageSize) {
        String tableDateFieldName = "endTime";
        Criteria criteria = Criteria.where("guid").in(deviceIdList)
                .andOperator(
                        Criteria.where(tableDateFieldName).gte(startTime),
                        Criteria.where(tableDateFieldName).lte(endTime));
        Query query = Query.query(criteria);
        if (DateUtil.isInSameDay(startTime, endTime)) {
            Criteria andDay = new Criteria();
            query.addCriteria(andDay.and("day").is(DateUtil.getDayInt(endTime)));
        } else {
            LOGGER.warn("find - not same day. startTime:{} endTime:{}", startTime, endTime);
        }
        if (Objects.nonNull(stopTimeStart) && Objects.nonNull(stopTimeEnd)) {
            String stopTimeLongTimeFieldName = "stopTime";
            query.addCriteria(Criteria.where(stopTimeLongTimeFieldName)
                    .gte(stopTimeStart)
                    .lte(stopTimeEnd));
        }

        // 1. 查询总数
        long time = System.currentTimeMillis();
        int total = (int) this.template.count(query, StopPosition.class);
        LOGGER.info("find - count cost:{}. query:{}", System.currentTimeMillis() - time, getQueryString(query));

        // 定义排序规则
        Sort sort = Sort.by(Sort.Direction.ASC, tableDateFieldName);
        // 定义分页
        Pageable pageRequest = PageRequest.of(pageIndex - 1, pageSize, sort);
        // 添加分页到查询条件
        query.with(pageRequest);

        // 2.查询记录
        time = System.currentTimeMillis();
        List<StopPosition> stopPositionList = this.template.find(query, StopPosition.class);
        LOGGER.info("find - page cost:{}. query:{}", System.currentTimeMillis()-time, getQueryString(query));

        return (PageImpl<StopPosition>) PageableExecutionUtils.getPage(stopPositionList, pageRequest, () -> total);
    }

    /**
     * Renders filter, projection, sort, skip and limit for the cost logs. In the count log, skip
     * and limit are still unset because paging is attached afterwards.
     */
    private String getQueryString(Query query) {
        return String.format("Query: %s, Fields: %s, Sort: %s, Skip: %s, Limit: %s",
                SerializationUtils.serializeToJsonSafely(query.getQueryObject()),
                SerializationUtils.serializeToJsonSafely(query.getFieldsObject()),
                SerializationUtils.serializeToJsonSafely(query.getSortObject()),
                query.getSkip(),
                query.getLimit());
    }
}
