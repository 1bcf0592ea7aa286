/*
 * Answers alarm list, count and statistics requests for one tenant. The current (undisposed) and
 * history (disposed, within a time window) lists are criteria queries that join each alarm to its
 * type on tenant and code. Each list method has a count twin with the same predicates, so a caller
 * pages with one and sizes the pager with the other. Lookups by id go through AlarmDtoMapper and
 * then PlainParamsTransfer. The code and source statistics build an AlarmQueryRequest, turn it
 * into an Elasticsearch query, and read back terms aggregations whose names are shared through
 * AggregationTerms.
 */
package com.valdanix.platform.ans.dao.imp;

import com.google.common.collect.Lists;
import com.valdanix.platform.ans.dao.IAlarmDtoRepository;
import com.valdanix.platform.ans.dto.AlarmCodeDisposeCount;
import com.valdanix.platform.ans.dto.AlarmDisposeCount;
import com.valdanix.platform.ans.dto.AlarmDto;
import com.valdanix.platform.ans.dto.AlarmQueryRequest;
import com.valdanix.platform.ans.dto.AlarmSourceDisposeCount;
import com.valdanix.platform.ans.dto.AlarmSourceSummaryCount;
import com.valdanix.platform.ans.entity.AlarmModel;
import com.valdanix.platform.ans.entity.AlarmTypeModel;
import com.valdanix.platform.ans.util.PlainParamsTransfer;
import com.valdanix.platform.ans.util.QueryUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchType;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.nested.InternalNested;
import org.elasticsearch.search.aggregations.bucket.nested.NestedAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.terms.StringTerms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.InternalSum;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * Alarm reads from three stores: JPA criteria queries for paged lists and counts, the MyBatis
 * mapper for lookups by id, and Elasticsearch aggregations on index "ans" for
 * statistics.
 */
@Repository
@Lazy
public class AlarmDtoRepository implements IAlarmDtoRepository {
    /**
     * Builds the criteria queries for the current and history lists and their counts.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private AlarmDtoMapper alarmDtoMapper;

    /**
     * Runs the aggregation searches in alarmCodeCount and alarmSourceCount; each search blocks in
     * actionGet until the response arrives.
     */
    @Autowired
    private Client client;

    /**
     * The two roots form a cross join, and the tenant and code equality predicates narrow it to
     * alarms that have a type of the same tenant. An alarm whose code has no type row is therefore
     * left out. pageIndex is 1-based.
     */
    @Override
    public List<AlarmDto> findCurrentAlarm(String tenantId, List<String> alarmCodes, int pageIndex, int pageSize) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery(AlarmDto.class);

        Root root = criteriaQuery.from(AlarmModel.class);
        Root typeRoot = criteriaQuery.from(AlarmTypeModel.class);

        List<Predicate> predicateList = Lists.newArrayList();
        predicateList.add(criteriaBuilder.equal(root.get("tenantId").as(String.class), typeRoot.get("tenantId")));
        predicateList.add(criteriaBuilder.equal(root.get("isDisposed").as(boolean.class), false));
        predicateList.add(criteriaBuilder.equal(root.get("alarmCode").as(String.class), typeRoot.get("code")));
        predicateList.add(criteriaBuilder.equal(root.get("tenantId").as(String.class), tenantId));
        // A null or empty alarmCodes adds no code filter, so every code of the tenant is returned.
        if (alarmCodes != null && alarmCodes.size() > 0) {
            predicateList.add(root.get("alarmCode").as(String.class).in(alarmCodes.toArray()));
        }

        criteriaQuery = criteriaQuery.where(predicateList.toArray(new Predicate[predicateList.size()]));

        // With AlarmDto as the result class, multiselect makes JPA call an AlarmDto constructor
        // that takes these ten values in this order. Adding, removing or reordering a path needs
        // the same change to that constructor and to findHistoryAlarm.
        criteriaQuery = criteriaQuery.multiselect(root.get("id"), root.get("createTime"), typeRoot.get("name"), root.get("description"), root.get("disposeTime"), root.get("alarmCode"), typeRoot.get("disposeAdvice"), root.get("alarmSource"), root.get("disposeDesc"),typeRoot.get("targets"));
        Query query = entityManager.createQuery(criteriaQuery);

        query.setMaxResults(pageSize);
        // With pageIndex 3 and pageSize 20 the offset is 40, so rows 40 to 59 are returned.
        // pageIndex 0 gives a negative offset, which JPA rejects with IllegalArgumentException. No
        // ordering is set, so row order is whatever the database returns.
        query.setFirstResult((pageIndex - 1) * pageSize);
        return query.getResultList();
    }

    /**
     * Must keep the same predicates as findCurrentAlarm, so the total matches the rows that paging
     * can reach.
     */
    @Override
    public long findCurrentCount(String tenantId, List<String> alarmCodes) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery(AlarmDto.class);

        Root root = criteriaQuery.from(AlarmModel.class);
        Root typeRoot = criteriaQuery.from(AlarmTypeModel.class);

        List<Predicate> predicateList = Lists.newArrayList();
        predicateList.add(criteriaBuilder.equal(root.get("tenantId").as(String.class), typeRoot.get("tenantId")));
        predicateList.add(criteriaBuilder.equal(root.get("isDisposed").as(boolean.class), false));
        predicateList.add(criteriaBuilder.equal(root.get("alarmCode").as(String.class), typeRoot.get("code")));
        predicateList.add(criteriaBuilder.equal(root.get("tenantId").as(String.class), tenantId));
        if (alarmCodes != null && alarmCodes.size() > 0) {
            predicateList.add(root.get("alarmCode").as(String.class).in(alarmCodes.toArray()));
        }

        // Replacing the selection with count(id) turns the query into a single-row count. The join
        // predicates still apply, so alarms without a type row are not counted.
        criteriaQuery = criteriaQuery.where(predicateList.toArray(new Predicate[predicateList.size()])).select(criteriaBuilder.count(root.get("id")));
        Query query = entityManager.createQuery(criteriaQuery);

        // The result is read through String.valueOf, so any numeric type the provider returns for
        // the count parses to a long.
        return Long.parseLong(String.valueOf(query.getSingleResult()));
    }


    /**
     * Uses the same join and projection as findCurrentAlarm, but keeps only disposed alarms
     * created inside the window.
     */
    @Override
    public List<AlarmDto> findHistoryAlarm(String tenantId, List<String> alarmCodes, long beginTime, long endTime, int pageIndex,
                                           int pageSize) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery(AlarmDto.class);

        Root root = criteriaQuery.from(AlarmModel.class);
        Root typeRoot = criteriaQuery.from(AlarmTypeModel.class);

        List<Predicate> predicateList = Lists.newArrayList();
        predicateList.add(criteriaBuilder.equal(root.get("isDisposed").as(boolean.class), true));
        predicateList.add(criteriaBuilder.equal(root.get("tenantId").as(String.class), typeRoot.get("tenantId")));
        predicateList.add(criteriaBuilder.equal(root.get("alarmCode").as(String.class), typeRoot.get("code")));
        predicateList.add(criteriaBuilder.equal(root.get("tenantId").as(String.class), tenantId));
        if (alarmCodes != null && alarmCodes.size() > 0) {
            predicateList.add(root.get("alarmCode").as(String.class).in(alarmCodes.toArray()));
        }
        // The window is half-open: with beginTime 1000 and endTime 2000, an alarm created at 1000
        // is included and one created at 2000 is not. This differs from the mapper's counting
        // queries, which exclude the begin bound and include the end bound.
        predicateList.add(criteriaBuilder.greaterThanOrEqualTo(root.get("createTime").as(Long.class), beginTime));
        predicateList.add(criteriaBuilder.lessThan(root.get("createTime").as(Long.class), endTime));


        criteriaQuery = criteriaQuery.where(predicateList.toArray(new Predicate[predicateList.size()]));
        criteriaQuery = criteriaQuery
            .multiselect(root.get("id"), root.get("createTime"), typeRoot.get("name"), root.get("description"), root.get("disposeTime"), root.get("alarmCode"), typeRoot.get("disposeAdvice"), root.get("alarmSource"), root.get("disposeDesc"), typeRoot.get("targets"));
        Query query = entityManager.createQuery(criteriaQuery);

        query.setMaxResults(pageSize);
        query.setFirstResult((pageIndex - 1) * pageSize);
        return query.getResultList();
    }

    /**
     * Mirrors the predicates of findHistoryAlarm, including the half-open window, to give the
     * pager total.
     */
    @Override
    public long findHistoryCount(String tenantId, List<String> alarmCodes, long beginTime, long endTime) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery(AlarmDto.class);

        Root root = criteriaQuery.from(AlarmModel.class);
        Root typeRoot = criteriaQuery.from(AlarmTypeModel.class);

        List<Predicate> predicateList = Lists.newArrayList();
        predicateList.add(criteriaBuilder.equal(root.get("isDisposed").as(boolean.class), true));
        predicateList.add(criteriaBuilder.equal(root.get("tenantId").as(String.class), typeRoot.get("tenantId")));
        predicateList.add(criteriaBuilder.equal(root.get("alarmCode").as(String.class), typeRoot.get("code")));
        predicateList.add(criteriaBuilder.equal(root.get("tenantId").as(String.class), tenantId));
        if (alarmCodes != null && alarmCodes.size() > 0) {
            predicateList.add(root.get("alarmCode").as(String.class).in(alarmCodes.toArray()));
        }
        predicateList.add(criteriaBuilder.greaterThanOrEqualTo(root.get("createTime").as(Long.class), beginTime));
        predicateList.add(criteriaBuilder.lessThan(root.get("createTime").as(Long.class), endTime));


        criteriaQuery = criteriaQuery.where(predicateList.toArray(new Predicate[predicateList.size()])).select(criteriaBuilder.count(root.get("id")));
        Query query = entityManager.createQuery(criteriaQuery);

        return Long.parseLong(String.valueOf(query.getSingleResult()));
    }

    @Override
    public List<AlarmDto> getAlarmById(long id) {
        // The mapper query groups by alarm id, so at most one row comes back.
        // PlainParamsTransfer.completeAlarmDto is applied before the result is wrapped in an
        // immutable one-element list.
        AlarmDto alarmDto = alarmDtoMapper.queryById(id);
        PlainParamsTransfer.completeAlarmDto(alarmDto);
        return Collections.singletonList(alarmDto);
    }

    @Override
    public List<AlarmDto> getAlarmByIds(List<Long> ids) {
        // Returning early for null or empty ids is required, because the mapper would otherwise
        // render an empty IN list and an empty FIELD call, which is invalid SQL.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        // Results keep the order of ids; ids with no alarm row are simply absent.
        List<AlarmDto> alarmDtos = alarmDtoMapper.queryByIds(ids);
        alarmDtos.forEach(PlainParamsTransfer::completeAlarmDto);
        return alarmDtos;
    }

    /**
     * Counts alarms per requested code from Elasticsearch, with disposed and pending counts and
     * the summed alarm duration. alarmCodes must be non-null because its size sets the bucket
     * limit.
     */
    @Override
    public List<AlarmCodeDisposeCount> alarmCodeCount(String tenantId, Long beginTime, Long endTime, List<String> alarmCodes, List<String> alarmSource, String disposeUserId, String disposeTypeCode) {
        AlarmQueryRequest.Builder builder = new AlarmQueryRequest.Builder()
            .addTenantId(tenantId).setAlarmCodes(alarmCodes).setAlarmSources(alarmSource).setBeginTime(beginTime).setEndTime(endTime).setDeleted(false);
        // An empty dispose user or type code is treated the same as null, and no filter is added
        // for it.
        if (StringUtils.isNotEmpty(disposeUserId) ) {
            builder.setDisposeUserId(disposeUserId);
        }
        if (StringUtils.isNotEmpty(disposeTypeCode)) {
            builder.setDisposeTypeCode(disposeTypeCode);
        }
        AlarmQueryRequest query = builder.build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(query);

        // The duration field lives inside nested params objects, so its sum has to run under a
        // nested aggregation on that path.
        NestedAggregationBuilder nestedAggregationBuilder = AggregationBuilders
            .nested(AggregationTerms.NESTED_ALARM_DURATION,"params")
            .subAggregation(AggregationBuilders.sum(AggregationTerms.ALARM_DURATION).field("params.alarmDurationTime"));

        // The bucket limit equals the number of requested codes, so every matching code can get a
        // bucket. Codes with no matching documents get no bucket and are absent from the result.
        TermsAggregationBuilder alarmCodeAggregation = AggregationBuilders.terms(AggregationTerms.ALARM_CODES)
            .field("alarmCode")
            .subAggregation(AggregationBuilders.sum(AggregationTerms.DISPOSED_COUNT).field("disposed"))
            .subAggregation(nestedAggregationBuilder)
            .size(alarmCodes.size());
        // setSize(0) returns no hits, only the aggregations.
        SearchResponse response = client.prepareSearch("ans").setSearchType(
            SearchType.DEFAULT).setQuery(queryBuilder).addAggregation(alarmCodeAggregation).setSize(0)
            .execute().actionGet();
        Aggregations aggregations = response.getAggregations();
        return extractAlarmCodes(aggregations);
    }

    /**
     * Reads a terms aggregation named ALARM_CODES from any Aggregations, so it serves both the
     * top-level response and each source bucket in alarmSourceCount. The pending count is bucket
     * documents minus the disposed sum, which treats the disposed field as 1 for disposed and 0
     * otherwise: 10 documents with a sum of 4.0 give 4 disposed and 6 pending. Both sums are
     * doubles truncated to long.
     */
    static List<AlarmCodeDisposeCount> extractAlarmCodes(Aggregations aggregations) {
        StringTerms terms = aggregations.get(AggregationTerms.ALARM_CODES);
        List<StringTerms.Bucket> buckets = terms.getBuckets();
        return buckets.stream().map(bucket -> {
            String alarmCode = bucket.getKeyAsString();
            long totalCount = bucket.getDocCount();
            Aggregations subAgg = bucket.getAggregations();
            InternalSum sum = subAgg.get(AggregationTerms.DISPOSED_COUNT);
            long disposedCount = (long) sum.value();

            AlarmCodeDisposeCount count = new AlarmCodeDisposeCount();
            count.setTotalCount(totalCount);
            count.setHasDisposeCount(disposedCount);
            count.setPendingDisposeCount(totalCount - disposedCount);
            count.setAlarmCode(alarmCode);
            // The duration sum sits one level deeper, inside the nested aggregation, so it is read
            // through that aggregation's own results.
            InternalNested nested = subAgg.get(AggregationTerms.NESTED_ALARM_DURATION);
            InternalSum durationTotal = nested.getAggregations().get(AggregationTerms.ALARM_DURATION);
            long alarmDuration = (long) durationTotal.value();
            count.setAlarmDuration(alarmDuration);
            return count;
        }).collect(Collectors.toList());
    }

    /**
     * Groups by source first and then by code within each source. alarmSource and alarmCodes must
     * both be non-null, since their sizes set the two bucket limits.
     */
    @Override
    public List<AlarmSourceSummaryCount> alarmSourceCount(String tenantId, Long beginTime, Long endTime, List<String> alarmCodes, List<String> alarmSource, String disposeUserId, String disposeTypeCode) {
        AlarmQueryRequest.Builder builder = new AlarmQueryRequest.Builder()
            .addTenantId(tenantId).setAlarmCodes(alarmCodes).setAlarmSources(alarmSource).setBeginTime(beginTime).setEndTime(endTime).setDeleted(false);
        if (StringUtils.isNotEmpty(disposeUserId) ) {
            builder.setDisposeUserId(disposeUserId);
        }
        if (StringUtils.isNotEmpty(disposeTypeCode)) {
            builder.setDisposeTypeCode(disposeTypeCode);
        }
        AlarmQueryRequest query = builder.build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(query);

        NestedAggregationBuilder nestedAggregationBuilder = AggregationBuilders
            .nested(AggregationTerms.NESTED_ALARM_DURATION,"params")
            .subAggregation(AggregationBuilders.sum(AggregationTerms.ALARM_DURATION).field("params.alarmDurationTime"));

        TermsAggregationBuilder aggregation = AggregationBuilders.terms(AggregationTerms.ALARM_SOURCES)
            .field("alarmSource")
            .subAggregation(AggregationBuilders.terms(AggregationTerms.ALARM_CODES).field("alarmCode")
                .subAggregation(AggregationBuilders.sum(AggregationTerms.DISPOSED_COUNT).field("disposed"))
                .subAggregation(nestedAggregationBuilder)
                .size(alarmCodes.size()))
            .size(alarmSource.size());
        SearchResponse response = client.prepareSearch("ans").setSearchType(
            SearchType.DEFAULT).setQuery(queryBuilder).addAggregation(aggregation).setSize(0)
            .execute().actionGet();
        Aggregations aggregations = response.getAggregations();
        StringTerms terms = aggregations.get(AggregationTerms.ALARM_SOURCES);
        List<StringTerms.Bucket> buckets = terms.getBuckets();
        // Each source total is its bucket's document count, while the disposed, pending and
        // duration figures are sums over its code buckets. For example, codes A (10 documents, 4
        // disposed, duration 300) and B (5, 5, 120) give 15 total, 9 disposed, 6 pending and a
        // duration of 420.
        return buckets.stream().map(bucket -> {
            String sourceCode = bucket.getKeyAsString();
            long totalCount = bucket.getDocCount();
            List<AlarmCodeDisposeCount> codeCounts = extractAlarmCodes(bucket.getAggregations());
            AlarmSourceSummaryCount count = new AlarmSourceSummaryCount();
            count.setAlarmSource(sourceCode);
            count.setTotalCount(totalCount);
            // extractAlarmCodes always returns a list, so the else branch is taken only when a
            // source bucket has no code buckets. In that case the disposed, pending and duration
            // fields are left unset.
            if (codeCounts != null && codeCounts.size() > 0) {
                long sumDisposedCount = codeCounts.stream().mapToLong(AlarmDisposeCount::getHasDisposeCount).sum();
                long sumPendingCount = codeCounts.stream().mapToLong(AlarmDisposeCount::getPendingDisposeCount).sum();
                long sumTotalDuration = codeCounts.stream().mapToLong(AlarmDisposeCount::getAlarmDuration).sum();
                count.setHasDisposeCount(sumDisposedCount);
                count.setPendingDisposeCount(sumPendingCount);
                count.setAlarmDuration(sumTotalDuration);
                count.setSummary(codeCounts);
            } else {
                count.setSummary(Collections.emptyList());
            }
            return count;
        }).collect(Collectors.toList());
    }

    /**
     * @apiNote 统计告警所属报警源下面各个编码的统计数
     */
    private List<AlarmSourceSummaryCount> sqlAlarmSourceSummaryCount(String tenantId, Long beginTime, Long endTime, List<String> alarmCodes, List<String> alarmSource, String disposeUserId, String disposeTypeCode) {
        // Builds the same per-source summary from the rows of countByAlarmSource instead of
        // Elasticsearch. Unlike alarmSourceCount, it returns one entry per requested source, in
        // request order, with an empty summary when a source has no rows. It sets no duration,
        // because the SQL computes none.
        List<AlarmSourceDisposeCount> sourceDisposeCounts = alarmDtoMapper.countByAlarmSource(tenantId, beginTime, endTime, alarmCodes, alarmSource, disposeUserId, disposeTypeCode);
        Map<String, List<AlarmSourceDisposeCount>> sourceMap = sourceDisposeCounts.stream()
            .collect(Collectors.groupingBy(AlarmSourceDisposeCount::getAlarmSource));
        return alarmSource.stream().map(src -> {
            List<AlarmSourceDisposeCount> counts = sourceMap.get(src);
            AlarmSourceSummaryCount summaryCount = new AlarmSourceSummaryCount();
            summaryCount.setAlarmSource(src);
            if (counts == null) {
                summaryCount.setSummary(Collections.emptyList());
            } else {
                // Totals are built by adding each row onto the values already held in
                // summaryCount, so they start from that object's initial values.
                counts.forEach(ct -> {
                    summaryCount.setHasDisposeCount(ct.getHasDisposeCount() + summaryCount.getHasDisposeCount());
                    summaryCount.setPendingDisposeCount(ct.getPendingDisposeCount() + summaryCount.getPendingDisposeCount());
                    summaryCount.setTotalCount(ct.getTotalCount() + summaryCount.getTotalCount());
                });
                // Each row is cast to AlarmCodeDisposeCount for the summary, so the summary
                // entries are the same row objects and still carry their alarm source.
                List<AlarmCodeDisposeCount> collect = counts.stream().map(count -> (AlarmCodeDisposeCount) count).collect(Collectors.toList());
                summaryCount.setSummary(collect);
            }
            return summaryCount;
        }).collect(Collectors.toList());
    }

    /**
     * Holds the aggregation names shared by the builders and the readers. A name used when
     * building must match the name used to read, or the lookup finds nothing and the read fails.
     */
    interface AggregationTerms {
        String ALARM_CODES = "alarm_codes";
        String DISPOSED_COUNT = "disposed_count";
        String ALARM_SOURCES = "alarm_sources";
        String ALARM_DURATION = "alarm_duration";
        String NESTED_ALARM_DURATION = "nested_alarm_duration";
    }
}
