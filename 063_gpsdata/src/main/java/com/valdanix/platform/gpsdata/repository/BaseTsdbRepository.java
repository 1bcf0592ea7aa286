/*
 * Gives TSDB-backed GPS repositories an injected TSDB client, a logger and a helper for grouped
 * single-aggregator queries. doSingleAggregate runs inside the inherited execute callback, which
 * supplies the client and the bean describer. It turns each Filters into one query shaped by an
 * ISingleAggregateOperation and sends them all in one request. The same operation then parses each
 * returned group into a value keyed by the group-by tag.
 */
package com.valdanix.platform.gpsdata.repository;

import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.GroupBy;
import com.baidubce.services.tsdb.model.GroupInfo;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.baidubce.services.tsdb.model.Result;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;
import com.valdanix.tool.tsdb.orm.AbstractTsdbRepository;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseTsdbRepository<T> extends AbstractTsdbRepository<T> implements IGpsRepository {
    protected Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    protected TsdbClient tsdbClient;

    public BaseTsdbRepository() {

    }

    /**
     * Returns the injected client; subclasses also call it directly to issue raw requests such as
     * SQL queries.
     */
    public TsdbClient getTsdbClient() {
        return tsdbClient;
    }

    @Override
    public void delete(String id, boolean gpsValid) {

    }

    @Override
    public void deleteBatch(List<String> idList, boolean gpsValid) {

    }

    @Override
    public void deleteByTime(String deviceId, Long startTime, Long endTime) {

    }

    /**
     * Returns one map per query result, each mapping a group-by tag value to what op.parse built
     * from that group's points; callers that pass a single Filters read index 0.
     */
    protected <T> List<Map<String, T>> doSingleAggregate(final List<Filters> filtersList, final ISingleAggregateOperation<T> op) {
        // execute supplies the client and bean describer, so the lambda's tsdbClient parameter is
        // the supplied client, not the field.
        return execute((tsdbClient, beanDescriber) -> {
            List<Query> queries = new ArrayList<>(filtersList.size());
            for (Filters filters : filtersList) {
                Query query = new Query();
                // The group-by tag is both requested as a returned tag and used as the grouping
                // key, so each group's tags carry the value used as the map key below.
                query.withMetric(beanDescriber.getMetric())
                        .withFields(op.getFields(beanDescriber))
                        .withTags(Arrays.asList(op.getGroupByTag()))
                        .addGroupBy(new GroupBy().withName("Tag").withTags(Arrays.asList(op.getGroupByTag())))
                        .withFilters(filters)
                        .withAggregators(Arrays.asList(op.getAggregator()));
                queries.add(query);
            }
            // All queries go out in a single request, and results are read in the order the
            // response lists them.
            QueryDatapointsResponse response = tsdbClient.queryDatapoints(queries);
            List<Result> results = response.getResults();
            List<Map<String, T>> resultData = new ArrayList<>();
            for (Result result : results) {
                List<Group> groups = result.getGroups();
                // Keys come from the tag value, so two groups with the same tag value leave only
                // the later parsed value.
                Map<String, T> valueMap = new HashMap<>();
                for (Group group : groups) {
                    try {
                        List<GroupInfo> groupInfos = group.getGroupInfos();
                        List<Group.TimeAndValue> timeAndValues = group.getTimeAndValueList();
                        // Every group info of a group is paired with the group's whole point list,
                        // not with a single point.
                        for (int i = 0; i < groupInfos.size(); i++) {
                            GroupInfo groupInfo = groupInfos.get(i);
                            String key = groupInfo.getTags().get(op.getGroupByTag());
                            valueMap.put(key,
                                    op.parse(key, timeAndValues));
                        }
                    } catch (Exception e) {
                        // A group that throws while parsing is logged and skipped; the other
                        // groups of the same result still go into the map.
                        log.error("parse result error", e);
                    }
                }
                // A result with no groups still adds an empty map, keeping one map per result.
                resultData.add(valueMap);
            }
            return resultData;
        });
    }

    /**
     * Strategy that fixes the query shape (fields, aggregator, grouping tag) and how each group's
     * points become one value.
     */
    interface ISingleAggregateOperation<T> {

        /**
         * Called once per group info, with that group's tag value and all of its points.
         */
        T parse(String key, List<Group.TimeAndValue> timeAndValues);

        Aggregator getAggregator();


        List<String> getFields(BeanDescriber beanDescriber);

        /**
         * Must name a tag present on the metric; its values become the keys of the returned maps.
         */
        String getGroupByTag();
    }
}
