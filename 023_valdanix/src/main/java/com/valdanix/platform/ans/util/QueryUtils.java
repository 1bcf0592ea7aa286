/*
 * Turns an alarm query request into an Elasticsearch bool query and a Spring Data page request.
 * toQueryBuilder always matches on the deleted flag and adds one clause per criterion that is
 * filled in, so an unset criterion leaves results unrestricted. toPage turns the request's 1-based
 * page index into the 0-based index Spring expects and caps the page size. It adds a sort only
 * when a property is given and resolveDirection, which reads the case table built once in the
 * static block, recognises the direction. The nested constants name the nested params path that
 * the duration filter targets.
 */
package com.valdanix.platform.ans.util;

import com.valdanix.common.util.StringUtils;
import com.valdanix.platform.ans.dto.AlarmQueryRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.lucene.search.join.ScoreMode;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.NestedQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.index.query.TermQueryBuilder;
import org.elasticsearch.index.query.TermsQueryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * Utils for query.
 * 注意PageHelper和分页的Pageable的差别，pageIndex从1开始，pageable从0开始
 */
public enum QueryUtils {
    /**
     * An empty constant list means the enum has no instances and only holds static helpers.
     */
    ;

    /**
     * slf4j
     */
    private static final Logger log = LoggerFactory.getLogger(QueryUtils.class);

    /**
     * Sort direction may be lower or upper case
     */
    private static final Map<String, Sort.Direction> sortedSort;

    static {
        // Each direction is stored under its upper and lower case name, so "ASC" and "asc" both
        // resolve but a mixed form such as "Asc" finds no entry.
        Map<String, Sort.Direction> tmp = new HashMap<>();
        Arrays.stream(Sort.Direction.values()).forEach((direction) -> {
            tmp.put(direction.name(), direction);
            tmp.put(direction.name().toLowerCase(), direction);
        });
        // The map is made read-only once filled, so the shared table cannot change after class
        // initialisation.
        sortedSort = Collections.unmodifiableMap(tmp);
    }

    /**
     * build query builder
     */
    public static QueryBuilder toQueryBuilder(AlarmQueryRequest query) {
        // All criteria are joined with AND: most clauses go in as must, while the duration and
        // punish status clauses are added as filter.
        BoolQueryBuilder queryBuilder = QueryBuilders.boolQuery();
        // This clause is added unconditionally, so the request's deleted value always narrows the
        // results.
        queryBuilder.must(QueryBuilders.termQuery("deleted", query.getDeleted()));
        List<Long> ids = query.getIds();
        // Only a null list is skipped here; unlike the other list criteria, an empty id list still
        // adds a terms clause.
        if (ids != null) {
            queryBuilder.must(QueryBuilders.termsQuery("id", ids));
        }

        Boolean disposed = query.getDisposed();
        if (disposed != null) {
            queryBuilder.must(QueryBuilders.termQuery("disposed", disposed));
        }

        List<String> tenantIds = query.getTenantIds();
        if (CollectionUtils.isNotEmpty(tenantIds)) {
            TermsQueryBuilder tenantIdQuery = QueryBuilders.termsQuery("tenantId", tenantIds);
            queryBuilder.must(tenantIdQuery);
        }

        // 报警类型过滤
        List<String> alarmCodes = query.getAlarmCodes();
        if (CollectionUtils.isNotEmpty(alarmCodes)) {
            queryBuilder.must(QueryBuilders.termsQuery("alarmCode", alarmCodes));
        }
        List<String> alarmSources = query.getAlarmSources();
        if (CollectionUtils.isNotEmpty(alarmSources)) {
            queryBuilder.must(QueryBuilders.termsQuery("alarmSource", alarmSources));
        }

        // 处理类型过滤
        List<String> disposeTypeCode = query.getDisposeTypeCode();
        if (CollectionUtils.isNotEmpty(disposeTypeCode)) {
            queryBuilder.must(QueryBuilders.termsQuery("disposeTypeCode", disposeTypeCode));
        }
        String disposeUserId = query.getDisposeUserId();
        if (StringUtils.isNotBlank(disposeUserId)) {
            queryBuilder.must(QueryBuilders.termQuery("disposeUserId", disposeUserId));
        }

        // 处理人名称模糊查询
        String disposeUserName = query.getDisposeUsername();
        if (StringUtils.isNotBlank(disposeUserName)) {
            // A fuzzy query tolerates small spelling differences in the handler name instead of
            // requiring an exact term.
            queryBuilder.must(QueryBuilders.fuzzyQuery("disposeUserName", disposeUserName));
        }

        // 时间范围过滤
        Long beginTime = query.getBeginTime();
        Long endTime = query.getEndTime();
        // Either bound alone builds an open-ended range, and both bounds are inclusive: begin 1000
        // with end 2000 keeps createTime values 1000 through 2000.
        if (beginTime != null || endTime != null) {
            RangeQueryBuilder createTimeBuilder = QueryBuilders.rangeQuery("createTime");
            if (beginTime != null) {
                createTimeBuilder.gte(beginTime);
            }
            if (endTime != null) {
                createTimeBuilder.lte(endTime);
            }
            queryBuilder.must(createTimeBuilder);
        }

        Long beginDuration = query.getBeginDuration();
        Long endDuration = query.getEndDuration();
        // Duration is stored inside the nested params objects, so the range is wrapped in a nested
        // query on the params path and ScoreMode.None leaves scoring unaffected. The lower bound
        // is inclusive and the upper exclusive: 60 to 120 keeps 60 but not 120.
        if (beginDuration != null || endDuration != null) {
            RangeQueryBuilder rangeQ = QueryBuilders.rangeQuery(QueryConstants.ALARM_DURATION_TIME);
            if (beginDuration != null) {
                rangeQ.gte(beginDuration);
            }
            if (endDuration != null) {
                rangeQ.lt(endDuration);
            }
            NestedQueryBuilder nestedQ = QueryBuilders.nestedQuery(QueryConstants.PARAM_PREFIX, rangeQ, ScoreMode.None);
            queryBuilder.filter(nestedQ);
        }

        // 处罚状态过滤
        if (query.getPunishStatus() != null) {
            TermQueryBuilder punishStatusQ = QueryBuilders.termQuery("punishStatus", query.getPunishStatus());
            queryBuilder.filter(punishStatusQ);
        }
        return queryBuilder;
    }

    /**
     * resolve sort direction
     */
    public static Sort.Direction resolveDirection(String direction) {
        // A missing direction defaults to ascending, while an unrecognised string returns null,
        // which toPage treats as no sort.
        if (direction == null) {
            return Sort.Direction.ASC;
        }
        return sortedSort.get(direction);
    }

    /**
     * default page
     */
    public static PageRequest defaultPageRequest() {
        // pageable的pageIndex 0开始
        return PageRequest.of(0, 100);
    }

    /**
     * pageIndex和pageSize 必须同时存在
     */
    public static PageRequest toPage(com.valdanix.platform.ans.dto.AlarmQueryRequest request) {
        Integer pageIndex = request.getPageIndex();
        Integer pageSize = request.getPageSize();
        // Both values are required together; if either is missing the request is rejected rather
        // than given a default.
        if (pageIndex == null || pageSize == null) {
            throw new IllegalArgumentException("Page index or page size may not be empty while you want a page request");
        }

        int requestPageSize = pageSize;
        // The size is capped at 10000 and the 1-based pageIndex is shifted down by one, so
        // pageIndex 3 with pageSize 20000 logs a warning and gives page 2 of size 10000.
        if (pageSize > 10000) {
            log.warn("Parameter pageSize {} is too large, reduce to {}", pageSize, 10000);
            requestPageSize = 10000;
        }
        // pageable的pageIndex 0开始
        int page = pageIndex - 1;
        Sort sort;
        String property = request.getProperty();
        // Sorting applies only with a non-blank property and a recognised direction; otherwise the
        // page is unsorted, so property "createTime" with direction "Desc" gives no sort.
        if (StringUtils.isNotBlank(property)) {
            Sort.Direction direction = resolveDirection(request.getDirection());
            if (direction != null) {
                sort = Sort.by(direction, property);
                return PageRequest.of(page, requestPageSize, sort);
            }
        }
        return PageRequest.of(page, requestPageSize);
    }

    /**
     * inner query constants
     */
    interface QueryConstants {

        /**
         * params prefix
         */
        String PARAM_PREFIX = "params";

        /**
         * 持续时长
         */
        String ALARM_DURATION_TIME = "params.alarmDurationTime";
    }
}
