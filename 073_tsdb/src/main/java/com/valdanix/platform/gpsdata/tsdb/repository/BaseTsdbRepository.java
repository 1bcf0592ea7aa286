/*
 * Runs batched TSDB aggregation queries and turns each query's grouped result into a map from a
 * tag value to a parsed value. A subclass supplies an ISingleAggregateOperation that names the
 * fields, the group-by tag, the aggregator and how to parse a group's time/value pairs.
 * doSingleAggregate builds one Query per Filters, sends them all in one request through the
 * inherited execute, and returns one map per result in response order. The TsdbClient is injected
 * by Spring and returned by getTsdbClient.
 */
package com.valdanix.platform.gpsdata.tsdb.repository;

import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.GroupBy;
import com.baidubce.services.tsdb.model.GroupInfo;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.baidubce.services.tsdb.model.Result;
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


public abstract class BaseTsdbRepository<T> extends AbstractTsdbRepository<T> {

    protected Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    protected TsdbClient tsdbClient;

    public TsdbClient getTsdbClient(){
        return tsdbClient;
    }

    /**
     * Returns a list with one map per query result, each keyed by the group-by tag value of every
     * group info; an empty filtersList yields an empty query batch.
     */
    protected <T> List<Map<String, T>> doSingleAggregate(List<Filters> filtersList,
            final ISingleAggregateOperation<T> op) {
        // execute hands in the client and the describer of the mapped bean, so each query targets
        // that bean's metric.
        return execute((tsdbClient, beanDescriber) -> {
            List<Query> queries = new ArrayList<>(filtersList.size());
            for (Filters filters : filtersList) {
                Query query = new Query();
                // The same tag is both requested and used as the group-by key, so the tag is
                // present in each group info when the map key is read back.
                query.withMetric(beanDescriber.getMetric())
                        .withFields(op.getFields(beanDescriber))
                        .withTags(Arrays.asList(op.getGroupByTag()))
                        .addGroupBy(
                                new GroupBy().withName("Tag").withTags(Arrays.asList(op.getGroupByTag())))
                        .withFilters(filters).withAggregators(Arrays.asList(op.getAggregator()));
                queries.add(query);
            }
            // All queries go out in one call, and the results are read in order, so result i
            // belongs to filtersList entry i.
            QueryDatapointsResponse response = tsdbClient.queryDatapoints(queries);
            List<Result> results = response.getResults();
            List<Map<String, T>> resultData = new ArrayList<>();
            for (Result result : results) {
                List<Group> groups = result.getGroups();
                // If two group infos share a tag value, the later put overwrites the earlier one.
                Map<String, T> valueMap = new HashMap<>();
                for (Group group : groups) {
                    // A failure while parsing one group is logged and skipped, so that group's
                    // keys are simply missing from the map and the other groups still parse.
                    try {
                        List<com.baidubce.services.tsdb.model.GroupInfo> groupInfos =
                                group.getGroupInfos();
                        List<Group.TimeAndValue> timeAndValues = group.getTimeAndValueList();
                        // Every group info of a group is parsed against the same time/value list
                        // of that group.
                        for (int i = 0; i < groupInfos.size(); i++) {
                            GroupInfo groupInfo = groupInfos.get(i);
                            String key = groupInfo.getTags().get(op.getGroupByTag());
                            valueMap.put(key, op.parse(key, timeAndValues));
                        }
                    } catch (Exception e) {
                        log.error("parse result error", e);
                    }

                }
                resultData.add(valueMap);
            }
            return resultData;
        });
    }

    /**
     * Plug-in for doSingleAggregate: getFields, getGroupByTag and getAggregator shape the query,
     * and parse converts one group's points for one tag value.
     */
    interface ISingleAggregateOperation<T> {
        T parse(String key, List<Group.TimeAndValue> timeAndValues);

        Aggregator getAggregator();

        List<String> getFields(BeanDescriber beanDescriber);

        String getGroupByTag();
    }
}
